/*
 * Collects an article topic, keywords, tone and language from a form, checks them, and then either
 * opens the AI result screen with a built prompt or sends a non-premium user with no uses left to
 * the purchase flow. onCreateView finds the views, prefills the topic, loads the usage count and
 * fills both dropdowns from string-array resources, each defaulting to its first entry. The tone
 * and language listeners write their picks straight into this fragment's public fields and show or
 * hide the free-text "other" inputs, which onClick reads later. onClick validates the form, gates
 * on premium state and usage count, and hands off to openPremiumFlow or openResultScreen.
 */
package create;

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
import model.OptionItem;
import billing.BillingManager;
import ui.ColorHelper;
import analytics.Analytics;
import app.usage.UsageCounter;
import account.ChatSession;
import account.PremiumState;
import util.StringUtils;

public class ArticleFragment extends BaseFragment implements View.OnClickListener {

    public View rootView;
    public Toolbar toolbar;
    public AppCompatButton writeButton;
    public TextInputLayout toneLayout;
    public AutoCompleteTextView toneField;
    public ArrayList<OptionItem> toneItems;
    public OptionAdapter toneAdapter;
    public TextInputLayout otherToneLayout;
    public TextInputEditText otherToneInput;
    public TextInputEditText topicInput;
    public TextInputEditText keywordsInput;
    public TextInputLayout languageLayout;
    public AutoCompleteTextView languageField;
    public ArrayList<OptionItem> languageItems;
    public OptionAdapter languageAdapter;
    public TextInputLayout otherLanguageLayout;
    public TextInputEditText otherLanguageInput;
    /**
     * Premium gate for onClick; when isPremium is true the usage count is not consulted at all.
     */
    public PremiumState session;
    /**
     * When non-null, supplies the starting usage count and selects the settings branch of the
     * premium gate in onClick; when null, the local counter is used instead.
     */
    public ChatSession settings;
    /**
     * Passed unchanged to the result screen as the "type" extra.
     */
    public int contentType = 0;
    /**
     * Starts as the constructor's topic and is used only to prefill the topic input; each click
     * overwrites it from that input.
     */
    public String subject = "";
    public String keywords = "";
    /**
     * tone and language hold the current dropdown pick; the listeners set them to the empty string
     * when "other" is chosen, and onClick replaces them with the free text when that input is
     * shown.
     */
    public String tone = "";
    public String language = "";
    public UsageCounter counter;
    /**
     * Remaining uses: 0 means "not loaded yet" in onCreateView and "none left" in onClick.
     */
    public int usageCount = 0;
    /**
     * Reset to true at the start of each click and set to false by any failed check.
     */
    public boolean valid = true;

    /**
     * Leaves session and settings null, so settings-based counting is skipped and the local
     * counter is used.
     */
    public ArticleFragment() {
    }

    /**
     * session must come from here before the write button is pressed, because onClick reads
     * session.isPremium with no null check.
     */
    public ArticleFragment(String topic, int contentType, PremiumState session, ChatSession settings) {
        this.subject = topic;
        this.contentType = contentType;
        this.session = session;
        this.settings = settings;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_ai_ebook_content, container, false);
        // Built on every view creation but read only when settings is null.
        counter = new UsageCounter(getActivity());


        // The toolbar and write button belong to the host activity, not this layout, so each
        // onCreateView takes over the shared button's click listener and the shared toolbar title.
        toolbar = getActivity().findViewById(R.id.toolbar);
        writeButton = getActivity().findViewById(R.id.btnWriteForMe);
        TextInputLayout topicLayout = rootView.findViewById(R.id.tilTopic);
        topicInput = rootView.findViewById(R.id.eTextTopic);
        TextInputLayout keywordsLayout = rootView.findViewById(R.id.tilKeywords);
        keywordsInput = rootView.findViewById(R.id.eTextKeywords);
        toneLayout = rootView.findViewById(R.id.tilSelectTone);
        toneField = rootView.findViewById(R.id.acSelectTone);
        otherToneLayout = rootView.findViewById(R.id.tilOtherTone);
        otherToneInput = rootView.findViewById(R.id.eTextOtherTone);
        languageLayout = rootView.findViewById(R.id.tilSelectLanguage);
        languageField = rootView.findViewById(R.id.acSelectLanguage);
        otherLanguageLayout = rootView.findViewById(R.id.tilOtherLanguage);
        otherLanguageInput = rootView.findViewById(R.id.eTextOtherLanguage);

        writeButton.setOnClickListener(this);

        toolbar.setTitle(StringUtils.newBuilder("")
                .append(getResources().getString(R.string.label_ebook_content))
                .toString());
        writeButton.setVisibility(View.VISIBLE);

        // Puts the constructor's topic into the topic input as its starting text.
        StringUtils.setEditText(StringUtils.newBuilder(""), subject, topicInput);

        toneField.setDropDownBackgroundDrawable(new ColorDrawable(ColorHelper.getColor(getActivity(),
                R.color.colorPrimaryLight)));
        languageField.setDropDownBackgroundDrawable(new ColorDrawable(ColorHelper.getColor(getActivity(),
                R.color.colorPrimaryLight)));

        // The count is loaded only while it is still 0, so a value kept on this fragment instance
        // is not read again. It comes from settings.remainingCount when settings exist, otherwise from
        // the local counter.
        if (settings == null) {
            if (usageCount == 0) {
                usageCount = counter.getCount();
            }
        } else {
            if (usageCount == 0) {
                usageCount = settings.remainingCount;
            }
        }

