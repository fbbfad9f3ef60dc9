// Stand-in for Play Billing's ProductDetails (com.android.billingclient, not served here), under
// the name and member names this code gives it; the stand-in BillingClient reads them from its
// catalogue.json.
package y2;

import java.util.List;

/**
 * One product: a subscription with its offers and their pricing phases, or an in-app product
 * with its one-time offer.
 */
public class SubscriptionProduct {
    public String productId;
    public String productType;
    public List<OfferDetails> offerDetails;
    public OneTimeOffer oneTimeOffer;

    public OneTimeOffer getOneTimeOffer() {
        return oneTimeOffer;
    }

    public static class OfferDetails {
        /**
         * Pricing phases only; Play Billing's offer also has a base plan id and the offer token
         * that launching a purchase needs.
         */
        public PricingPhases pricingPhases;
    }

    public static class PricingPhases {
        public List<PricingPhase> phaseList;
    }

    public static class PricingPhase {
        public String formattedPrice;
        public long priceAmountMicros;
        public String currencyCode;
    }

    public static class OneTimeOffer {
        public String formattedPrice;
        public long priceAmountMicros;
        public String currencyCode;
    }
}
