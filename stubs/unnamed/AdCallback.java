// Stand-in for the display.io event listener (io.display.sdk.EventListener).
package unnamed;

public abstract class AdCallback {
    public void onAdClosed(String zoneId) {
    }

    public void onAdFailed(String zoneId) {
    }
}
