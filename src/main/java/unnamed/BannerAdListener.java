/*
 * Logs a select-content analytics event when the banner ad opens, after the base listener's own
 * handling runs.
 */
package unnamed;

import com.alnerex.a_lock.MainActivity;

public class BannerAdListener extends AdEventListener {
    final MainActivity owner;

    public BannerAdListener(MainActivity activity) {
        this.owner = activity;
    }

    @Override
    public void onAdOpened() {
        super.onAdOpened();
        AnalyticsHelper.logSelectContent(owner, "advertise", "click", "opening banner");
    }
}
