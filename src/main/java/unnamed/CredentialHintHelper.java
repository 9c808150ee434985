/*
 * Launches the credentials hint picker for email-identified Google accounts and reads the chosen
 * credential from the activity result. Each request releases the previous resolver and its client,
 * then creates a new one whose client supplies the picker intent. The activity must pass its
 * result to extractCredential.
 */
package unnamed;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;

import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.credentials.CredentialPickerConfig;
import com.google.android.gms.auth.api.credentials.HintRequest;

public class CredentialHintHelper {

    private ConnectionFailureResolver resolver;

    public void requestHint(Activity activity) {

        HintRequest request = new HintRequest.Builder()
                .setHintPickerConfig(new CredentialPickerConfig.Builder().setShowCancelButton(true).build())
                .setEmailAddressIdentifierSupported(true)
                .setAccountTypes(new String[]{"https://accounts.google.com"})
                .build();

        if (resolver != null) {
            resolver.release();
        }
        PendingIntent intent = WAccount.CREDENTIALS.getHintPickerIntent((resolver = new ConnectionFailureResolver()).getClient(activity), request);
        try {
            // Request code 1004 must match the check in extractCredential; if sending fails,
            // nothing is launched and no result arrives.
            activity.startIntentSenderForResult(intent.getIntentSender(), 1004, null, 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
        }
    }

    /**
     * Returns null unless the request code is 1004 and the result is RESULT_OK. In every other
     * case the resolver is released and cleared; on success it is kept.
     */
    public Credential extractCredential(int requestCode, int resultCode, Intent data) {
        Credential credential = null;
        if (requestCode == 1004 && resultCode == Activity.RESULT_OK) {
            credential = data.getParcelableExtra("com.google.android.gms.credentials.Credential");
        } else {
            if (resolver != null) {
                resolver.release();
            }
            resolver = null;
        }
        return credential;
    }
}
