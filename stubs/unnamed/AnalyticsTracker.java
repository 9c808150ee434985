// Stand-in for Firebase Analytics (com.google.firebase.analytics.FirebaseAnalytics): events go to the log only.
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class AnalyticsTracker {
    /** getInstance */
    public static AnalyticsTracker a(Context context) {
        return new AnalyticsTracker();
    }

    /** logEvent */
    public void a(String name, Bundle params) {
        Log.d("AnalyticsTracker", name + " " + params);
    }
}
