package unnamed;

import android.os.Build;
import android.preference.Preference;

import org.jraf.android.backport.switchwidget.SwitchPreference;

public class PreferenceUtils {
    // Below API 21 the backport switch preference is used instead of the platform one.
    public static void setSwitchChecked(final Preference preference, final boolean checked) {
        // The cast must match the preference class inflated on each API level, or
        // ClassCastException is thrown.
        if (Build.VERSION.SDK_INT < 21) {
            ((SwitchPreference) preference).setChecked(checked);
        } else {
            ((android.preference.SwitchPreference) preference).setChecked(checked);
        }
    }
}
