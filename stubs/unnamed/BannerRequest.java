// Stand-in for the AdMob banner request (com.google.android.gms.ads.AdRequest) and its builder.
package unnamed;

public class BannerRequest {
    public static class Builder {
        public BannerRequest build() {
            return new BannerRequest();
        }
    }
}
