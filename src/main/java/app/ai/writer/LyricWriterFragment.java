/*
 * Builds a lyric-writing form. onCreateView inflates it, fills the genre and language dropdowns
 * from string arrays with their first entries preselected, and takes over the host activity's
 * write button. When the button is pressed, onClick reads the key points and any visible "other"
 * boxes and marks empty fields with errors. It then checks the premium flag and remaining count,
 * and either calls openPremiumIfNeeded or calls launchAiResult, which turns the three values into
 * one prompt and starts AIResultActivity.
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

public class LyricWriterFragment extends BaseFragment implements View.OnClickListener
{
    /**
     * Uses left before the paywall applies. Zero means "not loaded yet" to onCreateView and "used
     * up" to onClick.
     */
    public int remainingCount=0;
    public UsageCounter usageCounter;
    public ChatSession subscriptionInfo;
    public PremiumState settings;
    /**
     * Current form values. genre or language is "" when an "other" box is expected but not yet
     * read, and onClick treats "" as missing.
     */
    public String subject="",genre="",language="";
    /**
     * Selects the toolbar title in onCreateView (0, 5 or 6) and is passed on as the "type" extra.
     */
    public int mode = 0;
    public Toolbar toolbar;
    public View rootView;
    public TextInputLayout genreLayout,languageLayout,otherGenreLayout,otherLanguageLayout;
    public AutoCompleteTextView genreDropdown,languageDropdown;
    public TextInputEditText keyPointsInput,otherGenreInput,otherLanguageInput;
    public AppCompatButton writeButton;
    public ArrayList<OptionItem> genres, languages;
    public OptionAdapter genreAdapter,languageAdapter;
    /**
     * Reset to true at the start of each button press and set to false by any failed check. Only a
     * true value lets the limit check run.
     */
    public boolean inputValid=true;

    /**
     * subject prefills the key points box. settings and subscriptionInfo feed the limit check in
     * onClick.
     */
    public LyricWriterFragment(String subject, int mode, PremiumState settings, ChatSession subscriptionInfo)
    {
        this.subject = subject;
        this.mode = mode;
        this.settings = settings;
        this.subscriptionInfo = subscriptionInfo;
    }

    /**
     * Leaves the defaults: an empty subject, mode 0, and null settings and subscriptionInfo.
     */
    public LyricWriterFragment(){}


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.frag_ai_lyric, container, false);
        usageCounter = new UsageCounter(getActivity());
        // The toolbar and write button come from the host activity, not rootView. Registering this
        // fragment as the button's click listener replaces whatever listener was set before.
        toolbar = getActivity().findViewById(R.id.toolbar);
        writeButton = getActivity().findViewById(R.id.btnWriteForMe);

        TextInputLayout keyPointsLayout = rootView.findViewById(R.id.tilKeyPoints);
        keyPointsInput = rootView.findViewById(R.id.eTextKeyPoints);
        genreLayout = rootView.findViewById(R.id.tilSelectGenre);
        genreDropdown = rootView.findViewById(R.id.acSelectGenre);

        otherGenreLayout = rootView.findViewById(R.id.tilOtherGenre);
        otherGenreInput = rootView.findViewById(R.id.eTextOtherGenre);

        languageLayout = rootView.findViewById(R.id.tilSelectLanguage);
        languageDropdown = rootView.findViewById(R.id.acSelectLanguage);

        otherLanguageLayout = rootView.findViewById(R.id.tilOtherLanguage);
        otherLanguageInput = rootView.findViewById(R.id.eTextOtherLanguage);

        writeButton.setOnClickListener(this);

        // Any mode other than 0, 5 or 6 keeps the toolbar's existing title.
        if (mode == 0)
            toolbar.setTitle(StringUtils.newBuilder("").append(getResources().getString(R.string.label_home_create_ai)).toString());
        else if (mode == 5)
            toolbar.setTitle(StringUtils.newBuilder("").append(getResources().getString(R.string.label_create_outline)).toString());
        else if (mode == 6)
            toolbar.setTitle(StringUtils.newBuilder("").append(getResources().getString(R.string.label_plot_twist_gen)).toString());
        writeButton.setVisibility(View.VISIBLE);

        StringUtils.setEditText(StringUtils.newBuilder(""),subject,keyPointsInput);

        genreDropdown.setDropDownBackgroundDrawable(new ColorDrawable(ColorHelper.getColor(getActivity(), R.color.colorPrimaryLight)));
        languageDropdown.setDropDownBackgroundDrawable(new ColorDrawable(ColorHelper.getColor(getActivity(), R.color.colorPrimaryLight)));

        // The count is loaded only while it is zero, so a value already held by this instance
        // survives a view re-creation. It comes from usageCounter when there is no
        // subscriptionInfo, and from subscriptionInfo otherwise.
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

        // Each string becomes an OptionItem with only its label set. The array must not be empty,
        // because entry 0 becomes the default genre below.
        String[] genreArray = getResources().getStringArray(R.array.ai_create_section_genre_list);
        genres = new ArrayList<>();
        for (int i = 0; i < genreArray.length; i++)
        {
            OptionItem item = new OptionItem();
            item.label = genreArray[i];
            genres.add(item);
        }

        genreDropdown.setOnItemClickListener(new GenreSelectListener(this));
        genre = genres.get(0).label;
        StringUtils.setDropdownText(StringUtils.newBuilder(""),genre,genreDropdown,false);

        if (genres != null)
        {
            if (genres.size() > 0)
            {
                // The adapter is built once per fragment instance. On a later onCreateView the
                // existing adapter is attached to the new dropdown and told to refresh.
                if (genreAdapter == null)
                {
                    genreAdapter = new OptionAdapter(getActivity(), genres);
                    genreDropdown.setAdapter(genreAdapter);
                } else
                {
                    genreDropdown.invalidate();
                    genreDropdown.setAdapter(genreAdapter);
                    genreAdapter.notifyDataSetChanged();
                }
            }
        }

        // Same steps as for genres: one OptionItem per string, with entry 0 as the default
        // language.
        String[] languageArray = getResources().getStringArray(R.array.ai_create_section_language_list);
        languages = new ArrayList<>();
        for (int i = 0; i < languageArray.length; i++)
        {
            OptionItem item = new OptionItem();
            item.label = languageArray[i];
            languages.add(item);
        }

        languageDropdown.setOnItemClickListener(new LanguageSelectListener(this));
        language = languages.get(0).label;
        StringUtils.setDropdownText(StringUtils.newBuilder(""),language,languageDropdown,false);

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
        // Only the write button is handled; clicks from any other view do nothing.
        if (view.getId()==R.id.btnWriteForMe)
        {
            subject=StringUtils.getText(keyPointsInput);
            inputValid=true;

            if(subject.length()==0)
            {
                keyPointsInput.setError("Please provide key points");
                inputValid=false;
            }

            // The "other" boxes must be read before the empty checks below. A blank box sets genre
            // or language to "", so those later checks mark the input invalid even though this
            // branch only sets an error.
            if (otherGenreLayout.getVisibility() == View.VISIBLE)
            {
                genre = StringUtils.getText(otherGenreInput);
                if (genre.length() == 0)
                {
                    otherGenreInput.setError("Please enter other genre here");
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

            // For example, picking "Other" and leaving its box blank gives genre "" and two
            // errors: one on the box and one on the genre field.
            if(genre.length()==0)
            {
                genreLayout.setError("Please select at least one");
                inputValid=false;
            }

            if(language.length()==0)
            {
                languageLayout.setError("Please select at least one");
                inputValid=false;
            }

            // Premium users go straight to launchAiResult. A non-premium user without
            // subscriptionInfo gets the premium path when remainingCount is 0, and any other count
            // falls through to launch.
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
     * When premium_available is true, this opens FetchPlansActivity while BillingManager has no
     * plans loaded. Otherwise it logs the redirect and opens SubscriptionActivity for a result
     * with request code 100, which comes back to this fragment. When the flag is false, only a
     * toast is shown.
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
     * Joins subject, genre and language into one prompt. For example, subject "rain", genre "Jazz"
     * and language "French" give "write a lyrics for rain & genre to be Jazz & keep the language
     * French". The prompt is logged, then sent as "msg" together with mode and the raw subject.
     */
    public final void launchAiResult()
    {
        String message="";
        message = StringUtils.newBuilder("write a lyrics for ").append(subject).append(" & genre to be ").append(genre).append(" & keep the language ").append(language).toString();

        Analytics.logEvent(0,message,"","event_app_create_ai_write_for_me_pressed");
        // launch activity
        Intent intent = new Intent(getActivity(), AIResultActivity.class);
        intent.putExtra("msg",message);
        intent.putExtra("type",mode);
        intent.putExtra("subject",subject);
        Analytics.launchActivity(getActivity(),intent,false,true);

    }
}
