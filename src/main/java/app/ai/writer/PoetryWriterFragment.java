/*
 * onCreateView binds the form, loads the usage count, and fills four option dropdowns from string
 * arrays, each preset to its first entry. onClick then reads the key points and any visible
 * free-text overrides, checks all five values, and either calls sendPoemRequest or
 * openPremiumScreen. The fields subject, structure, syllables, tone and language are public state
 * shared with the dropdown listeners, which are built with this fragment. openPremiumScreen opens
 * a plan-loading screen while BillingManager has no plans, and the subscription screen once it has
 * them.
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

import app.chat.BaseFragment;
import billing.BillingManager;
import analytics.Analytics;
import ui.ColorHelper;
import app.usage.UsageCounter;
import model.OptionItem;
import adapter.OptionAdapter;
import account.ChatSession;
import account.PremiumState;
import util.StringUtils;

import java.util.ArrayList;

/**
 * Screen that collects key points plus a structure, syllable count, tone and language, turns them
 * into one prompt and opens the AI result screen. Free users are gated by remainingCount, while
 * request.isPremium skips the gate.
 */
public class PoetryWriterFragment extends BaseFragment   implements View.OnClickListener
{
    public PremiumState request;
    public View rootView;
    public Toolbar toolbar;

    public AppCompatButton writeButton;
    /**
     * Passed through unchanged as the "type" extra of the result screen.
     */
    public int poemType = 0;
    public TextInputEditText    keyPointsInput;
    public TextInputLayout structureLayout;
    public TextInputLayout syllablesLayout;
    public TextInputLayout toneLayout;
    public TextInputLayout languageLayout;

    public TextInputEditText   otherStructureInput;
    public TextInputLayout     otherStructureLayout;

    public TextInputEditText   otherSyllablesInput;
    public TextInputLayout     otherSyllablesLayout;

    public TextInputEditText   otherToneInput;
    public TextInputLayout     otherToneLayout;

    public TextInputEditText   otherLanguageInput;
    public TextInputLayout     otherLanguageLayout;

    public UsageCounter usageStore;
    /**
     * Prefilled into the key points box when the view is created, then replaced by that box's text
     * on each click.
     */
    public String subject = "";
    /**
     * Current choices; onCreateView resets each one to the first entry of its list, so a new view
     * never keeps an earlier pick.
     */
    public String structure = "";
    public String syllables = "";
    public String tone = "";
    public String language = "";
    /**
     * Only a value of exactly 0 triggers the premium screen, and it is loaded in onCreateView only
     * while it is still 0.
     */
    public int remainingCount = 0;
    /**
     * Reset to true at the start of each click, and set false by any failed required check.
     */
    public boolean inputValid = true;

    public AutoCompleteTextView structureDropdown;
    public ArrayList<OptionItem> structureItems;
    public OptionAdapter structureAdapter;

    public AutoCompleteTextView syllablesDropdown;
    public ArrayList<OptionItem> syllableItems;
    public OptionAdapter syllableAdapter;

    public AutoCompleteTextView toneDropdown;
    public ArrayList<OptionItem> toneItems;
    public OptionAdapter toneAdapter;

    public AutoCompleteTextView languageDropdown;
    public ArrayList<OptionItem> languageItems;
    public OptionAdapter languageAdapter;

    /**
     * When set, the count comes from this session instead of the UsageCounter.
     */
    public ChatSession savedPoem;

    public PoetryWriterFragment() {
    }

    /**
     * Takes the starting key points, the poem type for the result screen, the premium state read
     * on each click, and an optional saved session.
     */
    public PoetryWriterFragment(String msg, int tmpPoemType, PremiumState premReq, ChatSession session) {
        this.subject = msg;
        this.poemType = tmpPoemType;
        this.request = premReq;
        this.savedPoem = session;
    }

