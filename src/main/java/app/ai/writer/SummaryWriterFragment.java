/*
 * Collects text to summarize plus a tone and a language, builds a summary prompt from them and
 * opens AIResultActivity with it, or sends users with no free uses left toward a premium screen.
 * onCreateView takes over the host activity's toolbar and write button and fills the two dropdowns
 * from string arrays, each defaulting to its first entry. SummaryToneClickListener and
 * SummaryLanguageClickListener are handed this fragment, and onClick reads tone and language and
 * their "other" fields. onClick validates, applies the premium and remaining-count gate and calls
 * launchResultScreen, which reads the same fields.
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

import adapter.OptionAdapter;
import analytics.Analytics;
import billing.BillingManager;
import app.chat.BaseFragment;
import model.OptionItem;
import account.ChatSession;
import account.PremiumState;
import ui.ColorHelper;
import app.usage.UsageCounter;
import util.StringUtils;
import com.app.ai.paragraph.writer.R;
import com.billing.activity.FetchPlansActivity;
import com.billing.activity.SubscriptionActivity;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.lib.chat.gpt.main.activity.AIResultActivity;

import java.util.ArrayList;

public class SummaryWriterFragment extends BaseFragment implements View.OnClickListener {
    public View rootView;

    /**
     * Not used for the toolbar title here; only passed on to the result screen as the "type"
     * extra.
     */
    public int type = 0;
    /**
     * Starts as the constructor's message and is replaced by the field text on each write click.
     */
    public String subject = "";
    public String tone = "";
    public String language = "";
    public AppCompatButton writeButton;
    public Toolbar toolbar;
    public UsageCounter usageTracker;
    /**
     * Free uses left; 0 means "not loaded yet" in onCreateView and "none left" in onClick.
     */
    public int remainingCount = 0;
    public boolean valid = true;

    public TextInputLayout toneLayout;
    public AutoCompleteTextView toneSelect;
    public TextInputLayout otherToneLayout;
    public TextInputEditText otherToneInput;
    public OptionAdapter toneAdapter;
    public ArrayList<OptionItem> toneItems;

    public TextInputLayout languageLayout;
    public AutoCompleteTextView languageSelect;
    public TextInputLayout otherLanguageLayout;
    public TextInputEditText otherLanguageInput;
    public OptionAdapter languageAdapter;
    public ArrayList<OptionItem> languageItems;
    public ChatSession session;
    public TextInputEditText topicInput;

    public PremiumState premiumState;

    public SummaryWriterFragment() {
    }

    /**
     * Supplies premiumState and session, which onClick reads.
     */
    public SummaryWriterFragment(String message, int type, PremiumState premiumState, ChatSession session) {
        this.subject = message;
        this.type = type;
        this.premiumState = premiumState;
        this.session = session;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_ai_summary, container, false);

        usageTracker = new UsageCounter(getActivity());

        // These views come from the host activity, so this fragment's click listener replaces any
        // earlier one on the shared button.
        toolbar = getActivity().findViewById(R.id.toolbar);
        writeButton = getActivity().findViewById(R.id.btnWriteForMe);

        TextInputLayout tilSummary = rootView.findViewById(R.id.tilSummaryText);
        topicInput = rootView.findViewById(R.id.eTextSummaryText);

        toneLayout = rootView.findViewById(R.id.tilSelectTone);
        toneSelect = rootView.findViewById(R.id.acSelectTone);
        otherToneLayout = rootView.findViewById(R.id.tilOtherTone);
        otherToneInput = rootView.findViewById(R.id.eTextOtherTone);

        languageLayout = rootView.findViewById(R.id.tilSelectLanguage);
        languageSelect = rootView.findViewById(R.id.acSelectLanguage);
        otherLanguageLayout = rootView.findViewById(R.id.tilOtherLanguage);
        otherLanguageInput = rootView.findViewById(R.id.eTextOtherLanguage);

        writeButton.setOnClickListener(this);

        // Always the general create title, whatever type is.
        toolbar.setTitle(StringUtils.newBuilder("").append(getResources().getString(R.string.label_home_create_ai)).toString());

        writeButton.setVisibility(View.VISIBLE);

        StringUtils.setEditText(StringUtils.newBuilder(""), subject, topicInput);

        toneSelect.setDropDownBackgroundDrawable(new ColorDrawable(ColorHelper.getColor((getActivity()), R.color.colorPrimaryLight)));
        languageSelect.setDropDownBackgroundDrawable(new ColorDrawable(ColorHelper.getColor((getActivity()), R.color.colorPrimaryLight)));

        // Loads the count only while it is still 0: from the session when one was given, otherwise
        // from the UsageCounter built above.
        if (session == null) {
            if (remainingCount == 0) {
                remainingCount = usageTracker.getCount();
            }
        } else {
            if (remainingCount == 0) {
                remainingCount = session.remainingCount;
            }
        }

        // Tone list
        String[] toneTitles = getResources().getStringArray(R.array.ai_create_section_tone_list);

        // Rebuilt on every view creation; the array needs at least one entry because get(0) below
        // would otherwise throw IndexOutOfBoundsException.
        toneItems = new ArrayList<>();
        for (int i = 0; i < toneTitles.length; i++) {
            OptionItem item = new OptionItem();
            item.label = toneTitles[i];
            toneItems.add(item);
        }

        toneSelect.setOnItemClickListener(new SummaryToneClickListener(this));

        // The first entry is set directly as the default, so the click listener does not run for
        // it.
        tone = toneItems.get(0).label;
        StringUtils.setDropdownText(StringUtils.newBuilder(""), tone, toneSelect, false);

        // The adapter is built on the first pass only. Later passes give the existing one to the
        // new view and notify it.
        if (toneItems != null && toneItems.size() > 0) {
            if (toneAdapter == null) {
                toneAdapter = new OptionAdapter(getActivity(), toneItems);
                toneSelect.setAdapter(toneAdapter);
            } else {
                toneSelect.invalidate();
                toneSelect.setAdapter(toneAdapter);
                toneAdapter.notifyDataSetChanged();
            }
        }

        // Language list
        String[] languageTitles = getResources().getStringArray(R.array.ai_create_section_language_list);

        // The language list follows the same steps as the tone list, including building the
        // adapter only on the first pass.
        languageItems = new ArrayList<>();
        for (int i = 0; i < languageTitles.length; i++) {
            OptionItem item = new OptionItem();
            item.label = languageTitles[i];
            languageItems.add(item);
        }

        languageSelect.setOnItemClickListener(new SummaryLanguageClickListener(this));

        language = languageItems.get(0).label;
        StringUtils.setDropdownText(StringUtils.newBuilder(""), language, languageSelect, false);

        if (languageItems != null && languageItems.size() > 0) {
            if (languageAdapter == null) {
                languageAdapter = new OptionAdapter(getActivity(), languageItems);
                languageSelect.setAdapter(languageAdapter);
            } else {
                languageSelect.invalidate();
                languageSelect.setAdapter(languageAdapter);
                languageAdapter.notifyDataSetChanged();
            }
        }

        return rootView;
    }

    /**
     * Has three outcomes: with premium_available off it shows a toast; while BillingManager has no
     * plans loaded it opens FetchPlansActivity; otherwise it logs the redirect event and opens
     * SubscriptionActivity for a result with request code 100.
     */
    public final void openPremiumFlow() {
        if (getResources().getBoolean(R.bool.premium_available)) {
            if (BillingManager.getInstance().plans == null) {
                Intent intent = new Intent(getActivity(), FetchPlansActivity.class);
                getActivity().startActivity(intent);
            } else {
                Analytics.logEvent(0, "", "", "event_app_create_ai_write_for_me_premium_redirection");
                if (getResources().getBoolean(R.bool.premium_available)) {
                    Intent intent = new Intent(getActivity(), SubscriptionActivity.class);
                    startActivityForResult(intent, 100);
                }
            }
        } else {
            Toast.makeText(getActivity(), "Your count expired, Please buy premium, else wait for our update", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnWriteForMe) {
            // Read again on each click; an empty field marks topicInput and clears valid.
            subject = StringUtils.getText(topicInput);
            valid = true;
            if (subject.length() == 0) {
                topicInput.setError("Please provide key points");
                valid = false;
            }
            // A visible "other" field replaces the dropdown value with its text; when that text is
            // empty the value becomes "", and the check below then marks the dropdown and clears
            // valid.
            if (otherToneLayout.getVisibility() == View.VISIBLE) {
                tone = StringUtils.getText(otherToneInput);
                if (tone.length() == 0) {
                    otherToneInput.setError("Please enter other type here");
                }
            }
            if (otherLanguageLayout.getVisibility() == View.VISIBLE) {
                language = StringUtils.getText(otherLanguageInput);
                if (language.length() == 0) {
                    otherLanguageInput.setError("Please enter other language here");
                }
            }
            if (tone.length() == 0) {
                toneLayout.setError("Please select at least one");
                valid = false;
            }
            if (language.length() == 0) {
                languageLayout.setError("Please select at least one");
                valid = false;
            }
            // Premium users always launch. For other users a count of 0 opens the premium flow,
            // and without a session any nonzero count launches the result screen; the count is not
            // changed here.
            if (valid) {
                if (!premiumState.isPremium) {
                    if (session != null) {
                        if (remainingCount == 0)
                            openPremiumFlow();
                        else return;
                    } else if (remainingCount == 0)
                        openPremiumFlow();
                    else {
                        launchResultScreen();
                    }
                } else launchResultScreen();
            }
        }
    }

    public final void launchResultScreen() {
        // Plain concatenation of the fields. Example: subject "meeting notes", tone "Formal" and
        // language "English" give "write a summary for meeting notes & keep the tone Formal & keep
        // the summary in major pointers and add emojis wherever required & auto detect the
        // language & write in the same detected language English".
        String msg = "write a summary for " + subject +
                " & keep the tone " + tone +
                " & keep the summary in major pointers" +
                " and add emojis wherever required" +
                " & auto detect the language" +
                " & write in the same detected language " + language;

        Analytics.logEvent(0, StringUtils.concat("message :- ", msg), "", "event_app_create_ai_write_for_me_pressed");

        // The result screen receives the prompt as "msg", plus "type" and "subject".
        Intent intent = new Intent(getActivity(), AIResultActivity.class);
        intent.putExtra("msg", msg);
        intent.putExtra("type", type);
        intent.putExtra("subject", subject);

        Analytics.launchActivity(getActivity(), intent, false, true);
    }
}
