/*
 * Collects the inputs for an AI-written email or, in mode 11, a reply to a pasted email, checks
 * them, and passes a built prompt to a result screen. onCreateView wires the views, fills the
 * tone, length and language dropdowns from string arrays with the first entry preselected, and
 * loads the usage count. The dropdown listeners write each choice back into the public tone,
 * length and language fields, so those fields are state shared between the fragment and its
 * listeners. onClick reads the text boxes and validates every field. It then calls submitRequest
 * or startPremiumFlow, depending on premium state and the usage count.
 */
package app.ai.writer;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;

import adapter.OptionAdapter;
import analytics.Analytics;
import app.chat.BaseFragment;
import billing.BillingManager;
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

public class AiEmailFragment extends BaseFragment implements View.OnClickListener {
    public AppCompatButton writeButton;
    public TextInputLayout replyLayout;
    public TextInputEditText replyInput;
    public TextInputEditText keyPointsInput;
    public EditText fromNameInput;
    public EditText toNameInput;

    public TextInputLayout toneLayout;
    public AutoCompleteTextView toneSelect;
    public TextInputLayout otherToneLayout;
    public TextInputEditText otherToneInput;

    public TextInputLayout lengthLayout;
    public AutoCompleteTextView lengthSelect;
    public TextInputLayout otherLengthLayout;
    public TextInputEditText otherLengthInput;

    public TextInputLayout languageLayout;
    public AutoCompleteTextView languageSelect;

    // 11 selects the reply-to-email mode
    public int mode = 0;
    /**
     * Latest user input. onClick refreshes the four text values on each press, while tone, length
     * and language come from the dropdown listeners or from the visible Other boxes.
     */
    public String replyContent = "";
    public String keyPoints = "";
    public String fromName = "";
    public String toName = "";
    public String tone = "";
    public String length = "";
    public String language = "";
    /**
     * Remaining uses. Zero serves both as "not loaded yet" in onCreateView and as "none left" in
     * onClick.
     */
    public int usageCount = 0;
    /**
     * Reset to true on every press, so an earlier failed attempt does not block a later valid one.
     */
    public boolean inputValid = true;

    /**
     * When non-null, its remainingCount supplies the usage count instead of the device
     * UsageCounter.
     */
    public ChatSession usageRecord;
    /**
     * Read through isPremium in onClick, which dereferences it without a null check.
     */
    public PremiumState accessState;
    public View rootView;
    public UsageCounter usageTracker;
    public ArrayList<OptionItem> toneItems;
    public ArrayList<OptionItem> lengthItems;
    public ArrayList<OptionItem> languageItems;
    public Toolbar toolbar;
    public TextInputEditText otherLanguageInput;
    public TextInputLayout otherLanguageLayout;
    public OptionAdapter toneAdapter;
    public OptionAdapter lengthAdapter;
    public OptionAdapter languageAdapter;

    /**
     * Leaves mode at 0, key points empty, and both access state and usage record null.
     */
    public AiEmailFragment() {
    }

    /**
     * The subject is stored as key points and is written into the key points box when the view is
     * created.
     */
    public AiEmailFragment(String subject, int mode, PremiumState state, ChatSession record) {
        keyPoints = subject;
        this.mode = mode;
        accessState = state;
        usageRecord = record;
    }

