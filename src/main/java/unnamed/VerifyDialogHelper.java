/*
 * Shows a text input dialog for the license email. When the positive button is pressed,
 * VerifyButtonCallback passes the text to verify, which runs a VerifyTask. The view supplies the
 * context and is where the result snackbars appear.
 */
package unnamed;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.View;

import com.alnerex.a_lock.R;

public class VerifyDialogHelper {

    public static void showVerifyDialog(final View view, final String title) {
        final SharedPreferences sPrefs = PreferenceManager.getDefaultSharedPreferences(view.getContext());
        // The stored email is shown in the input field. The enter_email_license string is used
        // only when no email is stored yet.
        new AppDialog.AppDialogBuilder(view.getContext())
                .inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)
                .input(sPrefs.getString(LockScreen.emailKey, view.getContext().getString(R.string.enter_email_license)),
                        title, new EmptyInputCallback())
                .callback(new VerifyButtonCallback(view))
                .show();
    }

    public static void verify(final View view, final String key) {
        final VerifyTask verifyTask = new VerifyTask(view);
        // The thread pool executor lets the request run alongside other tasks instead of waiting
        // on the serial queue.
        verifyTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, key);
    }

}
