/*
 * Runs once per process at startup to wire up analytics, ads, premium state and billing before any
 * activity opens. Firebase Analytics is attached to the shared FirebaseWrapper and AppMetrica is
 * activated. PremiumManager and AdManager each get a UsageCounter and a PremiumState parsed from
 * the JSON that counter stores. The Google Mobile Ads SDK, Audience Network SDK and AdHelper are
 * then initialized, products are queried from BillingManager, and ActivityTracker's callbacks are
 * registered last.
 */
package com.lib.chat.gpt.main;

import android.app.ActivityManager;
import android.app.Application;
import android.os.Build;
import android.util.Log;
import android.webkit.WebView;

import com.app.ai.paragraph.writer.R;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.BuildConfig;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.yandex.metrica.YandexMetrica;
import com.yandex.metrica.YandexMetricaConfig;

import ads.AdHelper;
import ads.InitListener;
import ads.PremiumManager;

import java.util.ArrayList;
import java.util.List;

import account.PremiumState;

import analytics.FirebaseWrapper;

import l9.JsonParser;

import app.usage.UsageCounter;

import app.ads.AdManager;

import lifecycle.ActivityTracker;

import billing.BillingManager;

public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();


        // Firebase
        FirebaseWrapper firebaseWrapper = FirebaseWrapper.getInstance();
        // The analytics instance is attached here, before the logEvent calls further down go
        // through the same wrapper.
        firebaseWrapper.firebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // AppMetrica
        try {
            // A failure here is only logged, so startup goes on without AppMetrica; the API key
            // comes from a string resource.
            YandexMetrica.activate(this,
                    YandexMetricaConfig.newConfigBuilder(getResources().getString(R.string.app_metrica_key)).withLogs()
                            .withCrashReporting(true).withAppOpenTrackingEnabled(true).withStatisticsSending(true).build());
            YandexMetrica.enableActivityAutoTracking(this);
        } catch (Exception e) {
            Log.d(FirebaseWrapper.TAG, "init app metrica: " + e.getLocalizedMessage());
        }


        PremiumManager premiumHelper = PremiumManager.getInstance();
        premiumHelper.usageCounter = new UsageCounter(this);
        // The JSON read from the UsageCounter is parsed and cast to PremiumState.
        premiumHelper.premiumState = (PremiumState) JsonParser.fromJson(premiumHelper.usageCounter.getPremiumStateJson(), PremiumState.class);

        int sdkInt = Build.VERSION.SDK_INT;

        firebaseWrapper.logEvent("event_ad_sdk_initialize_start", null);

        // Set the data directory suffix for WebView, Necessary starting from Android P
        if (sdkInt >= Build.VERSION_CODES.P) {
            // From Android P one WebView data directory cannot be shared by several processes of
            // an app. The loop finds this process by its pid, and any process whose name differs
            // from the package name gets its own suffix, so the main process keeps the default
            // directory.
            ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            String processName = null;
            int pid = android.os.Process.myPid();
            for (ActivityManager.RunningAppProcessInfo app : activityManager.getRunningAppProcesses()) {
                if (app.pid == pid) {
                    processName = app.processName;
                    break;
                }
            }
            if (!getPackageName().equals(processName)) {
                WebView.setDataDirectorySuffix(processName);
            }
        }

        // Mobile Ads SDK initialization
        InitListener initListener = new InitListener(premiumHelper);
        // The listener is built with the PremiumManager that now holds the parsed premium state.
        MobileAds.initialize(this, initListener);

        firebaseWrapper.logEvent("event_ad_sdk_test_device_added", null);
        // Creating a list to hold the test device IDs
        List<String> testDeviceIds = new ArrayList<>();
        testDeviceIds.clear();
        // The list is empty, so no device is marked as a test device for Mobile Ads requests.
        MobileAds.setRequestConfiguration(new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build());

        AdManager adsManager = AdManager.getInstance();
        adsManager.usageCounter = new UsageCounter(this);
        // AdManager gets its own UsageCounter and its own PremiumState parsed from the same stored
        // JSON, separate from the one PremiumManager holds.
        adsManager.premiumState = (PremiumState) JsonParser.fromJson(adsManager.usageCounter.getPremiumStateJson(), PremiumState.class);
        firebaseWrapper.logEvent("event_ad_sdk_initialize_start", null);

        // AudienceNetwork SDK
        AudienceNetworkAds.initialize(this);
        AdSettings.setIntegrationErrorMode(AdSettings.IntegrationErrorMode.INTEGRATION_ERROR_CALLBACK_MODE);
        if (BuildConfig.DEBUG) {
            AdSettings.setTestMode(true);
        }
        AdSettings.addTestDevice("6049ae25-f636-489b-8d71-824813ecb496");

        Log.d(AdHelper.TAG, "getInstance");
        // AdHelper is created only when no instance exists yet, then initialized with the
        // application context.
        if (AdHelper.instance == null) {
            AdHelper.instance = new AdHelper();
        }
        AdHelper.instance.initialize(this);

        // Billing: the plans the paywall lists are loaded once here; FetchPlansActivity loads
        // them when they are not there yet.
        BillingManager.getInstance().queryProducts(this, new Runnable() {
            @Override
            public void run() {
            }
        });

        // Registered last, so ActivityTracker sees each activity created after startup.
        registerActivityLifecycleCallbacks(ActivityTracker.callbacks);
    }
}
