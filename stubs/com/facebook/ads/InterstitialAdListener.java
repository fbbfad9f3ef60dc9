/*
 * Stand-in for Facebook Audience Network's interstitial listener.
 */
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {
    /**
     * Empty default here; in the real interface this method is abstract.
     */
    default void onInterstitialDismissed(Ad ad) {
    }
}
