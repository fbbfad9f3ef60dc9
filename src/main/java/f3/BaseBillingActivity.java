/*
 * Gives the selling screens a purchases callback that does nothing here, so a subclass overrides
 * it to react to the reported purchases and their product type.
 */
package f3;

import com.android.billingclient.api.Purchase;

import java.util.List;

import base.BaseActivity;

/**
 * The base of the screens that sell: BillingManager hands them the purchases it finds or that a
 * purchase flow ends with, with their product type ("subs" or "inapp").
 */
public class BaseBillingActivity extends BaseActivity {
    public void onPurchasesUpdated(List<Purchase> purchases, String type) {
    }
}
