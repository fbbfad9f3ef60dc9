/*
 * Runs a subscription paywall that lists features from a string array and plans built from the
 * products BillingManager holds, orders and preselects one plan, and starts a purchase for the
 * selected plan when continue is tapped. onCreate builds featureItems and planItems, calls
 * refreshPlanList to sort them and stage texts, then asks BillingManager for in-app purchases.
 * Purchase results come back through onPurchasesUpdated into updatePurchases, which starts
 * CreditStatusLoader tasks or chains a "subs" query. onCreditStatusLoaded marks the owned plan and
 * re-runs refreshPlanList. buttonLabel and trialNote are staged by setPlanTexts and
 * updateTrialText and reach the views only when showPlanTexts runs; premium state, cached or
 * fetched, decides whether the continue button shows.
 */
package com.billing.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.Purchase;
import com.app.ai.paragraph.writer.R;
import com.facebook.ads.AdError;
import com.model.response.PlanOrderingData;
import com.model.response.RCCommonValues;

import analytics.Analytics;
import billing.BillingManager;
import f3.BaseBillingActivity;
import f3.PlanOrderComparator;
import f3.PurchaseSortComparator;
import app.usage.UsageCounter;
import g3.FeatureAdapter;
import g3.PlanAdapter;
import h3.FeatureItem;
import h3.PlanItem;
import app.ads.AdManager;
import j3.CreditStatusLoader;
import j3.PremiumStatusLoader;
import account.ChatSession;
import account.PremiumState;
import l9.JsonParser;
import y2.SubscriptionProduct;
import util.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implements the loader, credit and ad callback interfaces so this one instance can be handed to
 * PremiumStatusLoader, CreditStatusLoader, BillingManager.queryPurchases and AdManager.resetAd.
 */
public class SubscriptionActivity extends BaseBillingActivity implements View.OnClickListener, PremiumStatusLoader.FetchCallback, CreditStatusLoader.CreditStatusListener, AdManager.AdCallback {

