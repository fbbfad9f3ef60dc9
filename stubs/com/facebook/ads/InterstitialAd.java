/*
 * Stand-in for Facebook Audience Network's interstitial. No ad ever fills: loading reports
 * NO_FILL to the listener, so show() is never reached.
 */
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    public final String placementId;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void loadAd(InterstitialAdListener listener) {
        listener.onError(this, new AdError(AdError.NO_FILL_ERROR_CODE, "No fill"));
    }

    /**
     * Empty; the real show() displays the loaded ad full screen.
     */
    public void show() {
    }

    @Override
    public void destroy() {
    }
}