        // Each label in the resource array becomes one OptionItem, in order, so a dropdown
        // position matches the same index in toneItems.
        String[] tones = getResources().getStringArray(R.array.ai_create_section_tone_list);
        toneItems = new ArrayList<>();
        for (int i = 0; i < tones.length; i++) {
            OptionItem item = new OptionItem();
            item.label = tones[i];
            toneItems.add(item);
        }
        // The listener keeps a reference to this fragment and writes the picked label back into
        // tone.
        toneField.setOnItemClickListener(new ArticleToneClickListener(this));
        // The tone array must have at least one entry because get(0) runs before the size check
        // below; the first entry is the default, so onClick has a tone even if the dropdown is
        // never opened.
        tone = toneItems.get(0).label;
        StringUtils.setDropdownText(StringUtils.newBuilder(""),
                tone, toneField, false);

        // The adapter is created once per fragment instance; later views get it and notify it.
        if (toneItems != null && toneItems.size() > 0) {
            if (toneAdapter == null) {
                toneAdapter = new OptionAdapter(getActivity(), toneItems);
                toneField.setAdapter(toneAdapter);
            } else {
                toneField.invalidate();
                toneField.setAdapter(toneAdapter);
                toneAdapter.notifyDataSetChanged();
            }
        }

        String[] languages = getResources().getStringArray(R.array.ai_create_section_language_list);
        languageItems = new ArrayList<>();
        for (int i = 0; i < languages.length; i++) {
            OptionItem item = new OptionItem();
            item.label = languages[i];
            languageItems.add(item);
        }
        // Same pattern as tone: the listener writes into language, and the first entry is the
        // default, so the array must not be empty.
        languageField.setOnItemClickListener(new ArticleLanguageClickListener(this));
        language = languageItems.get(0).label;
        StringUtils.setDropdownText(StringUtils.newBuilder(""),
                language, languageField, false);

        if (languageItems != null && languageItems.size() > 0) {
            if (languageAdapter == null) {
                languageAdapter = new OptionAdapter(getActivity(), languageItems);
                languageField.setAdapter(languageAdapter);
            } else {
                languageField.invalidate();
                languageField.setAdapter(languageAdapter);
                languageAdapter.notifyDataSetChanged();
            }
        }

        return rootView;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnWriteForMe) {
            // The topic field is re-read here, so edits made after the prefill are what gets sent.
            subject = StringUtils.getText(topicInput);
            keywords = StringUtils.getText(keywordsInput);
            // Every check runs instead of stopping at the first failure, so all empty fields show
            // their errors on a single click.
            valid = true;
            if (subject.length() == 0) {
                topicInput.setError("Please enter topic/description details");
                valid = false;
            }

            if (keywords.length() == 0) {
                keywordsInput.setError("Please enter keywords details");
                valid = false;
            }

            // The "other" inputs are read before the tone and language checks below. Example:
            // "Other" was picked and its box left empty, so tone becomes "" here; this block only
            // marks the box, and the tone check then sets valid to false.
            if (otherToneLayout.getVisibility() == View.VISIBLE) {
                tone = StringUtils.getText(otherToneInput);
                if (tone.length() == 0) {
                    otherToneInput.setError("Please enter other tone here");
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

            if (valid) {
                // Without premium, the result screen opens only through the counter path
                if (!session.isPremium) {
                    // With no settings, a count of 0 opens the premium flow and stops; any other
                    // count falls through to the result screen.
                    if (settings == null) {
                        if (usageCount == 0) {
                            openPremiumFlow();
                            return;
                        }
                    } else {
                        if (usageCount == 0) {
                            openPremiumFlow();
                        }
                        return;
                    }
                }
                // Reached when the user is premium, or when settings is null and the count is not
                // 0.
                openResultScreen();
            }
        }
    }

    /**
     * If the premium_available flag is off, only a toast is shown. Otherwise, when BillingManager
     * has no plans loaded, the plan-fetching screen starts; when plans exist, the redirect is
     * logged and the subscription screen starts for a result with request code 100.
     */
    public final void openPremiumFlow() {
        if (getResources().getBoolean(R.bool.premium_available)) {
            if (BillingManager.getInstance().plans == null) {
                Intent intent = new Intent(getActivity(), FetchPlansActivity.class);
                getActivity().startActivity(intent);
            } else {
                Analytics.logEvent(0L, "", "",
                        "event_app_create_ai_write_for_me_premium_redirection");
                if (getResources().getBoolean(R.bool.premium_available)) {
                    Intent intent = new Intent(getActivity(), SubscriptionActivity.class);
                    startActivityForResult(intent, 100);
                }
            }
        } else {
            Toast.makeText(getActivity(), "Your count expired, Please buy premium, else wait for our update", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds the prompt from the fields as onClick left them, so it relies on onClick having
     * validated them. Example: subject "Solar power", keywords "cost", tone "Formal" and language
     * "English" give "Write an article on Solar power and keywords cost and tone Formal & auto
     * detect the key points language & write in the same detected language English".
     */
    public final void openResultScreen() {
        String msg = StringUtils.newBuilder("Write an article on ")
                .append(subject)
                .append(" and keywords ")
                .append(keywords)
                .append(" and tone ")
                .append(tone)
                .append(" & auto detect the key points language & write in the same detected language ")
                .append(language)
                .toString();

        // The full prompt is logged to analytics before the result screen opens.
        Analytics.logEvent(0L, StringUtils.concat("message :- ", msg), "",
                "event_app_create_ai_write_for_me_pressed");
        // The result screen receives the prompt as "msg", the content type as "type" and the raw
        // topic as "subject".
        final Intent detailsIntent = new Intent(getActivity(), AIResultActivity.class);
        detailsIntent.putExtra("msg", msg);
        detailsIntent.putExtra("type", contentType);
        detailsIntent.putExtra("subject", subject);
        Analytics.launchActivity(getActivity(), detailsIntent, false, true);
    }
}
