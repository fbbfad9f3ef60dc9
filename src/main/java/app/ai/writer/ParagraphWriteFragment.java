/*
 * Collects a topic plus type, citation style, tone and language, validates them when the host
 * activity's write button is tapped, and then either opens the AI result screen with a composed
 * prompt or routes the user toward premium. onCreateView binds the views and fills each of the
 * four dropdowns from a string-array resource. It also defaults each selection to the first entry
 * and attaches listeners that write back into the selected* fields and toggle the matching "other"
 * inputs. onClick reads those shared fields and gates on userStatus and usageCount.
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

import app.chat.BaseFragment;
import com.app.ai.paragraph.writer.R;
import com.billing.activity.FetchPlansActivity;
import com.billing.activity.SubscriptionActivity;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.lib.chat.gpt.main.activity.AIResultActivity;

import java.util.ArrayList;

import adapter.OptionAdapter;
import analytics.Analytics;
import billing.BillingManager;
import ui.ColorHelper;
import app.usage.UsageCounter;
import model.OptionItem;
import account.ChatSession;
import account.PremiumState;
import util.StringUtils;

public class ParagraphWriteFragment extends BaseFragment implements View.OnClickListener {
    public View rootView;
    /**
     * Optional session. When it is non-null, its remainingCount seeds usageCount and it changes
     * the gating branch taken in onClick.
     */
    public ChatSession writingRequest;
    public Toolbar toolbar;
    public AppCompatButton writeButton;
    /**
     * Set only by the four-argument constructor. onClick reads isPremium to bypass the usage
     * check.
     */
    public PremiumState userStatus;

    public ArrayList<OptionItem> languageItems;
    public ArrayList<OptionItem> toneItems;
    public ArrayList<OptionItem> typeItems;
    public ArrayList<OptionItem> citationItems;
    /**
     * Seeded from the constructor's subject and shown in topicInput when the view is built. It is
     * replaced by the input's text on each tap.
     */
    public String topic = "";
    public TextInputEditText topicInput;

    public TextInputLayout languageLayout;
    public TextInputLayout toneLayout;
    public TextInputLayout typeLayout;
    public TextInputLayout citationLayout;
    public TextInputLayout otherTypeLayout;
    public TextInputLayout otherCitationLayout;
    public TextInputLayout otherToneLayout;
    public TextInputLayout otherLanguageLayout;

    public TextInputEditText otherTypeInput;
    public TextInputEditText otherCitationInput;
    public TextInputEditText otherToneInput;
    public TextInputEditText otherLanguageInput;

    public AutoCompleteTextView languageSelect;
    public AutoCompleteTextView toneSelect;
    public AutoCompleteTextView typeSelect;
    public AutoCompleteTextView citationSelect;

    /**
     * Written by the dropdown listeners and by onClick. An empty string means no usable choice and
     * fails validation.
     */
    public String selectedType = "";
    public String selectedCitation = "";
    public String selectedTone = "";
    public String selectedLanguage = "";

    /**
     * Reset to true at the start of every tap, so a failure from an earlier tap never carries
     * over.
     */
    public boolean inputValid = true;
    /**
     * Zero has two meanings: onCreateView reads it as not yet loaded, and onClick reads it as no
     * uses left.
     */
    public int usageCount = 0;
    public UsageCounter usageCounter;
    /**
     * Not used for any decision here. It is forwarded unchanged as the "type" extra of the result
     * intent.
     */
    public int contentType = 0;
    /**
     * The adapters are kept on the instance, so a recreated view reattaches them instead of
     * building new ones.
     */
    public OptionAdapter languageAdapter;
    public OptionAdapter toneAdapter;
    public OptionAdapter typeAdapter;
    public OptionAdapter citationAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.frag_ai_academic, container, false);
        usageCounter = new UsageCounter(getActivity());
        // The toolbar and the write button live in the hosting activity's layout, not in this
        // fragment's. The fragment therefore claims the button's click listener and makes it
        // visible each time its view is created.
        toolbar = getActivity().findViewById(R.id.toolbar);
        writeButton = getActivity().findViewById(R.id.btnWriteForMe);

        TextInputLayout tilTopic = rootView.findViewById(R.id.tilTopic);

        topicInput = rootView.findViewById(R.id.eTextTopic);
        typeLayout = rootView.findViewById(R.id.tilSelectType);
        typeSelect = rootView.findViewById(R.id.acSelectType);

        otherTypeLayout = rootView.findViewById(R.id.tilOtherType);
        otherTypeInput = rootView.findViewById(R.id.eTextOtherType);

        citationLayout = rootView.findViewById(R.id.tilSelectCitation);
        citationSelect = rootView.findViewById(R.id.acSelectCitation);

        otherCitationLayout = rootView.findViewById(R.id.tilOtherCitation);
        otherCitationInput = rootView.findViewById(R.id.eTextOtherCitation);

        toneLayout = rootView.findViewById(R.id.tilSelectTone);
        toneSelect = rootView.findViewById(R.id.acSelectTone);

        otherToneLayout = rootView.findViewById(R.id.tilOtherTone);
        otherToneInput = rootView.findViewById(R.id.eTextOtherTone);

        languageLayout = rootView.findViewById(R.id.tilSelectLanguage);
        languageSelect = rootView.findViewById(R.id.acSelectLanguage);

        otherLanguageLayout = rootView.findViewById(R.id.tilOtherLanguage);
        otherLanguageInput = rootView.findViewById(R.id.eTextOtherLanguage);

        writeButton.setOnClickListener(this);

        toolbar.setTitle(StringUtils.newBuilder("").append(getResources().getString(R.string.label_home_create_ai)).toString());
        writeButton.setVisibility(View.VISIBLE);

        // Puts either the constructor's subject or the last submitted topic back into the input.
        StringUtils.setEditText(StringUtils.newBuilder(""), topic, topicInput);

        typeSelect.setDropDownBackgroundDrawable(new ColorDrawable(ColorHelper.getColor(getActivity(), R.color.colorPrimaryLight)));
        citationSelect.setDropDownBackgroundDrawable(new ColorDrawable(ColorHelper.getColor(getActivity(), R.color.colorPrimaryLight)));
        toneSelect.setDropDownBackgroundDrawable(new ColorDrawable(ColorHelper.getColor(getActivity(), R.color.colorPrimaryLight)));
        languageSelect.setDropDownBackgroundDrawable(new ColorDrawable(ColorHelper.getColor(getActivity(), R.color.colorPrimaryLight)));

        // The count is loaded only while it is still 0, so a nonzero value survives view
        // recreation. With a session the count comes from remainingCount; without one it comes
        // from the stored UsageCounter.
        if (writingRequest == null) {
            if (usageCount == 0) {
                usageCount = usageCounter.getCount();
            }
        } else {
            if (usageCount == 0) {
                usageCount = writingRequest.remainingCount;
            }
        }

        // Type Section
        String[] typeArray = getResources().getStringArray(R.array.ai_create_section_type_list);
        // Each resource string becomes one OptionItem in resource order. TypeItemClickListener
        // looks items up by dropdown position, so this list and the adapter must stay aligned.
        typeItems = new ArrayList<>();
        for (int i = 0; i < typeArray.length; i++) {
            OptionItem item = new OptionItem();
            item.label = typeArray[i];
            typeItems.add(item);
        }

        typeSelect.setOnItemClickListener(new TypeItemClickListener(this));

        // The resource array must not be empty, because get(0) runs before the size check below.
        // The first entry becomes the preselected default shown in the field.
        selectedType = typeItems.get(0).label;
        StringUtils.setDropdownText(StringUtils.newBuilder(""), selectedType, typeSelect, false);

        if (typeItems != null && typeItems.size() > 0) {
            // The first view creation builds the adapter. Later ones reattach the kept adapter and
            // notify it.
            if (typeAdapter == null) {
                typeAdapter = new OptionAdapter(getActivity(), typeItems);
                typeSelect.setAdapter(typeAdapter);
            } else {
                typeSelect.invalidate();
                typeSelect.setAdapter(typeAdapter);
                typeAdapter.notifyDataSetChanged();
            }
        }

        // Citation Section
        String[] citationArray = getResources().getStringArray(R.array.ai_create_section_citation_list);
        // Same pattern as the type section: resource labels become items, a listener is attached,
        // the first label is the default, and the adapter is created once.
        citationItems = new ArrayList<>();
        for (int i = 0; i < citationArray.length; i++) {
            OptionItem item = new OptionItem();
            item.label = citationArray[i];
            citationItems.add(item);
        }

        citationSelect.setOnItemClickListener(new CitationItemClickListener(this));

        selectedCitation = citationItems.get(0).label;
        StringUtils.setDropdownText(StringUtils.newBuilder(""), selectedCitation, citationSelect, false);

        if (citationItems != null && citationItems.size() > 0) {
            if (citationAdapter == null) {
                citationAdapter = new OptionAdapter(getActivity(), citationItems);
                citationSelect.setAdapter(citationAdapter);
            } else {
                citationSelect.invalidate();
                citationSelect.setAdapter(citationAdapter);
                citationAdapter.notifyDataSetChanged();
            }
        }

        // Tone Section
        String[] toneArray = getResources().getStringArray(R.array.ai_create_section_tone_list);
        // The tone list follows the same steps. ToneItemClickListener indexes toneItems by
        // position.
        toneItems = new ArrayList<>();
        for (int i = 0; i < toneArray.length; i++) {
            OptionItem item = new OptionItem();
            item.label = toneArray[i];
            toneItems.add(item);
        }

        toneSelect.setOnItemClickListener(new ToneItemClickListener(this));

        selectedTone = toneItems.get(0).label;
        StringUtils.setDropdownText(StringUtils.newBuilder(""), selectedTone, toneSelect, false);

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

        // Language Section
        String[] languageArray = getResources().getStringArray(R.array.ai_create_section_language_list);
        // The language list follows the same steps, with ParagraphLanguageClickListener as its
        // click handler.
        languageItems = new ArrayList<>();
        for (int i = 0; i < languageArray.length; i++) {
            OptionItem item = new OptionItem();
            item.label = languageArray[i];
            languageItems.add(item);
        }

        languageSelect.setOnItemClickListener(new ParagraphLanguageClickListener(this));

        selectedLanguage = languageItems.get(0).label;
        StringUtils.setDropdownText(StringUtils.newBuilder(""), selectedLanguage, languageSelect, false);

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

    @Override
    public void onClick(View view) {
        // Only the activity's write button is handled. Every other view id is ignored.
        if (view.getId() == R.id.btnWriteForMe) {

            // The topic is reread on every tap, so edits made after the view opened are used.
            topic = StringUtils.getText(topicInput);

            inputValid = true;
            if (topic.length() == 0) {
                topicInput.setError("Please provide key points");
                inputValid = false;
            }

            // A visible "other" field means the user picked "other" there, so the typed text
            // replaces the selection. An empty text only flags the input; failing validation is
            // left to the emptiness checks below.
            if (otherTypeLayout.getVisibility() == View.VISIBLE) {
                selectedType = StringUtils.getText(otherTypeInput);
                if (selectedType.length() == 0) {
                    otherTypeInput.setError("Please enter other type here");
                }
            }

            if (otherCitationLayout.getVisibility() == View.VISIBLE) {
                selectedCitation = StringUtils.getText(otherCitationInput);
                if (selectedCitation.length() == 0) {
                    otherCitationInput.setError("Please enter other type here");
                }
            }

            if (otherToneLayout.getVisibility() == View.VISIBLE) {
                selectedTone = StringUtils.getText(otherToneInput);
                if (selectedTone.length() == 0) {
                    otherToneInput.setError("Please enter other type here");
                }
            }

            if (otherLanguageLayout.getVisibility() == View.VISIBLE) {
                selectedLanguage = StringUtils.getText(otherLanguageInput);
                if (selectedLanguage.length() == 0) {
                    otherLanguageInput.setError("Please enter other language here");
                }
            }

            // Any selection that is still empty fails. For example, picking "other" as type and
            // leaving its field blank keeps selectedType at "", so typeLayout shows an error and
            // nothing opens.
            if(selectedType.length() == 0) {
                inputValid = false;
                typeLayout.setError("Please select at least one");
            }

            if(selectedCitation.length() == 0) {
                inputValid = false;
                citationLayout.setError("Please select at least one");
            }

            if(selectedTone.length() == 0) {
                inputValid = false;
                toneLayout.setError("Please select at least one");
            }

            if(selectedLanguage.length() == 0) {
                inputValid = false;
                languageLayout.setError("Please select at least one");
            }

            // Premium users always reach the result screen. Without premium and without a session,
            // a count of 0 opens the premium flow and any other count opens the result. For
            // example, usageCount 3 leads to openResultScreen. With a session, a nonzero count
            // returns without opening anything, and 0 opens the premium flow.
            if (inputValid) {
                if (userStatus.isPremium) {
                    openResultScreen();
                } else {

                    if (writingRequest == null) {
                        if (usageCount == 0) {
                            openPremiumScreen();
                        } else {
                            openResultScreen();
                        }
                    } else {
                        if (usageCount != 0) {
                            return;
                        } else {
                            openPremiumScreen();
                        }
                    }
                }
            }
        }
    }

    /**
     * A public no-argument constructor lets the framework re-instantiate the fragment. In that
     * case every field keeps its default value.
     */
    public ParagraphWriteFragment() {
    }

    /**
     * subject prefills the topic, contentType is passed through to the result screen, and
     * userStatus and writingRequest drive the gating in onClick.
     */
    public ParagraphWriteFragment(String subject, int contentType, PremiumState userStatus, ChatSession writingRequest) {
        this.topic = subject;
        this.contentType = contentType;
        this.userStatus = userStatus;
        this.writingRequest = writingRequest;
    }

    /**
     * Builds one natural-language prompt from the topic and the four selections. For example,
     * topic "Solar power" with "Essay", "APA", "Formal" and "English" yields "write a academic
     * writing on Solar power & keep the type Essay & keep the citations in APA style & keep the
     * tone Formal & auto detect the key points language & write in the same detected language
     * English".
     */
    public final void openResultScreen() {

        String message = StringUtils.newBuilder("write a academic writing on ").append(topic).append(" & keep the type ").append(selectedType).append(" & keep ")
                .append("the citations in ").append(selectedCitation).append(" style & keep the tone ").append(selectedTone)
                .append(" & auto detect the key points language & write in the same detected language ").append(selectedLanguage).toString();

        String string = new StringBuilder("event_app_create_ai")
                .append("_write_for_me_pressed")
                .toString();

        // The full prompt is logged as the event's detail under a fixed event name.
        Analytics.logEvent(0L, StringUtils.concat("message :- ", message), "", string);

        // The prompt, contentType and raw topic travel as extras under the keys "msg", "type" and
        // "subject".
        Intent intent = new Intent(getActivity(), AIResultActivity.class);
        intent.putExtra("msg", message);
        intent.putExtra("type", contentType);
        intent.putExtra("subject", topic);

        Analytics.launchActivity(getActivity(), intent, false, true);
    }

    public final void openPremiumScreen() {
        // When the premium_available resource flag is false, the user only sees a toast and no
        // screen opens.
        if (getResources().getBoolean(R.bool.premium_available)) {
            BillingManager billingManager = BillingManager.getInstance();
            // If BillingManager holds no plans yet, FetchPlansActivity opens instead of the
            // subscription screen, and no redirection event is logged.
            if (billingManager.plans == null) {
                Intent intent3 = new Intent(getActivity(), FetchPlansActivity.class);
                getActivity().startActivity(intent3);
            } else {
                Analytics.logEvent(0L, "", "", "event_app_create_ai_write_for_me_premium_redirection");
                if (getResources().getBoolean(R.bool.premium_available)) {
                    Intent startIntent = new Intent(getActivity(), SubscriptionActivity.class);
                    // Request code 100 tags the result of the subscription screen.
                    startActivityForResult(startIntent, 100);
                }
            }
        } else {
            Toast.makeText(getActivity(), "Your count expired, Please buy premium, else wait for our update", Toast.LENGTH_SHORT).show();
        }
    }
}
