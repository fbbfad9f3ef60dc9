/*
 * Handles picks in a PoetryWriterFragment syllables dropdown. The label is stored in the owner's
 * syllables field and shown in the box, Other clears the field and reveals a free-text box, and
 * each pick logs an event.
 */
package app.ai.writer;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;

import analytics.Analytics;
import util.StringUtils;

public class ParagraphSyllablesClickListener implements android.widget.AdapterView.OnItemClickListener {
    public final PoetryWriterFragment owner;

    public ParagraphSyllablesClickListener(PoetryWriterFragment poetryWriterFragment) {
        this.owner = poetryWriterFragment;
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
        // The click position indexes syllableItems directly.
        this.owner.syllables = this.owner.syllableItems.get(i).label;
        AutoCompleteTextView autoCompleteTextView = this.owner.syllablesDropdown;
        StringUtils.setDropdownText(StringUtils.newBuilder(""), this.owner.syllables, autoCompleteTextView, false);
        // Any casing of "other" counts. The box keeps showing the label while the stored syllables
        // value becomes empty.
        if (this.owner.syllables.toLowerCase().equals("other")) {
            this.owner.syllables = "";
            this.owner.otherSyllablesLayout.setVisibility(View.VISIBLE);
        } else {
            this.owner.otherSyllablesLayout.setVisibility(View.GONE);
        }
        // After an Other pick the event name carries no syllables value.
        StringBuilder builder = StringUtils.newBuilder("event_app_select_syllables_");
        Analytics.logEvent(0L, "", "", StringUtils.appendAndBuild(this.owner.syllables, builder));
    }
}
