/*
 * Holds one feature string, which FeatureAdapter shows as a row's text.
 */
package h3;

/**
 * One line of the paywall's feature list.
 */
public class FeatureItem {
    public String feature;

    public void setFeature(String feature) {
        this.feature = feature;
    }
}
