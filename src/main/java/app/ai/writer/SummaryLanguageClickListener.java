/*
 * Keeps SummaryWriterFragment's language in step with its dropdown, shows the free-text field only
 * for Other, and logs each pick.
 */
package app.ai.writer;

import android.view.View;
import android.widget.AdapterView;

import analytics.Analytics;
import util.StringUtils;

/**
 * Handles language picks for SummaryWriterFragment. Picking "Other", in any letter case, clears
 * the language and shows the free-text field.
 */
public class SummaryLanguageClickListener implements AdapterView.OnItemClickListener {

    public final SummaryWriterFragment fragment;

    public SummaryLanguageClickListener(SummaryWriterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The click position indexes languageItems directly, so that list must stay in the order
        // the adapter shows.
        fragment.language = fragment.languageItems.get(position).label;
        // The raw label is displayed first, so the dropdown reads Other even after language is
        // cleared below.
        StringUtils.setDropdownText(StringUtils.newBuilder(""), fragment.language, fragment.languageSelect, false);

        if (fragment.language.toLowerCase().equals("other")) {
            fragment.language = "";
            fragment.otherLanguageLayout.setVisibility(View.VISIBLE);
        } else {
            fragment.otherLanguageLayout.setVisibility(View.GONE);
        }

        // The event name uses the language after the Other check, so an Other pick passes an empty
        // language here.
        StringBuilder sb = StringUtils.newBuilder("event_app_select_language_");
        Analytics.logEvent(0, "", "", StringUtils.appendAndBuild(fragment.language, sb));
    }
}
