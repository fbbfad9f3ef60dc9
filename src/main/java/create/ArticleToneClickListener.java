/*
 * Handles a pick in the article tone dropdown: the label goes into the fragment's tone field and
 * is shown in the dropdown. Picking "other" in any letter case clears tone and shows the free-text
 * input that onClick reads, and any other pick hides that input.
 */
package create;

import android.view.View;
import android.widget.AdapterView;

import analytics.Analytics;
import util.StringUtils;

public class ArticleToneClickListener implements AdapterView.OnItemClickListener {
    public final ArticleFragment fragment;

    public ArticleToneClickListener(final ArticleFragment frag) {
        fragment = frag;
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        fragment.tone = fragment.toneItems.get(position).label;
        StringUtils.setDropdownText(StringUtils.newBuilder(""),
                fragment.tone, fragment.toneField, false);

        if (fragment.tone.toLowerCase().equals("other")) {
            fragment.tone = "";
            fragment.otherToneLayout.setVisibility(View.VISIBLE);
        } else {
            fragment.otherToneLayout.setVisibility(View.GONE);
        }

        // Logged after the "other" check, so an "other" pick is logged with the empty string.
        Analytics.logEvent(0L, "", "",
                StringUtils.appendAndBuild(fragment.tone, StringUtils.newBuilder("event_app_select_tone_")));
    }
}
