/*
 * Checks a license key with the backend. A progress dialog is shown first, then the RSA-encrypted
 * key is posted to /verify on a background thread. On a "200" status with is_valid true, the key
 * is stored as the email and two handlers are notified. Every other outcome shows a snackbar on
 * the given view. The dialog is created in onPreExecute and dismissed when the result arrives.
 */
package unnamed;

import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.view.View;

import com.alnerex.a_lock.EnableActivity;
import com.alnerex.a_lock.R;

import com.github.kevinsawicki.http.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

final class VerifyTask extends AsyncTask<String, Void, String> {

    private AppDialog dialog;
    /**
     * Recorded on the background thread so the result step can store exactly the key that was
     * checked.
     */
    private String key;
    final View view;

    VerifyTask(final View view) {
        this.view = view;
    }

    @Override
    protected String doInBackground(final String... params) {
        return this.verifyKey(params);
    }

    @Override
    protected void onPostExecute(final String result) {
        this.showVerifyResult(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        this.dialog = new AppDialog.AppDialogBuilder(this.view.getContext())
                .content(R.string.please_wait)
                .progress(true, 0)
                .cancelable(false)
                .show();
    }

    /**
     * Any exception during encryption or the request becomes null, which leads to the generic
     * verify error snackbar.
     */
    protected String verifyKey(final String... params) {
        String responseBody;
        try {
            final HttpRequest request = HttpRequest.post(LockScreen.backendUrl + "/verify")
                    .send(RsaEncryptor.encrypt(this.key = params[0], LockScreen.publicKeyBytes));
            responseBody = request.body();
        } catch (final Exception exception) {
            responseBody = null;
        }
        return responseBody;
    }

    protected void showVerifyResult(final String responseBody) {
        super.onPostExecute(responseBody);
        try {
            // Dismissing a dialog whose window is already gone can throw IllegalArgumentException,
            // which is ignored here.
            if (this.dialog != null && this.dialog.isShowing()) {
                this.dialog.dismiss();
            }
        } catch (IllegalArgumentException ignored) {}
        if (responseBody != null) {
            try {
                final JSONObject jsonObject = new JSONObject(responseBody);
                // The status is compared as the string "200". A missing key makes getString or
                // getBoolean throw JSONException, which shows the error snackbar.
                if (jsonObject.getString("status").equals("200")) {
                    final boolean isValid = jsonObject.getBoolean("is_valid");
                    if (isValid) {
                        // The dialog's context is used. The dialog is set in onPreExecute, which
                        // always runs before this step.
                        PreferenceManager.getDefaultSharedPreferences(this.dialog.getContext()).edit()
                                .putString(LockScreen.emailKey, this.key)
                                .apply();
                        // Each screen is notified only if its handler currently exists.
                        if (SettingsFragment.messageHandler != null) {
                            SettingsFragment.messageHandler.sendEmptyMessage(5);
                        }
                        if (EnableActivity.handler != null) {
                            EnableActivity.handler.sendEmptyMessage(1003);
                        }
                    } else {
                        AppUtils.showSnackbar(this.view, R.string.invalid_key);
                    }
                } else  {
                    AppUtils.showSnackbar(this.view, R.string.hint_error_verify);
                }
            } catch (final JSONException e) {
                AppUtils.showSnackbar(this.view, R.string.hint_error_verify);
            }
        } else {
            AppUtils.showSnackbar(this.view, R.string.hint_error_verify);
        }
    }

}
