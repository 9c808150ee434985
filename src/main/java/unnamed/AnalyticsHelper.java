package unnamed;

import android.content.Context;
import android.os.Bundle;

public class AnalyticsHelper {
    private static AnalyticsTracker tracker;

    public static void logSelectContent(Context context, String category, String source,
                                        String destination){
        Bundle bundle = new Bundle();
        bundle.putString("category", category);
        bundle.putString("action", source);
        bundle.putString("label", destination);
        getTracker(context).a("select_content", bundle);
    }

    public static void reset(){
        tracker = null;
    }

    private static synchronized AnalyticsTracker getTracker(Context context){
        if (tracker == null)
            tracker = AnalyticsTracker.a(context);
        return tracker;
    }

}
