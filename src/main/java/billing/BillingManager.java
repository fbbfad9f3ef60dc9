/*
 * Process-wide holder of one BillingClient. Every public call goes through connect, which builds
 * the client once and runs the request either at once or after setup finishes. queryProducts
 * chains the subscription query and the in-app query and signals once. queryPurchases and
 * launchPurchase record the billing screen in billingActivity; onPurchasesUpdated and the
 * purchases query hand results back to it with the product type.
 */
package billing;

import android.content.Context;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import f3.BaseBillingActivity;
import j3.CreditStatusLoader;
import y2.SubscriptionProduct;

/**
 * The app's one billing client. It queries the products into plans (the subscriptions) and
 * inAppProducts, which stay null until a query succeeds; it looks up the purchases the user owns
 * and launches purchase flows, and hands the purchases either finds to the billing screen that
 * asked, with their product type.
 */
public class BillingManager implements PurchasesUpdatedListener {
    /**
     * Subscription product IDs, queried together in one request; a successful answer fills plans.
     */
    private static final List<String> SUBSCRIPTION_IDS = Arrays.asList("annual_subscription", "monthly_subscription", "weekly_subscription");
    /**
     * Queried in a separate request, because productParams gives every product in a request the
     * same type.
     */
    private static final List<String> IN_APP_IDS = Collections.singletonList("lifetime_subscription");
    /**
     * Created lazily by getInstance and never replaced.
     */
    private static BillingManager instance;

    public List<SubscriptionProduct> plans;
    /**
     * Like plans, null until its query first succeeds; a later failed query keeps the previous
     * list.
     */
    public List<SubscriptionProduct> inAppProducts;
    public BillingClient billingClient;
    /**
     * The screen that receives purchases. Each queryPurchases and launchPurchase call overwrites
     * it, so only the latest caller hears updates.
     */
    public BaseBillingActivity billingActivity;
    /**
     * Product type of the last launched flow, used to tag what onPurchasesUpdated forwards.
     */
    public String purchaseType;

    public static synchronized BillingManager getInstance() {
        if (instance == null) {
            instance = new BillingManager();
        }
        return instance;
    }

    /** Runs the request once the client is connected, connecting it first when needed. */
    private void connect(Context context, final Runnable request) {
        if (billingClient == null) {
            // Built once, with the application context and this object as the purchase listener,
            // so later screens share the client without holding an activity.
            billingClient = BillingClient.newBuilder(context.getApplicationContext()).setListener(this).enablePendingPurchases().build();
        }
        // Already connected: the request runs at once instead of starting another connection.
        if (billingClient.isReady()) {
            request.run();
            return;
        }
        billingClient.startConnection(new BillingClientStateListener() {
            // A failed setup still runs the request, which then reports the failure.
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                request.run();
            }

            // Nothing reconnects here; the next connect call finds the client not ready and starts
            // a new connection.
            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    /**
     * Makes one product entry per ID, all of the given type; for example, SUBS with the three
     * subscription IDs gives a three-entry query.
     */
    private static QueryProductDetailsParams productParams(String productType, List<String> productIds) {
        List<QueryProductDetailsParams.Product> products = new ArrayList<>();
        for (String productId : productIds) {
            products.add(QueryProductDetailsParams.Product.newBuilder().setProductId(productId).setProductType(productType).build());
        }
        return QueryProductDetailsParams.newBuilder().setProductList(products).build();
    }

    /** Queries the subscriptions into plans, then the in-app products; onLoaded runs after both answered. */
    public void queryProducts(Context context, final Runnable onLoaded) {
        connect(context, new Runnable() {
            @Override
            public void run() {
                billingClient.queryProductDetailsAsync(productParams(BillingClient.ProductType.SUBS, SUBSCRIPTION_IDS),
                        new ProductDetailsResponseListener() {
                            @Override
                            public void onProductDetailsResponse(BillingResult subsResult, List<SubscriptionProduct> subsProducts) {
                                // On failure plans keeps its old value, which is null before any
                                // success.
                                if (subsResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                    plans = subsProducts;
                                }
                                // Chained inside the first answer, so onLoaded runs once, after
                                // both queries have answered, whatever their results.
                                queryInAppProducts(onLoaded);
                            }
                        });
            }
        });
    }

    private void queryInAppProducts(final Runnable onLoaded) {
        billingClient.queryProductDetailsAsync(productParams(BillingClient.ProductType.INAPP, IN_APP_IDS), new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(BillingResult inAppResult, List<SubscriptionProduct> products) {
                if (inAppResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    inAppProducts = products;
                }
                onLoaded.run();
            }
        });
    }

    /**
     * Hands the purchases of this type ("inapp" or "subs") that the user owns to billingActivity.
     * The listener is not called here: the caller's credit loader reports the sync to it.
     */
    public void queryPurchases(Context context, final String type, CreditStatusLoader.CreditStatusListener listener,
            final BaseBillingActivity billingActivity) {
        // Stored on the field as well as captured in the callback, so a later onPurchasesUpdated
        // also reaches this screen.
        this.billingActivity = billingActivity;
        connect(context, new Runnable() {
            @Override
            public void run() {
                billingClient.queryPurchasesAsync(type, new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
                        // The list is forwarded without checking the result code, tagged with the
                        // queried type.
                        billingActivity.onPurchasesUpdated(purchases, type);
                    }
                });
            }
        });
    }

    /** Starts the purchase flow; what it buys goes to the activity through onPurchasesUpdated. */
    public void launchPurchase(final BaseBillingActivity activity, final SubscriptionProduct product) {
        billingActivity = activity;
        // Remembered because onPurchasesUpdated receives no product type of its own.
        purchaseType = product.productType;
        connect(activity, new Runnable() {
            @Override
            public void run() {
                billingClient.launchBillingFlow(activity, BillingFlowParams.newBuilder().setProductDetailsParamsList(Collections.singletonList(
                        BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(product).build())).build());
            }
        });
    }

    /** The end of a purchase flow: only a completed purchase reaches the billing screen. */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // A cancelled or failed flow, a null list or a missing screen stops here without any
        // further call.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null && billingActivity != null) {
            billingActivity.onPurchasesUpdated(purchases, purchaseType);
        }
    }
}
