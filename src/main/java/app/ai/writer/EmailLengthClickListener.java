/*
 * Handles picks in the email length dropdown. The label goes into the fragment's length field and
 * into the box, Other switches to a free-text box, and each pick is logged.
 */
package app.ai.writer;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;

import analytics.Analytics;
import util.StringUtils;

public class EmailLengthClickListener implements android.widget.AdapterView.OnItemClickListener {
    public final AiEmailFragment owner;

    public EmailLengthClickListener(AiEmailFragment aiEmailFragment) {
        this.owner = aiEmailFragment;
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
        // The position indexes lengthItems, the same list the adapter was built from.
        this.owner.length = this.owner.lengthItems.get(i).label;
        AutoCompleteTextView autoCompleteTextView = this.owner.lengthSelect;
        StringUtils.setDropdownText(StringUtils.newBuilder(""), this.owner.length, autoCompleteTextView, false);
        // Clearing the field on Other leaves length empty, so validation fails until the Other box
        // is filled.
        if (this.owner.length.toLowerCase().equals("other")) {
            this.owner.length = "";
            this.owner.otherLengthLayout.setVisibility(View.VISIBLE);
        } else {
            this.owner.otherLengthLayout.setVisibility(View.GONE);
        }
        StringBuilder builder = StringUtils.newBuilder("event_app_select_length_");
        Analytics.logEvent(0L, "", "", StringUtils.appendAndBuild(this.owner.length, builder));
    }
}
