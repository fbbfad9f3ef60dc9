/*
 * Handles picks in the email language dropdown by storing the label in the fragment's language
 * field and showing it in the box. Choosing Other clears the field and shows the free-text box,
 * and each pick logs an analytics event.
 */
package app.ai.writer;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;

import analytics.Analytics;
import util.StringUtils;

public class EmailLanguageClickListener implements android.widget.AdapterView.OnItemClickListener {
    public final AiEmailFragment owner;

    public EmailLanguageClickListener(AiEmailFragment aiEmailFragment) {
        this.owner = aiEmailFragment;
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
        // The click position is looked up directly in the fragment's languageItems list.
        this.owner.language = this.owner.languageItems.get(i).label;
        AutoCompleteTextView autoCompleteTextView = this.owner.languageSelect;
        StringUtils.setDropdownText(StringUtils.newBuilder(""), this.owner.language, autoCompleteTextView, false);
        // The Other check ignores case. The dropdown already shows "Other", so clearing the field
        // afterwards makes onClick reject the input until text is typed.
        if (this.owner.language.toLowerCase().equals("other")) {
            this.owner.language = "";
            this.owner.otherLanguageLayout.setVisibility(View.VISIBLE);
        } else {
            this.owner.otherLanguageLayout.setVisibility(View.GONE);
        }
        StringBuilder builder = StringUtils.newBuilder("event_app_select_language_");
        Analytics.logEvent(0L, "", "", StringUtils.appendAndBuild(this.owner.language, builder));
    }
}
