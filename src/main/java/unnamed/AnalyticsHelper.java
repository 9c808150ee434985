/*
 * Sends select_content analytics events through an AnalyticsTracker that is fetched on first use
 * and cached in a static field. reset clears that cache, so the next event fetches an instance
 * again.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

public class AnalyticsHelper {
    private static AnalyticsTracker tracker;

    public static void logSelectContent(Context context, String category, String action,
                                        String label){
        Bundle bundle = new Bundle();
        bundle.putString("category", category);
        bundle.putString("action", action);
        bundle.putString("label", label);
        getTracker(context).logEvent("select_content", bundle);
    }

    public static void reset(){
        tracker = null;
    }

    /**
     * Synchronized, so two threads calling this at once cannot both see null and fetch the tracker
     * twice.
     */
    private static synchronized AnalyticsTracker getTracker(Context context){
        if (tracker == null)
            tracker = AnalyticsTracker.getInstance(context);
        return tracker;
    }

}
