package app.ai.writer;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;

import util.StringUtils;
import analytics.Analytics;

/**
 * Click handler for RewriteFragment's tone dropdown. It stores the chosen label in fragment.tone and
 * shows or hides the free-text "other" tone field.
 */
public class ToneSelectListener implements AdapterView.OnItemClickListener {
    public final RewriteFragment fragment;

    public ToneSelectListener(RewriteFragment toneFragment) {
        this.fragment = toneFragment;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        // Position i indexes fragment.tones, so the adapter must list those items in the same
        // order.
        this.fragment.tone = this.fragment.tones.get(i).label;
        AutoCompleteTextView autoCompleteTextView = this.fragment.toneDropdown;
        StringUtils.setDropdownText(StringUtils.newBuilder(""), this.fragment.tone, autoCompleteTextView, false);
        // Case-insensitive match on "other". The tone is cleared so the typed text supplies it,
        // and the field is shown; any other choice hides it.
        if (this.fragment.tone.toLowerCase().equals("other")) {
            this.fragment.tone = "";
            this.fragment.otherToneLayout.setVisibility(View.VISIBLE);
        } else {
            this.fragment.otherToneLayout.setVisibility(View.GONE);
        }
        StringBuilder stringBuilder = StringUtils.newBuilder("event_app_select_tone_");
        Analytics.logEvent(0L, "", "", StringUtils.appendAndBuild(this.fragment.tone, stringBuilder));
    }
}
