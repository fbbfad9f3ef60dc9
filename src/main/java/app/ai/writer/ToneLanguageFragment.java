/*
 * Builds a newsletter prompt from key points plus a tone and a language, and opens
 * AIResultActivity with it. The tone and the language are each picked from a dropdown or typed
 * into an "other" field. A non-premium user with no count left is sent to the purchase flow
 * instead. onCreateView must run before any tap: it binds the views, takes the toolbar and write
 * button from the host activity, loads remainingCount and preselects both dropdowns on their first
 * labels. onClick lets a visible "other" field override the picked value, checks all three values
 * and gates on premium and count before startGeneration.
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
 * Form for a newsletter: key points plus tone and language dropdowns, each with a free-text
 * "other" field. It opens AIResultActivity with a newsletter prompt.
 */
public class ToneLanguageFragment extends BaseFragment implements View.OnClickListener {

    public View rootView;
    public Toolbar toolbar;
    public AppCompatButton writeButton;

    public TextInputEditText keyPointsInput;

    /**
     * Each dropdown has an error layout and an "other" layout with its own input, and onClick
     * decides by the other layout's visibility which value counts.
     */
    public TextInputLayout toneLayout, languageLayout;
    public AutoCompleteTextView toneDropdown, languageDropdown;
    public TextInputLayout otherToneLayout, otherLanguageLayout;
    public TextInputEditText otherToneInput, otherLanguageInput;
    /**
     * Filled in array order, so a dropdown position is also an index into the matching list.
     */
    public ArrayList<OptionItem> toneItems, languageItems;

    /** The picked label or the typed "other" text; "" while "other" is picked but not filled in. */
    public String selectedTone = "", selectedLanguage = "";

    public String keyPoints = "";
    /**
     * Only passed on as the "type" extra; nothing in this class branches on it.
     */
    public int contentType = 0;
    /**
     * Read by onClick after validation, so set it through the four-argument constructor before a
     * valid tap.
     */
    public PremiumState premiumState;
    public ChatSession session;
    public UsageCounter counter;
    /** 0 means "not loaded yet" in onCreateView and "used up" in onClick. */
    public int remainingCount = 0;
    public boolean valid = true;

    public ToneLanguageFragment() {}

    public ToneLanguageFragment(String keyPoints, int contentType, PremiumState premiumState, ChatSession session) {
        this.keyPoints = keyPoints;
        this.contentType = contentType;
        this.premiumState = premiumState;
        this.session = session;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_ai_tone_language, container, false);
        counter = new UsageCounter(getActivity());

        // Toolbar and write button belong to the host activity.
        toolbar = getActivity().findViewById(R.id.toolbar);
        writeButton = getActivity().findViewById(R.id.btnWriteForMe);

