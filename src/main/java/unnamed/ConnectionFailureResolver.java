/*
 * Lazily builds and connects a client for the credentials API and handles its connection failures
 * against the last Activity given to getClient. A failure that has a resolution launches it for a
 * result with request code 1003; one without shows the platform error dialog. After either, the
 * flag keeps later failures from being handled. release disconnects and drops the client, so the
 * next getClient builds a new one.
 */
package unnamed;

import android.app.Activity;
import android.content.IntentSender;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

public class ConnectionFailureResolver  implements ApiClient.OnConnectionFailedListener {

    private final int requestCode = 1003;
    private boolean resolutionInProgress = false;
    private ApiClient client;

    private Activity activity;

    @Override
    public void onConnectionFailed(ConnectionResult result) {

        // Once a resolution or error dialog is shown nothing resets this flag, so one instance resolves
        // at most one failure.
        if (!resolutionInProgress) {
            if (result.hasResolution()) {
                try {
                    resolutionInProgress = true;
                    result.startResolutionForResult(activity, requestCode);
                } catch (IntentSender.SendIntentException e) {
                    // If the resolution cannot be sent, the flag is cleared and the client
                    // reconnects, which may report a failure again.
                    resolutionInProgress = false;
                    getClient(activity).connect();
                }
            } else {

                GooglePlayServicesUtil.getErrorDialog(result.getErrorCode(), activity, requestCode).show();
                resolutionInProgress = true;
            }
        }
    }

    /**
     * Stores the activity on every call, even when the cached client is returned, so failure
     * handling uses the latest one.
     */
    protected ApiClient getClient(Activity activity) {
        this.activity = activity;
        if (client != null) {
            return client;
        } else {
            client = new ApiClient.Builder(activity)
                    .addOnConnectionFailedListener(this)
                    .addApi(WAccount.CREDENTIALS_API)
                    .build();
            client.connect();
            return client;
        }
    }

    protected void release() {
        if (client != null) {
            client.disconnect();
            client = null;
        }
    }
}
