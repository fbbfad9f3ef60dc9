/*
 * Plain data for the back-end user: its id, access token and premium flag.
 */
package account;

/**
 * The user as the back end knows it, kept as JSON by UsageCounter.
 */
public class PremiumState {
    public String id;
    public String accessToken;
    public boolean isPremium;
}
