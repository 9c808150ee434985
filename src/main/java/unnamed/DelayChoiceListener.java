/*
 * Handles a pick in the re-lock delay dialog. It stores the string at the chosen position of
 * pref_secs_values under the given key, and the position itself under the fragment's delayIndexKey
 * so the next dialog preselects it. It then shows the picked label as the summary and logs the
 * choice.
 */
package unnamed;

import android.preference.Preference;
import android.view.View;

import com.alnerex.a_lock.R;

class DelayChoiceListener implements AppDialog.ListCallbackSingleChoice {

    final SettingsFragment fragment;
    final String key;
    final Preference preference;

    DelayChoiceListener(SettingsFragment fragment, String key, Preference preference) {
        this.fragment = fragment;
        this.key = key;
        this.preference = preference;
    }

    @Override
    public boolean onSelection(AppDialog dialog, View view, int position, CharSequence value) {

        fragment.prefs.edit().putString(key, fragment.getResources()
                .getStringArray(R.array.pref_secs_values)[position])
                .putInt(fragment.delayIndexKey, position).apply();
        preference.setSummary(value);
        AnalyticsHelper.logSelectContent(fragment.getActivity(), "settings",
                "delay re-lock", value.toString());

        return true;
    }
}
