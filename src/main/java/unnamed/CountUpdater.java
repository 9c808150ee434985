/*
 * Runnable for the main thread that writes the formatted blow count into the text view of the
 * controller's dialog; it reads the dialog when it runs, not when it is posted.
 */
package unnamed;

import android.widget.TextView;

import com.alnerex.a_lock.R;

class CountUpdater implements Runnable {
    final BlowCheckController controller;
    final int count;

    CountUpdater(BlowCheckController controller, int count) {
        this.controller = controller;
        this.count = count;
    }

    @Override
    public void run() {
        TextView textView = controller.dialog.getCustomView().findViewById(R.id.text);
        textView.setText(controller.dialog.getContext().getString(R.string.hint_blow_count, String.valueOf(count)));
    }
}
