/*
 * Handles a pick in the article language dropdown: the chosen label goes into the fragment's
 * language field and is shown in the dropdown. Picking "other" in any letter case clears language
 * and shows the free-text input that onClick reads, and any other pick hides that input.
 */
package create;

import android.view.View;
import android.widget.AdapterView;

import analytics.Analytics;
import util.StringUtils;

public class ArticleLanguageClickListener implements AdapterView.OnItemClickListener {
    public final ArticleFragment fragment;

    public ArticleLanguageClickListener(final ArticleFragment frag) {
        fragment = frag;
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        fragment.language = fragment.languageItems.get(position).label;
        StringUtils.setDropdownText(StringUtils.newBuilder(""),
                fragment.language, fragment.languageField, false);

        if (fragment.language.toLowerCase().equals("other")) {
            fragment.language = "";
            fragment.otherLanguageLayout.setVisibility(View.VISIBLE);
        } else {
            fragment.otherLanguageLayout.setVisibility(View.GONE);
        }

        // Logged after the "other" check, so an "other" pick is logged with the empty string.
        Analytics.logEvent(0L, "", "",
                StringUtils.appendAndBuild(fragment.language, StringUtils.newBuilder("event_app_select_language_")));
    }
}
