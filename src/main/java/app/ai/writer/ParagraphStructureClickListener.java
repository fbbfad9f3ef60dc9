/*
 * Handles picks in a PoetryWriterFragment structure dropdown. The label is stored in the owner's
 * structure field and shown in the box, Other (any case) clears it and reveals a free-text box,
 * and each pick is logged.
 */
package app.ai.writer;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;

import analytics.Analytics;
import util.StringUtils;

public class ParagraphStructureClickListener implements android.widget.AdapterView.OnItemClickListener {
    public final PoetryWriterFragment owner;

    public ParagraphStructureClickListener(PoetryWriterFragment poetryWriterFragment) {
        this.owner = poetryWriterFragment;
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
        // The click position indexes structureItems directly.
        this.owner.structure = this.owner.structureItems.get(i).label;
        AutoCompleteTextView autoCompleteTextView = this.owner.structureDropdown;
        StringUtils.setDropdownText(StringUtils.newBuilder(""), this.owner.structure, autoCompleteTextView, false);
        // The stored structure becomes "" for Other, and the other-structure box becomes visible.
        if (this.owner.structure.toLowerCase().equals("other")) {
            this.owner.structure = "";
            this.owner.otherStructureLayout.setVisibility(View.VISIBLE);
        } else {
            this.owner.otherStructureLayout.setVisibility(View.GONE);
        }
        // The event name is built from this prefix and the stored structure, which is empty after
        // Other.
        StringBuilder builder = StringUtils.newBuilder("event_app_select_structure_");
        Analytics.logEvent(0L, "", "", StringUtils.appendAndBuild(this.owner.structure, builder));
    }
}
