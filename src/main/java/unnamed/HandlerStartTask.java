package unnamed;

import com.alnerex.a_lock.MainActivity;

/**
 * Posted one second after each new MainActivity.handler: loads the banner.
 */
public class HandlerStartTask implements Runnable {
    final MainActivity activity;

    public HandlerStartTask(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        MainActivity.callLoadAd(activity);
    }
}
