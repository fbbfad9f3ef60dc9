/*
 * Immutable code and message pair; it is the argument AdCallback.onInterstitialFailed receives.
 */
package app.adnetwork;

/**
 * Why an interstitial could not be shown.
 */
public class AdFailure {
    public final int code;
    public final String message;

    public AdFailure(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
