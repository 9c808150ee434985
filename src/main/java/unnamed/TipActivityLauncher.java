/*
 * Runnable that opens TipActivity with the message resource id in the int extra "text", so the
 * launch can be deferred or posted.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.alnerex.request_permissions.TipActivity;

public final class TipActivityLauncher implements Runnable {
    final Context context;
    final int messageId;

    public TipActivityLauncher(Context context, int messageId) {
        this.context = context;
        this.messageId = messageId;
    }

    @Override
    public void run() {
        // FLAG_ACTIVITY_NEW_TASK lets startActivity work when context is not an Activity, such as
        // an application or service context.
        context.startActivity(new Intent(context,
                TipActivity.class).putExtra("text", messageId).addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
