/*
 * Handles the two teardown messages that LockScreen posts to its main-looper handler. Message 1003
 * comes from dismiss: it detaches the overlay and cancels fingerprint scanning. Message 1004 comes
 * from reset: it unbinds the current screen's model and drops it. Returning false lets the
 * Handler's own handleMessage run as well.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

class LockMessageHandler implements Handler.Callback {

    final LockScreen owner;

    LockMessageHandler(LockScreen lockScreen) {

        owner = lockScreen;
    }

    @Override
    public boolean handleMessage(Message message) {

        switch (message.what) {

            case 1003:

                if (owner.currentScreen != null && owner.currentScreen.getView() != null) {

                    // The root view is removed because showView added getRootView() of the same
                    // view.
                    owner.windowManager.removeViewImmediate(owner.currentScreen.getView().getRootView());
                }

                if (owner.currentScreen != null) {

                    owner.currentScreen.setView(null);
                }

                if (owner.fingerprintController != null) {

                    owner.fingerprintController.cancel();
                    owner.fingerprintController = null;
                }
                break;

            case 1004:

                if(owner.currentScreen != null) {

                    owner.currentScreen.getBinding().setVariable(BR.model, null);
                    owner.currentScreen.getBinding().unbind();
                }

                owner.currentScreen = null;
        }

        return false;
    }
}
