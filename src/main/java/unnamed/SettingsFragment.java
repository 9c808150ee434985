/*
 * Hosts the settings screen. onCreate inflates the preference XML, publishes the fragment in the
 * static instance, looks up the preferences and fills in their state. onResume creates
 * messageHandler on MessageHandlerCallback and posts SettingsSetupTask 200 ms later to build the
 * wallpaper manager and the click listener and attach them. It also sends message 5 to refresh the
 * status title. Other classes reach the fragment through the statics instance, messageHandler and
 * unlockDialog, which onDestroyView clears along with every preference field. Activity results
 * other than a successful image pick go to the accessibility handler as message 1006.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.alnerex.a_lock.R;
import com.alnerex.a_lock.accessibility.LockAccessibility;

import java.io.File;

public class SettingsFragment extends PreferenceFragment {

    /**
     * Static so that SettingsClickListener can create it on first use and onStop can hide it;
     * onDestroyView clears it.
     */
    public static LockScreen unlockDialog;
    public static SettingsFragment instance;
    /**
     * Rebuilt on each onResume and cleared in onDestroyView, so posts for messages 3, 4 and 5 work
     * only while the view exists.
     */
    public static Handler messageHandler;
    public static String blankKey = String.valueOf(new char[]{});

    Preference aboutPref, resetPref, customImagePref, wallpaperPref, lockedOnlyPref, dailyImagePref,
            lockScreenPref, statusPref, relockDelayPref;
    CheckBoxPreference pinLockPref, safeDrivePref, fingerprintPref, disabledLockPref,
            patternLockPref;
    SharedPreferences prefs;
    SettingsClickListener clickHandler;
    DailyWallpaperManager wallpaperHelper;

    private String wallpaperKey = String.valueOf(new char[]{});
    /**
     * Preference key for the index of the last chosen re-lock delay; DelayChoiceListener writes it
     * and showDelayDialog preselects from it.
     */
    String delayIndexKey = String.valueOf(new char[]{});

    private ListView listView;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.pref_general);
        // Published right after the preferences are inflated and kept until onDestroyView sets it
        // to null.
        instance = this;
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

        disabledLockPref = (CheckBoxPreference)  findPreference(String.valueOf(new char[]{}));
        patternLockPref = (CheckBoxPreference) findPreference(String.valueOf(new char[]{}));
        lockedOnlyPref = findPreference(String.valueOf(new char[]{}));
        dailyImagePref = findPreference(String.valueOf(new char[]{}));
        lockScreenPref = findPreference(String.valueOf(new char[]{}));
        // Field names and keys do not pair up by name: pinLockPref is found under safeDriveKey,
        // safeDrivePref under fingerprintPrintKey, fingerprintPref under lockDeviceKey and
        // statusPref under thiefEmailKey.
        pinLockPref = (CheckBoxPreference) findPreference(LockScreen.safeDriveKey);
        safeDrivePref = (CheckBoxPreference) findPreference(LockScreen.fingerprintPrintKey);
        fingerprintPref = (CheckBoxPreference) findPreference(LockScreen.lockDeviceKey);
        statusPref = findPreference(LockScreen.thiefEmailKey);
        aboutPref = findPreference(getString(R.string.fpref_key_status));
        customImagePref = findPreference(getString(R.string.fpref_key_lock_screen));
        wallpaperPref = findPreference(blankKey);
        resetPref = findPreference(getString(R.string.fpref_key_wallpaper));
        // Must follow all the lookups above, because both calls dereference these fields without
        // null checks.
        refreshPreferences();
        setupDelayPreference();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = (ListView) getView().findViewById(android.R.id.list);
        listView.setVerticalScrollBarEnabled(false);
    }

    @Override
    public void onResume() {
        super.onResume();

        syncCheckBoxes();
        // A new handler is made on each resume. The setup task runs 200 ms later, so click
        // listeners are attached only after that delay, while message 5 is queued right away.
        messageHandler = new Handler(new MessageHandlerCallback(this));
        messageHandler.postDelayed(new SettingsSetupTask(this), 200);
        messageHandler.sendEmptyMessage(5);
    }

    @Override
    public void onStop() {

        // Hides the lock prompt only while LockScreen reports the locked state, so it does not
        // stay up after the fragment stops.
        if(unlockDialog != null && LockScreen.locked)
            unlockDialog.hide(false);

        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Must run before the fields are nulled below, because it dereferences each preference;
        // safeDrivePref is touched only if it is still present.
        unbindListeners();

        if(clickHandler != null)
            clickHandler.release();

        if(relockDelayPref != null)
            relockDelayPref.setOnPreferenceClickListener(null);

        if(listView != null)
            listView.setAdapter(new ArrayAdapter(getActivity(), android.R.layout.simple_list_item_1, new String[]{}));

        // The statics are dropped so they do not outlive the view; code that later uses instance
        // or messageHandler finds null.
        instance = null;
        unlockDialog = null;
        messageHandler = null;

        wallpaperHelper = null;
        listView = null;
        disabledLockPref = patternLockPref = null;
        wallpaperPref = lockedOnlyPref = dailyImagePref = lockScreenPref = null;
        pinLockPref = safeDrivePref = fingerprintPref = null;
        clickHandler = null;
        relockDelayPref = null;
        prefs = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 2 is the one pickImage uses. A successful pick with a URI goes to the
        // wallpaper helper and is not forwarded.
        if(requestCode == 2 && resultCode == Activity.RESULT_OK && data != null &&
                data.getData() != null) {
            wallpaperHelper.onImagePicked(data.getData());
            return;
        }

        // Any other result, including a cancelled pick, is wrapped with this fragment in
        // ActivityResultData and sent as message 1006 when the accessibility handler exists;
        // otherwise it is dropped.
        if (LockAccessibility.handler != null) {

            Message message = new Message();
            message.obj = new ActivityResultData(requestCode, resultCode, data, this);
            message.what = 1006;
            LockAccessibility.handler.sendMessage(message);
        }
    }

    /**
     * Recomputes every lock-dependent preference from LockAccessibility.disabled, held here as
     * isLockEnabled. When it is true, the dependents are enabled with their normal summaries and
     * stored ticks, and lockScreenPref and aboutPref are disabled. When it is false, the
     * dependents are disabled, unticked and show the locked message in parentheses, and those two
     * are enabled.
     */
    public void refreshPreferences() {

        AppHelper.resetApp(getActivity());

        String lockMessage = getString(R.string.lock_locked_message);
        boolean isLockEnabled = LockAccessibility.disabled;

        // Runs first because, with the flag false, it removes stored keys that the lines below
        // then read as their false defaults.
        updateLockDependents(isLockEnabled);

        lockScreenPref.setEnabled(!isLockEnabled);

        wallpaperPref.setEnabled(isLockEnabled);
        wallpaperPref.setSummary(!isLockEnabled ? "(" + lockMessage + ")" : "");

        lockedOnlyPref.setEnabled(isLockEnabled);
        lockedOnlyPref.setSummary(!isLockEnabled ? "(" + lockMessage + ")" : "");


        dailyImagePref.setEnabled(isLockEnabled);
        dailyImagePref.setSummary(!isLockEnabled ? "(" + lockMessage + ")" : "");

        pinLockPref.setEnabled(isLockEnabled);
        pinLockPref.setChecked(isLockEnabled && prefs.getBoolean(pinLockPref.getKey(), false));
        pinLockPref.setSummary(!isLockEnabled ? "(" + lockMessage + ")" : getString(R.string.pref_use_pin));

        fingerprintPref.setEnabled(isLockEnabled);
        fingerprintPref.setChecked(isLockEnabled && prefs.getBoolean(fingerprintPref.getKey(), false));
        fingerprintPref.setSummary(!isLockEnabled ? "(" + lockMessage + ")"
                : getString(R.string.desc_use_fingerprint));

        customImagePref.setEnabled(isLockEnabled);
        PreferenceUtils.setSwitchChecked(customImagePref, isLockEnabled && prefs.getBoolean(customImagePref.getKey(), false));
        customImagePref.setSummary(!isLockEnabled ? "(" + lockMessage + ")" : "");

        // Reset is enabled only if the custom image option is also stored as on; for example, a
        // true flag with that key stored false still leaves it disabled.
        resetPref.setEnabled(isLockEnabled && prefs.getBoolean(customImagePref.getKey(), false));
        resetPref.setSummary(!isLockEnabled ? "(" + lockMessage + ")" : "");

        aboutPref.setEnabled(!isLockEnabled);
    }

    /**
     * Every preference except safeDrivePref must be non-null here; SettingsSetupTask may have
     * removed and nulled safeDrivePref.
     */
    private void unbindListeners() {
        patternLockPref.setOnPreferenceClickListener(null);
        disabledLockPref.setOnPreferenceClickListener(null);
        wallpaperPref.setOnPreferenceClickListener(null);
        lockedOnlyPref.setOnPreferenceClickListener(null);
        dailyImagePref.setOnPreferenceClickListener(null);
        lockScreenPref.setOnPreferenceClickListener(null);
        pinLockPref.setOnPreferenceClickListener(null);
        statusPref.setOnPreferenceClickListener(null);
        aboutPref.setOnPreferenceClickListener(null);
        customImagePref.setOnPreferenceClickListener(null);
        resetPref.setOnPreferenceClickListener(null);

        if (safeDrivePref != null)
            safeDrivePref.setOnPreferenceClickListener(null);
    }

    /**
     * With value false, the entries under blankKey and customImagePref's key are erased first. The
     * custom image switch is then ticked only if it is stored as true and an images file exists,
     * so stored true with no such file leaves it off. The other two switches are ticked when
     * nothing is stored for them.
     */
    private void updateLockDependents(boolean value) {

        if (!value) {
            prefs.edit().remove(blankKey).remove(customImagePref.getKey()).apply();
        }

        PreferenceUtils.setSwitchChecked(
                customImagePref, prefs.getBoolean(customImagePref.getKey(), false) && hasWallpaperFile());
        PreferenceUtils.setSwitchChecked(findPreference(wallpaperKey), prefs.getBoolean(wallpaperKey, true));
        PreferenceUtils.setSwitchChecked(findPreference(blankKey), prefs.getBoolean(blankKey, true));
    }

    private boolean hasWallpaperFile() {
        // Looks for a file or directory named images in the app's private files directory, the
        // same path setupDelayPreference tests.
        return getActivity().getFileStreamPath("images").exists();
    }

    /**
     * Both mode boxes come from one int under extraFlagKey: 0 ticks disabledLockPref, 1 ticks
     * patternLockPref, and any other value, such as the default -1, ticks neither.
     */
    final void syncCheckBoxes() {
        disabledLockPref.setChecked(prefs.getInt(LockScreen.extraFlagKey, -1) == 0);
        patternLockPref.setChecked(prefs.getInt(LockScreen.extraFlagKey, -1) == 1);
        pinLockPref.setChecked(prefs.getBoolean(LockScreen.safeDriveKey, false));
    }

    /**
     * Request code 2 is the value onActivityResult checks to send the picked image to the
     * wallpaper helper.
     */
    final void pickImage() {

        startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT)
                .addCategory(Intent.CATEGORY_OPENABLE)
                .setType("image/*"), //show only images
                2); //Create a file chooser
    }

    private void setupDelayPreference() {

        final String key = String.valueOf(new char[]{});
        relockDelayPref = findPreference(key);
        // The default applies only when no delay is stored under relockDelayKey.
        final String delay = prefs.getString(LockAccessibility.relockDelayKey, String.valueOf(new char[]{'1', '5'}));
        boolean nullReturn = delay.equals(String.valueOf(new char[]{}));

        // When the stored delay equals the constant compared above, the summary shows entry 4 of
        // pref_secs_entries; otherwise it shows the stored value.
        relockDelayPref.setSummary(nullReturn ?
                getResources().getStringArray(R.array.pref_secs_entries)[4]
                : delay + String.valueOf(new char[]{}));

        // The listener receives relockDelayKey, so the dialog's choice is stored under that key
        // and not under the preference's own key.
        relockDelayPref.setOnPreferenceClickListener(new DelayClickListener(this, LockAccessibility.relockDelayKey));

        // no saved images: turn the custom image off
        if (!new File(getActivity().getFilesDir().getPath() + "/images").exists()) {
            PreferenceUtils.setSwitchChecked(customImagePref, false);
            resetPref.setEnabled(false);
        }
    }

    /**
     * Preselects the index stored under delayIndexKey, or 0 if none is stored; DelayChoiceListener
     * then saves both the chosen value and its index.
     */
    final void showDelayDialog(Preference preference, String key) {
        new AppDialog.AppDialogBuilder(getActivity()).title(preference.getTitleRes())
                .items(R.array.pref_secs_entries)
                .itemsCallbackSingleChoice(prefs.getInt(delayIndexKey, 0), new DelayChoiceListener(this, key, preference))
                .positiveColorRes(R.color.color_accent).negativeText(R.string.cancel)
                .show();
    }
}
