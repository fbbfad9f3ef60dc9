/*
 * Handles a pick in RecipeFragment's language dropdown: it copies the label at the clicked
 * position into the fragment's language field, shows the free-text language field only for Other,
 * and logs the choice.
 */
package app.ai.writer;

import android.view.View;
import android.widget.AdapterView;

import analytics.Analytics;
import util.StringUtils;

public class RecipeLanguageClickListener implements AdapterView.OnItemClickListener {

    public final RecipeFragment fragment;

    public RecipeLanguageClickListener(RecipeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        fragment.language = fragment.items.get(position).label;
        StringUtils.setDropdownText(StringUtils.newBuilder(""), fragment.language, fragment.languageInput, false);

        // Other matches in any letter case and is emptied, so the fragment's language check fails
        // until text is typed. The event is built after the clearing, so for Other it uses the
        // empty value.
        if (fragment.language.toLowerCase().equals("other")) {
            fragment.language = "";
            fragment.otherLanguageLayout.setVisibility(View.VISIBLE);
        } else {
            fragment.otherLanguageLayout.setVisibility(View.GONE);
        }

        StringBuilder sb = StringUtils.newBuilder("event_app_select_language_");
        Analytics.logEvent(0, "", "", StringUtils.appendAndBuild(fragment.language, sb));
    }
}
