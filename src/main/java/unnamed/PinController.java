package unnamed;

import com.alnerex.a_lock.R;

import android.graphics.drawable.Drawable;
import android.view.View;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * Controller for PIN UI. This class handles the pad clicks coming from the {@link PinLayoutBinding}
 * and checks or sets up the PIN once four digits have been entered.
 */
public class PinController extends ObserverHub {

    /**
     * PIN callback implementation.
     */
    public interface Callback {
        /**
         * Called when a PIN has been created.
         *
         * @param pin The encrypted PIN that needs to be stored
         */
        void onPinCreated(String pin);

        /**
         * Called when correct PIN has been entered.
         */
        void onSuccess();

        /**
         * Called when user fails to enter PIN three times.
         */
        void onFailure();
    }

    private PinLayoutBinding binding;
    private Callback callback;
    /**
     * Reset only in attach(), so the count carries across wrong entries until the next attach.
     */
    private int failedAttempts;
    private boolean isSetup;
    private View pinView;

    /**
     * Stored PIN value.
     */
    public static String storedPin;

    /**
     * Stores first PIN whenever user prepares to confirm it again.
     */
    private String firstEntry = "";

    /**
     * Button click callback for updating PIN state each time a button is pressed.
     */
    public void onPadClick(View view) {
        // Clicks arriving after detach() are ignored.
        if (binding == null || binding.pinText == null) return;
        int id = view.getId();

        if (id == R.id.one) {
            binding.pinText.append(String.valueOf(1));
        } else if (id == R.id.two) {
            binding.pinText.append(String.valueOf(2));
        } else if (id == R.id.three) {
            binding.pinText.append(String.valueOf(3));
        } else if (id == R.id.four) {
            binding.pinText.append(String.valueOf(4));
        } else if (id == R.id.five) {
            binding.pinText.append(String.valueOf(5));
        } else if (id == R.id.six) {
            binding.pinText.append(String.valueOf(6));
        } else if (id == R.id.seven) {
            binding.pinText.append(String.valueOf(7));
        } else if (id == R.id.eight) {
            binding.pinText.append(String.valueOf(8));
        } else if (id == R.id.nine) {
            binding.pinText.append(String.valueOf(9));
        } else if (id == R.id.zero) {
            binding.pinText.append(String.valueOf(0));
        } else if (id == R.id.remove_cancel_pin && binding.pinText.getText().length() > 0) {
            binding.pinText.setText(binding.pinText.getText().toString().substring(0, binding.pinText.getText().length() - 1));
        }

        try {
            // checkPin runs after every key. It clears or detaches at four digits, so the text
            // never stays at four.
            checkPin();
        } catch (Exception ignored) {
            // PIN could not be encrypted: both entries start over, as after a mismatch
            firstEntry = "";
            binding.pinText.setText("");
            AppUtils.showToastView(pinView, R.string.hint_error_enter_pin);
        }
    }

    public void attach(PatternState screen, Drawable icon, boolean isSetup, String label, Callback callback) {
        if (screen == null) return;
        // reset failure counter
        failedAttempts = 0;

        pinView = screen.getView();

        // For a long label storedPin is decrypted asynchronously, so it may still be unset when
        // the first PIN is checked.
        AppUtils.updateAppLabel(screen.getView().getContext(), label, false);

        this.isSetup = isSetup;
        this.callback = callback;

        // getBinding() must return this layout's binding, or the cast throws.
        binding = (PinLayoutBinding) screen.getBinding();

        // update icon, clear text and bind this controller
        screen.setIconImage(icon);
        binding.pinText.setText("");
        // Binding this controller is what routes pad clicks into onPadClick.
        binding.setController(this);

        AppUtils.showToastView(screen.getView(), R.string.hint_pin_length_alert);
    }

    public void detach() {
        // storedPin is static and cleared here, so every attach must load it again.
        storedPin = null;
        callback = null;
        pinView = null;
        firstEntry = "";
        if (binding != null) {
            // Both variables are cleared before unbind so the binding stops observing the screen
            // and this controller.
            binding.setScreen(null);
            binding.setController(null);
            binding.unbind();
            binding = null;
        }
    }

    /**
     * Checks the entered PIN once it has four digits: in setup mode it has to be entered twice,
     * else it is compared to the stored PIN.
     */
    private void checkPin() throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        if (isSetup) {
            // An empty firstEntry marks the first of the two setup rounds.
            if (firstEntry.length() == 0) {
                // this is the first time PIN was entered
                if (binding.pinText.getText().length() == 4) {
                    // remember the PIN and let user enter it again
                    firstEntry = binding.pinText.getText().toString();
                    binding.pinText.setText("");

                    AppUtils.showToastView(pinView, R.string.hint_re_enter_pin);
                }
            } else {
                // PIN has been entered twice
                if (firstEntry.length() != 4 || binding.pinText.getText().length() != 4) return;
                // if both entries match, save it
                if (binding.pinText.getText().toString().equals(firstEntry)) {
                    // encrypt() returns null if key generation has not finished, and the callback
                    // then receives null.
                    callback.onPinCreated(RsaUtils.encrypt(binding.pinText.getContext(), firstEntry));
                    // detach() runs after the callback, so the callback still sees the bound
                    // state.
                    detach();
                } else {
                    // entries differ, start again
                    firstEntry = "";
                    binding.pinText.setText("");
                    AppUtils.showToastView(pinView, R.string.hint_error_enter_pin);
                }
            }
        } else {
            // screen is shown in confirmation mode, let user be unlocked once passcode matches
            if (binding.pinText.getText().length() != 4) return;
            // check if stored PIN is correct
            if (binding.pinText.getText().toString().equals(storedPin)) {
                callback.onSuccess();
                detach();
            } else {
                failedAttempts++;
                // user has failed to enter PIN correctly
                binding.pinText.setText("");
                AppUtils.showToastView(pinView, R.string.hint_error_enter_pin);
                // Testing == 3 fires onFailure once. The fourth and later misses are counted but
                // do not call it again.
                if (failedAttempts == 3) {
                    callback.onFailure();
                }
            }
        }
    }
}
