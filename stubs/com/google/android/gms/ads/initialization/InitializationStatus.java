/*
 * Stand-in for Google Mobile Ads' InitializationStatus, handed to the initialization listener.
 */
package com.google.android.gms.ads.initialization;

/**
 * Empty here; the real status reports each adapter's state through getAdapterStatusMap.
 */
public class InitializationStatus {
}
