/*
 * Opens the fragment's delay dialog for relockDelayPref with the stored key when the preference is
 * clicked, and reports the click as handled.
 */
package unnamed;

import android.preference.Preference;

class DelayClickListener implements Preference.OnPreferenceClickListener {

    final SettingsFragment fragment;
    final String key;

    DelayClickListener(SettingsFragment fragment, String key) {
        this.fragment = fragment;
        this.key = key;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        fragment.showDelayDialog(fragment.relockDelayPref, key);
        return true;
    }
}
