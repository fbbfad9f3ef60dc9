/*
 * Writes the picked label into BlogWriterFragment's language field and dropdown text. A pick of
 * "Other" clears the field to "" so that onClick reads the free-text field instead, and the
 * listener then logs an event named after the final value.
 */
package app.ai.writer;

import android.view.View;
import android.widget.AdapterView;

import analytics.Analytics;
import util.StringUtils;

/**
 * Handles picks in the blog writer's language dropdown and toggles its free-text language
 * field.
 */
public class LanguageItemClickListener3 implements AdapterView.OnItemClickListener {

    public final BlogWriterFragment owner;

    public LanguageItemClickListener3(BlogWriterFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        this.owner.language = this.owner.languageItems.get(position).label;
        StringUtils.setDropdownText(StringUtils.newBuilder(""), this.owner.language, this.owner.languageSelect, false);
        // The label is lowercased before the compare, so "Other" and "OTHER" both match; for that
        // pick the event is just "event_app_select_language_", because language is already "" when
        // it is logged.
        if (this.owner.language.toLowerCase().equals("other")) {
            this.owner.language = "";
            this.owner.otherLanguageLayout.setVisibility(View.VISIBLE);
        } else {
            this.owner.otherLanguageLayout.setVisibility(View.GONE);
        }

        Analytics.logEvent(0, "", "", StringUtils.appendAndBuild(this.owner.language, StringUtils.newBuilder("event_app_select_language_")));
    }
}
