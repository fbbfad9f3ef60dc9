/*
 * Test helpers around AICreateActivity. Each WriterHost starts standin.BackendServer, builds the
 * activity through Robolectric, and blocks until a writer fragment is in fmContainerCE; show then
 * swaps in the fragment under test. write clicks btnWriteForMe, drains the main looper and takes
 * the next started intent. The other helpers fill fields, drive dropdowns, and read the title and
 * errors.
 */
package app.ai.writer;

import static org.robolectric.Shadows.shadowOf;

import static org.junit.Assert.assertEquals;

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

import java.util.ArrayList;
import java.util.List;

import account.PremiumState;
import app.test.MainLooper;

/**
 * AICreateActivity after its two loads from the back-end stand-in, showing writer screens in its
 * container as it does itself.
 */
public class WriterHost {
    /** A user without premium, so the free uses decide. */
    public static final PremiumState FREE_USER = new PremiumState();

    public AICreateActivity activity;

    public WriterHost() {
        this(null);
    }

    /** Starts AICreateActivity with the intent and waits until its two loads put a writer in its container. */
    public WriterHost(Intent intent) {
        standin.BackendServer.start();
        // setup runs create, start and resume and makes the activity visible, so its views exist
        // before the wait.
        activity = Robolectric.buildActivity(AICreateActivity.class, intent).setup().get();
        // The wait lasts until the container holds a fragment, so later steps begin after the
        // activity has placed its own writer.
        MainLooper.waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fmContainerCE) != null);
    }

    /** A new host showing the screen in its container; the host's activity. */
    public static Activity show(Fragment screen) {
        WriterHost host = new WriterHost();
        // commitNow runs the transaction at once, so the screen's views exist when show returns.
        host.activity.getSupportFragmentManager().beginTransaction().replace(R.id.fmContainerCE, screen).commitNow();
        return host.activity;
    }

    /** Sets each (view id, text) pair of fields and picks position pick in every dropdown through its listener. */
    public static void fill(Activity activity, int pick, Object... fields) {
        // fields alternate a view id (Integer) and a text (String), so their count must be even.
        for (int i = 0; i < fields.length; i += 2) {
            ((TextView) activity.findViewById((Integer) fields[i])).setText((String) fields[i + 1]);
        }
        // The dropdowns are picked after the texts are set, all at the same position.
        pickAll(activity.findViewById(R.id.fmContainerCE), pick);
    }

    /** Presses the write button; the activity it started, or null. */
    public static Intent write(Activity activity) {
        activity.findViewById(R.id.btnWriteForMe).performClick();
        // Idling runs the work the click posted, so any started activity is recorded before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity removes the intent it returns, so each write sees only activities
        // started since the previous read.
        return shadowOf(activity).getNextStartedActivity();
    }

    public static void assertResult(Intent intent, String msg, int type, String subject) {
        assertEquals(AIResultActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(msg, intent.getStringExtra("msg"));
        // The default of -1 makes a missing type extra fail against any expected type.
        assertEquals(type, intent.getIntExtra("type", -1));
        assertEquals(subject, intent.getStringExtra("subject"));
    }

    public static PremiumState premium() {
        PremiumState state = new PremiumState();
        state.isPremium = true;
        return state;
    }

    private static void pickAll(View view, int pick) {
        for (AutoCompleteTextView dropdown : dropdowns(view)) {
            // Unlike the tests, this passes the dropdown as the view argument, and the id argument
            // is 0.
            dropdown.getOnItemClickListener().onItemClick(null, dropdown, pick, 0);
        }
    }

    /** The dropdowns in view, in layout order. */
    public static List<AutoCompleteTextView> dropdowns(View view) {
        List<AutoCompleteTextView> found = new ArrayList<>();
        // The search is depth-first over children in index order, and a dropdown's own children
        // are not searched.
        if (view instanceof AutoCompleteTextView) {
            found.add((AutoCompleteTextView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(dropdowns(((ViewGroup) view).getChildAt(i)));
            }
        }
        return found;
    }

    public static CharSequence title(Activity activity) {
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle();
    }

    public static CharSequence error(Activity activity, int id) {
        View view = activity.findViewById(id);
        // A view that is neither a TextView nor a TextInputLayout throws ClassCastException.
        return view instanceof TextView ? ((TextView) view).getError() : ((TextInputLayout) view).getError();
    }
}
