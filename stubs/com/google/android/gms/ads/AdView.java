// Stand-in for the AdMob banner view (com.google.android.gms.ads.AdView): an empty frame where the banner
// would be; no ad is ever loaded, and the listener hears that none was available.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import unnamed.AdEventListener;
import unnamed.BannerRequest;

public class AdView extends FrameLayout {
    private AdEventListener listener;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdEventListener listener) {
        this.listener = listener;
    }

    /** No fill. */
    public void loadAd(BannerRequest request) {
        if (listener != null)
            listener.onAdFailedToLoad(3);
    }

    public void resume() {
    }

    public void pause() {
    }

    public void destroy() {
        removeAllViews();
    }
}
