/*
 * Stand-in for Facebook Audience Network's ad listener (banner and interstitial events).
 */
package com.facebook.ads;

public interface InterstitialAdListener {
    void onAdLoaded(Ad ad);

    void onError(Ad ad, AdError adError);

    default void onInterstitialDismissed(Ad ad) {
    }
}
