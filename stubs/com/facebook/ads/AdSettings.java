/*
 * Stand-in for Facebook Audience Network's AdSettings (not served here): keeps the settings the
 * app makes.
 */
package com.facebook.ads;

import java.util.ArrayList;
import java.util.List;

public class AdSettings {
    public enum IntegrationErrorMode { INTEGRATION_ERROR_CRASH_DEBUG_MODE, INTEGRATION_ERROR_CALLBACK_MODE }

    public static IntegrationErrorMode integrationErrorMode;
    public static boolean testMode;
    public static final List<String> testDevices = new ArrayList<>();

    /**
     * Only recorded here; the real SDK acts on this mode when it meets integration errors.
     */
    public static void setIntegrationErrorMode(IntegrationErrorMode mode) {
        integrationErrorMode = mode;
    }

    public static void setTestMode(boolean enabled) {
        testMode = enabled;
    }

    public static void addTestDevice(String deviceHash) {
        if (!testDevices.contains(deviceHash)) {
            testDevices.add(deviceHash);
        }
    }
}