    /**
     * The premium_available resource decides everything: when it is false only a toast appears.
     * When it is true, a null plan list starts FetchPlansActivity, and otherwise an event is
     * logged and SubscriptionActivity is started for result with request code 100.
     */
    public final void openPremiumScreen() {
        if (getResources().getBoolean(R.bool.premium_available)) {
            if (BillingManager.getInstance().plans == null) {
                Intent intent = new Intent(getActivity(), FetchPlansActivity.class);
                getActivity().startActivity(intent);
            } else {
                Analytics.logEvent(0L, "",
                        "", "event_app_create_ai_write_for_me_premium_redirection");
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
    public void onClick(View view) {
        // Only the write button is handled; clicks from any other view do nothing.
        int viewId = view.getId();
        if (viewId == R.id.btnWriteForMe) {
            subject = StringUtils.getText(keyPointsInput);
            inputValid = true;
            if (subject.length() == 0) {
                keyPointsInput.setError("Please provide key points");
                inputValid = false;
            }
            // A visible "other" field means its typed text replaces the dropdown value. A blank
            // one gets an error here but does not clear inputValid itself; the empty structure
            // then fails the check below. For example, picking "Other" and leaving the field blank
            // flags both this field and structureLayout.
            if (otherStructureLayout.getVisibility() == View.VISIBLE) {
                structure = StringUtils.getText(otherStructureInput);
                if (structure.length() == 0) {
                    otherStructureInput.setError("Please enter other type here");
                }
            }
            if (otherSyllablesLayout.getVisibility() == View.VISIBLE) {
                syllables = StringUtils.getText(otherSyllablesInput);
                if (syllables.length() == 0) {
                    otherSyllablesInput.setError("Please enter other type here");
                }
            }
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
            // These checks run after the overrides, so they judge the final values. A dropdown
            // value is normally non-empty because onCreateView presets the first entry.
            if (structure.length() == 0) {
                structureLayout.setError("Please select at least one");
                inputValid = false;
            }
            if (syllables.length() == 0) {
                syllablesLayout.setError("Please select at least one");
                inputValid = false;
            }
            if (tone.length() == 0) {
                toneLayout.setError("Please select at least one");
                inputValid = false;
            }
            if (language.length() == 0) {
                languageLayout.setError("Please select at least one");
                inputValid = false;
            }
            // Premium users always go straight to sendPoemRequest. For others, remainingCount 0
            // opens the premium screen, and for a new poem any other count, say 3, sends the
            // request.
            if (inputValid) {
                if (!request.isPremium) {
                    if (savedPoem != null) {
                        if (remainingCount == 0) {
                            openPremiumScreen();
                        }
                    } else {
                        if (remainingCount == 0) {
                            openPremiumScreen();
                        } else {
                            sendPoemRequest();
                        }
                    }
                } else {
                    sendPoemRequest();
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.frag_ai_poetry, container, false);

        usageStore = new UsageCounter(getActivity());
        // The toolbar and the write button are looked up in the host activity, not in rootView, so
        // the activity layout must contain ids toolbar and btnWriteForMe.
        toolbar = getActivity().findViewById(R.id.toolbar);
        writeButton = getActivity().findViewById(R.id.btnWriteForMe);

        TextInputLayout keyTopicLayout = rootView.findViewById(R.id.tilKeyPoints);
        keyPointsInput = rootView.findViewById(R.id.eTextKeyPoints);

        structureLayout = rootView.findViewById(R.id.tilSelectStructure);
        structureDropdown = rootView.findViewById(R.id.acSelectStructure);
        otherStructureLayout = rootView.findViewById(R.id.tilOtherStructure);
        otherStructureInput = rootView.findViewById(R.id.eTextOtherStructure);

        syllablesLayout = rootView.findViewById(R.id.tilSelectSyllables);
        syllablesDropdown = rootView.findViewById(R.id.acSelectSyllables);
        otherSyllablesLayout = rootView.findViewById(R.id.tilOtherSyllables);
        otherSyllablesInput = rootView.findViewById(R.id.eTextOtherSyllables);

        toneLayout = rootView.findViewById(R.id.tilSelectTone);
        toneDropdown = rootView.findViewById(R.id.acSelectTone);
        otherToneLayout = rootView.findViewById(R.id.tilOtherTone);
        otherToneInput = rootView.findViewById(R.id.eTextOtherTone);

        languageLayout = rootView.findViewById(R.id.tilSelectLanguage);
        languageDropdown = rootView.findViewById(R.id.acSelectLanguage);
        otherLanguageLayout = rootView.findViewById(R.id.tilOtherLanguage);
        otherLanguageInput = rootView.findViewById(R.id.eTextOtherLanguage);

        // Set again on every view creation; setOnClickListener replaces any earlier listener on
        // the same button.
        writeButton.setOnClickListener(this);

        toolbar.setTitle(StringUtils.newBuilder("").append(getResources().getString(R.string.label_home_create_ai)).toString());
        writeButton.setVisibility(View.VISIBLE);

        // Shows the key points passed to the constructor, or the last text read by onClick.
        StringUtils.setEditText(StringUtils.newBuilder(""), subject, keyPointsInput);

        // All four dropdown popups use the same light primary colour as their background.
        structureDropdown.setDropDownBackgroundDrawable(new ColorDrawable(ColorHelper.getColor(getActivity(), R.color.colorPrimaryLight)));
        syllablesDropdown.setDropDownBackgroundDrawable(new ColorDrawable(ColorHelper.getColor(getActivity(), R.color.colorPrimaryLight)));
        toneDropdown.setDropDownBackgroundDrawable(new ColorDrawable(ColorHelper.getColor(getActivity(), R.color.colorPrimaryLight)));
        languageDropdown.setDropDownBackgroundDrawable(new ColorDrawable(ColorHelper.getColor(getActivity(), R.color.colorPrimaryLight)));

        // The count is loaded only while it is still 0: from the UsageCounter for a new poem, or
        // from savedPoem.remainingCount when continuing a session. A stored count of 0 is therefore read
        // again every time the view is created.
        if (savedPoem == null) {
            if (remainingCount == 0) {
                remainingCount = usageStore.getCount();
            }
        } else {
            if (remainingCount == 0) {
                remainingCount = savedPoem.remainingCount;
            }
        }

        // The array must hold at least one entry, because the first label is read below before the
        // size check.
        String[] stuctureArray = getResources().getStringArray(R.array.ai_create_section_structure_list);
        structureItems = new ArrayList<>();

        for (int i = 0; i < stuctureArray.length; i++) {
            OptionItem item = new OptionItem();
            item.label = stuctureArray[i];
            structureItems.add(item);
        }

        // set item click listener of the dropdown
        structureDropdown.setOnItemClickListener(new ParagraphStructureClickListener(this));

        // Overwrites any earlier structure choice with the first entry and shows it without
        // filtering the list.
        structure = structureItems.get(0).label;
        StringUtils.setDropdownText(StringUtils.newBuilder(""), structure, structureDropdown, false);

        if (structureItems != null && structureItems.size() > 0) {
            // The adapter is created only once per fragment instance. Later view creations give it
            // to the new view and refresh it.
            if (structureAdapter == null) {
                structureAdapter = new OptionAdapter(getActivity(), structureItems);
                structureDropdown.setAdapter(structureAdapter);
            } else {
                structureDropdown.invalidate();
                structureDropdown.setAdapter(structureAdapter);
                structureAdapter.notifyDataSetChanged();
            }
        }


        // Built the same way as the structure list: a fresh item per array entry, with the first
        // entry as the default.
        String[] syllableArray = getResources().getStringArray(R.array.ai_create_section_syllable_count_list);
        syllableItems = new ArrayList<>();

        for (int i = 0; i < syllableArray.length; i++) {
            OptionItem item = new OptionItem();
            item.label = syllableArray[i];
            syllableItems.add(item);
        }

        // set item click listener of the dropdown
        syllablesDropdown.setOnItemClickListener(new ParagraphSyllablesClickListener(this));

        syllables = syllableItems.get(0).label;
        StringUtils.setDropdownText(StringUtils.newBuilder(""), syllables, syllablesDropdown, false);

        // Same rule as the structure adapter: created once, then reattached and refreshed on later
        // view creations.
        if (syllableItems != null && syllableItems.size() > 0) {
            if (syllableAdapter == null) {
                syllableAdapter = new OptionAdapter(getActivity(), syllableItems);
                syllablesDropdown.setAdapter(syllableAdapter);
            } else {
                syllablesDropdown.invalidate();
                syllablesDropdown.setAdapter(syllableAdapter);
                syllableAdapter.notifyDataSetChanged();
            }
        }

        // The tone list follows the same pattern, and its array likewise needs at least one entry.
        String[] toneArray = getResources().getStringArray(R.array.ai_create_section_tone_list);
        toneItems = new ArrayList<>();

        for (int i = 0; i < toneArray.length; i++) {
            OptionItem item = new OptionItem();
            item.label = toneArray[i];
            toneItems.add(item);
        }

        // set item click listener of the dropdown
        toneDropdown.setOnItemClickListener(new ParagraphToneClickListener(this));

        tone = toneItems.get(0).label;
        StringUtils.setDropdownText(StringUtils.newBuilder(""), tone, toneDropdown, false);

        if (toneItems != null && toneItems.size() > 0) {
            if (toneAdapter == null) {
                toneAdapter = new OptionAdapter(getActivity(), toneItems);
                toneDropdown.setAdapter(toneAdapter);
            } else {
                toneDropdown.invalidate();
                toneDropdown.setAdapter(toneAdapter);
                toneAdapter.notifyDataSetChanged();
            }
        }

        // The language list follows the same pattern; its listener handles the "other" entry.
        String[] languageArray = getResources().getStringArray(R.array.ai_create_section_language_list);
        languageItems = new ArrayList<>();

        for (int i = 0; i < languageArray.length; i++) {
            OptionItem item = new OptionItem();
            item.label = languageArray[i];
            languageItems.add(item);
        }

        // set item click listener of the dropdown
        languageDropdown.setOnItemClickListener(new ParagraphLanguageClickListener2(this));

        // Preset to the first language, so the language check in onClick passes unless the
        // free-text field is shown and left blank.
        language = languageItems.get(0).label;
        StringUtils.setDropdownText(StringUtils.newBuilder(""), language, languageDropdown, false);

        if (languageItems != null && languageItems.size() > 0) {
            if (languageAdapter == null) {
                languageAdapter = new OptionAdapter(getActivity(), languageItems);
                languageDropdown.setAdapter(languageAdapter);
            } else {
                languageDropdown.invalidate();
                languageDropdown.setAdapter(languageAdapter);
                languageAdapter.notifyDataSetChanged();
            }
        }


        return rootView;
    }

    /**
     * Joins the five values into one English prompt with " & " between clauses, inserting each
     * value as it is. For example, subject "rain" and tone "calm" give "Write a poetry on rain &
     * keep the poetic structure …" with "& keep the tone calm" further along.
     */
    public final void sendPoemRequest() {

        String aiQuestion = StringUtils.newBuilder("Write a poetry on ").append(subject).append(" & keep the poetic structure ").append(structure)
                .append(" & The number of syllables for each line of verse to be ").append(syllables).append(" & keep the tone ")
                .append(tone).append(" & add smileys & auto detect the key points language & write in the same detected language ")
                .append(language).toString();

        // The full prompt text goes into the event message, prefixed with "message :- ".
        Analytics.logEvent(0L, StringUtils.concat("message :- ", aiQuestion),
                "", "event_app_create_ai_write_for_me_pressed");

        Intent intent = new Intent(getActivity(), AIResultActivity.class);
        // The prompt, poem type and raw key points are passed under the keys "msg", "type" and
        // "subject".
        intent.putExtra("msg", aiQuestion);
        intent.putExtra("type", poemType);
        intent.putExtra("subject", subject);
        Analytics.launchActivity(getActivity(), intent, false, true);
    }
}
