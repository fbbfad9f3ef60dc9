/*
 * Stand-in for Google Mobile Ads' MobileAds (not served in the registries here): only the
 * members this app calls. Initialisation completes at once; no ads are fetched.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    public static InitializationStatus status;
    public static RequestConfiguration requestConfiguration;

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        if (status == null) {
            status = new InitializationStatus();
        }
        if (listener != null) {
            // Called at once on the calling thread; the real MobileAds calls it later, after its
            // adapters start.
            listener.onInitializationComplete(status);
        }
    }

    public static void setRequestConfiguration(RequestConfiguration configuration) {
        requestConfiguration = configuration;
    }
}
