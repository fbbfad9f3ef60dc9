/*
 * Static helpers shared by the screens. logEvent packs a count, detail and error into a Bundle for
 * FirebaseWrapper. launchActivity starts a screen and can finish the caller. showAdThenNavigate
 * puts an AdManager interstitial in front of that same navigation. The move runs when the ad
 * closes and when it fails, so a failed ad still leads on.
 */
package analytics;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.ads.AdError;

import app.ads.AdManager;

/**
 * Event logging and screen navigation shared by the screens.
 */
public class Analytics {
    /**
     * Every for-result launch made here uses this one code, so a result cannot be told apart from
     * others by its code.
     */
    public static final int REQUEST_CODE = 1001;

    /** Hands the event to Firebase Analytics with its count, detail and error. */
    public static void logEvent(long count, String detail, String error, String event) {
        Bundle params = new Bundle();
        params.putLong("count", count);
        params.putString("detail", detail);
        params.putString("error", error);
        FirebaseWrapper.getInstance().logEvent(event, params);
    }

    /** Starts the intent when there is one (for result when asked) and finishes the caller when asked. */
    public static void launchActivity(Activity activity, Intent intent, boolean forResult, boolean finish) {
        // A null intent skips the launch but still honours finish, so a caller can simply close
        // its screen.
        if (intent != null) {
            if (forResult) {
                activity.startActivityForResult(intent, REQUEST_CODE);
            } else {
                activity.startActivity(intent);
            }
        }
        if (finish) {
            activity.finish();
        }
    }

    /** Shows an interstitial first, then navigates as launchActivity does once it closes or fails. */
    public static void showAdThenNavigate(final Activity activity, final Intent intent, final boolean forResult, final boolean finish) {
        AdManager.getInstance().showInterstitial(activity, new AdManager.AdCallback() {
            @Override
            public void onAdFailed(AdError adError) {
                // This includes AdManager's premium short-cut, which reports a failure at once, so
                // premium users navigate with no delay.
                launchActivity(activity, intent, forResult, finish);
            }

            @Override
            public void onAdClosed() {
                launchActivity(activity, intent, forResult, finish);
            }
        });
    }
}
