/*
 * Stand-in for Play Billing's BillingClient (com.android.billingclient, not served here). It
 * answers unpaid: the products come from catalogue.json beside it, every purchase flow ends
 * USER_CANCELED without a purchase, and the store holds only the purchases a test put in with
 * setTestPurchases. Callbacks are answered at once, on the caller's thread.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import y2.SubscriptionProduct;

public class BillingClient {
    public interface ProductType {
        String SUBS = "subs";
        String INAPP = "inapp";
    }

    /**
     * Only two codes, with the values Play Billing gives them; the library defines many more.
     */
    public interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
    }

    private static final Map<String, List<Purchase>> PURCHASES = new HashMap<>();
    private static List<SubscriptionProduct> catalogue;

    private final PurchasesUpdatedListener listener;
    private boolean connected;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /** Test hook: the purchases of this product type the store now holds (none clears them). */
    public static void setTestPurchases(String productType, Purchase... purchases) {
        PURCHASES.put(productType, new ArrayList<>(Arrays.asList(purchases)));
    }

    /**
     * The context is ignored, while Play Billing's builder keeps it to bind to the Play Store
     * service.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * No checks here; Play Billing's build throws IllegalArgumentException without a listener
         * or enablePendingPurchases.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public boolean isReady() {
        return connected;
    }

    public void startConnection(BillingClientStateListener stateListener) {
        connected = true;
        stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener responseListener) {
        if (catalogue == null) {
            catalogue = Arrays.asList(new Gson().fromJson(new InputStreamReader(
                    BillingClient.class.getResourceAsStream("catalogue.json"), StandardCharsets.UTF_8), SubscriptionProduct[].class));
        }
        List<SubscriptionProduct> found = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.productList) {
            for (SubscriptionProduct details : catalogue) {
                if (details.productId.equals(product.productId) && details.productType.equals(product.productType)) {
                    found.add(details);
                }
            }
        }
        responseListener.onProductDetailsResponse(new BillingResult(BillingResponseCode.OK), found);
    }

    public void queryPurchasesAsync(String productType, PurchasesResponseListener responseListener) {
        List<Purchase> owned = PURCHASES.get(productType);
        responseListener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK), owned == null ? new ArrayList<>() : new ArrayList<>(owned));
    }

    /** The flow never takes payment: the listener hears USER_CANCELED with no purchases. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null);
        return new BillingResult(BillingResponseCode.OK);
    }
}
