/*
 * Keeps process-wide static state from lifecycle callbacks. currentActivity follows the latest
 * created, started or resumed activity. startedCount rises on start and falls on stop, so a value
 * above zero means some activity is started. Both fields change only once callbacks is registered
 * with the Application.
 */
package lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Tracks the activities of the process: the one in front and how many are started.
 */
public class ActivityTracker {
    public static Activity currentActivity;
    public static int startedCount;

    public static final Application.ActivityLifecycleCallbacks callbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            currentActivity = activity;
        }

        @Override
        public void onActivityStarted(Activity activity) {
            startedCount++;
            currentActivity = activity;
        }

        @Override
        public void onActivityResumed(Activity activity) {
            currentActivity = activity;
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
            startedCount--;
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // The field is cleared only if the destroyed activity is still the current one, so
            // when A is destroyed after B has resumed, B stays current.
            if (currentActivity == activity) {
                currentActivity = null;
            }
        }
    };
}
