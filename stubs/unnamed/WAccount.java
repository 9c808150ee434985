// Stand-in for the Play services sign-in entry point (com.google.android.gms.auth.api.Auth): the hint picker
// it hands out returns no account (it opens nothing that answers).
package unnamed;

import android.app.PendingIntent;
import android.content.Intent;

import com.google.android.gms.auth.api.credentials.HintRequest;

public class WAccount {
    public static final Object CREDENTIALS_API = new Object();
    public static final Credentials CREDENTIALS = new Credentials();

    public static class Credentials {
        public PendingIntent getHintPickerIntent(ApiClient client, HintRequest request) {
            return PendingIntent.getActivity(client.context, 1004, new Intent(), PendingIntent.FLAG_IMMUTABLE);
        }
    }
}
