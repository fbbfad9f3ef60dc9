/*
 * Collects a bio subject plus platform, tone, length and language choices from a form, and when
 * the host activity's write button is pressed, turns them into one prompt string that
 * launchAiResult sends to AIResultActivity. onCreateView binds the views, loads the remaining-use
 * count and fills each dropdown from a string array, defaulting to its first entry; the dropdown
 * listeners get this fragment and write into its public fields. onClick validates the form, then
 * either launches the result screen or sends non-premium users with no uses left to
 * checkPremiumAndProceed.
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

public class BioGeneratorFragment extends BaseFragment implements View.OnClickListener {
	public View rootView;
	public TextInputEditText bioInput, otherToneInput, otherLengthInput, otherLanguageInput;
	public TextInputLayout toneLayout, otherToneLayout, lengthLayout, otherLengthLayout, languageLayout, otherLanguageLayout;
	public AppCompatButton writeButton;
	public Toolbar toolbar;
	public UsageCounter usageCounter;
	/**
	 * Reset to true at the start of each write click and cleared by any failed check; it only
	 * decides whether the plan checks run.
	 */
	public boolean valid = true;
	public PremiumState userPlan;
	public ChatSession chatSession;
	/**
	 * type is only forwarded as the "type" extra. count holds the remaining uses and is loaded in
	 * onCreateView only while it is zero, so a nonzero value survives view re-creation.
	 */
	public int type = 0, count = 0;
	/**
	 * The current selections. onCreateView resets platform, tone, length and language to the first
	 * entry of each list every time the view is made, which replaces earlier picks.
	 */
	public String bio = "", platform = "", tone = "", length = "", language = "";
	public AutoCompleteTextView toneDropdown, platformDropdown, lengthDropdown, languageDropdown;
	public OptionAdapter toneAdapter, platformAdapter, lengthAdapter, languageAdapter;
	public ArrayList<OptionItem> toneItems, platformItems, lengthItems, languageItems;

	public BioGeneratorFragment() {
	}

	/**
	 * userPlan must be set before the write button is pressed, because onClick reads
	 * userPlan.isPremium; the no-argument constructor leaves it null. bio prefills the bio field.
	 */
	public BioGeneratorFragment(String bio, int type, PremiumState plan, ChatSession session) {
		this.bio = bio;
		this.type = type;
		this.userPlan = plan;
		this.chatSession = session;
	}

	/**
	 * Sends the user toward buying when no uses are left. If the premium_available resource is
	 * true, it opens FetchPlansActivity when BillingManager has no plans loaded yet; otherwise it
	 * logs the redirect and opens SubscriptionActivity with request code 100. If the resource is
	 * false, only a toast is shown.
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
			bio = StringUtils.getText(bioInput);
			valid = true;
			if (bio.length() == 0) {
				bioInput.setError("Please provide bio for details");
				valid = false;
			}
			// When an "other" field is shown, its typed text replaces the dropdown value. An empty
			// one gets its own error here and then also fails the tone check below, because tone
			// is now empty; only that later check clears valid.
			if(otherToneLayout.getVisibility() == View.VISIBLE) {
				tone = StringUtils.getText(otherToneInput);
				if(tone.length() == 0)
					otherToneInput.setError("Please enter other tone here");
			}
			if(otherLengthLayout.getVisibility() == View.VISIBLE) {
				length = StringUtils.getText(otherLengthInput);
				if(length.length() == 0)
					otherLengthInput.setError("Please enter other length here");
			}
			if(otherLanguageLayout.getVisibility() == View.VISIBLE) {
				language = StringUtils.getText(otherLanguageInput);
				if(language.length() == 0)
					otherLanguageInput.setError("Please enter other language here");
			}
			// These checks see whichever value was written last: the default from onCreateView, a
			// dropdown listener's write, or the other text read above.
			if (tone.length() == 0) {
				toneLayout.setError("Please select at least one");
				valid = false;
			}
			if (length.length() == 0) {
				lengthLayout.setError("Please select at least one");
				valid = false;
			}
			if (language.length() == 0) {
				languageLayout.setError("Please select at least one");
				valid = false;
			}
			if (valid) {
				// Non-premium users without a chat session launch only while count is nonzero; at
				// zero they go to checkPremiumAndProceed. Premium users always launch.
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
		rootView = inflater.inflate(R.layout.frag_ai_bio_gen, container, false);
		usageCounter = new UsageCounter(getActivity());
		// The toolbar and write button belong to the host activity, not this layout.
		// setOnClickListener keeps a single listener, so whichever fragment last created its view
		// handles the button; this fragment never sets the button's text.
		toolbar = getActivity().findViewById(R.id.toolbar);
		writeButton = getActivity().findViewById(R.id.btnWriteForMe);
		TextInputLayout bioLayout = rootView.findViewById(R.id.tilBioFor);
		bioInput = rootView.findViewById(R.id.eTextBioFor);
		TextInputLayout platformLayout = rootView.findViewById(R.id.tilSelectPlatform);
		platformDropdown = rootView.findViewById(R.id.acSelectPlatform);
		TextInputLayout otherPlatformLayout = rootView.findViewById(R.id.tilOtherPlatform);
		TextInputEditText otherPlatformInput = rootView.findViewById(R.id.eTextOtherPlatform);
		toneLayout = rootView.findViewById(R.id.tilSelectTone);
		toneDropdown = rootView.findViewById(R.id.acSelectTone);
		otherToneLayout = rootView.findViewById(R.id.tilOtherTone);
		otherToneInput = rootView.findViewById(R.id.eTextOtherTone);
		lengthLayout = rootView.findViewById(R.id.tilSelectLength);
		lengthDropdown = rootView.findViewById(R.id.acSelectLength);
		otherLengthLayout = rootView.findViewById(R.id.tilOtherLength);
		otherLengthInput = rootView.findViewById(R.id.eTextOtherLength);
		languageLayout = rootView.findViewById(R.id.tilSelectLanguage);
		languageDropdown = rootView.findViewById(R.id.acSelectLanguage);
		otherLanguageLayout = rootView.findViewById(R.id.tilOtherLanguage);
		otherLanguageInput = rootView.findViewById(R.id.eTextOtherLanguage);

		writeButton.setOnClickListener(this);
		toolbar.setTitle(StringUtils.newBuilder("").append(getResources().getString(R.string.label_home_create_ai)).toString());
		writeButton.setVisibility(View.VISIBLE);
		// Prefills the bio input from the bio field. onClick stores each read of the input there,
		// so a recreated view shows the last text read.
		StringUtils.setEditText(StringUtils.newBuilder(""), bio, bioInput);
		platformDropdown.setDropDownBackgroundDrawable(new ColorDrawable(ColorHelper.getColor(getActivity(), R.color.colorPrimaryLight)));
		toneDropdown.setDropDownBackgroundDrawable(new ColorDrawable(ColorHelper.getColor(getActivity(), R.color.colorPrimaryLight)));
		lengthDropdown.setDropDownBackgroundDrawable(new ColorDrawable(ColorHelper.getColor(getActivity(), R.color.colorPrimaryLight)));
		languageDropdown.setDropDownBackgroundDrawable(new ColorDrawable(ColorHelper.getColor(getActivity(), R.color.colorPrimaryLight)));

		// Remaining uses come from the chat session if there is one, else from the local counter
		if(chatSession == null) {
			// Zero means either not yet loaded or used up, so a zero count is read again on each
			// view creation while a nonzero one is kept.
			if ((count == 0)) {
				count = usageCounter.getCount();
			}
		}
		else {
			if(count == 0) {
				count = chatSession.remainingCount;
			}
		}

		// Each list is rebuilt from its string array on every view creation, with one OptionItem
		// per entry in array order; the first entry becomes the default value and the dropdown
		// text.
		String[] platformOptions = getResources().getStringArray(R.array.ai_create_section_platform_list);
		platformItems = new ArrayList<OptionItem>();
		for (int i = 0; i < platformOptions.length; i++) {
			OptionItem item = new OptionItem();
			item.label = platformOptions[i];
			platformItems.add(item);
		}
		platformDropdown.setOnItemClickListener(new PlatformSelectListener(this));
		platform = platformItems.get(0).label;
		StringUtils.setDropdownText(StringUtils.newBuilder(""), platform, platformDropdown, false);
		if (platformItems != null && platformItems.size() > 0) {
			// Adapters are made only on the first view creation of this instance; later creations
			// give the existing ones to the new views and refresh them.
			if (platformAdapter == null) {
				platformAdapter = new OptionAdapter(getActivity(), platformItems);
				platformDropdown.setAdapter(platformAdapter);
			} else {
				platformDropdown.invalidate();
				platformDropdown.setAdapter(platformAdapter);
				platformAdapter.notifyDataSetChanged();
			}
		}

		String[] toneOptions = getResources().getStringArray(R.array.ai_create_section_tone_list);
		toneItems = new ArrayList<OptionItem>();
		for (int i = 0; i < toneOptions.length; i++) {
			OptionItem item = new OptionItem();
			item.label = toneOptions[i];
			toneItems.add(item);
		}
		toneDropdown.setOnItemClickListener(new StyleSelectListener(this));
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

		String[] lengthOptions = getResources().getStringArray(R.array.ai_create_section_length_list);
		lengthItems = new ArrayList<OptionItem>();
		for (int i = 0; i < lengthOptions.length; i++) {
			OptionItem item = new OptionItem();
			item.label = lengthOptions[i];
			lengthItems.add(item);
		}
		lengthDropdown.setOnItemClickListener(new LengthItemClickListener(this));
		length = lengthItems.get(0).label;
		StringUtils.setDropdownText(StringUtils.newBuilder(""), length, lengthDropdown, false);
		if (lengthItems != null && lengthItems.size() > 0) {
			if (lengthAdapter == null) {
				lengthAdapter = new OptionAdapter(getActivity(), lengthItems);
				lengthDropdown.setAdapter(lengthAdapter);
			} else {
				lengthDropdown.invalidate();
				lengthDropdown.setAdapter(lengthAdapter);
				lengthAdapter.notifyDataSetChanged();
			}
		}

		String[] languageOptions = getResources().getStringArray(R.array.ai_create_section_language_list);
		languageItems = new ArrayList<OptionItem>();
		for (int i = 0; i < languageOptions.length; i++) {
			OptionItem item = new OptionItem();
			item.label = languageOptions[i];
			languageItems.add(item);
		}
		languageDropdown.setOnItemClickListener(new TargetLanguageItemClickListener(this));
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


	public final void launchAiResult() {
		// Joins the fields into one prompt in a fixed order. For example, bio "a chef" with picks
		// P, T, L and G gives "write a bio for a chef & platform is P & keep the tone T & length L
		// & auto detect the key points language & write in the same detected language G". All
		// values go in as they are.
		String msg = StringUtils.newBuilder("write a bio for ").append(bio).append(" & platform is ").append(platform).append(" & keep the tone ").append(tone).append(" & length ").append(length).append(" & auto detect the key points language & write in the same detected language ").append(language).toString();
		Analytics.logEvent(0, StringUtils.concat("message :- ", msg), "", "event_app_create_ai_write_for_me_pressed");
		Intent i = new Intent(getActivity(), AIResultActivity.class);
		i.putExtra("msg", msg);
		i.putExtra("type", type);
		// The raw bio is sent separately as "subject", next to the full prompt in "msg".
		i.putExtra("subject", bio);
		Analytics.launchActivity(getActivity(), i, false, true);
	}
}
