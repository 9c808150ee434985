/*
 * Reacts to the registration flow started from the safe-drive check box. onValues with an empty
 * list unticks the box. Otherwise the ids become LockAccessibility.lockIds and are saved as JSON
 * under BlowCheckController.lookupKey, and a backup and a widget refresh follow. onAborted unticks
 * the box, while onCancelled reloads the ids saved earlier under that key.
 */
package unnamed;

import android.preference.CheckBoxPreference;
import android.preference.Preference;

import com.alnerex.a_lock.accessibility.LockAccessibility;

import java.util.ArrayList;

class SafeDriveCallback implements BlowCheckController.BlowListener {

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
            // Gson writes the list as a JSON array, so for example [3, 7] is stored as the text
            // [3,7], which onCancelled reads back through the LookupTypeToken type.
            AppUtils.saveString(preference.getContext(), BlowCheckController.lookupKey, new com.google.gson.Gson().toJson(values));
            owner.backupManager.dataChanged();

            AppHelper.refreshWidgets(preference.getContext());
            AnalyticsHelper.logSelectContent(preference.getContext(), "settings", "set safe drive", "registering safe drive");
        }
    }

    @Override
    public void onAborted() {
        checkPref.setChecked(false);
        owner.backupManager.dataChanged();
        AnalyticsHelper.logSelectContent(preference.getContext(), "settings", "disable safe drive", "disabling safe drive");
    }

    @Override
    public void onCancelled() {
        // Restores the ids from an earlier onValues, so a cancelled registration keeps the
        // previously saved set in memory; the box stays ticked.
        LockAccessibility.lockIds = (ArrayList<Integer>) AppUtils.loadPreference(preference.getContext(), BlowCheckController.lookupKey, new LookupTypeToken(preference.getContext()).getType());

        AppHelper.refreshWidgets(preference.getContext());
        AnalyticsHelper.logSelectContent(preference.getContext(), "settings", "enable safe drive", "enabling safe drive");
    }
}
