/*
 * Runs when a tone is picked. It writes straight into the owning AiEmailFragment's public fields,
 * so toneItems, toneSelect and otherToneLayout must be set on the owner before the first pick.
 * Finally it logs an event named from the stored tone.
 */
package app.ai.writer;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;

import analytics.Analytics;
import util.StringUtils;

/**
 * Applies a tone choice from toneSelect to the owning AiEmailFragment and shows or hides its
 * free-text tone field.
 */
public class EmailToneClickListener implements android.widget.AdapterView.OnItemClickListener {
    public final AiEmailFragment owner;

    public EmailToneClickListener(AiEmailFragment aiEmailFragment) {
        this.owner = aiEmailFragment;
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
        // The index i comes from the adapter, so toneItems must hold the same rows in the same
        // order as the dropdown shows.
        this.owner.tone = this.owner.toneItems.get(i).label;
        AutoCompleteTextView autoCompleteTextView = this.owner.toneSelect;
        // The dropdown shows the picked label, Other included, before tone is cleared.
        StringUtils.setDropdownText(StringUtils.newBuilder(""), this.owner.tone, autoCompleteTextView, false);
        // The match ignores case. Clearing tone makes onClick read it from otherToneInput.
        if (this.owner.tone.toLowerCase().equals("other")) {
            this.owner.tone = "";
            this.owner.otherToneLayout.setVisibility(View.VISIBLE);
        } else {
            this.owner.otherToneLayout.setVisibility(View.GONE);
        }
        StringBuilder builder = StringUtils.newBuilder("event_app_select_tone_");
        // Built after the Other check, so an Other pick logs with an empty tone.
        Analytics.logEvent(0L, "", "", StringUtils.appendAndBuild(this.owner.tone, builder));
    }
}
