package app.ai.writer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.app.ai.paragraph.writer.R;
import com.lib.chat.gpt.main.activity.AICreateActivity;
import com.lib.chat.gpt.main.activity.AIResultActivity;

import org.robolectric.Robolectric;

import account.PremiumState;
import standin.BackendServer;

/**
 * The steps the writer screen tests share: show a screen in AICreateActivity's container, press
 * the write button, check the result screen's intent.
 */
public class WriterScreenHost {

    /** A user without premium, so the free uses decide. */
    public static final PremiumState FREE_USER = new PremiumState();

    /** Starts AICreateActivity, waits for its own screen after the two loads, then shows screen. */
    public static Activity show(Fragment screen) {
        BackendServer.start();
        AICreateActivity activity = Robolectric.buildActivity(AICreateActivity.class).setup().get();
        for (int i = 0; i < 500 && activity.getSupportFragmentManager().findFragmentById(R.id.fmContainerCE) == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertNotNull(activity.getSupportFragmentManager().findFragmentById(R.id.fmContainerCE));
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.fmContainerCE, screen).commitNow();
        return activity;
    }

    /** Presses the write button; the activity it started, or null. */
    public static Intent write(Activity activity) {
        activity.findViewById(R.id.btnWriteForMe).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    public static void assertResult(Intent intent, String msg, int type, String subject) {
        assertEquals(AIResultActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(msg, intent.getStringExtra("msg"));
        assertEquals(type, intent.getIntExtra("type", -1));
        assertEquals(subject, intent.getStringExtra("subject"));
    }
}
