/*
 * Shows the script form, checks it when the host activity's write button is tapped, and then
 * either routes a user without credit to purchase or opens AIResultActivity with a prompt naming
 * the genre, type and language. onCreateView loads the remaining count and fills three dropdowns
 * from string arrays, defaulting each to its first entry. The three item-click listeners are
 * constructed with this fragment. onClick runs every check before deciding, then calls
 * redirectToPurchase or startGeneration, and the launch finishes the host activity.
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
 * Form for a script: key points plus genre, type and language dropdowns, each with a free-text
 * "other" field. It opens AIResultActivity with a script prompt.
 */
public class GenreFragment extends BaseFragment implements View.OnClickListener {

    public View rootView;
    public Toolbar toolbar;
    public AppCompatButton writeButton;

    public TextInputEditText keyPointsInput;

    /**
     * Genre, type and language each have a dropdown layout that carries its error, the dropdown
     * itself, and an "other" layout with its input; the three sets are handled alike.
     */
    public TextInputLayout genreLayout, typeLayout, languageLayout;
    public AutoCompleteTextView genreDropdown, typeDropdown, languageDropdown;
    public TextInputLayout otherGenreLayout, otherTypeLayout, otherLanguageLayout;
    public TextInputEditText otherGenreInput, otherTypeInput, otherLanguageInput;
    /**
     * Built in onCreateView in string-array order, one OptionItem per entry.
     */
    public ArrayList<OptionItem> genreItems, typeItems, languageItems;

    /** The picked label or the typed "other" text; "" while "other" is picked but not filled in. */
    public String selectedGenre = "", type = "", selectedLanguage = "";

    public String keyPoints = "";
    /**
     * Only forwarded to AIResultActivity as "type"; neither the title nor the prompt here depends
     * on it.
     */
    public int contentType = 0;
    /**
     * onClick reads premiumState.isPremium with no null check, so a tap needs the four-argument
     * constructor to have supplied it.
     */
    public PremiumState premiumState;
    /**
     * May be null; the remaining count then comes from UsageCounter.
     */
    public ChatSession session;
    public UsageCounter counter;
    /** 0 means "not loaded yet" in onCreateView and "used up" in onClick. */
    public int remainingCount = 0;
    public boolean valid = true;

    /**
     * Empty constructor for the framework; keyPoints stays empty, contentType 0, and premiumState
     * and session null.
     */
    public GenreFragment() {}

    public GenreFragment(String keyPoints, int contentType, PremiumState premiumState, ChatSession session) {
        this.keyPoints = keyPoints;
        this.contentType = contentType;
        this.premiumState = premiumState;
        this.session = session;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_ai_genre, container, false);
        // Rebuilt with each view; it is the count source only when there is no session.
        counter = new UsageCounter(getActivity());

        // Toolbar and write button belong to the host activity.
        toolbar = getActivity().findViewById(R.id.toolbar);
        writeButton = getActivity().findViewById(R.id.btnWriteForMe);

        keyPointsInput = rootView.findViewById(R.id.eTextKeyPoints);
        genreLayout = rootView.findViewById(R.id.tilSelectGenre);
        genreDropdown = rootView.findViewById(R.id.acSelectGenre);
        otherGenreLayout = rootView.findViewById(R.id.tilOtherGenre);
        otherGenreInput = rootView.findViewById(R.id.eTextOtherGenre);
        typeLayout = rootView.findViewById(R.id.tilSelectType);
        typeDropdown = rootView.findViewById(R.id.acSelectType);
        otherTypeLayout = rootView.findViewById(R.id.tilOtherType);
        otherTypeInput = rootView.findViewById(R.id.eTextOtherType);
        languageLayout = rootView.findViewById(R.id.tilSelectLanguage);
        languageDropdown = rootView.findViewById(R.id.acSelectLanguage);
        otherLanguageLayout = rootView.findViewById(R.id.tilOtherLanguage);
        otherLanguageInput = rootView.findViewById(R.id.eTextOtherLanguage);

        // The shared write button's listener becomes this fragment, replacing any earlier one.
        writeButton.setOnClickListener(this);
        // This form always shows the general create title, whatever contentType holds.
        toolbar.setTitle(StringUtils.newBuilder("").append(getResources().getString(R.string.label_home_create_ai)).toString());
        writeButton.setVisibility(View.VISIBLE);

        StringUtils.setEditText(StringUtils.newBuilder(""), keyPoints, keyPointsInput);

        // The count comes from the session when one exists, otherwise from UsageCounter.
        if (session == null) {
            // Example: a first view without a session reads, say, 3 from UsageCounter; a rebuilt
            // view keeps 3 without reading again, while a stored 0 is read again.
            if (remainingCount == 0) {
                remainingCount = counter.getCount();
            }
        } else {
            if (remainingCount == 0) {
                remainingCount = session.remainingCount;
            }
        }

