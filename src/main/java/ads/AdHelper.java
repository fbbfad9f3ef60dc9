/*
 * Keeps an application context for ad work; initialize stores it and logs the call.
 */
package ads;

import android.content.Context;
import android.util.Log;

/**
 * The app's one ad helper, created on first use and initialised with the application context.
 */
public class AdHelper {
    public static final String TAG = "AdHelper";
    public static AdHelper instance;

    public Context context;

    public void initialize(Context context) {
        Log.d(TAG, "initialize");
        // Keeping the application context, not the passed one, stops the helper from holding on to
        // an Activity.
        this.context = context.getApplicationContext();
    }
}
