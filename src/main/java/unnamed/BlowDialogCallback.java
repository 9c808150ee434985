/*
 * Handles the buttons of the recording dialog: positive marks the dialog as handled, stops
 * detection and hands on the recorded values, while negative reports an abort.
 */
package unnamed;

class BlowDialogCallback extends AppDialog.ButtonCallback {
    final BlowCheckController controller;
    final boolean[] dismissed;
    final BlowCheckController.BlowListener listener;

    BlowDialogCallback(BlowCheckController controller, boolean[] dismissed, BlowCheckController.BlowListener listener) {
        this.controller = controller;
        this.dismissed = dismissed;
        this.listener = listener;
    }

    @Override
    public void onPositive(AppDialog dialog) {
        super.onPositive(dialog);
        // BlowDismissListener shares this array and skips its abort report once it is set.
        dismissed[0] = true;
        listener.onValues(controller.getBlowValues());
    }

    @Override
    public void onNegative(AppDialog dialog) {
        super.onNegative(dialog);
        // Negative delivers no values; it reports an abort and stops detection.
        listener.onAborted();
        controller.stop();
    }
}
