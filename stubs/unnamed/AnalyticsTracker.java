// Stand-in for Firebase Analytics (com.google.firebase.analytics.FirebaseAnalytics): events go to the log only.
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class AnalyticsTracker {
    public static AnalyticsTracker getInstance(Context context) {
        return new AnalyticsTracker();
    }

    public void logEvent(String name, Bundle params) {
        Log.d("AnalyticsTracker", name + " " + params);
    }
}