    @Override
    public void onClick(View v) {
        // Only the write button is handled; clicks from any other view do nothing.
        int id = v.getId();
        if (id == R.id.btnWriteForMe) {
            replyContent = StringUtils.getText(replyInput);
            keyPoints = StringUtils.getText(keyPointsInput);
            fromName = fromNameInput.getText().toString().trim();
            toName = toNameInput.getText().toString().trim();
            inputValid = true;

            // The pasted email is required only while the reply box is shown, which onCreateView
            // does for mode 11.
            if (replyLayout.getVisibility() == View.VISIBLE && replyContent.length() == 0) {
                replyInput.setError("Please provide email content for which you want reply");
                inputValid = false;
            }
            if (keyPoints.length() == 0) {
                keyPointsInput.setError("Please provide key points");
                inputValid = false;
            }
            // Text typed into the Other box replaces the tone. If that box is empty, this step
            // only shows a message, and the tone check below marks the input invalid because tone
            // is then "".
            if (otherToneLayout.getVisibility() == View.VISIBLE) {
                tone = StringUtils.getText(otherToneInput);
                if (tone.length() == 0) {
                    otherToneInput.setError("Please enter other type here");
                }
            }
            if (otherLengthLayout.getVisibility() == View.VISIBLE) {
                length = StringUtils.getText(otherLengthInput);
                if (length.length() == 0) {
                    otherLengthInput.setError("Please enter other length here");
                }
            }
            if (otherLanguageLayout.getVisibility() == View.VISIBLE) {
                language = StringUtils.getText(otherLanguageInput);

                if (language.length() == 0) {
                    otherLanguageInput.setError("Please enter other language here");
                }
            }
            // These checks cover two cases: nothing was chosen, or Other was chosen and left
            // blank. A listener clears the value to "" when Other is picked.
            if (tone.length() == 0) {
                toneLayout.setError("Please select at least one");
                inputValid = false;
            }
            if (length.length() == 0) {
                lengthLayout.setError("Please select at least one");
                inputValid = false;
            }
            if (language.length() == 0) {
                languageLayout.setError("Please select at least one");
                inputValid = false;
            }

            if (inputValid) {
                // accessState must have been set through the four-argument constructor before the
                // button is pressed.
                boolean fullAccess = accessState.isPremium;

                // Without premium, a usage count of zero leads to the purchase flow
                if (!fullAccess) {
                    if (usageRecord != null) {
                        if (usageCount != 0) {
                            return;
                        }
                        startPremiumFlow();
                        return;
                    }
                    // With no usage record, a count of zero opens the purchase flow. Any other
                    // count falls through to submitRequest.
                    if (usageCount == 0) {
                        startPremiumFlow();
                        return;
                    }
                }
                // Premium users reach this line whenever the input is valid.
                submitRequest();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // attachToRoot is false, so the container attaches the view itself.
        rootView = layoutInflater.inflate(R.layout.frag_ai_email, viewGroup, false);
        usageTracker = new UsageCounter(getActivity());
        // The toolbar and the write button are looked up in the host activity, not in rootView, so
        // the activity's layout must contain both.
        toolbar = getActivity().findViewById(R.id.toolbar);
        writeButton = getActivity().findViewById(R.id.btnWriteForMe);

        replyLayout = rootView.findViewById(R.id.tilEmailReply);
        replyInput = rootView.findViewById(R.id.eTextEmailReply);

        TextInputLayout subjectLayout = rootView.findViewById(R.id.tilKeyPoints);
        keyPointsInput = rootView.findViewById(R.id.eTextKeyPoints);

        LinearLayoutCompat fromNameContainer = rootView.findViewById(R.id.llFromName);
        fromNameInput = rootView.findViewById(R.id.eTextFromName);

        LinearLayoutCompat toNameContainer = rootView.findViewById(R.id.llToName);
        toNameInput = rootView.findViewById(R.id.eTextToName);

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

        writeButton.setOnClickListener(this);
        // The default title. Mode 11 replaces it with the reply title below.
        toolbar.setTitle(StringUtils.newBuilder("").append(getResources().getString(R.string.label_home_create_ai)).toString());

        if (mode == 11) {
            replyLayout.setVisibility(View.VISIBLE);
            toolbar.setTitle(StringUtils.newBuilder("").append(getResources().getString(R.string.label_reply_email)).toString());
        }
        // Prefills the key points box with the subject given to the constructor.
        StringUtils.setEditText(StringUtils.newBuilder(""), keyPoints, keyPointsInput);
        this.writeButton.setVisibility(View.VISIBLE);
        this.toneSelect.setDropDownBackgroundDrawable(new ColorDrawable(ColorHelper.getColor(getActivity(), R.color.colorPrimaryLight)));
        this.lengthSelect.setDropDownBackgroundDrawable(new ColorDrawable(ColorHelper.getColor(getActivity(), R.color.colorPrimaryLight)));
        this.languageSelect.setDropDownBackgroundDrawable(new ColorDrawable(ColorHelper.getColor(getActivity(), R.color.colorPrimaryLight)));
        // The count is loaded only while it is still zero, so a nonzero value set earlier survives
        // when the view is created again.
        ChatSession chatSession = usageRecord;
        if (chatSession == null) {
            if (usageCount == 0) {
                usageCount = usageTracker.getCount();
            }
        } else if (usageCount == 0) {
            usageCount = chatSession.remainingCount;

        }
        // get(0) below is called before the size check, so each of the three arrays must have at
        // least one entry.
        String[] toneList = getResources().getStringArray(R.array.ai_create_section_tone_list);
        this.toneItems = new ArrayList<>();
        for (int i = 0; i < toneList.length; i++) {
            OptionItem item = new OptionItem();
            item.label = toneList[i];
            this.toneItems.add(item);
        }
        this.toneSelect.setOnItemClickListener(new EmailToneClickListener(this));
        // Each onCreateView resets the tone to the first entry, which replaces any earlier choice.
        this.tone = this.toneItems.get(0).label;
        StringUtils.setDropdownText(StringUtils.newBuilder(""), this.tone, this.toneSelect, false);
        if (this.toneItems != null && this.toneItems.size() > 0) {
            // The adapter is created once per fragment instance. Later calls give it to the new view
            // and refresh it.
            if (this.toneAdapter == null) {
                OptionAdapter adapter = new OptionAdapter(getActivity(), this.toneItems);
                this.toneAdapter = adapter;
                this.toneSelect.setAdapter(adapter);
            } else {
                this.toneSelect.invalidate();
                this.toneSelect.setAdapter(this.toneAdapter);
                this.toneAdapter.notifyDataSetChanged();
            }
        }
        // Length is built the same way as tone: one item per array entry, the first entry
        // preselected, and the adapter reused across views.
        String[] lengthList = getResources().getStringArray(R.array.ai_create_section_length_list);
        this.lengthItems = new ArrayList<>();
        for (int i = 0; i < lengthList.length; i++) {
            OptionItem item = new OptionItem();
            item.label = lengthList[i];

            this.lengthItems.add(item);
        }
        this.lengthSelect.setOnItemClickListener(new EmailLengthClickListener(this));
        this.length = this.lengthItems.get(0).label;
        StringUtils.setDropdownText(StringUtils.newBuilder(""), this.length, this.lengthSelect, false);
        if (this.lengthItems != null && this.lengthItems.size() > 0) {
            if (this.lengthAdapter == null) {
                OptionAdapter adapter = new OptionAdapter(getActivity(), this.lengthItems);
                this.lengthAdapter = adapter;
                this.lengthSelect.setAdapter(adapter);
            } else {
                this.lengthSelect.invalidate();
                this.lengthSelect.setAdapter(this.lengthAdapter);
                this.lengthAdapter.notifyDataSetChanged();
            }
        }
        // Language follows the same pattern, with its own listener handling the Other entry.
        String[] languageList = getResources().getStringArray(R.array.ai_create_section_language_list);
        this.languageItems = new ArrayList<>();
        for (int i = 0; i < languageList.length; i++) {
            OptionItem item = new OptionItem();
            item.label = languageList[i];

            this.languageItems.add(item);
        }
        this.languageSelect.setOnItemClickListener(new EmailLanguageClickListener(this));
        this.language = this.languageItems.get(0).label;
        StringUtils.setDropdownText(StringUtils.newBuilder(""), this.language, this.languageSelect, false);
        if (this.languageItems != null && this.languageItems.size() > 0) {
            if (this.languageAdapter == null) {
                OptionAdapter adapter = new OptionAdapter(getActivity(), this.languageItems);
                this.languageAdapter = adapter;
                this.languageSelect.setAdapter(adapter);
            } else {
                this.languageSelect.invalidate();
                this.languageSelect.setAdapter(this.languageAdapter);
                this.languageAdapter.notifyDataSetChanged();
            }
        }
        return this.rootView;
    }

    /**
     * Joins the fields into one prompt. For example, toName "A", fromName "B", keyPoints
     * "meeting", tone "Formal", length "Short" and language "English" give "Write an email to A
     * from B regarding meeting & keep the tone Formal & length Short & keep the language English".
     */
    public final void submitRequest() {
        String request = StringUtils.newBuilder("Write an email to ").append(this.toName).append(" from ").append(this.fromName).append(" regarding ").append(this.keyPoints).append(" & keep the tone ").append(this.tone).append(" & length ").append(this.length).append(" & keep the language ").append(this.language).toString();
        // Mode 11 puts the reply wording and the pasted email in front. The rest of the prompt is
        // the same.
        if (mode == 11) {
            request = StringUtils.newBuilder("Write a reply to this email ").append(this.replyContent).append(" to ").append(this.toName).append(" from ").append(this.fromName).append(" regarding ").append(this.keyPoints).append(" & keep the tone ").append(this.tone).append(" & length ").append(this.length).append(" & keep the language ").append(this.language).toString();
        }

        // The analytics event carries no prompt, which holds the names and the pasted email text.
        Analytics.logEvent(0L, "", "", "event_app_create_ai_write_for_me_pressed");
        Intent intent = new Intent(getActivity(), AIResultActivity.class);

        // The result screen receives the full prompt, the mode number and the key points on their
        // own.
        intent.putExtra("msg", request);
        intent.putExtra("type", mode);
        intent.putExtra("subject", keyPoints);
        Analytics.launchActivity(getActivity(), intent, false, true);
    }

    /**
     * Opens the purchase flow only when the premium_available resource flag is true; otherwise it
     * shows a toast.
     */
    public final void startPremiumFlow() {
        if (getResources().getBoolean(R.bool.premium_available)) {
            BillingManager instance = BillingManager.getInstance();
            // When the plans are not loaded yet, the plan-loading screen opens instead, and the
            // method stops without logging.
            if (instance.plans == null) {
                Intent intent = new Intent(getActivity(), FetchPlansActivity.class);
                getActivity().startActivity(intent);
                return;
            }
            Analytics.logEvent(0L, "", "", "event_app_create_ai_write_for_me_premium_redirection");
            if (getResources().getBoolean(R.bool.premium_available)) {
                // Request code 100 identifies the subscription screen's result when it returns to
                // this fragment.
                startActivityForResult(new Intent(getActivity(), SubscriptionActivity.class), 100);
            }
        } else {
            Toast.makeText(getActivity(), "Your count expired, Please buy premium, else wait for our update", Toast.LENGTH_SHORT).show();
        }
    }
}
