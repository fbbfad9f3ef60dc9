/*
 * Lazy accessor for the shared AdHelper; the activity passed in matters only on the first call,
 * when it initialises the helper.
 */
package d5;

import android.app.Activity;

import ads.AdHelper;

/**
 * Hands out the app's one AdHelper, creating and initialising it on first use.
 */
public class AdFactory {
    public static AdHelper create(Activity activity) {
        if (AdHelper.instance == null) {
            AdHelper.instance = new AdHelper();
            AdHelper.instance.initialize(activity);
        }
        return AdHelper.instance;
    }
}
