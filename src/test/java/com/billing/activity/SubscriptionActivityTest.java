/*
 * Tests FetchPlansActivity and the SubscriptionActivity paywall against the BillingManager
 * singleton and BillingClient's test purchases. It covers plan order and defaults, reordering from
 * cached remote config, missing products, the purchase flow, syncing an owned purchase, and
 * closing. setUp starts the server, sets no owned in-app purchases, and registers a user through
 * PremiumStatusLoader, so a stored premium state exists. After each test the singleton's product
 * lists are cleared, so the next test loads them again.
 */
package com.billing.activity;

import static app.test.MainLooper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.app.ai.paragraph.writer.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import account.ChatSession;
import account.PremiumState;
import app.usage.UsageCounter;
import billing.BillingManager;
import h3.PlanItem;
import j3.CreditStatusLoader;
import j3.PremiumStatusLoader;
import l9.JsonParser;
import standin.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class SubscriptionActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final UsageCounter counter = new UsageCounter(app);
    private PremiumState user;

    @Before
    public void setUp() {
        BackendServer.start();
        // With no purchases listed, nothing is owned. ownedPurchaseIsSynced replaces this with one
        // lifetime purchase.
        BillingClient.setTestPurchases(BillingClient.ProductType.INAPP);
        // A registered user, stored as the app's start leaves one.
        PremiumState[] registered = {null};
        // FetchTask is an inner class, so it is created on a loader instance with the qualified
        // new.
        new PremiumStatusLoader(app, (time, state) -> registered[0] = state).new FetchTask().execute();
        waitFor(() -> registered[0] != null);
        user = registered[0];
    }

    /** Statics outlive a test here: the next test's app start loads the products again. */
    @After
    public void forgetProducts() {
        BillingManager.getInstance().plans = null;
        BillingManager.getInstance().inAppProducts = null;
    }

    /** The paywall with the plans that the app's start loaded. */
    private SubscriptionActivity open(Intent intent) {
        // setup() runs create, start and resume. A null intent gives the activity Robolectric's
        // default intent.
        return Robolectric.buildActivity(SubscriptionActivity.class, intent).setup().get();
    }

    private static List<String> names(SubscriptionActivity activity) {
        List<String> names = new ArrayList<>();
        for (PlanItem plan : activity.planItems) {
            names.add(plan.planName);
        }
        return names;
    }

    @Test
    public void fetchPlansLoadsProductsThenOpensPaywall() {
        // Clearing both lists makes FetchPlansActivity load the products itself rather than reuse
        // the earlier ones.
        BillingManager.getInstance().plans = null;
        BillingManager.getInstance().inAppProducts = null;
        FetchPlansActivity fetch = Robolectric.buildActivity(FetchPlansActivity.class).setup().get();

        // Three subscription plans load, and the first in-app product is lifetime_subscription.
        assertEquals(3, BillingManager.getInstance().plans.size());
        assertEquals("lifetime_subscription", BillingManager.getInstance().inAppProducts.get(0).productId);
        assertEquals(SubscriptionActivity.class.getName(), shadowOf(fetch).getNextStartedActivity().getComponent().getClassName());
        // FetchPlansActivity only loads the products, starts the paywall and finishes itself.
        assertTrue(fetch.isFinishing());
    }

    @Test
    public void listsYearlyWithTrialWeeklyAndLifetimeFirstSelected() {
        SubscriptionActivity activity = open(null);

        assertEquals(List.of("annual_subscription", "weekly_subscription", "lifetime_subscription"), names(activity));
        assertEquals(3, activity.plansRecycler.getAdapter().getItemCount());
        PlanItem yearly = activity.planItems.get(0);
        // The first plan is selected by default and has a free trial. That trial is why the button
        // reads "Start Free Trial" and the info line shows the yearly price.
        assertTrue(yearly.selected && yearly.isFreeTrial());
        assertEquals("3 Days Free Trial than", yearly.planTitle);
        assertEquals("Weekly - $3.99/week", activity.planItems.get(1).priceText);
        assertEquals("Purchase Lifetime - $59.99", activity.planItems.get(2).priceText);
        assertEquals("Start Free Trial", activity.continueButton.getText().toString());
        assertEquals("then $39.99 /yearly. Cancel Anytime.", activity.planInfoText.getText().toString());
        assertEquals(View.VISIBLE, activity.continueButton.getVisibility());

        // Tapping row 1 moves the selection to the weekly plan. That plan has no trial, so the
        // button text and info line change.
        activity.plansRecycler.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertTrue(activity.selectedPlan == activity.planItems.get(1) && !yearly.selected);
        assertEquals("Continue", activity.continueButton.getText().toString());
        assertEquals("", activity.planInfoText.getText().toString());
    }

    @Test
    public void cachedOrderingForThisAppsKeyReordersPlans() {
        // The cached config holds orderings under two keys, and only app_ai_para_plans_ordering is
        // applied. Weekly at 1 comes before Yearly at 2. Lifetime is not in that list and stays
        // last, and the Lifetime entry under the story key has no effect.
        counter.editor.putString(UsageCounter.KEY_REMOTE_CONFIG, "{"
                + "\"app_ai_para_plans_ordering\":[{\"plan_title\":\"Weekly\",\"plan_order\":1},{\"plan_title\":\"Yearly\",\"plan_order\":2}],"
                + "\"app_ai_story_plans_ordering\":[{\"plan_title\":\"Lifetime\",\"plan_order\":0}]}").commit();

        SubscriptionActivity activity = open(null);

        assertEquals(List.of("weekly_subscription", "annual_subscription", "lifetime_subscription"), names(activity));
        // Selection follows the new first plan. Because weekly has no trial, the button reads
        // "Continue" with an empty info line.
        assertTrue(activity.selectedPlan == activity.planItems.get(0) && activity.planItems.get(0).selected);
        assertEquals("Continue", activity.continueButton.getText().toString());
        assertEquals("", activity.planInfoText.getText().toString());
    }

    @Test
    public void withoutProductsContinueHidesAndMessageShows() {
        // No stored user either: the button stays hidden until the fetched premium state decides.
        counter.editor.clear().commit();
        BillingManager.getInstance().plans = null;
        // Only create() runs, so the test sees the state left by onCreate alone.
        SubscriptionActivity activity = Robolectric.buildActivity(SubscriptionActivity.class).create().get();

        // planItems is never built when there are no plans.
        assertNull(activity.planItems);
        assertEquals(View.GONE, activity.continueButton.getVisibility());
        assertEquals("Unable to fetch plans right now, please try again", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tappedPlanIsLaunchedAndThePurchaseEndsUnpaid() throws Exception {
        SubscriptionActivity activity = open(null);

        // Row 2 is the lifetime plan, which is bought as an in-app product rather than a
        // subscription.
        activity.plansRecycler.findViewHolderForAdapterPosition(2).itemView.performClick();
        activity.continueButton.performClick();
        // The loader's next answer comes after every call the paywall has made.
        List<ChatSession> sessions = new ArrayList<>();
        // The loader's answer is queued after the paywall's own calls, so once it arrives those
        // calls have been handled.
        new CreditStatusLoader(app, (time, session) -> sessions.add(session)).new PremiumCreditTask(user.accessToken).execute();
        waitFor(() -> !sessions.isEmpty());

        assertEquals("inapp", BillingManager.getInstance().purchaseType);
        for (PlanItem plan : activity.planItems) {
            assertFalse(plan.check);
        }
        // The purchase ends unpaid, so no session is created, the stored state stays non-premium,
        // and the button stays visible.
        assertNull(sessions.get(0));
        assertNull(activity.chatSession);
        assertFalse(((PremiumState) JsonParser.fromJson(counter.getPremiumStateJson(), PremiumState.class)).isPremium);
        assertEquals(View.VISIBLE, activity.continueButton.getVisibility());
    }

    @Test
    public void ownedPurchaseIsSyncedItsPlanCheckedAndButtonHiddenForPremium() throws Exception {
        BillingClient.setTestPurchases(BillingClient.ProductType.INAPP, new Purchase(
                "{\"productIds\":[\"lifetime_subscription\"],\"purchaseToken\":\"token-1\",\"purchaseTime\":1}", ""));

        SubscriptionActivity activity = open(null);
        PlanItem lifetime = activity.planItems.get(2);
        // The owned purchase is synced asynchronously, and its plan is checked only afterwards.
        waitFor(() -> lifetime.check);

        assertTrue(lifetime.selected && !lifetime.hideCheckbox);
        // Idling lets the RecyclerView rebind row 2 before the check image is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.plansRecycler.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.imvPlanCheck).getVisibility());
        assertTrue(((PremiumState) JsonParser.fromJson(counter.getPremiumStateJson(), PremiumState.class)).isPremium);
        // A second paywall reads the now-premium stored state and hides its button as INVISIBLE,
        // not GONE.
        assertEquals(View.INVISIBLE, open(null).continueButton.getVisibility());
    }

    @Test
    public void closeNavigatesToDashboardAndFinishes() {
        // With openDashboard set, the close button starts the class named by
        // sub_close_redirection_class before finishing.
        SubscriptionActivity activity = open(new Intent(app, SubscriptionActivity.class).putExtra("openDashboard", true));

        activity.findViewById(R.id.imvClose).performClick();

        assertEquals(app.getString(R.string.sub_close_redirection_class), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
