package app.ai.writer;

import static org.robolectric.Shadows.shadowOf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.app.ai.paragraph.writer.R;
import com.google.android.material.textfield.TextInputLayout;
import com.lib.chat.gpt.main.activity.AICreateActivity;
import com.lib.chat.gpt.main.activity.AIResultActivity;

import org.robolectric.Robolectric;

import account.PremiumState;

/**
 * AICreateActivity after its two loads from the back-end stand-in, showing writer screens in its
 * container as it does itself.
 */
public class WriterHost {
    /** A user without premium, so the free uses decide. */
    public static final PremiumState FREE_USER = new PremiumState();

    public AICreateActivity activity;

    public WriterHost() throws InterruptedException {
        this(null);
    }

    /** Starts AICreateActivity with the intent and waits until its two loads put a writer in its container. */
    public WriterHost(Intent intent) throws InterruptedException {
        standin.BackendServer.start();
        activity = Robolectric.buildActivity(AICreateActivity.class, intent).setup().get();
        for (int i = 0; i < 250 && activity.getSupportFragmentManager().findFragmentById(R.id.fmContainerCE) == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotNull(activity.getSupportFragmentManager().findFragmentById(R.id.fmContainerCE));
    }

    /** A new host showing the screen in its container; the host's activity. */
    public static Activity show(Fragment screen) {
        try {
            WriterHost host = new WriterHost();
            host.activity.getSupportFragmentManager().beginTransaction().replace(R.id.fmContainerCE, screen).commitNow();
            return host.activity;
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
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

    public static PremiumState premium() {
        PremiumState state = new PremiumState();
        state.isPremium = true;
        return state;
    }

    /**
     * Shows the screen, sets each (view id, text) pair of fields, picks position pick in every
     * dropdown through its listener and presses write.
     */
    public WriterHost write(Fragment screen, int pick, Object... fields) {
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.fmContainerCE, screen).commitNow();
        for (int i = 0; i < fields.length; i += 2) {
            ((TextView) activity.findViewById((Integer) fields[i])).setText((String) fields[i + 1]);
        }
        pickAll(screen.getView(), pick);
        activity.findViewById(R.id.btnWriteForMe).performClick();
        return this;
    }

    private static void pickAll(View view, int pick) {
        if (view instanceof AutoCompleteTextView) {
            ((AutoCompleteTextView) view).getOnItemClickListener().onItemClick(null, view, pick, 0);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                pickAll(((ViewGroup) view).getChildAt(i), pick);
            }
        }
    }

    public Intent started() {
        return shadowOf(activity).getNextStartedActivity();
    }

    public CharSequence title() {
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle();
    }

    public CharSequence error(int id) {
        View view = activity.findViewById(id);
        return view instanceof TextView ? ((TextView) view).getError() : ((TextInputLayout) view).getError();
    }
}
