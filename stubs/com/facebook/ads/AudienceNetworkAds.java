/*
 * Stand-in for Facebook Audience Network's initialisation (not served here).
 */
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
    public static boolean initialized;

    public static void initialize(Context context) {
        // Only sets the flag; the real call starts SDK initialisation.
        initialized = true;
    }
}
