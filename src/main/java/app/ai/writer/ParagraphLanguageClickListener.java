/*
 * Handles a pick in ParagraphWriteFragment's language dropdown: it copies the label at the clicked
 * position of languageItems into selectedLanguage, shows it in languageSelect, and toggles
 * otherLanguageLayout.
 */
package app.ai.writer;

import android.view.View;
import android.widget.AdapterView;

import analytics.Analytics;
import util.StringUtils;

public class ParagraphLanguageClickListener implements AdapterView.OnItemClickListener {

    public final ParagraphWriteFragment fragment;

    public ParagraphLanguageClickListener(ParagraphWriteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        fragment.selectedLanguage = fragment.languageItems.get(position).label;
        StringUtils.setDropdownText(StringUtils.newBuilder(""), fragment.selectedLanguage, fragment.languageSelect, false);

        // Other matches in any letter case and leaves selectedLanguage empty while the free-text
        // field is shown. The analytics event is built after that clearing, so for Other it
        // carries the empty value.
        if (fragment.selectedLanguage.toLowerCase().equals("other")) {
            fragment.selectedLanguage = "";
            fragment.otherLanguageLayout.setVisibility(View.VISIBLE);
        } else {
            fragment.otherLanguageLayout.setVisibility(View.GONE);
        }

        StringBuilder sb = StringUtils.newBuilder("event_app_select_language_");
        Analytics.logEvent(0, "", "", StringUtils.appendAndBuild(fragment.selectedLanguage, sb));
    }
}
