/*
 * Carries one plan's data from its billing product to the paywall list. PlanAdapter reads
 * planTitle, priceText, check, hideCheckbox and selected, PlanOrderComparator sorts on planIndex,
 * and PlanAdapter's tap handler rewrites selected. Every field is public and can also be set
 * through its setter.
 */
package h3;

import y2.SubscriptionProduct;

/**
 * One plan on the paywall: its product, price and texts, its place in the list, and whether it
 * is selected, bought (check) and expired (hideCheckbox).
 */
public class PlanItem {
    public String planName;
    public SubscriptionProduct subscriptionProduct;
    public boolean freeTrial;
    public String price;
    public long price_amount_micros;
    public String price_Currency_Code;
    /**
     * planIndex alone decides display order through PlanOrderComparator, lowest first, and
     * originalIndex takes no part in that comparison.
     */
    public int planIndex;
    public int originalIndex;
    /**
     * defaultSelected is kept apart from selected, and a tap in PlanAdapter changes only selected.
     */
    public boolean defaultSelected;
    /**
     * PlanAdapter sets selected true on the tapped item and false on all others, and it picks that
     * row's highlighted background.
     */
    public boolean selected;
    public String planTitle;
    public String priceText;
    /**
     * check marks the plan as bought, but its mark is drawn only while hideCheckbox stays false.
     */
    public boolean check;
    public boolean hideCheckbox;

    public String getPlanName() {
        return planName;
    }

    public void setPlanName(String planName) {
        this.planName = planName;
    }

    public SubscriptionProduct getSubscriptionProduct() {
        return subscriptionProduct;
    }

    public void setSubscriptionProduct(SubscriptionProduct subscriptionProduct) {
        this.subscriptionProduct = subscriptionProduct;
    }

    public boolean isFreeTrial() {
        return freeTrial;
    }

    public void setFreeTrial(boolean freeTrial) {
        this.freeTrial = freeTrial;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setprice_amount_micros(long price_amount_micros) {
        this.price_amount_micros = price_amount_micros;
    }

    public void setprice_Currency_Code(String price_Currency_Code) {
        this.price_Currency_Code = price_Currency_Code;
    }

    public void setPlanIndex(int planIndex) {
        this.planIndex = planIndex;
    }

    public void setOriginalIndex(int originalIndex) {
        this.originalIndex = originalIndex;
    }

    public void setDefaultSelected(boolean defaultSelected) {
        this.defaultSelected = defaultSelected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setPlanTitle(String planTitle) {
        this.planTitle = planTitle;
    }

    public void setPriceText(String priceText) {
        this.priceText = priceText;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public void setHideCheckbox(boolean hideCheckbox) {
        this.hideCheckbox = hideCheckbox;
    }
}
