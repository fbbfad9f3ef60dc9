/*
 * Handles ArticleWriterFragment's language dropdown: the picked label goes into owner.language and
 * languageSelect, a pick of "Other" in any letter case empties the value and shows
 * otherLanguageLayout, any other pick hides it, and an event named "event_app_select_language_"
 * plus the value is logged.
 */
package app.ai.writer;

import android.view.View;
import android.widget.AdapterView;

import analytics.Analytics;
import util.StringUtils;

public class LanguageItemClickListener4 implements AdapterView.OnItemClickListener {

    public final ArticleWriterFragment owner;

    public LanguageItemClickListener4(ArticleWriterFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position is used directly as an index into owner.languageItems.
        this.owner.language = this.owner.languageItems.get(position).label;
        StringUtils.setDropdownText(StringUtils.newBuilder(""), this.owner.language, this.owner.languageSelect, false);
        if (this.owner.language.toLowerCase().equals("other")) {
            this.owner.language = "";
            this.owner.otherLanguageLayout.setVisibility(View.VISIBLE);
        } else {
            this.owner.otherLanguageLayout.setVisibility(View.GONE);
        }

        Analytics.logEvent(0, "", "", StringUtils.appendAndBuild(this.owner.language, StringUtils.newBuilder("event_app_select_language_")));
    }
}
