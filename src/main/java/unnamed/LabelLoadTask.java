/*
 * Decrypts one stored value on a background thread and assigns the result to
 * GridPattern.storedPattern or PinController.storedPin, chosen by the flag given at construction.
 * params[0] is the value passed to execute.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;

import com.alnerex.unlock_methods.custom_stuff.GridPattern;

/**
 * AsyncTask that decrypts a stored value into the stored pattern or PIN.
 */
final class LabelLoadTask extends AsyncTask<String, Void, Void> {
    final boolean useGridPattern;
    final Context context;

    LabelLoadTask(boolean useGridPattern, Context context) {
        this.useGridPattern = useGridPattern;
        this.context = context;
    }

    protected Void loadLabel(String... params) {
        // A failed decrypt keeps the previous static value; decrypt returning null because no
        // private key is stored assigns null.
        if (useGridPattern) {
            try {
                GridPattern.storedPattern = RsaUtils.decrypt(context, params[0]);
            } catch (Exception ignored) {
            }
        } else {
            try {
                PinController.storedPin = RsaUtils.decrypt(context, params[0]);
            } catch (Exception ignored) {
            }
        }
        return null;
    }

    @Override
    protected Void doInBackground(String[] params) {
        return loadLabel(params);
    }
}
