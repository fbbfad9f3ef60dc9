/*
 * Handles a pick in BlogWriterFragment's tone dropdown: it writes the clicked label into tone,
 * shows it in toneSelect, shows or hides the free-text tone field and logs the pick.
 */
package app.ai.writer;

import android.view.View;
import android.widget.AdapterView;

import analytics.Analytics;
import util.StringUtils;

public class ToneOptionClickListener implements AdapterView.OnItemClickListener {
    public final BlogWriterFragment owner;

    public ToneOptionClickListener(BlogWriterFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        owner.tone = owner.toneItems.get(position).label;
        StringUtils.setDropdownText(StringUtils.newBuilder(""), owner.tone, owner.toneSelect, false);
        // Any letter case of "other" empties tone before the event is logged, and the free-text
        // field is shown.
        if(owner.tone.toLowerCase().equals("other")) {
            owner.tone = "";
            owner.otherToneLayout.setVisibility(View.VISIBLE);
        }
        else {
            owner.otherToneLayout.setVisibility(View.GONE);
        }
        Analytics.logEvent(0, "","", StringUtils.appendAndBuild(owner.tone, StringUtils.newBuilder("event_app_select_tone_")));
    }
}
