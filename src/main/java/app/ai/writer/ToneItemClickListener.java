/*
 * Handles a pick in ParagraphWriteFragment's tone dropdown: it copies the label at the clicked
 * position of toneItems into selectedTone, shows it in toneSelect, and toggles otherToneLayout.
 */
package app.ai.writer;

import android.view.View;
import android.widget.AdapterView;

import analytics.Analytics;
import util.StringUtils;

public class ToneItemClickListener implements AdapterView.OnItemClickListener {

    public final ParagraphWriteFragment fragment;

    public ToneItemClickListener(ParagraphWriteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        fragment.selectedTone = fragment.toneItems.get(position).label;
        StringUtils.setDropdownText(StringUtils.newBuilder(""), fragment.selectedTone, fragment.toneSelect, false);

        // Other matches in any letter case and leaves selectedTone empty while the free-text tone
        // field is shown. The tone event is built after that clearing, so for Other it carries the
        // empty value.
        if (fragment.selectedTone.toLowerCase().equals("other")) {
            fragment.selectedTone = "";
            fragment.otherToneLayout.setVisibility(View.VISIBLE);
        } else {
            fragment.otherToneLayout.setVisibility(View.GONE);
        }

        StringBuilder sb = StringUtils.newBuilder("event_app_select_tone_");
        Analytics.logEvent(0, "", "", StringUtils.appendAndBuild(fragment.selectedTone, sb));
    }
}
