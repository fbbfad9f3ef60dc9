/*
 * Logs one analytics event when the Mobile Ads SDK finishes initialising. It picks the event name
 * from the premium state that PremiumManager holds at that moment.
 */
package ads;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import analytics.FirebaseWrapper;

/**
 * Told when the Mobile Ads SDK has initialised; logs whether the user will see ads.
 */
public class InitListener implements OnInitializationCompleteListener {
    public final PremiumManager premiumManager;

    public InitListener(PremiumManager premiumManager) {
        this.premiumManager = premiumManager;
    }

    @Override
    public void onInitializationComplete(InitializationStatus status) {
        // A null state counts as not premium, so the plain event is logged until PremiumManager
        // has been given a state.
        boolean premium = premiumManager.premiumState != null && premiumManager.premiumState.isPremium;
        FirebaseWrapper.getInstance().logEvent(premium ? "event_ad_sdk_initialized_premium" : "event_ad_sdk_initialized", null);
    }
}
