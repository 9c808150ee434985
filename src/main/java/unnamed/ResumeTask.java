package unnamed;

import com.alnerex.a_lock.MainActivity;
import com.alnerex.a_lock.R;
import com.alnerex.a_lock.accessibility.LockAccessibility;

/**
 * Posted 500 ms after each MainActivity.onResume: sends the user to EnableActivity while the
 * service is off, otherwise starts a pay flow asked for by a push message; an intent from the
 * "no lock set up" notification opens the settings page.
 */
public class ResumeTask implements Runnable {
    final MainActivity activity;

    public ResumeTask(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!LockAccessibility.connected) {
            MainActivity.callStartEnableActivity(activity, R.string.hint_accessibility, R.string.hint_ok, true);
        } else {
            MainActivity.callCheckPayFlow(activity);
        }
        if (activity.getIntent().getBooleanExtra("redirect_to_settings_extra", false)) {
            activity.getIntent().removeExtra("redirect_to_settings_extra");
            MainActivity.handler.sendEmptyMessage(1);
        }
    }
}
