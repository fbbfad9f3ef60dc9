/*
 * Applies a citation pick to ParagraphWriteFragment. It stores the clicked label, shows it in the
 * dropdown and toggles the free-text citation field. Then it logs an event named from the stored
 * citation.
 */
package app.ai.writer;

import android.view.View;
import android.widget.AdapterView;

import analytics.Analytics;
import util.StringUtils;

/**
 * Handles citation picks for ParagraphWriteFragment. Picking "Other", in any letter case, clears
 * the citation and shows the free-text field.
 */
public class CitationItemClickListener implements AdapterView.OnItemClickListener {

    public final ParagraphWriteFragment fragment;

    public CitationItemClickListener(ParagraphWriteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes citationItems, so that list must hold the same rows, in the same
        // order, as the dropdown's adapter.
        fragment.selectedCitation = fragment.citationItems.get(position).label;
        // The dropdown shows the picked label, "Other" included, before selectedCitation is
        // cleared below.
        StringUtils.setDropdownText(StringUtils.newBuilder(""), fragment.selectedCitation, fragment.citationSelect, false);

        if (fragment.selectedCitation.toLowerCase().equals("other")) {
            fragment.selectedCitation = "";
            fragment.otherCitationLayout.setVisibility(View.VISIBLE);
        } else {
            fragment.otherCitationLayout.setVisibility(View.GONE);
        }

        StringBuilder sb = StringUtils.newBuilder("event_app_select_citation_");
        // The name is built after the Other check, so an Other pick logs with an empty citation.
        Analytics.logEvent(0, "", "", StringUtils.appendAndBuild(fragment.selectedCitation, sb));
    }
}
