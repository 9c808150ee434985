package unnamed;

import android.content.DialogInterface;

class RegisteredDismissListener implements DialogInterface.OnDismissListener {
    final BlowCheckController controller;
    final boolean[] dismissed;
    final BlowCheckController.BlowListener listener;

    RegisteredDismissListener(BlowCheckController controller, boolean[] dismissed, BlowCheckController.BlowListener listener) {
        this.controller = controller;
        this.dismissed = dismissed;
        this.listener = listener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Closing the hint dialog without pressing a button reports an abort with no recording
        // made.
        if (!dismissed[0]) {
            listener.onAborted();
        }
    }
}
