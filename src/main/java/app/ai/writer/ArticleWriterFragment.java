/*
 * Builds the story form, checks the entries when the host activity's write button is tapped, and
 * then either sends the user to buy premium or opens AIResultActivity with a prompt. The prompt is
 * built from the key points, style and language. onCreateView fills the two dropdowns from string
 * arrays and loads the remaining count. onClick validates, reading any visible "other" field, and
 * ends in redirectToPurchase or startGeneration. The two dropdown listeners are constructed with
 * this fragment, and launching the result screen finishes the host activity.
 */
package app.ai.writer;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;

import com.app.ai.paragraph.writer.R;
import com.billing.activity.FetchPlansActivity;
import com.billing.activity.SubscriptionActivity;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.lib.chat.gpt.main.activity.AIResultActivity;

import java.util.ArrayList;

import app.chat.BaseFragment;
import adapter.OptionAdapter;
import app.usage.UsageCounter;
import model.OptionItem;
import account.ChatSession;
import account.PremiumState;
import billing.BillingManager;
import analytics.Analytics;
import ui.ColorHelper;
import util.StringUtils;

/**
 * Form for a story: key points plus style and language dropdowns, each with a free-text "other"
 * field. Type 5 asks for an outline and type 6 for a plot twist, matching the result heading.
 */
public class ArticleWriterFragment extends BaseFragment implements View.OnClickListener {

    public View rootView;
    public Toolbar toolbar;
    public AppCompatButton writeButton;

    public TextInputEditText keyPointsInput;

    public TextInputLayout styleLayout, languageLayout;
    public AutoCompleteTextView styleSelect, languageSelect;
    public TextInputLayout otherStyleLayout, otherLanguageLayout;
    public TextInputEditText otherStyleInput, otherLanguageInput;
    /**
     * Built in onCreateView in string-array order, one OptionItem per entry.
     */
    public ArrayList<OptionItem> styleItems, languageItems;

    /** The picked label or the typed "other" text; "" while "other" is picked but not filled in. */
    public String style = "", language = "";

    public String keyPoints = "";
    /**
     * Chooses the toolbar title and the prompt's opening: 5 gives an outline, 6 a plot twist, and
     * any other value a plain story. It is also passed to the result screen as "type".
     */
    public int contentType = 0;
    /**
     * onClick reads premiumState.isPremium with no null check, so it must be supplied through the
     * four-argument constructor before any tap.
     */
    public PremiumState premiumState;
    /**
     * May be null; the remaining count then comes from UsageCounter instead of the session.
     */
    public ChatSession session;
    public UsageCounter counter;
    /** 0 means "not loaded yet" in onCreateView and "used up" in onClick. */
    public int remainingCount = 0;
    /**
     * Holds the result of the latest validation pass in onClick.
     */
    public boolean valid = true;

    /**
     * Empty constructor for the framework; it leaves keyPoints empty, contentType 0, and
     * premiumState and session null.
     */
    public ArticleWriterFragment() {}

    public ArticleWriterFragment(String keyPoints, int contentType, PremiumState premiumState, ChatSession session) {
        this.keyPoints = keyPoints;
        this.contentType = contentType;
        this.premiumState = premiumState;
        this.session = session;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_ai_article_writer, container, false);
        // A new UsageCounter is made each time the view is built; it is read only when there is no
        // session.
        counter = new UsageCounter(getActivity());

        // Toolbar and write button belong to the host activity.
        toolbar = getActivity().findViewById(R.id.toolbar);
        writeButton = getActivity().findViewById(R.id.btnWriteForMe);

        keyPointsInput = rootView.findViewById(R.id.eTextKeyPoints);
        styleLayout = rootView.findViewById(R.id.tilSelectStyle);
        styleSelect = rootView.findViewById(R.id.acSelectStyle);
        otherStyleLayout = rootView.findViewById(R.id.tilOtherStyle);
        otherStyleInput = rootView.findViewById(R.id.eTextOtherStyle);
        languageLayout = rootView.findViewById(R.id.tilSelectLanguage);
        languageSelect = rootView.findViewById(R.id.acSelectLanguage);
        otherLanguageLayout = rootView.findViewById(R.id.tilOtherLanguage);
        otherLanguageInput = rootView.findViewById(R.id.eTextOtherLanguage);

        // The button belongs to the activity, so this replaces any listener an earlier form set on
        // it.
        writeButton.setOnClickListener(this);
        // Types 5 and 6 get their own titles; any other type the general create title.
        if (contentType == 5)
            toolbar.setTitle(StringUtils.newBuilder("").append(getResources().getString(R.string.label_create_outline)).toString());
        else if (contentType == 6)
            toolbar.setTitle(StringUtils.newBuilder("").append(getResources().getString(R.string.label_plot_twist_gen)).toString());
        else
            toolbar.setTitle(StringUtils.newBuilder("").append(getResources().getString(R.string.label_home_create_ai)).toString());
        writeButton.setVisibility(View.VISIBLE);

        StringUtils.setEditText(StringUtils.newBuilder(""), keyPoints, keyPointsInput);

