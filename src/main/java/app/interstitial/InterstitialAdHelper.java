/*
 * Only declares the callback interface; it holds no state and no ad logic.
 */
package app.interstitial;

/**
 * The interstitial's back-press hook: a screen that implements BackPressListener hears when
 * there is nothing to show.
 */
public class InterstitialAdHelper {
    public interface BackPressListener {
        void onEmpty();
    }
}
