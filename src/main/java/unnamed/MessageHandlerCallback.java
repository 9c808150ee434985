/*
 * Routes messages posted on SettingsFragment.messageHandler. Code 3 refreshes the preferences and
 * 4 opens the image picker. Any other code resyncs the unlock check boxes; for 5 the status title
 * is first set to the string stored under LockScreen.emailKey.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

class MessageHandlerCallback implements Handler.Callback {

    final SettingsFragment fragment;

    MessageHandlerCallback(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean handleMessage(Message msg) {

        if(msg.what == 3)
            fragment.refreshPreferences();
        else if(msg.what == 4)
            fragment.pickImage();
        else {

            if (msg.what == 5)
                fragment.statusPref.setTitle(fragment.prefs.getString(LockScreen.emailKey, ""));

            fragment.syncCheckBoxes();
        }

        return true;
    }
}
