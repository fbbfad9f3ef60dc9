/*
 * Turns key points typed into one field into a prompt and opens AIResultActivity with it when the
 * host activity's write button is tapped. A non-premium user with no count left is sent to the
 * purchase flow instead. onCreateView must run before any tap, because it binds the field, takes
 * the toolbar and button from the host, prefills the field and loads remainingCount. Subclasses
 * override only promptStart, so they share the checks, the gating and the intent extras.
 */
package app.ai.writer;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;

import com.app.ai.paragraph.writer.R;
import com.billing.activity.FetchPlansActivity;
import com.billing.activity.SubscriptionActivity;
import com.google.android.material.textfield.TextInputEditText;
import com.lib.chat.gpt.main.activity.AIResultActivity;

import app.chat.BaseFragment;
import app.usage.UsageCounter;
import account.ChatSession;
import account.PremiumState;
import billing.BillingManager;
import analytics.Analytics;
import util.StringUtils;

/**
 * Form for jokes: one key points field. It opens AIResultActivity with a jokes prompt; the
 * screens that differ only in how the prompt begins extend it.
 */
public class JokesFragment extends BaseFragment implements View.OnClickListener {

    public View rootView;
    public Toolbar toolbar;
    public AppCompatButton writeButton;

    public TextInputEditText keyPointsInput;

    /**
     * Seeded by the constructor, then overwritten on each tap with the field text, which becomes
     * both part of the prompt and the "subject" extra.
     */
    public String keyPoints = "";
    /**
     * Only passed on as the "type" extra; nothing in this class branches on it.
     */
    public int contentType = 0;
    /**
     * Read by onClick once the field passes its check, so it must be set through the four-argument
     * constructor before a valid tap.
     */
    public PremiumState premiumState;
    /**
     * When non-null, it supplies remainingCount in place of UsageCounter and changes the gating in
     * onClick.
     */
    public ChatSession session;
    public UsageCounter counter;
    /** 0 means "not loaded yet" in onCreateView and "used up" in onClick. */
    public int remainingCount = 0;
    public boolean valid = true;

    public JokesFragment() {}

    public JokesFragment(String keyPoints, int contentType, PremiumState premiumState, ChatSession session) {
        this.keyPoints = keyPoints;
        this.contentType = contentType;
        this.premiumState = premiumState;
        this.session = session;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_ai_jokes, container, false);
        counter = new UsageCounter(getActivity());

        // Toolbar and write button belong to the host activity.
        toolbar = getActivity().findViewById(R.id.toolbar);
        writeButton = getActivity().findViewById(R.id.btnWriteForMe);

        keyPointsInput = rootView.findViewById(R.id.eTextKeyPoints);

        // setOnClickListener replaces any earlier listener on this shared host button, so taps go
        // to the fragment whose view was created last.
        writeButton.setOnClickListener(this);
        toolbar.setTitle(StringUtils.newBuilder("").append(getResources().getString(R.string.label_home_create_ai)).toString());
        writeButton.setVisibility(View.VISIBLE);

        // After a tap, keyPoints holds the last text read, so a recreated view opens with what was
        // typed.
        StringUtils.setEditText(StringUtils.newBuilder(""), keyPoints, keyPointsInput);

        // The count comes from the session when one exists, otherwise from UsageCounter.
        if (session == null) {
            // Only a 0 triggers a load, so a nonzero count survives recreation of the view, while
            // a stored 0 is read again on every onCreateView.
            if (remainingCount == 0) {
                remainingCount = counter.getCount();
            }
        } else {
            if (remainingCount == 0) {
                remainingCount = session.remainingCount;
            }
        }

        return rootView;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnWriteForMe) {
            keyPoints = StringUtils.getText(keyPointsInput);
            // Reset on every tap; each check only clears it, so every empty field shows its error.
            valid = true;

            // Any non-empty text passes; with the field empty, it shows its error and nothing is
            // launched.
            if (keyPoints.length() == 0) {
                keyPointsInput.setError("Please provide key points");
                valid = false;
            }

            if (valid) {
                // Without premium, writing depends on the session and the remaining count
                if (!premiumState.isPremium) {
                    if (session != null) {
                        if (remainingCount != 0) {
                            return;
                        }
                        redirectToPurchase();
                        return;
                    }
                    //If count is zero then redirect to purchase premium
                    if (remainingCount == 0) {
                        redirectToPurchase();
                        return;
                    }
                }
                // Nothing in this class lowers remainingCount after a launch.
                startGeneration();
            }
        }
    }

    /**
     * Subscription screen (request code 100) when premium is offered and plans are loaded, the
     * plan fetch screen while plans are null, or a toast when premium is not offered.
     */
    public final void redirectToPurchase() {
        if (getResources().getBoolean(R.bool.premium_available)) {
            if ((BillingManager.getInstance().plans != null)) {
                Analytics.logEvent(0, "", "", "event_app_create_ai_write_for_me_premium_redirection");
                // Started from the fragment with code 100, so the result is delivered to this
                // fragment's onActivityResult.
                startActivityForResult(new Intent(getActivity(), SubscriptionActivity.class), 100);
            } else {
                // Started from the activity without a request code, so no result comes back here.
                getActivity().startActivity(new Intent(getActivity(), FetchPlansActivity.class));
            }
        } else {
            Toast.makeText(getActivity(), "Your count expired, Please buy premium, else wait for our update", Toast.LENGTH_SHORT).show();
        }
    }

    /** How the prompt begins; the key points follow. */
    public String promptStart() {
        // Keep the trailing space, because the key points are appended directly after it.
        return "write jokes on ";
    }

    public final void startGeneration() {
        // Example: key points "cats" give "write jokes on cats & auto detect the key points
        // language & write in the same detected language".
        String prompt = StringUtils.newBuilder(promptStart()).append(keyPoints)
                .append(" & auto detect the key points language & write in the same detected language").toString();
        Analytics.logEvent(0, StringUtils.concat("message :- ", prompt), "", "event_app_create_ai_write_for_me_pressed");
        Intent resultActivity = new Intent(getActivity(), AIResultActivity.class);
        // msg carries the whole prompt, while subject carries only the raw key points.
        resultActivity.putExtra("msg", prompt);
        resultActivity.putExtra("type", contentType);
        resultActivity.putExtra("subject", keyPoints);
        Analytics.launchActivity(getActivity(), resultActivity, false, true);
    }
}
