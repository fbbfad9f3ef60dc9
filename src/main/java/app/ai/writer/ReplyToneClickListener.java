/*
 * Handles picks in a PoetryWriterScreen reply-tone dropdown. The label is stored in replyTone and
 * shown in the box, Other clears it and reveals the other-reply-tone box, and each pick is logged
 * under the tone event prefix.
 */
package app.ai.writer;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;

import analytics.Analytics;
import util.StringUtils;

public class ReplyToneClickListener implements android.widget.AdapterView.OnItemClickListener {
    public final PoetryWriterScreen owner;

    public ReplyToneClickListener(PoetryWriterScreen poetryWriterScreen) {
        this.owner = poetryWriterScreen;
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
        // The click position indexes replyToneItems directly.
        this.owner.replyTone = this.owner.replyToneItems.get(i).label;
        AutoCompleteTextView autoCompleteTextView = this.owner.replyToneDropdown;
        StringUtils.setDropdownText(StringUtils.newBuilder(""), this.owner.replyTone, autoCompleteTextView, false);
        // For Other, replyTone is cleared after the box shows the label, and the free-text box
        // becomes visible.
        if (this.owner.replyTone.toLowerCase().equals("other")) {
            this.owner.replyTone = "";
            this.owner.otherReplyToneLayout.setVisibility(View.VISIBLE);
        } else {
            this.owner.otherReplyToneLayout.setVisibility(View.GONE);
        }
        // The event prefix is the same as the paragraph tone listener's, so the event name does
        // not tell the two screens apart.
        StringBuilder builder = StringUtils.newBuilder("event_app_select_tone_");
        Analytics.logEvent(0L, "", "", StringUtils.appendAndBuild(this.owner.replyTone, builder));
    }
}
