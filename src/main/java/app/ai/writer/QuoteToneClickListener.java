/*
 * Keeps QuoteWriterFragment's tone in step with its dropdown, shows or hides the free-text tone
 * field, and logs each pick.
 */
package app.ai.writer;

import android.view.View;
import android.widget.AdapterView;

import analytics.Analytics;
import util.StringUtils;

/**
 * Handles tone picks for QuoteWriterFragment. Picking "Other", in any letter case, clears the tone
 * and shows the free-text field.
 */
public class QuoteToneClickListener implements AdapterView.OnItemClickListener {

    public final QuoteWriterFragment fragment;

    public QuoteToneClickListener(QuoteWriterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The click position indexes toneItems directly, so that list must keep the adapter's
        // order.
        fragment.tone = fragment.toneItems.get(position).label;
        // The dropdown keeps the raw label, so it still reads Other after the tone has been
        // cleared.
        StringUtils.setDropdownText(StringUtils.newBuilder(""), fragment.tone, fragment.toneInput, false);

        if (fragment.tone.toLowerCase().equals("other")) {
            fragment.tone = "";
            fragment.otherToneLayout.setVisibility(View.VISIBLE);
        } else {
            fragment.otherToneLayout.setVisibility(View.GONE);
        }

        // The event name takes the tone as it is after the Other check, so an Other pick passes an
        // empty tone.
        StringBuilder sb = StringUtils.newBuilder("event_app_select_tone_");
        Analytics.logEvent(0, "", "", StringUtils.appendAndBuild(fragment.tone, sb));
    }
}
