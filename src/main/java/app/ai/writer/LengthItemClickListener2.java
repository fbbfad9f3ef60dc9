/*
 * Stores the picked length label on BlogWriterFragment, where launchResultScreen puts it after
 * "Keep the length". A pick of "Other" stores "" and shows the free-text field, which onClick then
 * reads instead.
 */
package app.ai.writer;

import android.view.View;
import android.widget.AdapterView;

import analytics.Analytics;
import util.StringUtils;

/**
 * Handles picks in the blog writer's length dropdown and toggles its free-text length field.
 */
public class LengthItemClickListener2 implements AdapterView.OnItemClickListener {

    public final BlogWriterFragment owner;

    public LengthItemClickListener2(BlogWriterFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        this.owner.length = this.owner.lengthItems.get(position).label;
        StringUtils.setDropdownText(StringUtils.newBuilder(""), this.owner.length, this.owner.lengthSelect, false);
        // Example: picking "Other" logs "event_app_select_length_" with nothing after it, because
        // the value is cleared before the event is built.
        if (this.owner.length.toLowerCase().equals("other")) {
            this.owner.length = "";
            this.owner.otherLengthLayout.setVisibility(View.VISIBLE);
        } else {
            this.owner.otherLengthLayout.setVisibility(View.GONE);
        }

        Analytics.logEvent(0, "", "", StringUtils.appendAndBuild(this.owner.length, StringUtils.newBuilder("event_app_select_length_")));
    }
}
