// Stand-in for the AdMob banner listener (com.google.android.gms.ads.AdListener).
package unnamed;

public abstract class AdEventListener {
    public void onAdOpened() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
