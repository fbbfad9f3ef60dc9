package com.lib.chat.gpt.main;

import android.app.ActivityManager;
import android.app.Application;
import android.os.Build;
import android.os.RemoteException;
import android.util.Log;
import android.webkit.WebView;

import com.app.ai.paragraph.writer.R;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.BuildConfig;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.yandex.metrica.YandexMetrica;
import com.yandex.metrica.YandexMetricaConfig;

import g4.q_2;

import ads.AdHelper;
import ads.InitListener;
import ads.PremiumManager;

import java.util.ArrayList;
import java.util.List;

import model.PremiumState;

import m4.n2_2;
import m4.o2_2;
import m4.q2_2;
import m4.r2_2;
import m4.s_2;

import p5.hw;
import p5.kf0;
import p5.u50;
import p5.vf0;
import p5.xu;

import analytics.FirebaseWrapper;

import json.JsonParser;

import storage.UsageCounter;

import adnetwork.AdManager;

import lifecycle.ActivityTracker;

/**
 * Process-wide startup sets up analytics, premium state, the ad SDKs and then activity tracking.
 * It runs once per process, before any activity is created.
 */
public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();


        // Firebase
        FirebaseWrapper firebaseWrapper = FirebaseWrapper.getInstance();
        firebaseWrapper.firebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // AppMetrica
        try {
            // The try block means a failure here, such as a bad key resource, is only logged and
            // the rest of startup still runs.
            YandexMetrica.activate(this,
                    YandexMetricaConfig.newConfigBuilder(getResources().getString(R.string.app_metrica_key)).withLogs()
                            .withCrashReporting(true).withAppOpenTrackingEnabled(true).withStatisticsSending(true).build());
            YandexMetrica.enableActivityAutoTracking(this);
        } catch (Exception e) {
            Log.d(FirebaseWrapper.TAG, "init app metrica: " + e.getLocalizedMessage());
        }


        // Premium state is loaded before the ad setup because the InitListener below is built from
        // this manager.
        PremiumManager premiumHelper = PremiumManager.getInstance();
        premiumHelper.usageCounter = new UsageCounter(this);
        premiumHelper.premiumState = (PremiumState) JsonParser.parse(premiumHelper.usageCounter.getJson(), PremiumState.class);

        int sdkInt = Build.VERSION.SDK_INT;

        firebaseWrapper.logEvent("event_ad_sdk_initialize_start", null);

        // Set the data directory suffix for WebView, Necessary starting from Android P
        if (sdkInt >= Build.VERSION_CODES.P) {
            // From Android P on, processes of one app may not share a WebView data directory.
            // Every process except the main one, whose name equals the package name, gets its own
            // suffix. This has to run before any WebView is created in the process.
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
        r2_2 mobileAds = r2_2.b();
        boolean startInitialization = false;
        // Flag d is tested and set under lock b, so only one caller ever gets startInitialization
        // true. Later callers either queue the listener or get the result at once.
        synchronized (mobileAds.b) {
            if (mobileAds.d) {
                mobileAds.c.add(initListener);
            } else if (!mobileAds.e) {
                mobileAds.d = true;
                mobileAds.c.add(initListener);
                startInitialization = true;
            } else {
                initListener.a(mobileAds.a());
            }
        }
        if (startInitialization) {
            synchronized (mobileAds.f) {
                // A RemoteException is only logged, and the steps after the try still run.
                try {
                    mobileAds.e(this);
                    mobileAds.g.Z2(new q2_2(mobileAds));
                    mobileAds.g.y1(new u50());
                } catch (RemoteException e) {
                    vf0.h("MobileAdsSettingManager initialization failed", e);
                }
                xu.c(this);
                // In the last branch the work runs on the calling thread, which here is the main
                // thread inside onCreate.
                if ((Boolean) hw.a.e() && (Boolean) s_2.a.d.a(xu.Y7)) {
                    vf0.b("Initializing on bg thread");
                    kf0.a.execute(new n2_2(mobileAds, this, initListener));
                } else if ((Boolean) hw.b.e() && (Boolean) s_2.a.d.a(xu.Y7)) {
                    kf0.b.execute(new o2_2(mobileAds, this, initListener));
                } else {
                    vf0.b("Initializing on calling thread");
                    mobileAds.d(this);
                }
            }
        }

        firebaseWrapper.logEvent("event_ad_sdk_test_device_added", null);
        // Creating a list to hold the test device IDs
        List<String> testDeviceIds = new ArrayList<>();
        testDeviceIds.clear();
        q_2 requestConfiguration = new q_2(-1, -1, null, testDeviceIds);
        r2_2 requestSettings = r2_2.b();
        d5.a_2.q(true, "Null passed to setRequestConfiguration.");
        // This is written under lock f, the same lock the initialization block holds, so the two
        // never interleave.
        synchronized (requestSettings.f) {
            requestSettings.h = requestConfiguration;
        }

        AdManager adsManager = AdManager.getInstance();
        // The ad manager gets its own UsageCounter and parses its own PremiumState from the same
        // JSON.
        adsManager.usageCounter = new UsageCounter(this);
        adsManager.premiumState = (PremiumState) JsonParser.parse(adsManager.usageCounter.getJson(), PremiumState.class);
        firebaseWrapper.logEvent("event_ad_sdk_initialize_start", null);

        // AudienceNetwork SDK
        AudienceNetworkAds.initialize(this);
        AdSettings.setIntegrationErrorMode(AdSettings.IntegrationErrorMode.INTEGRATION_ERROR_CALLBACK_MODE);
        // This BuildConfig is the ad library's class, so DEBUG follows that library's build, not
        // this app's.
        if (BuildConfig.DEBUG) {
            AdSettings.setTestMode(true);
        }
        // The test device is registered on every build, not only when DEBUG is set.
        AdSettings.addTestDevice("6049ae25-f636-489b-8d71-824813ecb496");

        Log.d(AdHelper.TAG, "getInstance");
        // The instance is created on first use and reused by later calls.
        if (AdHelper.instance == null) {
            AdHelper.instance = new AdHelper();
        }
        AdHelper.instance.initialize(this);

        // This is registered last, but no activity exists before Application.onCreate returns, so
        // the first one is still seen.
        registerActivityLifecycleCallbacks(ActivityTracker.callbacks);
    }
}
