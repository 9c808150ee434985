package unnamed;

import android.os.Handler;
import android.os.Message;

import com.alnerex.a_lock.EnableActivity;

public class EnableHandlerCallback implements Handler.Callback {
    final EnableActivity owner;

    public EnableHandlerCallback(EnableActivity activity) {
        this.owner = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // 1003: the licence key was verified (VerifyTask), so the screen is done.
        if (msg.what == 1003) {
            owner.onBackPressed();
            return true;
        }
        return false;
    }
}
