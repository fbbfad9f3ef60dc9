/*
 * Handles a pick in ToneLanguageFragment's tone dropdown: it stores the clicked label as
 * selectedTone, shows it in the dropdown, shows or hides the free-text tone field and logs an
 * analytics event.
 */
package app.ai.writer;

import android.view.View;
import android.widget.AdapterView;

import analytics.Analytics;
import util.StringUtils;

public class ToneItemClickListener3 implements AdapterView.OnItemClickListener {
    public final ToneLanguageFragment owner;

    public ToneItemClickListener3(ToneLanguageFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        owner.selectedTone = owner.toneItems.get(position).label;
        StringUtils.setDropdownText(StringUtils.newBuilder(""), owner.selectedTone, owner.toneDropdown, false);
        // The "other" match ignores case; selectedTone is emptied at that point, so the logged
        // event is built from an empty tone.
        if(owner.selectedTone.toLowerCase().equals("other")) {
            owner.selectedTone = "";
            owner.otherToneLayout.setVisibility(View.VISIBLE);
        }
        else {
            owner.otherToneLayout.setVisibility(View.GONE);
        }
        Analytics.logEvent(0, "","", StringUtils.appendAndBuild(owner.selectedTone, StringUtils.newBuilder("event_app_select_tone_")));
    }
}
