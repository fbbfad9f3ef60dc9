/*
 * Handles picks in a PoetryWriterScreen reply-type dropdown. The label is stored in replyType and
 * shown in the box, Other clears it and reveals the other-reply-type box, and each pick logs a
 * type event.
 */
package app.ai.writer;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;

import analytics.Analytics;
import util.StringUtils;

public class ReplyTypeClickListener implements android.widget.AdapterView.OnItemClickListener {
    public final PoetryWriterScreen owner;

    public ReplyTypeClickListener(PoetryWriterScreen poetryWriterScreen) {
        this.owner = poetryWriterScreen;
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
        // The click position indexes replyTypeItems directly.
        this.owner.replyType = this.owner.replyTypeItems.get(i).label;
        AutoCompleteTextView autoCompleteTextView = this.owner.replyTypeDropdown;
        StringUtils.setDropdownText(StringUtils.newBuilder(""), this.owner.replyType, autoCompleteTextView, false);
        // The Other match ignores case. After it, replyType is empty until the owner reads its
        // free-text box.
        if (this.owner.replyType.toLowerCase().equals("other")) {
            this.owner.replyType = "";
            this.owner.otherReplyTypeLayout.setVisibility(View.VISIBLE);
        } else {
            this.owner.otherReplyTypeLayout.setVisibility(View.GONE);
        }
        // After an Other pick the event name is only this prefix.
        StringBuilder builder = StringUtils.newBuilder("event_app_select_type_");
        Analytics.logEvent(0L, "", "", StringUtils.appendAndBuild(this.owner.replyType, builder));
    }
}
