package unnamed;

import android.preference.CheckBoxPreference;
import android.preference.Preference;

import com.alnerex.a_lock.accessibility.LockAccessibility;

import java.util.ArrayList;

class SafeDriveCallback implements SafeDriveHelper.SafeDriveListener {

    final SettingsClickListener owner;
    final CheckBoxPreference checkPref;
    final Preference preference;

    SafeDriveCallback(SettingsClickListener owner, CheckBoxPreference checkPref, Preference preference) {
        this.owner = owner;
        this.checkPref = checkPref;
        this.preference = preference;
    }

    @Override
    public void onValues(ArrayList<Integer> values) {
        if(values.size() == 0)
            checkPref.setChecked(false);
        else {
            LockAccessibility.lockIds = values;
            Notifier.saveObject(preference.getContext(), SafeDriveHelper.lookupKey, new JsonParser().toJson(values));
            owner.backupManager.dataChanged();

            SettingUtils.refreshWidgets(preference.getContext());
            Analytics.logSelectContent(preference.getContext(), "settings", "set safe drive", "registering safe drive");
        }
    }

    @Override
    public void onCompleted() {
        checkPref.setChecked(false);
        owner.backupManager.dataChanged();
        Analytics.logSelectContent(preference.getContext(), "settings", "disable safe drive", "disabling safe drive");
    }

    @Override
    public void onCancelled() {
        LockAccessibility.lockIds = (ArrayList) Notifier.loadObject(preference.getContext(), SafeDriveHelper.lookupKey);

        SettingUtils.refreshWidgets(preference.getContext());
        Analytics.logSelectContent(preference.getContext(), "settings", "enable safe drive", "enabling safe drive");
    }
}
