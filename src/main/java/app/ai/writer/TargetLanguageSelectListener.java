/*
 * Handles a pick in RewriteFragment's language dropdown. The label is stored and echoed into the
 * field, the "other" case is resolved, and the choice is reported to analytics.
 */
package app.ai.writer;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;

import util.StringUtils;
import analytics.Analytics;

/**
 * Click handler for RewriteFragment's language dropdown. It stores the chosen label in
 * fragment.language and shows or hides the free-text "other" language field.
 */
public class TargetLanguageSelectListener implements AdapterView.OnItemClickListener {
    public final RewriteFragment fragment;

    public TargetLanguageSelectListener(RewriteFragment toneFragment) {
        this.fragment = toneFragment;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        // Position i indexes fragment.languages, so the adapter backing the dropdown must list the
        // same items in the same order.
        this.fragment.language = this.fragment.languages.get(i).label;
        AutoCompleteTextView autoCompleteTextView = this.fragment.languageDropdown;
        StringUtils.setDropdownText(StringUtils.newBuilder(""), this.fragment.language, autoCompleteTextView, false);
        // The comparison ignores case. For "other" the language becomes empty and stays that way
        // until something fills it from the revealed free-text field.
        if (this.fragment.language.toLowerCase().equals("other")) {
            this.fragment.language = "";
            this.fragment.otherLanguageLayout.setVisibility(View.VISIBLE);
        } else {
            this.fragment.otherLanguageLayout.setVisibility(View.GONE);
        }
        // The event is built after the reset, so choosing "other" logs with an empty language
        // rather than the word "other".
        StringBuilder stringBuilder = StringUtils.newBuilder("event_app_select_language_");
        Analytics.logEvent(0L, "", "", StringUtils.appendAndBuild(this.fragment.language, stringBuilder));
    }
}
