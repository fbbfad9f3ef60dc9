/*
 * Handles a pick in the ebook length dropdown: the label goes into the fragment's length field and
 * is shown in the dropdown. Picking "other" in any letter case clears length and shows the
 * free-text input that onClick reads, and any other pick hides that input.
 */
package create;

import android.view.View;
import android.widget.AdapterView;

import analytics.Analytics;
import util.StringUtils;

public class EbookLengthClickListener implements AdapterView.OnItemClickListener {
    public final EbookFragment fragment;

    public EbookLengthClickListener(final EbookFragment frag) {
        fragment = frag;
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        fragment.length = fragment.lengthItems.get(position).label;
        StringUtils.setDropdownText(StringUtils.newBuilder(""),
                fragment.length, fragment.lengthField, false);

        if (fragment.length.toLowerCase().equals("other")) {
            fragment.length = "";
            fragment.otherLengthLayout.setVisibility(View.VISIBLE);
        } else {
            fragment.otherLengthLayout.setVisibility(View.GONE);
        }

        // Logged after the "other" check, so an "other" pick is logged with the empty string.
        Analytics.logEvent(0L, "", "",
                StringUtils.appendAndBuild(fragment.length, StringUtils.newBuilder("event_app_select_length_")));
    }
}
