/*
 * Collects a blog-post request (topic, keywords, tone, length and language) in a form, turns it
 * into one prompt string and opens AIResultActivity with it, or sends users with no free uses left
 * toward a premium screen. onCreateView wires the form and fills the three dropdowns from string
 * arrays, each defaulting to its first entry; the dropdown listeners write the picked label back
 * into this fragment's public fields. onClick then reads the text fields, validates everything,
 * applies the premium and remaining-count gate and calls launchResultScreen, which reads those
 * same fields. The toolbar and write button belong to the host activity, so this fragment takes
 * them over while it is shown.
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

public class BlogWriterFragment extends BaseFragment implements View.OnClickListener {
    public View rootView;

    /**
     * Screen mode given by the caller; 10 selects the article title for the toolbar, and the value
     * is passed on to the result screen as the "type" extra.
     */
    public int type = 0;
    /**
     * Filled into the topic field when the view is created, then overwritten from that field on
     * each write click; it is also sent as the "subject" extra.
     */
    public String subject = "";
    /**
     * Current choices: the dropdown listeners set these to the picked label, or to "" when "Other"
     * is picked, so that onClick fills them from the matching free-text field.
     */
    public String tone = "";
    public String length = "";
    public String language = "";
    public String keywords = "";
    public AppCompatButton writeButton;
    public Toolbar toolbar;
    public UsageCounter usageTracker;
    /**
     * Free uses left; 0 means "not loaded yet" in onCreateView and "none left" in onClick.
     */
    public int remainingCount = 0;
    /**
     * Reset to true at the start of each click and cleared by any failed check.
     */
    public boolean valid = true;

    public TextInputLayout toneLayout;
    public AutoCompleteTextView toneSelect;
    public TextInputLayout otherToneLayout;
    public TextInputEditText otherToneInput;
    public OptionAdapter toneAdapter;
    public ArrayList<OptionItem> toneItems;

    public TextInputLayout lengthLayout;
    public AutoCompleteTextView lengthSelect;
    public TextInputLayout otherLengthLayout;
    public TextInputEditText otherLengthInput;
    public OptionAdapter lengthAdapter;
    public ArrayList<OptionItem> lengthItems;

    public TextInputLayout languageLayout;
    public AutoCompleteTextView languageSelect;
    public TextInputLayout otherLanguageLayout;
    public TextInputEditText otherLanguageInput;
    public OptionAdapter languageAdapter;
    public ArrayList<OptionItem> languageItems;
    public ChatSession session;
    public TextInputEditText topicInput;
    public TextInputEditText keywordsInput;

    public PremiumState premiumState;

    public BlogWriterFragment() {
    }

    /**
     * Supplies premiumState and session, which onClick reads; message becomes the topic field's
     * starting text.
     */
    public BlogWriterFragment(String message, int type, PremiumState premiumState, ChatSession session) {
        this.subject = message;
        this.type = type;
        this.premiumState = premiumState;
        this.session = session;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_ai_blog, container, false);

        usageTracker = new UsageCounter(getActivity());

        // Looked up in the host activity rather than in rootView, so these views are shared with
        // the activity's other content.
        toolbar = getActivity().findViewById(R.id.toolbar);
        writeButton = getActivity().findViewById(R.id.btnWriteForMe);

        TextInputLayout tilTopic = rootView.findViewById(R.id.tilTopic);
        topicInput = rootView.findViewById(R.id.eTextTopic);

        TextInputLayout tilKeywords = rootView.findViewById(R.id.tilKeywords);
        keywordsInput = rootView.findViewById(R.id.eTextKeywords);

        toneLayout = rootView.findViewById(R.id.tilSelectTone);
        toneSelect = rootView.findViewById(R.id.acSelectTone);
        otherToneLayout = rootView.findViewById(R.id.tilOtherTone);
        otherToneInput = rootView.findViewById(R.id.eTextOtherTone);

        lengthLayout = rootView.findViewById(R.id.tilSelectLength);
        lengthSelect = rootView.findViewById(R.id.acSelectLength);
        otherLengthLayout = rootView.findViewById(R.id.tilOtherLength);
        otherLengthInput = rootView.findViewById(R.id.eTextOtherLength);

        languageLayout = rootView.findViewById(R.id.tilSelectLanguage);
        languageSelect = rootView.findViewById(R.id.acSelectLanguage);
        otherLanguageLayout = rootView.findViewById(R.id.tilOtherLanguage);
        otherLanguageInput = rootView.findViewById(R.id.eTextOtherLanguage);

        // This fragment becomes the shared button's click listener and replaces any listener set
        // on it before.
        writeButton.setOnClickListener(this);

        if (type == 10) {
            toolbar.setTitle(StringUtils.newBuilder("").append(getResources().getString(R.string.label_ai_write_article)).toString());
        } else
            toolbar.setTitle(StringUtils.newBuilder("").append(getResources().getString(R.string.label_home_create_ai)).toString());

        writeButton.setVisibility(View.VISIBLE);

        // The subject passed to the constructor shows as editable topic text.
        StringUtils.setEditText(StringUtils.newBuilder(""), subject, topicInput);
        keywordsInput.setFocusable(true);
        keywordsInput.setCursorVisible(true);

        toneSelect.setDropDownBackgroundDrawable(new ColorDrawable(ColorHelper.getColor((getActivity()), R.color.colorPrimaryLight)));
        lengthSelect.setDropDownBackgroundDrawable(new ColorDrawable(ColorHelper.getColor((getActivity()), R.color.colorPrimaryLight)));
        languageSelect.setDropDownBackgroundDrawable(new ColorDrawable(ColorHelper.getColor((getActivity()), R.color.colorPrimaryLight)));

        // Loads the count only while it is still 0: from the session when one was given, otherwise
        // from the UsageCounter built above. Because the check is on 0, a count that has run down
        // to 0 is loaded again on the next view creation.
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

        // Rebuilt on every view creation from the resource array, which needs at least one entry
        // because get(0) below would otherwise throw IndexOutOfBoundsException.
        toneItems = new ArrayList<>();
        for (int i = 0; i < toneTitles.length; i++) {
            OptionItem item = new OptionItem();
            item.label = toneTitles[i];
            toneItems.add(item);
        }

        // The listener writes into tone, toneSelect and otherToneLayout on this fragment.
        toneSelect.setOnItemClickListener(new ToneOptionClickListener(this));

        // The first array entry is the default tone; it is set directly here, so the listener and
        // its analytics event do not run for it.
        tone = toneItems.get(0).label;
        StringUtils.setDropdownText(StringUtils.newBuilder(""), tone, toneSelect, false);

        // The adapter is created on the first pass only. Later passes hand the existing adapter to
        // the new view and notify it instead of building a new one.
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

        // Length list
        String[] lengthTitles = getResources().getStringArray(R.array.ai_create_section_length_list);

        // The length list follows the same steps as the tone list: rebuild, default to the first
        // entry, and build the adapter only on the first pass.
        lengthItems = new ArrayList<>();
        for (int i = 0; i < lengthTitles.length; i++) {
            OptionItem item = new OptionItem();
            item.label = lengthTitles[i];
            lengthItems.add(item);
        }

        lengthSelect.setOnItemClickListener(new LengthItemClickListener2(this));

        length = lengthItems.get(0).label;
        StringUtils.setDropdownText(StringUtils.newBuilder(""), length, lengthSelect, false);

        if (lengthItems != null && lengthItems.size() > 0) {
            if (lengthAdapter == null) {
                lengthAdapter = new OptionAdapter(getActivity(), lengthItems);
                lengthSelect.setAdapter(lengthAdapter);
            } else {
                lengthSelect.invalidate();
                lengthSelect.setAdapter(lengthAdapter);
                lengthAdapter.notifyDataSetChanged();
            }
        }

        // Language list
        String[] languageTitles = getResources().getStringArray(R.array.ai_create_section_language_list);

        // The language list follows the same steps; its first entry becomes the default language.
        languageItems = new ArrayList<>();
        for (int i = 0; i < languageTitles.length; i++) {
            OptionItem item = new OptionItem();
            item.label = languageTitles[i];
            languageItems.add(item);
        }

        languageSelect.setOnItemClickListener(new LanguageItemClickListener3(this));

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
     * Has three outcomes: with the premium_available resource off it only shows a toast; while
     * BillingManager has no plans loaded it opens FetchPlansActivity; otherwise it logs the
     * redirect event and opens SubscriptionActivity for a result with request code 100.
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
            // Both text fields are read again on each click, so edits made after the last click
            // are picked up.
            subject = StringUtils.getText(topicInput);
            keywords = StringUtils.getText(keywordsInput);
            valid = true;
            if (subject.length() == 0) {
                topicInput.setError("Please provide topic/description details");
                valid = false;
            }
            if (keywords.length() == 0) {
                keywordsInput.setError("Please provide keywords");
                valid = false;
            }
            // A visible "other" field means its dropdown is set to "Other", and its text replaces
            // the dropdown value. Example: pick "Other" for tone and leave the text empty: tone
            // becomes "", otherToneInput gets an error here, and the check further down marks
            // toneLayout and clears valid.
            if (otherToneLayout.getVisibility() == View.VISIBLE) {
                tone = StringUtils.getText(otherToneInput);
                if (tone.length() == 0) {
                    otherToneInput.setError("Please enter other genre here");
                }
            }
            if (otherLengthLayout.getVisibility() == View.VISIBLE) {
                length = StringUtils.getText(otherLengthInput);
                if (length.length() == 0) {
                    otherLengthInput.setError("Please enter other type here");
                }
            }
            if (otherLanguageLayout.getVisibility() == View.VISIBLE) {
                language = StringUtils.getText(otherLanguageInput);
                if (language.length() == 0) {
                    otherLanguageInput.setError("Please enter other language here");
                }
            }
            // These checks catch both an empty free-text entry and an empty dropdown value, which
            // is why the "other" blocks above do not clear valid themselves.
            if (tone.length() == 0) {
                toneLayout.setError("Please select at least one");
                valid = false;
            }
            if (length.length() == 0) {
                lengthLayout.setError("Please select at least one");
                valid = false;
            }
            if (language.length() == 0) {
                languageLayout.setError("Please select at least one");
                valid = false;
            }
            // Premium users always go to the result screen. For other users a remaining count of 0
            // opens the premium flow, and without a session any nonzero count launches the result
            // screen. The count is not changed here.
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
        // The prompt is plain concatenation of the current fields, with the keywords in double
        // quotes. Example: subject "coffee" and tone "Friendly" give a prompt that starts "Create
        // a blog post about coffee. Write it in a Friendly tone. Use active voice." The user's
        // text goes in unchanged.
        String msg = "Create a blog post about " + subject + ". " +
                "Write it in a " + tone + " tone. " +
                "Use active voice. " +
                "Keep the length " + length + ". " +
                "Use very creative titles for the blog post. " +
                "Add a title for each section. " +
                "Ensure there are a minimum of 9 sections. " +
                "Each section should have a minimum of two paragraphs. " +
                "Include the following keywords: \"" + keywords + "\". " +
                "Create a good slug for this post and a meta description with a maximum of 100 words and add it to the end of the blog post." +
                " & Keep the language " + language;

        // The whole prompt goes into the analytics event, prefixed with "message :- ".
        Analytics.logEvent(0, StringUtils.concat("message :- ", msg), "", "event_app_create_ai_write_for_me_pressed");

        // The result screen receives the prompt as "msg", plus "type" and "subject".
        Intent intent = new Intent(getActivity(), AIResultActivity.class);
        intent.putExtra("msg", msg);
        intent.putExtra("type", type);
        intent.putExtra("subject", subject);

        Analytics.launchActivity(getActivity(), intent, false, true);
    }
}
