// Stand-in for the display.io controller (io.display.sdk.Controller): no zone has an ad, so showAd tells the
// callback it failed and returns false.
package unnamed;

public class AdManager {
    private static AdManager instance;
    private AdCallback callback;

    public static synchronized AdManager getInstance() {
        if (instance == null)
            instance = new AdManager();
        return instance;
    }

    public void setCallback(AdCallback callback) {
        this.callback = callback;
    }

    public boolean showAd(String zoneId) {
        if (callback != null)
            callback.onAdFailed(zoneId);
        return false;
    }
}
