/*
 * Builds a rewrite form. onCreateView loads the given text into the key points box, fills tone and
 * language dropdowns from string arrays with their first entries selected, and binds the
 * activity's write button to this fragment. When the button is pressed, onClick reads the text and
 * any visible "other" boxes and marks what is empty. It then applies the premium and
 * remaining-count check and either sends the user toward a subscription or builds a rewrite prompt
 * for AIResultActivity.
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
import adapter.OptionAdapter;
import analytics.Analytics;
import app.chat.BaseFragment;
import billing.BillingManager;
import account.ChatSession;
import account.PremiumState;
import ui.ColorHelper;
import model.OptionItem;
import app.usage.UsageCounter;
import util.StringUtils;

import java.util.ArrayList;

public class RewriteFragment extends BaseFragment implements View.OnClickListener
{
    /**
     * Zero means the count has not been loaded yet in onCreateView, and means no uses are left in
     * onClick.
     */
    public int remainingCount=0;
    public UsageCounter usageCounter;
    public ChatSession subscriptionInfo;
    public PremiumState settings;
    /**
     * The text to rewrite, the chosen tone and the chosen language. tone or language is "" while
     * an "other" entry is pending, which onClick treats as missing.
     */
    public String text ="", tone ="", language ="";
    /**
     * Mode 7 selects the rewriter title; the value is also forwarded as the "type" extra.
     */
    public int mode = 0;
    public Toolbar toolbar;
    public View rootView;
    public TextInputLayout keyPointsLayout,toneLayout,languageLayout,otherToneLayout,otherLanguageLayout;
    public AutoCompleteTextView toneDropdown,languageDropdown;
    public TextInputEditText keyPointsInput, otherToneInput, otherLanguageInput;
    public AppCompatButton writeButton;
    public ArrayList<OptionItem> tones, languages;
    public OptionAdapter toneAdapter,languageAdapter;
    /**
     * Set back to true on every button press and set to false by each failed field check.
     */
    public boolean inputValid=true;

    /**
     * The subject argument is stored as text and prefills the box.
     */
    public RewriteFragment(String subject, int mode, PremiumState settings, ChatSession subscriptionInfo)
    {
        this.text = subject;
        this.mode = mode;
        this.settings = settings;
        this.subscriptionInfo = subscriptionInfo;
    }

    /**
     * Leaves text empty, mode 0, and settings and subscriptionInfo null.
     */
    public RewriteFragment(){}


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.frag_ai_rewrite, container, false);
        usageCounter = new UsageCounter(getActivity());
        // Both views belong to the host activity. Setting this fragment as the button's listener
        // replaces the previous one, so the fragment whose view was created last handles presses.
        toolbar = getActivity().findViewById(R.id.toolbar);
        writeButton = getActivity().findViewById(R.id.btnWriteForMe);

        keyPointsLayout = rootView.findViewById(R.id.tilKeyPoints);
        keyPointsInput = rootView.findViewById(R.id.eTextKeyPoints);
        toneLayout = rootView.findViewById(R.id.tilSelectTone);
        toneDropdown = rootView.findViewById(R.id.acSelectTone);

        otherToneLayout = rootView.findViewById(R.id.tilOtherTone);
        otherToneInput = rootView.findViewById(R.id.eTextOtherTone);

        languageLayout = rootView.findViewById(R.id.tilSelectLanguage);
        languageDropdown = rootView.findViewById(R.id.acSelectLanguage);

        otherLanguageLayout = rootView.findViewById(R.id.tilOtherLanguage);
        otherLanguageInput = rootView.findViewById(R.id.eTextOtherLanguage);

        writeButton.setOnClickListener(this);

        // Every mode other than 7 gets the general create title.
        if (mode == 7)
            toolbar.setTitle(StringUtils.newBuilder("").append(getResources().getString(R.string.label_create_ai_rewriter)).toString());
        else
            toolbar.setTitle(StringUtils.newBuilder("").append(getResources().getString(R.string.label_home_create_ai)).toString());

        writeButton.setVisibility(View.VISIBLE);
        // The hint is set here rather than in the layout, so this shared box reads as a rewrite
        // prompt.
        keyPointsLayout.setHint("Rewrite the following text:");
        StringUtils.setEditText(StringUtils.newBuilder(""), text,keyPointsInput);

        toneDropdown.setDropDownBackgroundDrawable(new ColorDrawable(ColorHelper.getColor(getActivity(), R.color.colorPrimaryLight)));
        languageDropdown.setDropDownBackgroundDrawable(new ColorDrawable(ColorHelper.getColor(getActivity(), R.color.colorPrimaryLight)));

        // The count is only filled while it is zero, so a value already held by this instance is
        // kept. It comes from usageCounter without subscriptionInfo, and from subscriptionInfo
        // otherwise.
        if(subscriptionInfo == null)
        {
            if(remainingCount == 0)
                remainingCount=usageCounter.getCount();
        }
        else
        {
            if(remainingCount == 0)
                remainingCount = subscriptionInfo.remainingCount;
        }

        // One OptionItem per tone string. The array must not be empty, since entry 0 becomes the
        // default tone.
        String[] toneArray = getResources().getStringArray(R.array.ai_create_section_tone_list);
        tones = new ArrayList<>();
        for (int i = 0; i < toneArray.length; i++)
        {
            OptionItem item = new OptionItem();
            item.label = toneArray[i];
            tones.add(item);
        }

        toneDropdown.setOnItemClickListener(new ToneSelectListener(this));
        tone = tones.get(0).label;
        StringUtils.setDropdownText(StringUtils.newBuilder(""), tone,toneDropdown,false);

        if (tones != null)
        {
            if (tones.size() > 0)
            {
                // The adapter is created on the first view and reused afterwards, being reattached
                // and refreshed when the view is rebuilt.
                if (toneAdapter == null)
                {
                    toneAdapter = new OptionAdapter(getActivity(), tones);
                    toneDropdown.setAdapter(toneAdapter);
                } else
                {
                    toneDropdown.invalidate();
                    toneDropdown.setAdapter(toneAdapter);
                    toneAdapter.notifyDataSetChanged();
                }
            }
        }

        // Same pattern for languages, with entry 0 preselected.
        String[] languageArray = getResources().getStringArray(R.array.ai_create_section_language_list);
        languages = new ArrayList<>();
        for (int i = 0; i < languageArray.length; i++)
        {
            OptionItem item = new OptionItem();
            item.label = languageArray[i];
            languages.add(item);
        }

        languageDropdown.setOnItemClickListener(new TargetLanguageSelectListener(this));
        language = languages.get(0).label;
        StringUtils.setDropdownText(StringUtils.newBuilder(""), language,languageDropdown,false);

        if (languages != null)
        {
            if (languages.size() > 0)
            {
                if (languageAdapter == null)
                {
                    languageAdapter = new OptionAdapter(getActivity(), languages);
                    languageDropdown.setAdapter(languageAdapter);
                } else
                {
                    languageDropdown.invalidate();
                    languageDropdown.setAdapter(languageAdapter);
                    languageAdapter.notifyDataSetChanged();
                }
            }
        }

        return rootView;
    }

    @Override
    public void onClick(View view)
    {
        if (view.getId()==R.id.btnWriteForMe)
        {
            text =StringUtils.getText(keyPointsInput);
            inputValid=true;

            if(text.length()==0)
            {
                keyPointsInput.setError("Please provide key points");
                inputValid=false;
            }

            // Reading the visible "other" boxes must come before the empty checks. A blank box
            // turns tone or language into "", and the checks below then mark the input invalid.
            if (otherToneLayout.getVisibility() == View.VISIBLE)
            {
                tone = StringUtils.getText(otherToneInput);
                if (tone.length() == 0)
                {
                    otherToneInput.setError("Please enter other type here");
                }
            }

            if (otherLanguageLayout.getVisibility() == View.VISIBLE)
            {
                language = StringUtils.getText(otherLanguageInput);
                if (language.length() == 0)
                {
                    otherLanguageInput.setError("Please enter other language here");
                }
            }

            // For example, "Other" chosen with an empty box gives tone "" and errors on both the
            // box and the tone field.
            if(tone.length()==0)
            {
                toneLayout.setError("Please select at least one");
                inputValid=false;
            }

            if(language.length()==0)
            {
                languageLayout.setError("Please select at least one");
                inputValid=false;
            }

            // Premium users launch directly. A non-premium user without subscriptionInfo launches
            // while remainingCount is non-zero, and at zero is sent to the premium path instead.
            if(inputValid)
            {
                // check for limit
                if(!settings.isPremium)
                {
                    if(subscriptionInfo==null)
                    {
                        if(remainingCount==0)
                        {
                            openPremiumIfNeeded();
                            return;
                        }
                    }
                    else
                    {
                        if(remainingCount!=0)
                        {
                            return;
                        }
                        openPremiumIfNeeded();
                        return;
                    }
                }
                launchAiResult();
                return;
            }
        }
    }

    /**
     * With premium_available set, this opens FetchPlansActivity while BillingManager holds no
     * plans. Otherwise it logs the redirect and starts SubscriptionActivity for a result with
     * request code 100, which returns to this fragment. Without the flag, it shows a toast.
     */
    public final void openPremiumIfNeeded()
    {
        Intent i;
        if(getResources().getBoolean(R.bool.premium_available))
        {
            if(BillingManager.getInstance().plans == null)
            {
                i = new Intent(getActivity(), FetchPlansActivity.class);
                getActivity().startActivity(i);
            }
            else
            {
                Analytics.logEvent(0,"","","event_app_create_ai_write_for_me_premium_redirection");
                if(getResources().getBoolean(R.bool.premium_available))
                {
                    i = new Intent(getActivity(), SubscriptionActivity.class);
                    startActivityForResult(i,100);
                }
            }
        }
        else
        {
            Toast.makeText(getActivity(),"Your count expired, Please buy premium, else wait for our update",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds the rewrite prompt from text, tone and language. For example, text "hi there", tone
     * "Formal" and language "English" produce "Rewrite the content hi there & keep the tone Formal
     * & fix grammatical mistakes ... language English". It is logged with a "message :- " prefix,
     * then passed as "msg" along with mode and the original text.
     */
    public final void launchAiResult()
    {
        String message="";
        message = StringUtils.newBuilder("Rewrite the content ").append(text).append(" & keep the tone ").append(tone).append(" & fix grammatical mistakes & make it plagiarism free & auto detect the content language & write in the same detected language ").append(language).toString();

        Analytics.logEvent(0, StringUtils.concat("message :- ", message),"","event_app_create_ai_write_for_me_pressed");
        // launch activity
        Intent intent = new Intent(getActivity(), AIResultActivity.class);
        intent.putExtra("msg",message);
        intent.putExtra("type",mode);
        intent.putExtra("subject", text);
        Analytics.launchActivity(getActivity(),intent,false,true);

    }
}
