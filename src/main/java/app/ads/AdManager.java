package app.ads;

import account.PremiumState;
import app.usage.UsageCounter;

/**
 * The app's ad manager.
 */
public class AdManager {
    private static AdManager instance;

    public UsageCounter usageCounter;
    public PremiumState premiumState;

    public static synchronized AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }
}