        // Each dropdown starts on the first entry of its array.
        genreItems = new ArrayList<>();
        // Each array needs at least one entry, since get(0) below picks the default.
        for (String label : getResources().getStringArray(R.array.ai_create_section_genre_list)) {
            OptionItem item = new OptionItem();
            item.label = label;
            genreItems.add(item);
        }
        genreDropdown.setOnItemClickListener(new GenreItemClickListener(this));
        // Set in code, so no item-click listener runs for this default pick; the same holds for
        // type and language below.
        selectedGenre = genreItems.get(0).label;
        StringUtils.setDropdownText(StringUtils.newBuilder(""), selectedGenre, genreDropdown, false);
        genreDropdown.setAdapter(new OptionAdapter(getActivity(), genreItems));
        genreDropdown.setDropDownBackgroundDrawable(new ColorDrawable(ColorHelper.getColor(getActivity(), R.color.colorPrimaryLight)));

        typeItems = new ArrayList<>();
        for (String label : getResources().getStringArray(R.array.ai_create_section_type_list)) {
            OptionItem item = new OptionItem();
            item.label = label;
            typeItems.add(item);
        }
        typeDropdown.setOnItemClickListener(new ToneItemClickListener2(this));
        type = typeItems.get(0).label;
        StringUtils.setDropdownText(StringUtils.newBuilder(""), type, typeDropdown, false);
        typeDropdown.setAdapter(new OptionAdapter(getActivity(), typeItems));
        typeDropdown.setDropDownBackgroundDrawable(new ColorDrawable(ColorHelper.getColor(getActivity(), R.color.colorPrimaryLight)));

        languageItems = new ArrayList<>();
        for (String label : getResources().getStringArray(R.array.ai_create_section_language_list)) {
            OptionItem item = new OptionItem();
            item.label = label;
            languageItems.add(item);
        }
        languageDropdown.setOnItemClickListener(new LanguageItemClickListener2(this));
        selectedLanguage = languageItems.get(0).label;
        StringUtils.setDropdownText(StringUtils.newBuilder(""), selectedLanguage, languageDropdown, false);
        languageDropdown.setAdapter(new OptionAdapter(getActivity(), languageItems));
        languageDropdown.setDropDownBackgroundDrawable(new ColorDrawable(ColorHelper.getColor(getActivity(), R.color.colorPrimaryLight)));

        return rootView;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnWriteForMe) {
            // The field's current text replaces keyPoints, so edits made after construction are
            // what gets sent.
            keyPoints = StringUtils.getText(keyPointsInput);
            // Reset on every tap; each check only clears it, so every empty field shows its error.
            valid = true;

            if (keyPoints.length() == 0) {
                // setError only marks the field; the later checks still run so all problems appear
                // in one tap.
                keyPointsInput.setError("Please provide key points");
                valid = false;
            }

            // A visible "other" field replaces the picked value; empty, it fails the checks below.
            if (otherGenreLayout.getVisibility() == View.VISIBLE) {
                // The other input is read only while its layout is visible; when it is hidden, the
                // last dropdown pick stands.
                selectedGenre = StringUtils.getText(otherGenreInput);
                if (selectedGenre.length() == 0) {
                    otherGenreInput.setError("Please enter other genre here");
                }
            }

            if (otherTypeLayout.getVisibility() == View.VISIBLE) {
                type = StringUtils.getText(otherTypeInput);
                if (type.length() == 0) {
                    otherTypeInput.setError("Please enter other type here");
                }
            }

            if (otherLanguageLayout.getVisibility() == View.VISIBLE) {
                selectedLanguage = StringUtils.getText(otherLanguageInput);
                if (selectedLanguage.length() == 0) {
                    otherLanguageInput.setError("Please enter other language here");
                }
            }

            // Example: genre set to Other with its input empty leaves selectedGenre as "", so
            // valid turns false and both the input and genreLayout show errors.
            if (selectedGenre.length() == 0) {
                genreLayout.setError("Please select at least one");
                valid = false;
            }

            if (type.length() == 0) {
                typeLayout.setError("Please select at least one");
                valid = false;
            }

            if (selectedLanguage.length() == 0) {
                languageLayout.setError("Please select at least one");
                valid = false;
            }

            // Nothing is launched unless the key points and all three selections are non-empty.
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
                // Started from the fragment, so the result with request code 100 comes back
                // through this fragment.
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
        // Example: key points "a heist", genre "Pop", type "Essay" and language "English" give
        // "write a script on a heist & keep the genre Pop & keep the type Essay & auto detect the
        // key points language & write in the same detected language English".
        String prompt = StringUtils.newBuilder("write a script on ").append(keyPoints).append(" & keep the genre ").append(selectedGenre)
                .append(" & keep the type ").append(type)
                .append(" & auto detect the key points language & write in the same detected language ").append(selectedLanguage).toString();
        // The whole prompt goes into the event's detail field, after a "message :- " prefix.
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
