/*
 * Handles picks in a PoetryWriterFragment tone dropdown. The label is stored in the owner's tone
 * field and shown in the box, Other clears the field and reveals the other-tone box, and each pick
 * is logged under the tone event prefix.
 */
package app.ai.writer;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;

import analytics.Analytics;
import util.StringUtils;

public class ParagraphToneClickListener implements android.widget.AdapterView.OnItemClickListener {
    public final PoetryWriterFragment owner;

    public ParagraphToneClickListener(PoetryWriterFragment poetryWriterFragment) {
        this.owner = poetryWriterFragment;
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
        // The click position indexes toneItems directly.
        this.owner.tone = this.owner.toneItems.get(i).label;
        AutoCompleteTextView autoCompleteTextView = this.owner.toneDropdown;
        StringUtils.setDropdownText(StringUtils.newBuilder(""), this.owner.tone, autoCompleteTextView, false);
        // The label is shown first, and then the tone is cleared for Other so the owner's
        // validation sees it as empty.
        if (this.owner.tone.toLowerCase().equals("other")) {
            this.owner.tone = "";
            this.owner.otherToneLayout.setVisibility(View.VISIBLE);
        } else {
            this.owner.otherToneLayout.setVisibility(View.GONE);
        }
        // This prefix is shared with the reply-tone listener, so both log events with the same
        // name prefix.
        StringBuilder builder = StringUtils.newBuilder("event_app_select_tone_");
        Analytics.logEvent(0L, "", "", StringUtils.appendAndBuild(this.owner.tone, builder));
    }
}
