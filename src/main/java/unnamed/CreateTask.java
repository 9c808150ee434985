package unnamed;

import com.alnerex.a_lock.MainActivity;

/**
 * Posted 80 ms after MainActivity.onCreate: sets up the pager with its two pages and the tabs.
 */
public class CreateTask implements Runnable {
    final MainActivity activity;

    public CreateTask(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        MainActivity.callSetupPager(activity);
    }
}
