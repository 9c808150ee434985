// Stand-in for the support library's TaskStackBuilder (android.support.v4.app.TaskStackBuilder), obfuscated members as
// called, over the framework's android.app.TaskStackBuilder.
package unnamed;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class TaskStackBuilder {
    private final android.app.TaskStackBuilder stack;

    private TaskStackBuilder(Context context) {
        stack = android.app.TaskStackBuilder.create(context);
    }

    /** create */
    public static TaskStackBuilder a(Context context) {
        return new TaskStackBuilder(context);
    }

    /** addParentStack */
    public TaskStackBuilder a(Class<? extends Activity> activity) {
        stack.addParentStack(activity);
        return this;
    }

    /** addNextIntent */
    public TaskStackBuilder a(Intent intent) {
        stack.addNextIntent(intent);
        return this;
    }

    /** getPendingIntent */
    public PendingIntent a(int requestCode, int flags) {
        return stack.getPendingIntent(requestCode, flags);
    }
}
