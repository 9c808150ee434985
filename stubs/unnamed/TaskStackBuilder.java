// Stand-in for the support library's TaskStackBuilder (android.support.v4.app.TaskStackBuilder), over the framework's
// android.app.TaskStackBuilder.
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

    public static TaskStackBuilder create(Context context) {
        return new TaskStackBuilder(context);
    }

    public TaskStackBuilder addParentStack(Class<? extends Activity> activity) {
        stack.addParentStack(activity);
        return this;
    }

    public TaskStackBuilder addNextIntent(Intent intent) {
        stack.addNextIntent(intent);
        return this;
    }

    public PendingIntent getPendingIntent(int requestCode, int flags) {
        return stack.getPendingIntent(requestCode, flags);
    }
}
