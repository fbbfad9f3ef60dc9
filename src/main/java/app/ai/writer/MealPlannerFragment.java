/*
 * Collects a meal-planning goal, age, height, eating preferences and an output language, and
 * checks that each is filled. When the host activity's write button is pressed, it sends one
 * prompt built from these values to AIResultActivity. onCreateView binds the views, relabels the
 * shared button, loads the remaining-use count and fills the language dropdown from a string
 * array; its listener gets this fragment and writes into the public fields. onClick validates,
 * then launches or sends non-premium users with no uses left to checkPremiumAndProceed, which
 * opens the plan-fetch or subscription screens.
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

import adapter.OptionAdapter;
import analytics.Analytics;
import billing.BillingManager;
import app.chat.BaseFragment;
import ui.ColorHelper;
import model.OptionItem;
import account.ChatSession;
import account.PremiumState;
import app.usage.UsageCounter;
import util.StringUtils;

public class MealPlannerFragment extends BaseFragment implements View.OnClickListener {
	public boolean valid = true;
	/**
	 * count holds the remaining uses and is read in onCreateView only while it is zero; type is
	 * forwarded unchanged as the "type" extra.
	 */
	public int type = 0, count = 0;
	public String subject = "", age = "", height = "", preferences= "", language = "";
	public View rootView;
	public TextInputEditText goalInput, ageInput, heightInput, preferencesInput, otherLanguageInput;
	public TextInputLayout languageLayout, otherLanguageLayout;
	public AutoCompleteTextView languageDropdown;
	public UsageCounter usageCounter;
	public Toolbar toolbar;
	public AppCompatButton writeButton;
	public PremiumState userPlan;
	public ChatSession chatSession;
	public OptionAdapter languageAdapter;
	public ArrayList<OptionItem> languageItems;

	public MealPlannerFragment() {
	}

	/**
	 * userPlan must be set before the write button is pressed, because onClick reads
	 * userPlan.isPremium; the no-argument constructor leaves it null. subject prefills the goal
	 * field.
	 */
	public MealPlannerFragment(String subject, int type, PremiumState plan, ChatSession session) {
		this.subject = subject;
		this.type = type;
		this.userPlan = plan;
		this.chatSession = session;
	}

	/**
	 * When premium_available is true, it fetches plans first if BillingManager has none, or
	 * otherwise logs and opens SubscriptionActivity with request code 100. When it is false, it
	 * only shows a toast.
	 */
	public final void checkPremiumAndProceed() {
		Boolean premium = getResources().getBoolean(R.bool.premium_available);
		if (premium) {
			if (BillingManager.getInstance().plans == null) {
				Intent intent = new Intent(getActivity(), FetchPlansActivity.class);
				getActivity().startActivity(intent);
			} else {
				Analytics.logEvent(0, "", "", "event_app_create_ai_write_for_me_premium_redirection");
				if (getResources().getBoolean(R.bool.premium_available)) {
					startActivityForResult(new Intent(getActivity(), SubscriptionActivity.class), 100);
				}
			}
		}
		else {
			Toast.makeText(getActivity(), "Your count expired, Please buy premium, else wait for our update", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.btnWriteForMe) {
			// All four texts are taken as typed and only checked for being non-empty, so age and
			// height are never parsed as numbers.
			subject = StringUtils.getText(goalInput);
			age = StringUtils.getText(ageInput);
			height = StringUtils.getText(heightInput);
			preferences = StringUtils.getText(preferencesInput);
			valid = true;
			if (subject.length() == 0) {
				goalInput.setError("Please enter your goal for meal planner");
				valid = false;
			}
			if (age.length() == 0) {
				ageInput.setError("Please enter your age for meal planner");
				valid = false;
			}
			if (height.length() == 0) {
				heightInput.setError("Please enter your height for meal planner");
				valid = false;
			}
			if (preferences.length() == 0) {
				preferencesInput.setError("Please enter your preferences for meal planner");
				valid = false;
			}
			// A visible other-language field overrides the dropdown value. If it is left empty, it
			// gets its own error and also fails the language check just below, which is what
			// clears valid.
			if(otherLanguageLayout.getVisibility() == View.VISIBLE) {
				language = StringUtils.getText(otherLanguageInput);
				if(language.length() == 0)
					otherLanguageInput.setError("Please enter other language here");
			}
			if (language.length() == 0) {
				languageLayout.setError("Please select at least one");
				valid = false;
			}
			if (valid) {
				// Without premium and without a chat session, a nonzero count launches and zero
				// goes to checkPremiumAndProceed; premium users always launch.
				if (!userPlan.isPremium) {
					if (chatSession != null) {
						if (count != 0) {
							return;
						} else {
							checkPremiumAndProceed();
						}
					} else {
						if (count == 0) {
							checkPremiumAndProceed();
						} else {
							launchAiResult();
						}
					}
				}
				else {
					launchAiResult();
				}
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.frag_ai_meal_planner, container, false);
		usageCounter = new UsageCounter(getActivity());
		// The toolbar and write button belong to the host activity. This fragment becomes the
		// button's only click listener and replaces the button's text with the meal label.
		toolbar = getActivity().findViewById(R.id.toolbar);
		writeButton = getActivity().findViewById(R.id.btnWriteForMe);
		TextInputLayout goalLayout = rootView.findViewById(R.id.tilGoal);
		goalInput = rootView.findViewById(R.id.eTextGoal);
		TextInputLayout ageLayout = rootView.findViewById(R.id.tilAge);
		ageInput = rootView.findViewById(R.id.eTextAge);
		TextInputLayout heightLayout = rootView.findViewById(R.id.tilHeight);
		heightInput = rootView.findViewById(R.id.eTextHeight);
		TextInputLayout preferencesLayout = rootView.findViewById(R.id.tilPreferences);
		preferencesInput = rootView.findViewById(R.id.eTextPreferences);
		languageLayout = rootView.findViewById(R.id.tilSelectLanguage);
		languageDropdown = rootView.findViewById(R.id.acSelectLanguage);
		otherLanguageLayout = rootView.findViewById(R.id.tilOtherLanguage);
		otherLanguageInput = rootView.findViewById(R.id.eTextOtherLanguage);

		writeButton.setOnClickListener(this);
		toolbar.setTitle(StringUtils.newBuilder("").append(getResources().getString(R.string.label_home_create_ai)).toString());
		writeButton.setVisibility(View.VISIBLE);
		// Prefills the goal field from subject. onClick overwrites subject on each read, so a
		// recreated view shows the last text read.
		StringUtils.setEditText(StringUtils.newBuilder(""), subject, goalInput);
		writeButton.setText(StringUtils.newBuilder("").append(getResources().getString(R.string.label_plan_my_meal)).toString());
		languageDropdown.setDropDownBackgroundDrawable(new ColorDrawable(ColorHelper.getColor(getActivity(), R.color.colorPrimaryLight)));

		// Remaining uses come from the chat session if there is one, else from the local counter
		if(chatSession == null) {
			// Only a zero count is loaded, so a value left from an earlier view of this instance
			// is kept.
			if ((count == 0)) {
				count = usageCounter.getCount();
			}
		}
		else {
			if(count == 0) {
				count = chatSession.remainingCount;
			}
		}

		// The list is rebuilt from the string array on each view creation, and its first entry
		// becomes the default language, replacing any earlier pick.
		String[] languageOptions = getResources().getStringArray(R.array.ai_create_section_language_list);
		languageItems = new ArrayList<OptionItem>();
		for (int i = 0; i < languageOptions.length; i++) {
			OptionItem item = new OptionItem();
			item.label = languageOptions[i];
			languageItems.add(item);
		}
		languageDropdown.setOnItemClickListener(new LanguageItemClickListener(this));
		language = languageItems.get(0).label;
		StringUtils.setDropdownText(StringUtils.newBuilder(""), language, languageDropdown, false);
		if (languageItems != null && languageItems.size() > 0) {
			// The adapter is made only on the first view creation of this instance; later
			// creations give the existing one to the new view and refresh it.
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


	public final void launchAiResult() {
		// Example: age "30", height "170 cm", goal "lose weight" and preferences "vegetarian" give
		// "Plan Meals for me, my Age is 30 , Height is 170 cm and Goal is to lose weight and
		// Eating preferences is vegetarian , also suggest ...", followed by the language; all
		// values go in as typed.
		String msg = StringUtils.newBuilder("Plan Meals for me, my Age is ").append(age).append(" , Height is ").append(height).append(" and Goal is to ").append(subject).append(" and Eating preferences is ").append(preferences).append(" , also suggest me how many calories and protein I should be consuming. & auto detect the goal language & write in the same detected language ").append(language).toString();
		Analytics.logEvent(0, StringUtils.concat("message :- ", msg), "", "event_app_create_ai_write_for_me_pressed");
		Intent i = new Intent(getActivity(), AIResultActivity.class);
		i.putExtra("msg", msg);
		i.putExtra("type", type);
		// The goal text alone is sent as "subject", beside the full prompt.
		i.putExtra("subject", subject);
		Analytics.launchActivity(getActivity(), i, false, true);
	}
}
