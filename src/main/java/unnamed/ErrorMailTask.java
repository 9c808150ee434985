/*
 * Background task that sends one stored unlock time, together with the saved email, to the backend
 * root as an RSA-encrypted JSON payload. When the reply has status "200", it drops that time from
 * LockScreen.unlockTimes. It deletes the stored file when none remain, or saves the remaining
 * times.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.github.kevinsawicki.http.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

final class ErrorMailTask extends AsyncTask<Long, Void, String> {

    /**
     * Set on the background thread and read in onPostExecute. AsyncTask runs the two steps in that
     * order.
     */
    private long timestamp;
    final Context context;

    ErrorMailTask(final Context context) {
        super();
        this.context = context;
    }

    @Override
    protected String doInBackground(final Long... params) {
        return this.sendErrorMail(params);
    }

    @Override
    protected void onPostExecute(final String responseBody) {
        this.onErrorMailSent(responseBody);
    }

    /**
     * Only params[0] is used. Any failure, whether network, encryption or JSON, yields null, so
     * the time stays stored for a later attempt.
     */
    protected String sendErrorMail(final Long... params) {
        String responseBody;
        final SharedPreferences sPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        try {
            final JSONObject payload = new JSONObject();
            payload.put("email", sPrefs.getString(LockScreen.emailKey, ""));
            payload.put("time", String.valueOf(this.timestamp = params[0]));
            final HttpRequest request = HttpRequest.post(LockScreen.backendUrl + "/")
                    .send(RsaEncryptor.encrypt(payload.toString(), LockScreen.publicKeyBytes));
            responseBody = request.body();
        } catch (final Exception exception) {
            responseBody = null;
        }
        return responseBody;
    }

    /**
     * A null or unparseable response leaves unlockTimes untouched. The status is compared as the
     * string "200", not as a number.
     */
    protected void onErrorMailSent(final String responseBody) {
        super.onPostExecute(responseBody);
        try {
            if (responseBody != null) {
                final JSONObject jsonObject = new JSONObject(responseBody);
                final String status = jsonObject.getString("status");
                if (status.equals("200")) {
                    // unlock time sent by error mail
                    LockScreen.unlockTimes.remove(this.timestamp);
                    // When the last time has been sent, the field is set to null and its file
                    // removed, so sendErrorEmails has nothing left to send.
                    if (LockScreen.unlockTimes.size() == 0) {
                        LockScreen.unlockTimes = null;
                        context.getFileStreamPath(LockScreen.errorEmailsKey).delete();
                    } else {
                        // save rest of unlock times for future error mails
                        AppUtils.saveObject(this.context, "ErrorEmails", LockScreen.unlockTimes);
                    }
                }
            }
        } catch (final JSONException exception) {
        }
    }

}
