/*
 * Spinner screen that waits for BillingManager's product query and then swaps itself for
 * SubscriptionActivity.
 */
package com.billing.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ProgressBar;

import base.BaseActivity;
import billing.BillingManager;

/**
 * Shown while the billing products load; then it opens the paywall in its place.
 */
public class FetchPlansActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new ProgressBar(this));
        BillingManager.getInstance().queryProducts(this, new Runnable() {
            @Override
            public void run() {
                // Nothing here fixes which thread the billing callback runs on, so the activity
                // switch is posted to the main thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        startActivity(new Intent(FetchPlansActivity.this, SubscriptionActivity.class));
                        // Finishing removes the spinner from the back stack, so pressing back from
                        // the paywall does not land on it.
                        finish();
                    }
                });
            }
        });
    }
}
