/*
 * Handles the buttons of the hint shown when a pattern is already registered. Both buttons set the
 * shared flag, so RegisteredDismissListener stays silent. Positive starts recording in dialog mode
 * with the same listener; negative reports a cancel without recording.
 */
package unnamed;

import android.content.Context;

class RegisteredDialogListener extends AppDialog.ButtonCallback {
    final BlowCheckController controller;
    final boolean[] dismissed;
    final Context context;
    final BlowCheckController.BlowListener listener;

    RegisteredDialogListener(BlowCheckController controller, boolean[] dismissed, Context context, BlowCheckController.BlowListener listener) {
        this.controller = controller;
        this.dismissed = dismissed;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onPositive(AppDialog dialog) {
        super.onPositive(dialog);
        dismissed[0] = true;
        controller.startDetector(context, true, listener);
    }

    @Override
    public void onNegative(AppDialog dialog) {
        super.onNegative(dialog);
        dismissed[0] = true;
        listener.onCancelled();
    }
}
