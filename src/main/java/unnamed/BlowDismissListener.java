/*
 * Handles the recording dialog closing: unless a button callback has set the shared flag, it
 * reports an abort and stops detection.
 */
package unnamed;

import android.content.DialogInterface;

class BlowDismissListener implements DialogInterface.OnDismissListener {
    final BlowCheckController controller;
    final boolean[] dismissed;
    final BlowCheckController.BlowListener listener;

    BlowDismissListener(BlowCheckController controller, boolean[] dismissed, BlowCheckController.BlowListener listener) {
        this.controller = controller;
        this.dismissed = dismissed;
        this.listener = listener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (!dismissed[0]) {
            listener.onAborted();
            controller.stop();
        }
    }
}
