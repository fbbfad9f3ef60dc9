/*
 * Collects key points, a tone and an output language, checks them, and either opens
 * AIResultActivity with a prompt asking for five quotes or sends a user without premium and
 * without remaining uses to the purchase flow. onCreateView binds the form, restores the subject,
 * loads the remaining count, and fills both the tone and the language dropdowns. Dropdown picks
 * reach this fragment through its public tone and language fields. onClick reads those fields, or
 * the text of whichever Other field is shown, and only a fully valid form reaches the premium and
 * count gate before startGeneration.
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

public class QuoteWriterFragment extends BaseFragment implements View.OnClickListener {

    public View rootView;
    public Toolbar toolbar;

    /**
     * Found in the activity's layout rather than in rootView, so this fragment attaches itself as
     * the listener of a button that the host activity owns.
     */
    public AppCompatButton writeButton;

    public TextInputEditText keyPointsInput;

    public TextInputLayout toneLayout;

    public AutoCompleteTextView toneInput;

    public TextInputLayout otherToneLayout;

    public TextInputEditText otherToneInput;

    public TextInputLayout languageLayout;

    public AutoCompleteTextView languageInput;

    public TextInputLayout otherLanguageLayout;

    public TextInputEditText otherLanguageInput;

    public UsageCounter counter;

    public OptionAdapter toneAdapter;

    public OptionAdapter languageAdapter;

    public int contentType = 0;

    /**
     * Key points text, read again from keyPointsInput on each click; a value given to the
     * four-argument constructor prefills that field.
     */
    public String subject = "";
    /**
     * onCreateView preselects no tone, so this stays empty, and the tone check fails, until a tone
     * is picked or typed into the Other field.
     */
    public String tone = "";

    /**
     * Picked language label, or the typed text when the Other language field is shown; empty makes
     * the language check fail.
     */
    public String language = "";

    public ChatSession session;

    /**
     * Uses left for a user without premium; zero means none are left. onCreateView fills it only
     * while it is zero, from session when one is set and otherwise from UsageCounter.
     */
    public int remainingCount = 0;

    /**
     * onClick reads isPremium from it, so it must be non-null before the button is pressed, and
     * only the four-argument constructor sets it.
     */
    public PremiumState premiumState;

    public boolean valid = true;

    /**
     * Tone options in string-array order, so positions in this list match those of the tone
     * adapter.
     */
    public ArrayList<OptionItem> toneItems;

    public ArrayList<OptionItem> languageItems;

    /**
     * When premium_available is true, opens SubscriptionActivity with request code 100 once plans
     * are loaded, or FetchPlansActivity while plans is still null. When it is false, only a toast
     * is shown.
     */
    public final void redirectToPurchase() {
        if (getResources().getBoolean(R.bool.premium_available)) {
            if ((BillingManager.getInstance().plans != null)) {
                Analytics.logEvent(0, "", "", "event_app_create_ai_write_for_me_premium_redirection");
                if (getResources().getBoolean(R.bool.premium_available)) {
                    startActivityForResult(new Intent(getActivity(), SubscriptionActivity.class), 100);
                }
            } else {
                Intent intent = new Intent(getActivity(), FetchPlansActivity.class);
                getActivity().startActivity(intent);
            }
        } else {
            Toast.makeText(getActivity(), "Your count expired, Please buy premium, else wait for our update", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnWriteForMe) {
            subject = StringUtils.getText(keyPointsInput);
            // Reset on each click and cleared by every failed check, so all empty fields get their
            // error in one pass.
            valid = true;

            if (subject.length() == 0) {
                keyPointsInput.setError("Please provide key points");
                valid = false;
            }

            // Typed tone and language replace the dropdown values only while their Other fields
            // are shown. An empty entry just marks that field, and the tone or language check
            // below then sets valid to false.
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
                // Reached by premium users, and by users with neither premium nor a session whose
                // count is not zero. With no session, remainingCount 2 gets here, while 0 goes to
                // redirectToPurchase.
                startGeneration();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_ai_quote, container, false);

        counter = new UsageCounter(getActivity());

        toolbar = getActivity().findViewById(R.id.toolbar);
        writeButton = getActivity().findViewById(R.id.btnWriteForMe);

        TextInputLayout tilKeyPoints = rootView.findViewById(R.id.tilKeyPoints);
        keyPointsInput = rootView.findViewById(R.id.eTextKeyPoints);

        toneLayout = rootView.findViewById(R.id.tilSelectTone);
        toneInput = rootView.findViewById(R.id.acSelectTone);

        otherToneLayout = rootView.findViewById(R.id.tilOtherTone);
        otherToneInput = rootView.findViewById(R.id.eTextOtherTone);

        languageLayout = rootView.findViewById(R.id.tilSelectLanguage);
        languageInput = rootView.findViewById(R.id.acSelectLanguage);

        otherLanguageLayout = rootView.findViewById(R.id.tilOtherLanguage);
        otherLanguageInput = rootView.findViewById(R.id.eTextOtherLanguage);

        writeButton.setOnClickListener(this);

        toolbar.setTitle(StringUtils.newBuilder("").append(getResources().getString(R.string.label_home_create_ai)).toString());
        writeButton.setVisibility(View.VISIBLE);

        // Only the subject is restored into the form; tone and language are set through the
        // dropdowns.
        StringUtils.setEditText(StringUtils.newBuilder(""), subject, keyPointsInput);

        toneInput.setDropDownBackgroundDrawable(new ColorDrawable(ColorHelper.getColor(getActivity(), R.color.colorPrimaryLight)));

        languageInput.setDropDownBackgroundDrawable(new ColorDrawable(ColorHelper.getColor(getActivity(), R.color.colorPrimaryLight)));

        // The count is loaded only while remainingCount is zero, so a value this instance already
        // holds survives view recreation.
        if (session == null) {
            if (remainingCount == 0) {
                remainingCount = counter.getCount();
            }
        } else {
            if (remainingCount == 0) {
                remainingCount = session.remainingCount;
            }
        }

        String[] mToneStringArray = getResources().getStringArray(R.array.ai_create_section_tone_list);
        toneItems = new ArrayList<>();
        for (int i = 0; i < mToneStringArray.length; i++) {
            OptionItem optionItem = new OptionItem();
            optionItem.label = mToneStringArray[i];
            toneItems.add(optionItem);
        }

        toneInput.setOnItemClickListener(new QuoteToneClickListener(this));

        // The adapter is created once per fragment instance. Later view creations give it to the
        // new view and refresh it.
        if (toneItems != null && toneItems.size() > 0) {
            if (toneAdapter == null) {
                toneAdapter = new OptionAdapter(getActivity(), toneItems);
                toneInput.setAdapter(toneAdapter);
            } else {
                toneInput.invalidate();
                toneInput.setAdapter(toneAdapter);
                toneAdapter.notifyDataSetChanged();
            }
        }

        //language select code
        String[] mLanguageStringArray = getResources().getStringArray(R.array.ai_create_section_language_list);
        languageItems = new ArrayList<>();
        for (int i = 0; i < mLanguageStringArray.length; i++) {
            OptionItem optionItem = new OptionItem();
            optionItem.label = mLanguageStringArray[i];
            languageItems.add(optionItem);
        }

        languageInput.setOnItemClickListener(new QuoteLanguageClickListener(this));

        // Preselects the first language so that language is non-empty before any pick. Tone gets
        // no such default, which is why the tone check can fail on a first click.
        language = languageItems.get(0).label;
        StringUtils.setDropdownText(StringUtils.newBuilder(""), language, languageInput, false);

        if (languageItems != null && languageItems.size() > 0) {
            if (languageAdapter == null) {
                languageAdapter = new OptionAdapter(getActivity(), languageItems);
                languageInput.setAdapter(languageAdapter);
            } else {
                languageInput.invalidate();
                languageInput.setAdapter(languageAdapter);
                languageAdapter.notifyDataSetChanged();
            }
        }

        return rootView;
    }

    public QuoteWriterFragment() {}

    /**
     * The only constructor that sets premiumState and session, which onClick needs; the subject
     * given here prefills the key points field.
     */
    public QuoteWriterFragment(String subject, int contentType, PremiumState premiumState, ChatSession session) {
        this.subject = subject;
        this.contentType = contentType;
        this.premiumState = premiumState;
        this.session = session;
    }

    /**
     * Logs the prompt and opens AIResultActivity with the prompt as "msg", contentType as "type"
     * and subject as "subject". With subject kindness, tone Happy and language English, the prompt
     * reads "Write 5 Quotes on kindness & keep the tone Happy & auto detect the key points
     * language & write in the same detected language English".
     */
    public final void startGeneration() {
        String prompt = StringUtils.newBuilder("Write 5 Quotes on ").append(subject).append(" & keep the tone ").append(tone)
                .append(" & auto detect the key points language & write in the same detected language ").append(language)
                .toString();
        Analytics.logEvent(0, StringUtils.concat("message :- ", prompt), "", "event_app_create_ai_write_for_me_pressed");
        Intent resultActivity = new Intent(getActivity(), AIResultActivity.class);
        resultActivity.putExtra("msg", prompt);
        resultActivity.putExtra("type", contentType);
        resultActivity.putExtra("subject", subject);
        Analytics.launchActivity(getActivity(), resultActivity, false, true);
    }
}
