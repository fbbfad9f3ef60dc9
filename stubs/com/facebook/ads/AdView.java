/*
 * Stand-in for Facebook Audience Network's banner view. No ad ever fills: loading reports
 * NO_FILL to the listener.
 */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View implements Ad {
    public final String placementId;
    public final AdSize adSize;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
        this.adSize = adSize;
    }

    public void loadAd(AdListener listener) {
        // Called back inside loadAd; the real view answers asynchronously.
        listener.onError(this, new AdError(AdError.NO_FILL_ERROR_CODE, "No fill"));
    }

    @Override
    public void destroy() {
    }
}
