// Stand-in for Play Billing's QueryProductDetailsParams (com.android.billingclient, not served here).
package com.android.billingclient.api;

import java.util.List;

/**
 * The products a product-details query asks for.
 */
public class QueryProductDetailsParams {
    final List<Product> productList;

    private QueryProductDetailsParams(List<Product> productList) {
        this.productList = productList;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private List<Product> productList;

        public Builder setProductList(List<Product> productList) {
            this.productList = productList;
            return this;
        }

        public QueryProductDetailsParams build() {
            return new QueryProductDetailsParams(productList);
        }
    }

    /** One product by its ID and type (BillingClient.ProductType). */
    public static class Product {
        String productId;
        String productType;

        public static Builder newBuilder() {
            return new Builder();
        }

        public static class Builder {
            private final Product product = new Product();

            public Builder setProductId(String productId) {
                product.productId = productId;
                return this;
            }

            public Builder setProductType(String productType) {
                product.productType = productType;
                return this;
            }

            /**
             * No checks; Play Billing's build throws IllegalArgumentException when the id or type
             * is unset.
             */
            public Product build() {
                return product;
            }
        }
    }
}
