package unnamed;

import android.os.Handler;
import android.os.Message;

import com.alnerex.a_lock.MainActivity;

/**
 * MainActivity.handler: 0 the ad-free state changed (reload or drop the banner), 1 show the
 * settings page, 3 close the main screen, 4 the options menu is gone (clear the search).
 */
public class MainHandlerCallback implements Handler.Callback {
    final MainActivity activity;

    public MainHandlerCallback(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(final Message message) {
        switch (message.what) {
            case 0:
                MainActivity.callLoadAd(activity);
                break;
            case 1:
                MainActivity.getBinding(activity).viewPager.setCurrentItem(1);
                break;
            case 3:
                activity.finish();
                break;
            case 4:
                MainActivity.callClearSearch(activity);
                break;
        }
        return false;
    }
}
