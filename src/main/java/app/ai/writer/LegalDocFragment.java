/*
 * Collects a document type, key points and an output language, checks them, and either opens
 * AIResultActivity with a prompt built from them or sends a user without premium and without
 * remaining uses to the purchase flow. onCreateView binds the form, fills in defaults, loads the
 * remaining count and fills the language dropdown. LegalDocLanguageClickListener writes each
 * picked label into the public language field. onClick later reads that field, or the
 * other-language text, before it calls startGeneration.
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

public class LegalDocFragment extends BaseFragment implements View.OnClickListener {

    public View rootView;
    public Toolbar toolbar;

    /**
     * Found in the activity's layout rather than in rootView, so this fragment attaches itself as
     * the listener of a button that the host activity owns.
     */
    public AppCompatButton writeButton;

    public TextInputEditText docTypeInput;

    public TextInputEditText keyPointsInput;

    public TextInputLayout languageLayout;

    public AutoCompleteTextView languageInput;

    public TextInputLayout otherLanguageLayout;

    public TextInputEditText otherLanguageInput;

    public UsageCounter counter;

    public OptionAdapter languageAdapter;

    public int contentType = 0;

    public String keyPoints = "";

    public String docType = "";

    /**
     * Picked language label, or the typed text when the Other field is shown. The dropdown
     * listener empties it when Other is picked, so validation fails until something is typed.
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
     * Language options in string-array order. The listener indexes this list by the clicked
     * position, so the order must match the adapter's.
     */
    public ArrayList<OptionItem> items;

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
            keyPoints = StringUtils.getText(keyPointsInput);
            docType = StringUtils.getText(docTypeInput);
            // Reset on each click and cleared by every failed check, so all empty fields get their
            // error in one pass.
            valid = true;

            if (docType.length() == 0) {
                docTypeInput.setError("Please provide document type");
                valid = false;
            }

            if (keyPoints.length() == 0) {
                keyPointsInput.setError("Please provide key points");
                valid = false;
            }

            // When the Other field is shown, its text replaces the dropdown value. An empty entry
            // only marks that field here, and the language check below then sets valid to false.
            if (otherLanguageLayout.getVisibility() == View.VISIBLE) {
                language = StringUtils.getText(otherLanguageInput);
                if (language.length() == 0) {
                    otherLanguageInput.setError("Please enter other language here");
                }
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
                // count is not zero. With no session, remainingCount 3 gets here, while 0 goes to
                // redirectToPurchase.
                startGeneration();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_ai_legal_doc, container, false);

        counter = new UsageCounter(getActivity());

        toolbar = getActivity().findViewById(R.id.toolbar);
        writeButton = getActivity().findViewById(R.id.btnWriteForMe);

        TextInputLayout tilDocType = rootView.findViewById(R.id.tilDocType);
        docTypeInput = rootView.findViewById(R.id.eTextDocType);

        TextInputLayout tilKeyPoints = rootView.findViewById(R.id.tilKeyPoints);
        keyPointsInput = rootView.findViewById(R.id.eTextKeyPoints);

        languageLayout = rootView.findViewById(R.id.tilSelectLanguage);
        languageInput = rootView.findViewById(R.id.acSelectLanguage);

        otherLanguageLayout = rootView.findViewById(R.id.tilOtherLanguage);
        otherLanguageInput = rootView.findViewById(R.id.eTextOtherLanguage);

        writeButton.setOnClickListener(this);

        toolbar.setTitle(StringUtils.newBuilder("").append(getResources().getString(R.string.label_home_create_ai)).toString());
        writeButton.setVisibility(View.VISIBLE);

        // Puts keyPoints back in its field. When it is empty, sample contract text fills both
        // fields so the form can be submitted unchanged.
        StringUtils.setEditText(StringUtils.newBuilder(""), keyPoints, keyPointsInput);
        if (keyPoints.length() == 0) {
            docTypeInput.setText("Employment Contract");
            keyPointsInput.setText("Company Name is ABC & Employee name is TOM");
        }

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

        //language select code
        String[] mLanguageStringArray = getResources().getStringArray(R.array.ai_create_section_language_list);
        items = new ArrayList<>();
        for (int i = 0; i < mLanguageStringArray.length; i++) {
            OptionItem optionItem = new OptionItem();
            optionItem.label = mLanguageStringArray[i];
            items.add(optionItem);
        }

        languageInput.setOnItemClickListener(new LegalDocLanguageClickListener(this));

        // Preselects the first language so that language is non-empty before any pick. This also
        // replaces any language chosen before the view was recreated.
        language = items.get(0).label;
        StringUtils.setDropdownText(StringUtils.newBuilder(""), language, languageInput, false);

        // The adapter is created once per fragment instance. Later view creations give it to the
        // new view and refresh it.
        if (items != null && items.size() > 0) {
            if (languageAdapter == null) {
                languageAdapter = new OptionAdapter(getActivity(), items);
                languageInput.setAdapter(languageAdapter);
            } else {
                languageInput.invalidate();
                languageInput.setAdapter(languageAdapter);
                languageAdapter.notifyDataSetChanged();
            }
        }

        return rootView;
    }

    public LegalDocFragment() {}

    /**
     * The only constructor that sets premiumState and session, which onClick needs; the keyPoints
     * given here prefill the form.
     */
    public LegalDocFragment(String keyPoints, int contentType, PremiumState premiumState, ChatSession session) {
        this.keyPoints = keyPoints;
        this.contentType = contentType;
        this.premiumState = premiumState;
        this.session = session;
    }

    /**
     * Logs the prompt and opens AIResultActivity with the prompt as "msg", contentType as "type"
     * and keyPoints as "subject". With the sample fields and language English, the prompt reads
     * "Generate a Employment Contract & key points are Company Name is ABC & Employee name is TOM
     * & auto detect the key points language & write in the same detected language English".
     */
    public final void startGeneration() {
        String prompt = StringUtils.newBuilder("Generate a ").append(docType).append(" & key points are ").append(keyPoints)
                .append(" & auto detect the key points language & write in the same detected language ").append(language)
                .toString();
        Analytics.logEvent(0, StringUtils.concat("message :- ", prompt), "", "event_app_create_ai_write_for_me_pressed");
        Intent resultActivity = new Intent(getActivity(), AIResultActivity.class);
        resultActivity.putExtra("msg", prompt);
        resultActivity.putExtra("type", contentType);
        resultActivity.putExtra("subject", keyPoints);
        Analytics.launchActivity(getActivity(), resultActivity, false, true);
    }
}
