// Stand-in for Play Billing's BillingFlowParams (com.android.billingclient, not served here).
package com.android.billingclient.api;

import java.util.List;

import y2.SubscriptionProduct;

/**
 * What a purchase flow offers: the product details to buy.
 */
public class BillingFlowParams {
    final List<ProductDetailsParams> productDetailsParamsList;

    private BillingFlowParams(List<ProductDetailsParams> productDetailsParamsList) {
        this.productDetailsParamsList = productDetailsParamsList;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private List<ProductDetailsParams> productDetailsParamsList;

        public Builder setProductDetailsParamsList(List<ProductDetailsParams> productDetailsParamsList) {
            this.productDetailsParamsList = productDetailsParamsList;
            return this;
        }

        public BillingFlowParams build() {
            return new BillingFlowParams(productDetailsParamsList);
        }
    }

    public static class ProductDetailsParams {
        SubscriptionProduct productDetails;

        public static Builder newBuilder() {
            return new Builder();
        }

        public static class Builder {
            private final ProductDetailsParams params = new ProductDetailsParams();

            public Builder setProductDetails(SubscriptionProduct productDetails) {
                params.productDetails = productDetails;
                return this;
            }

            /**
             * No offer token and no checks; Play Billing's build requires product details and, for
             * a subscription, an offer token.
             */
            public ProductDetailsParams build() {
                return params;
            }
        }
    }
}
