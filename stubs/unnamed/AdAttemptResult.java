// Stand-in for the AdColony attempt result (com.jirbo.adcolony.AdColonyAd): the stand-in never shows an ad.
package unnamed;

public class AdAttemptResult {
    public boolean notShown() {
        return true;
    }
}
