/*
 * Writes every event name to Logcat. It forwards the event to FirebaseAnalytics only once the
 * firebaseAnalytics field has been set; getInstance is synchronized so there is one wrapper per
 * process.
 */
package analytics;

import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Holds the process's FirebaseAnalytics, set by MyApplication, and hands events to it.
 */
public class FirebaseWrapper {
    public static final String TAG = "FirebaseWrapper";
    private static FirebaseWrapper instance;

    public FirebaseAnalytics firebaseAnalytics;

    public static synchronized FirebaseWrapper getInstance() {
        if (instance == null) {
            instance = new FirebaseWrapper();
        }
        return instance;
    }

    public void logEvent(String event, Bundle params) {
        Log.d(TAG, event);
        // Events logged before the field is set reach Logcat only; they are not queued for later.
        if (firebaseAnalytics != null) {
            firebaseAnalytics.logEvent(event, params);
        }
    }
}
