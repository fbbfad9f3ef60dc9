/*
 * Keeps ArticleWriterFragment's style choice in step with its dropdown: the label at the clicked
 * position becomes owner.style, a pick of "Other" in any letter case clears it to "" and shows
 * otherStyleLayout, and any other pick hides that layout.
 */
package app.ai.writer;

import android.view.View;
import android.widget.AdapterView;

import analytics.Analytics;
import util.StringUtils;

public class StyleItemClickListener implements AdapterView.OnItemClickListener {

    public final ArticleWriterFragment owner;

    public StyleItemClickListener(ArticleWriterFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        this.owner.style = this.owner.styleItems.get(position).label;
        StringUtils.setDropdownText(StringUtils.newBuilder(""), this.owner.style, this.owner.styleSelect, false);
        if (this.owner.style.toLowerCase().equals("other")) {
            this.owner.style = "";
            this.owner.otherStyleLayout.setVisibility(View.VISIBLE);
        } else {
            this.owner.otherStyleLayout.setVisibility(View.GONE);
        }

        // Logged after the clearing, so an "Other" pick produces only the prefix
        // "event_app_select_style_".
        Analytics.logEvent(0, "", "", StringUtils.appendAndBuild(this.owner.style, StringUtils.newBuilder("event_app_select_style_")));
    }
}
