/*
 * Lazily created, process-wide holder for the premium state and a usage counter; getInstance is
 * synchronized so concurrent first calls share one instance.
 */
package ads;

import account.PremiumState;
import app.usage.UsageCounter;

/**
 * The premium state that the ad setup reads at start-up.
 */
public class PremiumManager {
    private static PremiumManager instance;

    public UsageCounter usageCounter;
    /**
     * Null until something sets it; InitListener treats null as not premium.
     */
    public PremiumState premiumState;

    public static synchronized PremiumManager getInstance() {
        if (instance == null) {
            instance = new PremiumManager();
        }
        return instance;
    }
}
