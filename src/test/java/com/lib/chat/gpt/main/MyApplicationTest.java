/*
 * Stores a premium user as JSON, calls MyApplication.onCreate again, and checks what that call set
 * up. The user is parsed into both PremiumManager and AdManager, the MobileAds and
 * AudienceNetworkAds flags are set, AdHelper holds the application, and ActivityTracker records a
 * newly resumed activity.
 */
package com.lib.chat.gpt.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.MobileAds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ads.AdHelper;
import ads.PremiumManager;
import app.ads.AdManager;
import app.usage.UsageCounter;
import lifecycle.ActivityTracker;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

    @Test
    public void onCreateParsesStoredUserInitialisesAdsAndTracksActivities() {
        MyApplication application = (MyApplication) RuntimeEnvironment.getApplication();
        UsageCounter counter = new UsageCounter(application);
        // The JSON is committed before onCreate, because onCreate reads the stored state.
        counter.editor.putString(UsageCounter.KEY_PREMIUM_STATE, "{\"id\":\"u1\",\"accessToken\":\"t1\",\"isPremium\":true}").commit();

        // Robolectric already runs onCreate once when it creates the application. This second call
        // reads the state written above.
        application.onCreate();

        assertEquals("u1", PremiumManager.getInstance().premiumState.id);
        assertTrue(PremiumManager.getInstance().premiumState.isPremium);
        assertEquals("t1", AdManager.getInstance().premiumState.accessToken);
        assertNotNull(MobileAds.status);
        // No test device ids are registered.
        assertTrue(MobileAds.requestConfiguration.testDeviceIds.isEmpty());
        assertTrue(AudienceNetworkAds.initialized);
        assertSame(application, AdHelper.instance.context);

        // A plain Activity shows the tracker records activities of any class.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertSame(activity, ActivityTracker.currentActivity);
    }
}
