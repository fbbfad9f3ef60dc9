/*
 * Stand-in for Facebook Audience Network's ad listener.
 */
package com.facebook.ads;

/**
 * Lacks onAdClicked and onLoggingImpression, which Audience Network's AdListener declares.
 */
public interface AdListener {
    void onAdLoaded(Ad ad);

    void onError(Ad ad, AdError adError);
}
