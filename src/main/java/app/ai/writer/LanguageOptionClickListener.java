/*
 * Handles a pick in ToneLanguageFragment's language dropdown: it copies the clicked label into
 * selectedLanguage, shows it in the dropdown, shows or hides the free-text language field and logs
 * the choice to analytics.
 */
package app.ai.writer;

import android.view.View;
import android.widget.AdapterView;

import analytics.Analytics;
import util.StringUtils;

public class LanguageOptionClickListener implements AdapterView.OnItemClickListener {
    public final ToneLanguageFragment owner;

    public LanguageOptionClickListener(ToneLanguageFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        owner.selectedLanguage = owner.languageItems.get(position).label;
        StringUtils.setDropdownText(StringUtils.newBuilder(""), owner.selectedLanguage, owner.languageDropdown, false);
        // Any letter case of "other" empties selectedLanguage and reveals the other field; the
        // event that follows is built from that empty value.
        if(owner.selectedLanguage.toLowerCase().equals("other")) {
            owner.selectedLanguage = "";
            owner.otherLanguageLayout.setVisibility(View.VISIBLE);
        }
        else {
            owner.otherLanguageLayout.setVisibility(View.GONE);
        }
        Analytics.logEvent(0, "","", StringUtils.appendAndBuild(owner.selectedLanguage, StringUtils.newBuilder("event_app_select_language_")));
    }
}
