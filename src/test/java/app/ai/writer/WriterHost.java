package app.ai.writer;

import static org.robolectric.Shadows.shadowOf;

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

import org.robolectric.Robolectric;

import account.PremiumState;

/**
 * AICreateActivity after its two loads from the back-end stand-in, showing writer screens in its
 * container as it does itself.
 */
public class WriterHost {
    public AICreateActivity activity;

    public WriterHost() throws InterruptedException {
        standin.BackendServer.start();
        activity = Robolectric.buildActivity(AICreateActivity.class).setup().get();
        for (int i = 0; i < 200 && activity.getSupportFragmentManager().findFragmentById(R.id.fmContainerCE) == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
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
