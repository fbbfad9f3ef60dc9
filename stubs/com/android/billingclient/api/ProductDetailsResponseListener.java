// Stand-in for Play Billing's ProductDetailsResponseListener (com.android.billingclient, not
// served here); the product details are y2.SubscriptionProduct, as this code names them.
package com.android.billingclient.api;

import java.util.List;

import y2.SubscriptionProduct;

public interface ProductDetailsResponseListener {
    void onProductDetailsResponse(BillingResult billingResult, List<SubscriptionProduct> productDetailsList);
}
