// Stand-in for Play Billing's BillingResult (com.android.billingclient, not served here).
package com.android.billingclient.api;

/**
 * The outcome of a billing call: one of BillingClient.BillingResponseCode.
 */
public class BillingResult {
    /**
     * No debug message, unlike Play Billing's.
     */
    private final int responseCode;

    BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
