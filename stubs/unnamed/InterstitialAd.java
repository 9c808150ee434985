// Stand-in for the AdColony interstitial video (com.jirbo.adcolony.AdColonyVideoAd): no ad is available, so
// show() tells the listener the attempt finished without showing one.
package unnamed;

public class InterstitialAd {
    private AdListener listener;

    public InterstitialAd withListener(AdListener listener) {
        this.listener = listener;
        return this;
    }

    public void show() {
        if (listener != null)
            listener.onAdColonyAdAttemptFinished(new AdAttemptResult());
    }
}
