/*
 * Stand-in for Yandex Metrica (not served here): keeps the configuration it is activated with;
 * sends nothing.
 */
package com.yandex.metrica;

import android.app.Application;
import android.content.Context;

public class YandexMetrica {
    public static YandexMetricaConfig config;
    public static boolean activityAutoTracking;

    public static void activate(Context context, YandexMetricaConfig configuration) {
        config = configuration;
    }

    public static void enableActivityAutoTracking(Application application) {
        // Only a flag; the real call registers lifecycle callbacks on the application.
        activityAutoTracking = true;
    }
}
