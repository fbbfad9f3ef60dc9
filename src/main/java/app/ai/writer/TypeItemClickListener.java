/*
 * Reacts to a pick in the type dropdown. It stores the picked label as the fragment's selected
 * type, echoes it into the dropdown, shows or hides the free-text layout and logs an analytics
 * event.
 */
package app.ai.writer;

import android.view.View;
import android.widget.AdapterView;

import analytics.Analytics;
import util.StringUtils;

/**
 * Handles type picks for ParagraphWriteFragment. Picking "Other", in any letter case, clears
 * the type and shows the free-text field.
 */
public class TypeItemClickListener implements AdapterView.OnItemClickListener {

    public final ParagraphWriteFragment fragment;

    public TypeItemClickListener(ParagraphWriteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        fragment.selectedType = fragment.typeItems.get(position).label;
        StringUtils.setDropdownText(StringUtils.newBuilder(""), fragment.selectedType, fragment.typeSelect, false);

        // The dropdown text was set first, so it still reads "Other" while the stored type becomes
        // empty.
        if (fragment.selectedType.toLowerCase().equals("other")) {
            fragment.selectedType = "";
            fragment.otherTypeLayout.setVisibility(View.VISIBLE);
        } else {
            fragment.otherTypeLayout.setVisibility(View.GONE);
        }

        // Built after the check, so an "Other" pick is logged with the cleared, empty type.
        StringBuilder sb = StringUtils.newBuilder("event_app_select_type_");
        Analytics.logEvent(0, "", "", StringUtils.appendAndBuild(fragment.selectedType, sb));
    }
}
