/*
 * Lazily created singleton that loads Audience Network banners into a container and shows
 * interstitials on demand, reporting through AdCallback. Both paths check isPremium first, which
 * reads the premiumState field; a null state counts as not premium. One InterstitialAd is kept
 * between calls and reused until resetAd destroys it. Analytics.showAdThenNavigate relies on
 * showInterstitial ending in onAdFailed or onAdClosed.
 */
package app.ads;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.app.ai.paragraph.writer.R;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import account.PremiumState;
import app.adnetwork.AdFailure;
import app.usage.UsageCounter;

/**
 * The app's Audience Network banners and interstitials. Premium users see none.
 */
public class AdManager {
    private static AdManager instance;

    public UsageCounter usageCounter;
    public PremiumState premiumState;
    public InterstitialAd interstitialAd;

    /** Every callback the screens take from the ads; each has an empty default. */
    public interface AdCallback {
        default void onAdLoaded() {
        }

        default void onAdFailed(AdError adError) {
        }

        default void onAdClicked() {
        }

        default void onAdImpression() {
        }

        default void onAdStarted() {
        }

        default void onAdCompleted() {
        }

        default void onAdDismissed() {
        }

        default void onAdClosed() {
        }

        default void onInterstitialLoaded() {
        }

        default void onInterstitialFailed(AdFailure adFailure) {
        }
    }

    public static synchronized AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    public boolean isPremium() {
        return premiumState != null && premiumState.isPremium;
    }

    /** Loads a banner into the container; it stays hidden for premium users and when none fills. */
    public void loadBanner(Activity activity, final LinearLayout container, AdSize adSize) {
        // Hiding first means a premium user, or a banner still loading, leaves no empty gap; only
        // a loaded ad makes the container visible.
        container.setVisibility(View.GONE);
        if (isPremium()) {
            return;
        }
        AdView adView = new AdView(activity, activity.getString(R.string.fb_banner_placement_id), adSize);
        // Clearing the container before adding keeps repeated loads from stacking banners.
        container.removeAllViews();
        container.addView(adView);
        adView.loadAd(new AdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                container.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                container.setVisibility(View.GONE);
            }
        });
    }

    /** Shows an interstitial, or tells the callback at once that none can be shown. */
    public void showInterstitial(Activity activity, final AdCallback callback) {
        if (isPremium()) {
            // Premium users are reported as a no-fill failure, so callers treat them like an ad
            // that did not load and move on at once.
            callback.onAdFailed(new AdError(AdError.NO_FILL_ERROR_CODE, "premium user"));
            return;
        }
        if (interstitialAd == null) {
            // Created lazily with the interstitial placement id and kept for later calls.
            interstitialAd = new InterstitialAd(activity, activity.getString(R.string.fb_interstitial_placement_id));
        }
        interstitialAd.loadAd(new InterstitialAdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                // The ad is shown as soon as it loads, so onInterstitialLoaded runs just before it
                // appears.
                callback.onInterstitialLoaded();
                interstitialAd.show();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                callback.onAdFailed(adError);
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Dismissal is reported as onAdClosed, the hook that Analytics navigates on.
                callback.onAdClosed();
            }
        });
    }

    /** Drops the interstitial so that the next show loads a new one. */
    public void resetAd(Activity activity, AdCallback callback) {
        if (interstitialAd != null) {
            // destroy releases the SDK ad; nulling the field makes the next showInterstitial build
            // a fresh one.
            interstitialAd.destroy();
            interstitialAd = null;
        }
    }
}
