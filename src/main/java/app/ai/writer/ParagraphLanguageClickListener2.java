/*
 * Handles picks in a PoetryWriterFragment language dropdown in the same way as the email listener.
 * The chosen label is stored and shown, Other clears the value and reveals a free-text box, and an
 * analytics event is logged.
 */
package app.ai.writer;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;

import analytics.Analytics;
import util.StringUtils;

public class ParagraphLanguageClickListener2 implements android.widget.AdapterView.OnItemClickListener {
    public final PoetryWriterFragment owner;

    public ParagraphLanguageClickListener2(PoetryWriterFragment poetryWriterFragment) {
        this.owner = poetryWriterFragment;
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
        // The click position indexes the owner's languageItems list.
        this.owner.language = this.owner.languageItems.get(i).label;
        AutoCompleteTextView autoCompleteTextView = this.owner.languageDropdown;
        StringUtils.setDropdownText(StringUtils.newBuilder(""), this.owner.language, autoCompleteTextView, false);
        // The label is shown before the value is cleared, so the box reads "Other" while the
        // stored language is empty.
        if (this.owner.language.toLowerCase().equals("other")) {
            this.owner.language = "";
            this.owner.otherLanguageLayout.setVisibility(View.VISIBLE);
        } else {
            this.owner.otherLanguageLayout.setVisibility(View.GONE);
        }
        // After an Other pick the stored value is empty, so only the prefix goes into the event
        // name.
        StringBuilder builder = StringUtils.newBuilder("event_app_select_language_");
        Analytics.logEvent(0L, "", "", StringUtils.appendAndBuild(this.owner.language, builder));
    }
}
