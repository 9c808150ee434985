// Stand-in for the interstitial ad SDK's activity tracking (resume/pause): nothing to track here.
package unnamed;

import android.app.Activity;

public class ActivityMonitor {
    public static void attach(Activity activity) {
    }

    public static void detach() {
    }
}
