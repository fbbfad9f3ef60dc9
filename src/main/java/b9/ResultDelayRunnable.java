/*
 * Delayed task that closes the result screen's progress dialog.
 */
package b9;

import com.lib.chat.gpt.main.activity.AIResultActivity;

/**
 * Runs a while after a result arrived: the result is on screen by then, so the loading dialog
 * must be gone.
 */
public class ResultDelayRunnable implements Runnable {
    public final AIResultActivity activity;

    public ResultDelayRunnable(AIResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // A finishing activity is left alone, so its dialog is not touched once the screen is
        // closing.
        if (!activity.isFinishing()) {
            activity.progressDialog.dismiss();
        }
    }
}
