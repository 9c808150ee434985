// Stand-in for the AdColony video ad listener (com.jirbo.adcolony.AdColonyAdListener).
package unnamed;

public interface AdListener {
    void onAdColonyAdAttemptFinished(AdAttemptResult result);

    void onAdColonyAdStarted(AdAttemptResult result);
}