    /**
     * Built in onCreate, then sorted in place and reselected by refreshPlanList; monthly products
     * are never added, so it holds at most the annual, weekly and one lifetime entry plus any
     * product with another id.
     */
    public ArrayList<PlanItem> planItems;
    public RCCommonValues remoteValues;
    /**
     * Stays null unless refreshPlanList finds an ordering for the configured key; as a field it
     * keeps its last value across calls, and while null the plans keep the fixed indices from
     * onCreate.
     */
    public ArrayList<PlanOrderingData> planOrdering = null;
    /**
     * Read from the launching intent; when true, closing opens the class named by a string
     * resource.
     */
    public boolean openDashboard = false;
    public boolean startAsResult = false;
    /**
     * The plan handed to launchPurchase; written by the click listener, by refreshPlanList and by
     * onCreditStatusLoaded, so whichever ran last wins.
     */
    public PlanItem selectedPlan;
    public RecyclerView featuresRecycler, plansRecycler;
    public AppCompatImageView closeButton;
    public AppCompatTextView privacyPolicyText, cancelAnytimeText, planInfoText;
    public CreditStatusLoader purchaseSyncer;
    /**
     * Null means no cached premium state; its accessToken is read in updatePurchases, so that path
     * needs it set.
     */
    public PremiumState userSubscriptionInfo = null;
    public LinearLayoutManager featureLayoutManager, planLayoutManager;
    public ArrayList<FeatureItem> featureItems;
    public FeatureItem currentFeature;
    public FeatureAdapter featureAdapter;
    public PlanAdapter planAdapter;
    public ChatSession chatSession;
    /**
     * Working item while onCreate builds plans; applyPricingPhases writes prices into it, so it
     * must point at the current plan before that call.
     */
    public PlanItem pendingPlan;
    public AppCompatButton continueButton;
    public UsageCounter prefsStore;
    public PremiumStatusLoader remoteConfigFetcher;
    public Activity activity;
    /**
     * Staged text only; nothing reaches continueButton until showPlanTexts runs.
     */
    public String buttonLabel = "";
    public String trialNote = "";
    /**
     * A tap re-stages and shows texts at once, without calling refreshPlanList, so the list order
     * and the selected flags stay as they were.
     */
    public PlanAdapter.PlanClickListener planClickListener = new PlanAdapter.PlanClickListener() {
        @Override
        public void onPlanClicked(PlanItem planItem) {
            selectedPlan = planItem;
            setPlanTexts(planItem);
            showPlanTexts();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscription);
        activity = SubscriptionActivity.this;

        // Extras are read only when present, and a missing key leaves its flag false.
        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("openDashboard")) {
                openDashboard = getIntent().getExtras().getBoolean("openDashboard");
            }
            if (getIntent().getExtras().containsKey("startAsResult")) {
                startAsResult = getIntent().getExtras().getBoolean("startAsResult");
            }
        }
        Analytics.logEvent(0, "", "", "event_app_sub_shown");

        prefsStore = new UsageCounter(activity);
        // Null when nothing usable is cached; that case is handled at the end of onCreate by
        // fetching premium state.
        userSubscriptionInfo = (PremiumState) JsonParser.fromJson(prefsStore.getPremiumStateJson(), PremiumState.class);

        remoteConfigFetcher = new PremiumStatusLoader(activity, SubscriptionActivity.this);
        purchaseSyncer = new CreditStatusLoader(activity, SubscriptionActivity.this);

        // commit writes synchronously, so the flag is saved before the screen goes on.
        prefsStore.editor.putBoolean("is_free_trial_shown_at_start_up", true);
        prefsStore.editor.commit();

        closeButton = findViewById(R.id.imvClose);

        LinearLayoutCompat linearLayoutFeatures = findViewById(R.id.llFeatures);
        AppCompatTextView featuresHeading = findViewById(R.id.txtFHeading);
        featuresRecycler = findViewById(R.id.rvSubFeatures);

        plansRecycler = findViewById(R.id.rvSubPlans);
        privacyPolicyText = findViewById(R.id.txtPrivacyPolicy);
        cancelAnytimeText = findViewById(R.id.txtCancelAnytime);

        continueButton = findViewById(R.id.btnSubContinue);
        planInfoText = findViewById(R.id.txtPlanInfo);

        closeButton.setOnClickListener(this);
        privacyPolicyText.setOnClickListener(this);
        cancelAnytimeText.setOnClickListener(this);
        continueButton.setOnClickListener(this);

        featureLayoutManager = new LinearLayoutManager(activity);
        featuresRecycler.setLayoutManager(featureLayoutManager);
        String[] features = getResources().getStringArray(R.array.sub_features_list);
        featureItems = new ArrayList<>();

        // One FeatureItem per array entry, in array order.
        for (int index = 0; index < features.length; index++) {
            currentFeature = new FeatureItem();
            currentFeature.setFeature(features[index]);
            featureItems.add(currentFeature);
        }

        // The adapter is made on the first pass only; an empty string array leaves the recycler
        // without one and only logs an event.
        if (featureItems != null && featureItems.size() > 0) {
            if (featureAdapter == null) {
                featureAdapter = new FeatureAdapter(activity, featureItems);
                featuresRecycler.setAdapter(featureAdapter);
            } else {
                featuresRecycler.invalidate();
                featureAdapter.notifyDataSetChanged();
            }
        } else {
            Analytics.logEvent(0, "", "", "event_app_sub_features_list_empty");
        }

        // With no subscription products cached, no plan list is built at all: the button is
        // hidden, a toast shows and neither refreshPlanList nor the purchase query runs.
        if (BillingManager.getInstance().plans != null) {
            List<SubscriptionProduct> products = BillingManager.getInstance().plans;
            // The product count goes into the event, and the event name records whether the list
            // was empty.
            Analytics.logEvent(
                    BillingManager.getInstance().plans.size(), "", "",
                    BillingManager.getInstance().plans.size() == 0 ? "event_app_sub_cant_handle_sub_products" : "event_app_sub_handling_sub_products");
            if (planItems == null) {
                planItems = new ArrayList<>();
            }
            for (int index = 0; index < products.size(); index++) {
                pendingPlan = new PlanItem();
                pendingPlan.setPlanName(products.get(index).productId);
                pendingPlan.setSubscriptionProduct(products.get(index));

                // Two offers mean the first one is the free trial phase
                if (products.get(index).offerDetails.size() == 2) {
                    // The price comes from the second offer, the one after the trial; with zero or
                    // three or more offers neither branch runs, so the plan gets no price and its
                    // trial flag is never set here.
                    pendingPlan.setFreeTrial(true);
                    applyPricingPhases(products.get(index).offerDetails.get(1));
                } else if (products.get(index).offerDetails.size() == 1) {
                    pendingPlan.setFreeTrial(false);
                    applyPricingPhases(products.get(index).offerDetails.get(0));
                }

                // Each known product id gets a fixed index, annual 1, monthly 2, weekly 3 and
                // lifetime 4, used as both current and original index; an unknown id gets no index
                // or title and is still listed.
                if (pendingPlan.getPlanName().equals("annual_subscription")) {
                    pendingPlan.setPlanIndex(1);
                    pendingPlan.setOriginalIndex(1);
                    pendingPlan.setDefaultSelected(false);
                    if (pendingPlan.isFreeTrial()) {
                        pendingPlan.setPlanTitle(getResources().getString(R.string.label_3_days_free_trial) + " than");
                        // These annual texts are provisional: refreshPlanList later restages the
                        // label and note from whichever plan ends up selected.
                        buttonLabel = getResources().getString(R.string.label_3_days_free_trial_button);
                        updateTrialText(pendingPlan);
                    } else {
                        pendingPlan.setPlanTitle(getResources().getString(R.string.label_yearly));
                        buttonLabel = getResources().getString(R.string.label_continue);
                        trialNote = "";
                    }

                    // Built from the last pricing phase written by applyPricingPhases, giving the
                    // yearly label, " - ", the price, "/" and the lowercased per-year label.
                    pendingPlan.setPriceText(getResources().getString(R.string.label_yearly) + " - " + pendingPlan.getPrice() + "/" + getResources().getString(R.string.label_per_year).toLowerCase());
                } else if (pendingPlan.getPlanName().equals("monthly_subscription")) {
                    pendingPlan.setPlanIndex(2);
                    pendingPlan.setOriginalIndex(2);
                    pendingPlan.setSelected(false);
                    if (pendingPlan.isFreeTrial()) {
                        pendingPlan.setPlanTitle(getResources().getString(R.string.label_3_days_free_trial));
                    } else {
                        pendingPlan.setPlanTitle(getResources().getString(R.string.label_monthly));
                    }
                    pendingPlan.setPriceText(getResources().getString(R.string.label_monthly) + " - " + pendingPlan.getPrice() + "/" + getResources().getString(R.string.label_per_month).toLowerCase());
                } else if (pendingPlan.getPlanName().equals("weekly_subscription")) {
                    pendingPlan.setPlanIndex(3);
                    pendingPlan.setOriginalIndex(3);
                    pendingPlan.setSelected(false);
                    pendingPlan.setDefaultSelected(false);
                    if (pendingPlan.isFreeTrial()) {
                        pendingPlan.setPlanTitle(getResources().getString(R.string.label_3_days_free_trial));
                    } else {
                        pendingPlan.setPlanTitle(getResources().getString(R.string.label_weekly));
                    }
                    pendingPlan.setPriceText(getResources().getString(R.string.label_weekly) + " - " + pendingPlan.getPrice() + "/" + getResources().getString(R.string.label_per_week).toLowerCase());
                }

                // Monthly plans are prepared but not listed
                if (!pendingPlan.planName.equals("monthly_subscription"))
                    planItems.add(pendingPlan);
            }

            // The lifetime lookup sits inside the subscription branch, so it runs only when
            // subscription products were cached.
            if (BillingManager.getInstance().inAppProducts != null) {
                List<SubscriptionProduct> inappProducts = BillingManager.getInstance().inAppProducts;
                Analytics.logEvent(
                        BillingManager.getInstance().inAppProducts.size(),
                        "", "", BillingManager.getInstance().inAppProducts.size() == 0 ? "event_app_sub_cant_handle_in_app_products" : "event_app_sub_handling_in_app_products");
                if (planItems == null) {
                    planItems = new ArrayList<>();
                }
                if (inappProducts.size() > 0) {
                    for (int index = 0; index < inappProducts.size(); index++) {
                        // Only the first product with this id is used; the break stops the scan.
                        if (inappProducts.get(index).productId.equals("lifetime_subscription")) {
                            PlanItem lifetimePurchaseItem = new PlanItem();
                            lifetimePurchaseItem.setPlanName(inappProducts.get(index).productId);
                            lifetimePurchaseItem.setSubscriptionProduct(inappProducts.get(index));
                            // Without a one-time offer the price fields stay unset and the price
                            // text is built from whatever getPrice returns.
                            if (inappProducts.get(index).getOneTimeOffer() != null) {
                                lifetimePurchaseItem.setPrice(inappProducts.get(index).getOneTimeOffer().formattedPrice);
                                lifetimePurchaseItem.setprice_amount_micros(inappProducts.get(index).getOneTimeOffer().priceAmountMicros);
                                lifetimePurchaseItem.setprice_Currency_Code(inappProducts.get(index).getOneTimeOffer().currencyCode);
                            }
                            lifetimePurchaseItem.setPlanIndex(4);
                            lifetimePurchaseItem.setOriginalIndex(4);
                            lifetimePurchaseItem.setPlanTitle(getResources().getString(R.string.label_lifetime));
                            lifetimePurchaseItem.setPriceText(getResources().getString(R.string.label_purchase_lifetime) + " - " + lifetimePurchaseItem.getPrice());
                            lifetimePurchaseItem.setDefaultSelected(false);
                            planItems.add(lifetimePurchaseItem);
                            break;
                        }
                    }
                }
                // Both branches end in refreshPlanList(false), so the default-selection pass runs
                // once on every create that has products.
                refreshPlanList(false);
            } else {
                Analytics.logEvent(0, "inapp", "", "event_app_sub_products_not_found");
                refreshPlanList(false);
            }
            Analytics.logEvent(0, "inapp", "", "event_app_sub_sync_purchase_start");
            // In-app purchases are queried first; an empty in-app result later chains a "subs"
            // query in updatePurchases or onCreditStatusLoaded.
            BillingManager.getInstance().queryPurchases(activity, "inapp", SubscriptionActivity.this, SubscriptionActivity.this);
        } else {
            // The button is hidden because without products there is no plan for
            // onSubscribeClicked to buy.
            continueButton.setVisibility(View.GONE);
            Analytics.logEvent(0, "subs", "", "event_app_sub_products_not_found");
            Toast.makeText(activity, "Unable to fetch plans right now, please try again", Toast.LENGTH_SHORT).show();
        }

        // With no cached premium state it is fetched, and onPremiumStatusLoaded sets the button
        // later. Otherwise the cached flag decides now.
        if (userSubscriptionInfo == null) {
            remoteConfigFetcher.new FetchTask().execute();
        } else {
            continueButton.setVisibility(userSubscriptionInfo.isPremium ? View.INVISIBLE : View.VISIBLE);
        }
    }

    /**
     * Writes every phase into pendingPlan in turn, so the last phase in the list wins; for phases
     * [intro, recurring] the plan keeps the recurring price and currency. With null pricingPhases
     * the plan is left unpriced.
     */
    public final void applyPricingPhases(SubscriptionProduct.OfferDetails offerDetails) {
        if (offerDetails.pricingPhases != null) {
            List<SubscriptionProduct.PricingPhase> pricingPhases = offerDetails.pricingPhases.phaseList;
            for (int i = 0; i < pricingPhases.size(); i++) {
                pendingPlan.setPrice(pricingPhases.get(i).formattedPrice);
                pendingPlan.setprice_amount_micros(pricingPhases.get(i).priceAmountMicros);
                pendingPlan.setprice_Currency_Code(pricingPhases.get(i).currencyCode);
            }
        }
    }


    /**
     * true is passed only after onCreditStatusLoaded has marked a plan, and it skips the
     * default-selection pass. Whatever the flag, the first plan after sorting becomes selectedPlan
     * and sets the button label and trial note.
     */
    public final void refreshPlanList(boolean isAnyLifetimeProductFound) {

        // The first plan flagged defaultSelected is marked selected and its texts staged; the sort
        // below then reselects whatever lands at index 0.
        if (!isAnyLifetimeProductFound) {
            for (int index = 0; index < planItems.size(); index++) {
                if (planItems.get(index).defaultSelected == true) {
                    planItems.get(index).setSelected(true);
                    selectedPlan = planItems.get(index);
                    setPlanTexts(selectedPlan);
                    break;
                }
            }
        }

        if (planItems != null && planItems.size() > 0) {

            // The ordering comes from the remote config JSON cached in prefs; the string resource
            // is compared against each key in turn and the first match wins, while no match leaves
            // planOrdering as it was.
            if (prefsStore.getRemoteConfigJson().length() > 0) {
                remoteValues = (RCCommonValues) JsonParser.fromJson(prefsStore.getRemoteConfigJson(), RCCommonValues.class);

                if (StringUtils.isResourceValue(activity, R.string.sub_firebase_remote_config_key, "app_ai_story_plans_ordering")) {
                    planOrdering = remoteValues.app_ai_story_plans_ordering;
                } else if (StringUtils.isResourceValue(activity, R.string.sub_firebase_remote_config_key, "app_ai_essay_plans_ordering")) {
                    planOrdering = remoteValues.app_ai_essay_plans_ordering;
                } else if (StringUtils.isResourceValue(activity, R.string.sub_firebase_remote_config_key, "app_ai_novel_plans_ordering")) {
                    planOrdering = remoteValues.app_ai_novel_plans_ordering;
                } else if (StringUtils.isResourceValue(activity, R.string.sub_firebase_remote_config_key, "app_ai_email_plans_ordering")) {
                    planOrdering = remoteValues.app_ai_email_plans_ordering;
                } else if (StringUtils.isResourceValue(activity, R.string.sub_firebase_remote_config_key, "app_ai_para_plans_ordering")) {
                    planOrdering = remoteValues.app_ai_para_plans_ordering;
                } else if (StringUtils.isResourceValue(activity, R.string.sub_firebase_remote_config_key, "app_ai_academic_plans_ordering")) {
                    planOrdering = remoteValues.app_ai_academic_plans_ordering;
                } else if (StringUtils.isResourceValue(activity, R.string.sub_firebase_remote_config_key, "app_ai_blog_plans_ordering")) {
                    planOrdering = remoteValues.app_ai_blog_plans_ordering;
                } else if (StringUtils.isResourceValue(activity, R.string.sub_firebase_remote_config_key, "app_ai_e_book_plans_ordering")) {
                    planOrdering = remoteValues.app_ai_e_book_plans_ordering;
                } else if (StringUtils.isResourceValue(activity, R.string.sub_firebase_remote_config_key, "app_ai_tweet_plans_ordering")) {
                    planOrdering = remoteValues.app_ai_tweet_plans_ordering;
                } else if (StringUtils.isResourceValue(activity, R.string.sub_firebase_remote_config_key, "app_ai_script_plans_ordering")) {
                    planOrdering = remoteValues.app_ai_script_plans_ordering;
                } else if (StringUtils.isResourceValue(activity, R.string.sub_firebase_remote_config_key, "app_ai_poem_plans_ordering")) {
                    planOrdering = remoteValues.app_ai_poem_plans_ordering;
                } else if (StringUtils.isResourceValue(activity, R.string.sub_firebase_remote_config_key, "app_ai_newsletter_plans_ordering")) {
                    planOrdering = remoteValues.app_ai_newsletter_plans_ordering;
                } else if (StringUtils.isResourceValue(activity, R.string.sub_firebase_remote_config_key, "app_ai_quote_plans_ordering")) {
                    planOrdering = remoteValues.app_ai_quote_plans_ordering;
                } else if (StringUtils.isResourceValue(activity, R.string.sub_firebase_remote_config_key, "app_ai_legal_doc_plans_ordering")) {
                    planOrdering = remoteValues.app_ai_legal_doc_plans_ordering;
                } else if (StringUtils.isResourceValue(activity, R.string.sub_firebase_remote_config_key, "app_ai_cover_letter_plans_ordering")) {
                    planOrdering = remoteValues.app_ai_cover_letter_plans_ordering;
                } else if (StringUtils.isResourceValue(activity, R.string.sub_firebase_remote_config_key, "app_ai_rewrite_plans_ordering")) {
                    planOrdering = remoteValues.app_ai_rewrite_plans_ordering;
                } else if (StringUtils.isResourceValue(activity, R.string.sub_firebase_remote_config_key, "app_ai_summary_plans_ordering")) {
                    planOrdering = remoteValues.app_ai_summary_plans_ordering;
                } else if (StringUtils.isResourceValue(activity, R.string.sub_firebase_remote_config_key, "app_ai_bio_plans_ordering")) {
                    planOrdering = remoteValues.app_ai_bio_plans_ordering;
                } else if (StringUtils.isResourceValue(activity, R.string.sub_firebase_remote_config_key, "app_ai_travel_plans_ordering")) {
                    planOrdering = remoteValues.app_ai_travel_plans_ordering;
                } else if (StringUtils.isResourceValue(activity, R.string.sub_firebase_remote_config_key, "app_ai_recipe_plans_ordering")) {
                    planOrdering = remoteValues.app_ai_recipe_plans_ordering;
                } else if (StringUtils.isResourceValue(activity, R.string.sub_firebase_remote_config_key, "app_ai_meal_planner_ordering")) {
                    planOrdering = remoteValues.app_ai_meal_planner_ordering;
                }
            }

            // For each plan every ordering entry is scanned and the one whose title matches the
            // plan's product id gives the new index; with duplicate titles the last one wins. With
            // [{Weekly,1},{Yearly,2},{Lifetime,3}] weekly gets 1, annual 2 and lifetime 3,
            // ignoring the defaults 3, 1 and 4.
            if (planOrdering != null) {
                for (int i = 0; i < planItems.size(); i++) {
                    for (int j = 0; j < planOrdering.size(); j++) {
                        if (planItems.get(i).planName.equals("annual_subscription")) {
                            if (planOrdering.get(j).plan_title.equals("Yearly")) {
                                planItems.get(i).setPlanIndex(planOrdering.get(j).plan_order);
                            }
                        } else if (planItems.get(i).planName.equals("monthly_subscription")) {
                            if (planOrdering.get(j).plan_title.equals("Monthly")) {
                                planItems.get(i).setPlanIndex(planOrdering.get(j).plan_order);
                            }
                        } else if (planItems.get(i).planName.equals("weekly_subscription")) {
                            if (planOrdering.get(j).plan_title.equals("Weekly")) {
                                planItems.get(i).setPlanIndex(planOrdering.get(j).plan_order);
                            }
                        } else if (planItems.get(i).planName.equals("lifetime_subscription")) {
                            if (planOrdering.get(j).plan_title.equals("Lifetime")) {
                                planItems.get(i).setPlanIndex(planOrdering.get(j).plan_order);
                            }
                        }
                    }
                }
            }

            // After sorting, index 0 becomes default and selected whatever the flag was, so it is
            // the plan whose texts are staged; the list is known non-empty at this point.
            Collections.sort(planItems, new PlanOrderComparator(this));
            planItems.get(0).setDefaultSelected(true);
            planItems.get(0).setSelected(true);
            selectedPlan = planItems.get(0);
            setPlanTexts(selectedPlan);
            Analytics.logEvent(planItems.size(), "", "", "event_app_sub_list_size_final");
            // The adapter is made once; later calls, such as the one from onCreditStatusLoaded,
            // refresh the existing adapter.
            if (planAdapter == null) {
                planAdapter = new PlanAdapter(activity, planItems, planClickListener);
                plansRecycler.setAdapter(planAdapter);
            } else {
                plansRecycler.invalidate();
                planAdapter.notifyDataSetChanged();
            }
        }

        // A new layout manager is set on every call, even when planItems is empty.
        planLayoutManager = new LinearLayoutManager(activity);
        plansRecycler.setLayoutManager(planLayoutManager);
        // Pushes whatever buttonLabel and trialNote the selection steps above staged.
        showPlanTexts();
    }

    /** The selected plan's button label and note: a free trial's, or plain continue with none. */
    public final void setPlanTexts(PlanItem plan) {
        if (plan.isFreeTrial()) {
            buttonLabel = getResources().getString(R.string.label_3_days_free_trial_button);
            // trialNote is written by updateTrialText from this plan's name and price.
            updateTrialText(plan);
        } else {
            buttonLabel = getResources().getString(R.string.label_continue);
            trialNote = "";
        }
    }

    /**
     * The only place buttonLabel and trialNote reach the views, so any code that restages them
     * must call this afterwards.
     */
    public final void showPlanTexts() {
        continueButton.setText(StringUtils.newBuilder("").append(buttonLabel).toString());
        StringUtils.setEditText(StringUtils.newBuilder(""), trialNote, planInfoText);
    }

    /**
     * A null plan leaves trialNote unchanged. Weekly priced "4.99" gives "then 4.99 /weekly.
     * Cancel Anytime."; an id not listed below, such as monthly, gives an empty period and "then
     * 4.99 . Cancel Anytime.".
     */
    public final void updateTrialText(PlanItem freeTrialProduct) {
        if (freeTrialProduct != null) {
            String billingPeriod = "";
            if (freeTrialProduct.planName.equals("weekly_subscription")) {
                billingPeriod = "/weekly";
            } else if (freeTrialProduct.planName.equals("annual_subscription")) {
                billingPeriod = "/yearly";
            } else if (freeTrialProduct.planName.equals("lifetime_subscription")) {
                billingPeriod = "/lifetime";
            }
            trialNote = StringUtils.newBuilder("then ").append(freeTrialProduct.getPrice()).append(" ").append(billingPeriod).append(". Cancel Anytime.").toString();
        }
    }

    @Override
    public void onCreditStatusLoaded(long p, ChatSession chatSession) {
        // The session is stored before the null check, so a null result also clears the previous
        // one.
        this.chatSession = chatSession;
        if (chatSession == null) {
            return;
        }

        boolean found = false;
        final String tappedPlanCode = chatSession.planId;
        final String userSubscriptionPlan = chatSession.productType;
        int credit = chatSession.remainingCount;
        // Plans before the match are unchecked; after the first match the loop stops, so plans
        // after it keep their previous check state. The matched plan is checked and selected, and
        // its checkbox shows only while remainingCount is above zero.
        for (int index = 0; index < planItems.size(); index++) {
            if (!planItems.get(index).planName.equals(tappedPlanCode)) {
                planItems.get(index).setCheck(false);
                continue;
            }
            planItems.get(index).setCheck(true);
            planItems.get(index).setSelected(true);
            if (credit > 0) {
                planItems.get(index).setHideCheckbox(false);
                Analytics.logEvent(0, planItems.get(index).planName.toLowerCase(), "", "event_app_sub_plan_activated");
            } else {
                planItems.get(index).setHideCheckbox(true);
                Analytics.logEvent(0, "", planItems.get(index).planName.toLowerCase(), "event_app_sub_plan_expired");
            }
            selectedPlan = planItems.get(index);
            found = true;
            break;
        }
        if (found) {
            // Passing true skips the default pass, but the sort still reselects index 0, so
            // selectedPlan ends as the first sorted plan rather than necessarily the matched one.
            refreshPlanList(found);
        } else {
            // With no matching plan and an "inapp" session, the subscription purchases are queried
            // next with this activity as listener, so a later result can land here again.
            if (userSubscriptionPlan.equals("inapp")) {
                Analytics.logEvent(0, "", "", "event_app_sub_sync_purchase_start");
                BillingManager.getInstance().queryPurchases(activity, "subs", SubscriptionActivity.this, SubscriptionActivity.this);
            }
        }
    }

    @Override
    public void onPremiumStatusLoaded(long p, PremiumState premiumSubscriptionData) {
        userSubscriptionInfo = premiumSubscriptionData;
        // INVISIBLE keeps the button's space in the layout while hiding it from premium users.
        continueButton.setVisibility(userSubscriptionInfo.isPremium ? View.INVISIBLE : View.VISIBLE);
    }


    /**
     * Both guards show the same toast; only the analytics detail tells a missing plan from a plan
     * without a product.
     */
    public final void onSubscribeClicked() {
        if (selectedPlan == null) {
            Analytics.logEvent(0, "", "null selected product data", "event_app_sub_subscribe_button_pressed_failed");
            Toast.makeText(activity, "Please check at least one plan to buy", Toast.LENGTH_SHORT).show();
            return;
        }

        if (selectedPlan.getSubscriptionProduct() == null) {
            Analytics.logEvent(0, "", "null selected product data product details", "event_app_sub_subscribe_button_pressed_failed");
            Toast.makeText(activity, "Please check at least one plan to buy", Toast.LENGTH_SHORT).show();
            return;
        }

        Analytics.logEvent(0, selectedPlan.getSubscriptionProduct().productId.toLowerCase(), "", "event_app_sub_subscribe_button_pressed");
        // The purchase flow gets the product object attached when the plan was built; its result
        // comes back through the base billing activity.
        BillingManager.getInstance().launchPurchase(SubscriptionActivity.this, selectedPlan.getSubscriptionProduct());
    }

    @Override
    public void onClick(View view) {
        // The dashboard intent is built only when openDashboard is set, resolving the class from a
        // string resource by name; a missing class is rethrown as a RuntimeException. Otherwise a
        // null intent is passed on.
        if (view.getId() == R.id.imvClose) {
            Analytics.logEvent(0, "", "", "event_app_sub_close_button_pressed");
            Intent intent = null;
            if (openDashboard) {
                try {
                    intent = new Intent(activity, Class.forName(getResources().getString(R.string.sub_close_redirection_class)));
                } catch (ClassNotFoundException e) {
                    throw new RuntimeException(e);
                }
            }
            // With ads on, any exception from showing the ad resets it, navigates directly when
            // there is an intent and finishes the screen.
            if (getResources().getBoolean(R.bool.enable_fb_ads)) {
                try {
                    Analytics.showAdThenNavigate(activity, intent, startAsResult, true);
                } catch (Exception e) {
                    AdManager.getInstance().resetAd(activity, SubscriptionActivity.this);
                    if (intent != null) {
                        if (startAsResult) {
                            startActivityForResult(intent, Analytics.REQUEST_CODE);
                        } else {
                            startActivity(intent);
                        }
                    }
                    finish();
                    e.printStackTrace();
                }
            } else {
                Analytics.launchActivity(activity, intent, startAsResult, true);
            }
        } else if (view.getId() == R.id.btnSubContinue) {
            onSubscribeClicked();
        } else if (view.getId() == R.id.txtPrivacyPolicy) {
            // Handled only when the app name contains "Blog"; the link is opened in a fixed
            // browser package.
            if (getResources().getString(R.string.app_name).contains("Blog")) {
                Analytics.logEvent(0, "", "", "event_app_sub_privacy_policy_pressed");
                Intent openPrivacyPolicyLinkInChrome = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.privacy_policy_url)));
                openPrivacyPolicyLinkInChrome.setPackage("com.android.chrome");
                startActivity(openPrivacyPolicyLinkInChrome);
            }
        } else if (view.getId() == R.id.txtCancelAnytime) {
            // Also limited to names containing "Blog"; with no app able to open the store page the
            // exception is only printed.
            if (getResources().getString(R.string.app_name).contains("Blog")) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/account/subscriptions?sku=$sku&package=$packageName")));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    @Override
    public void onPurchasesUpdated(final List<Purchase> purchases, final String purchaseType) {
        // The base class handles the update first; the rest runs on the UI thread because it
        // touches views and starts tasks.
        super.onPurchasesUpdated(purchases, purchaseType);
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (purchases != null) {
                        Analytics.logEvent(purchases.size(), purchaseType, "", "event_app_sub_sync_purchase_result");
                    } else {
                        Analytics.logEvent(0, purchaseType, "", "event_app_sub_sync_purchase_result");
                    }
                    // Premium state may have been saved since onCreate, so an empty field is
                    // refilled from prefs before the token is needed.
                    if (userSubscriptionInfo == null) {
                        if (prefsStore.getPremiumStateJson().length() > 0) {
                            userSubscriptionInfo = (PremiumState) JsonParser.fromJson(prefsStore.getPremiumStateJson(), PremiumState.class);
                        }
                    }
                    updatePurchases(purchases, purchaseType);
                }
            });
        } catch (Exception e) {
            // Only failures in posting the runnable land here; exceptions inside run are not
            // caught by this block.
            Analytics.logEvent(0, "", e.getMessage(), "event_app_sub_sync_purchase_failed");
        }
    }

    /**
     * Requires p and userSubscriptionInfo non-null. With no purchases, apps whose name contains
     * "Chat" run ChatCreditTask for either type, while others run PremiumCreditTask only for
     * "subs". Non-empty lists are sorted and synced whole.
     */
    private void updatePurchases(final List<Purchase> p, final String type) {
        if (p.size() == 0) {
            if (getResources().getString(R.string.app_name).contains("Chat")) {
                purchaseSyncer.new ChatCreditTask(true, 0, userSubscriptionInfo.accessToken, type).execute();
            } else {
                if (type.equals("subs")) {
                    purchaseSyncer.new PremiumCreditTask(userSubscriptionInfo.accessToken).execute();
                }
            }

            // An empty in-app result moves on to the subscription query. No listener is passed, so
            // onCreditStatusLoaded is not re-entered from it.
            if (type.equals("inapp")) {
                Analytics.logEvent(0, "subs", "", "event_app_sub_sync_purchase_start");
                BillingManager.getInstance().queryPurchases(activity, "subs", null, SubscriptionActivity.this);
            }
        } else {
            Collections.sort(p, new PurchaseSortComparator(SubscriptionActivity.this));
            purchaseSyncer.new PurchaseSyncTask(p, type, userSubscriptionInfo.accessToken, false).execute();
        }
    }

    // Back navigation is disabled on this screen
    @Override
    public void onBackPressed() {
    }

    /**
     * These ad callbacks do nothing; the activity implements the interface so it can be handed to
     * resetAd in the close handler.
     */
    @Override
    public void onAdLoaded() {
    }

    @Override
    public void onAdFailed(AdError adError) {
    }

    @Override
    public void onAdClicked() {

    }

    @Override
    public void onAdDismissed() {
    }

    @Override
    public void onAdClosed() {

    }
}
