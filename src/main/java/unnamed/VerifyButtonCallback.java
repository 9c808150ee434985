/*
 * Dialog button callback that starts verification with the typed text when the positive button is
 * pressed and the text is not empty.
 */
package unnamed;

import android.view.View;

final class VerifyButtonCallback extends AppDialog.ButtonCallback {

    final View view;

    VerifyButtonCallback(View view) {
        this.view = view;
    }

    @Override
    public void onPositive(final AppDialog dialog) {
        super.onPositive(dialog);
        final String key = dialog.getInputEditText().getText().toString();
        // Empty input is ignored silently, with no request and no message.
        if (key.length() > 0) {
            VerifyDialogHelper.verify(view, key);
        }
    }
}