        // The count comes from the session when one exists, otherwise from UsageCounter.
        if (session == null) {
            // The zero check keeps a count already loaded when the view is rebuilt. A stored zero
            // is always read again from its source.
            if (remainingCount == 0) {
                remainingCount = counter.getCount();
            }
        } else {
            if (remainingCount == 0) {
                remainingCount = session.remainingCount;
            }
        }

        // Each dropdown starts on the first entry of its array.
        styleItems = new ArrayList<>();
        // Each array needs at least one entry, since get(0) below takes the default from it.
        for (String label : getResources().getStringArray(R.array.ai_create_section_style_list)) {
            OptionItem item = new OptionItem();
            item.label = label;
            styleItems.add(item);
        }
        styleSelect.setOnItemClickListener(new StyleItemClickListener(this));
        // Set in code rather than by a click, so no item-click listener runs for this default
        // pick.
        style = styleItems.get(0).label;
        StringUtils.setDropdownText(StringUtils.newBuilder(""), style, styleSelect, false);
        styleSelect.setAdapter(new OptionAdapter(getActivity(), styleItems));
        styleSelect.setDropDownBackgroundDrawable(new ColorDrawable(ColorHelper.getColor(getActivity(), R.color.colorPrimaryLight)));

        languageItems = new ArrayList<>();
        for (String label : getResources().getStringArray(R.array.ai_create_section_language_list)) {
            OptionItem item = new OptionItem();
            item.label = label;
            languageItems.add(item);
        }
        languageSelect.setOnItemClickListener(new LanguageItemClickListener4(this));
        // Like style, language defaults to the first label without any listener running.
        language = languageItems.get(0).label;
        StringUtils.setDropdownText(StringUtils.newBuilder(""), language, languageSelect, false);
        languageSelect.setAdapter(new OptionAdapter(getActivity(), languageItems));
        languageSelect.setDropDownBackgroundDrawable(new ColorDrawable(ColorHelper.getColor(getActivity(), R.color.colorPrimaryLight)));

        return rootView;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnWriteForMe) {
            // The field's current text replaces keyPoints, so edits made after construction are
            // what the prompt uses.
            keyPoints = StringUtils.getText(keyPointsInput);
            // Reset on every tap; each check only clears it, so every empty field shows its error.
            valid = true;

            if (keyPoints.length() == 0) {
                // setError only marks the field; the remaining checks still run so every problem
                // is shown in one tap.
                keyPointsInput.setError("Please provide key points");
                valid = false;
            }

            // A visible "other" field replaces the picked value; empty, it fails the checks below.
            if (otherStyleLayout.getVisibility() == View.VISIBLE) {
                // While the other field is hidden, style keeps the last dropdown pick.
                style = StringUtils.getText(otherStyleInput);
                if (style.length() == 0) {
                    otherStyleInput.setError("Please enter other style here");
                }
            }

            if (otherLanguageLayout.getVisibility() == View.VISIBLE) {
                language = StringUtils.getText(otherLanguageInput);
                if (language.length() == 0) {
                    otherLanguageInput.setError("Please enter other language here");
                }
            }

            // Example: with "Other" picked and nothing typed, style is "" here, so valid becomes
            // false and both the other input and the style dropdown show errors.
            if (style.length() == 0) {
                styleLayout.setError("Please select at least one");
                valid = false;
            }

            if (language.length() == 0) {
                languageLayout.setError("Please select at least one");
                valid = false;
            }

            // Premium users skip every count check and reach startGeneration whenever the form is
            // valid.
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
                // Reached by premium users and by non-premium users without a session whose count
                // is not zero.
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
                // Started from the fragment, so the result comes back through this fragment with
                // request code 100.
                startActivityForResult(new Intent(getActivity(), SubscriptionActivity.class), 100);
            } else {
                // Started from the activity without asking for a result.
                getActivity().startActivity(new Intent(getActivity(), FetchPlansActivity.class));
            }
        } else {
            // Shown when the premium_available flag is false; the user stays on the form.
            Toast.makeText(getActivity(), "Your count expired, Please buy premium, else wait for our update", Toast.LENGTH_SHORT).show();
        }
    }

    public final void startGeneration() {
        // Example: type 0, key points "a lost dog", style "Narrative" and language "English" give
        // "write a story on a lost dog & keep the style Narrative & auto detect the key points
        // language & write in the same detected language English".
        String prompt = StringUtils.newBuilder(contentType == 5 ? "write an outline of a story on " : contentType == 6 ? "write a plot twist for a story on " : "write a story on ")
                .append(keyPoints).append(" & keep the style ").append(style)
                .append(" & auto detect the key points language & write in the same detected language ").append(language).toString();
        Analytics.logEvent(0, StringUtils.concat("message :- ", prompt), "", "event_app_create_ai_write_for_me_pressed");
        Intent resultActivity = new Intent(getActivity(), AIResultActivity.class);
        // The extras are keyed "msg", "type" and "subject"; renaming a key changes what the result
        // screen receives.
        resultActivity.putExtra("msg", prompt);
        resultActivity.putExtra("type", contentType);
        resultActivity.putExtra("subject", keyPoints);
        // Not for result, and the host activity is finished, so going back from the result screen
        // does not return to this form.
        Analytics.launchActivity(getActivity(), resultActivity, false, true);
    }
}