        keyPointsInput = rootView.findViewById(R.id.eTextKeyPoints);
        toneLayout = rootView.findViewById(R.id.tilSelectTone);
        toneDropdown = rootView.findViewById(R.id.acSelectTone);
        otherToneLayout = rootView.findViewById(R.id.tilOtherTone);
        otherToneInput = rootView.findViewById(R.id.eTextOtherTone);
        languageLayout = rootView.findViewById(R.id.tilSelectLanguage);
        languageDropdown = rootView.findViewById(R.id.acSelectLanguage);
        otherLanguageLayout = rootView.findViewById(R.id.tilOtherLanguage);
        otherLanguageInput = rootView.findViewById(R.id.eTextOtherLanguage);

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
            // Only a 0 triggers a load, so a nonzero count survives view recreation, while a
            // stored 0 is read again each time.
            if (remainingCount == 0) {
                remainingCount = counter.getCount();
            }
        } else {
            if (remainingCount == 0) {
                remainingCount = session.remainingCount;
            }
        }

        // Each dropdown starts on the first entry of its array.
        toneItems = new ArrayList<>();
        // Every label becomes an OptionItem with only its label set; the array needs at least one
        // entry, or get(0) below throws IndexOutOfBoundsException.
        for (String label : getResources().getStringArray(R.array.ai_create_section_tone_list)) {
            OptionItem item = new OptionItem();
            item.label = label;
            toneItems.add(item);
        }
        toneDropdown.setOnItemClickListener(new ToneItemClickListener3(this));
        // Every onCreateView resets the tone to the first label, so a pick made before the view
        // was recreated is lost.
        selectedTone = toneItems.get(0).label;
        StringUtils.setDropdownText(StringUtils.newBuilder(""), selectedTone, toneDropdown, false);
        toneDropdown.setAdapter(new OptionAdapter(getActivity(), toneItems));
        toneDropdown.setDropDownBackgroundDrawable(new ColorDrawable(ColorHelper.getColor(getActivity(), R.color.colorPrimaryLight)));

        languageItems = new ArrayList<>();
        for (String label : getResources().getStringArray(R.array.ai_create_section_language_list)) {
            OptionItem item = new OptionItem();
            item.label = label;
            languageItems.add(item);
        }
        languageDropdown.setOnItemClickListener(new LanguageOptionClickListener(this));
        // The language likewise restarts on its first label, and its array needs at least one
        // entry.
        selectedLanguage = languageItems.get(0).label;
        StringUtils.setDropdownText(StringUtils.newBuilder(""), selectedLanguage, languageDropdown, false);
        languageDropdown.setAdapter(new OptionAdapter(getActivity(), languageItems));
        languageDropdown.setDropDownBackgroundDrawable(new ColorDrawable(ColorHelper.getColor(getActivity(), R.color.colorPrimaryLight)));

        return rootView;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnWriteForMe) {
            keyPoints = StringUtils.getText(keyPointsInput);
            // Reset on every tap; each check only clears it, so every empty field shows its error.
            valid = true;

            if (keyPoints.length() == 0) {
                keyPointsInput.setError("Please provide key points");
                valid = false;
            }

            // A visible "other" field replaces the picked value; empty, it fails the checks below.
            if (otherToneLayout.getVisibility() == View.VISIBLE) {
                // Example: picking Other and typing "Playful" makes selectedTone "Playful"; left
                // empty, it sets an error here and a second one on the tone layout below.
                selectedTone = StringUtils.getText(otherToneInput);
                if (selectedTone.length() == 0) {
                    otherToneInput.setError("Please enter other tone here");
                }
            }

            if (otherLanguageLayout.getVisibility() == View.VISIBLE) {
                // Same override for the language: typed text replaces the pick, and empty text is
                // flagged here and again below.
                selectedLanguage = StringUtils.getText(otherLanguageInput);
                if (selectedLanguage.length() == 0) {
                    otherLanguageInput.setError("Please enter other language here");
                }
            }

            // Catches both a selection left empty and an empty "other" field; only these checks
            // and the key points check clear valid.
            if (selectedTone.length() == 0) {
                toneLayout.setError("Please select at least one");
                valid = false;
            }

            if (selectedLanguage.length() == 0) {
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
                // The selection fields now hold the typed "other" text wherever a field was
                // visible, and that is what the prompt uses.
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

    public final void startGeneration() {
        // Example: key points "spring sale", tone "Friendly" and language "English" give "write a
        // newsletter on spring sale & keep the tone Friendly & auto detect the key points language
        // & write in the same detected language English".
        String prompt = StringUtils.newBuilder("write a newsletter on ").append(keyPoints).append(" & keep the tone ").append(selectedTone)
                .append(" & auto detect the key points language & write in the same detected language ").append(selectedLanguage).toString();
        Analytics.logEvent(0, StringUtils.concat("message :- ", prompt), "", "event_app_create_ai_write_for_me_pressed");
        Intent resultActivity = new Intent(getActivity(), AIResultActivity.class);
        resultActivity.putExtra("msg", prompt);
        // "type" carries contentType; the picked tone and language reach only the prompt text.
        resultActivity.putExtra("type", contentType);
        // subject carries only the raw key points, without the tone or the language.
        resultActivity.putExtra("subject", keyPoints);
        Analytics.launchActivity(getActivity(), resultActivity, false, true);
    }
}
