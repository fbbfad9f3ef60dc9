/*
 * Handles a pick from the language dropdown by storing its label on the screen and showing it as
 * the dropdown text. Choosing "other" clears the stored language and shows the free-text layout,
 * and any other choice hides that layout. An analytics event named after the chosen language is
 * logged either way.
 */
package app.ai.writer;

import android.view.View;
import android.widget.AdapterView;

import analytics.Analytics;
import util.StringUtils;

public class LanguageItemClickListener5 implements AdapterView.OnItemClickListener{
    public final PoetryWriterScreen fragment;

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // Get selected item
        fragment.selectedLanguage = fragment.languageItems.get(position).label;
        StringUtils.setDropdownText(StringUtils.newBuilder(""), fragment.selectedLanguage, fragment.languageDropdown, false);
        // The match ignores case, so "Other" and "OTHER" both open the free-text field. Clearing
        // the value first means the event below carries only the bare prefix, and the language
        // must be typed in.
        if(fragment.selectedLanguage.toLowerCase().equals("other")) {
            fragment.selectedLanguage = "";
            fragment.otherLanguageLayout.setVisibility(View.VISIBLE);
        }else{
            fragment.otherLanguageLayout.setVisibility(View.GONE);
        }
        Analytics.logEvent(0L,
                "","", StringUtils.appendAndBuild(fragment.selectedLanguage, StringUtils.newBuilder("event_app_select_language_")));


    }

    public LanguageItemClickListener5(PoetryWriterScreen poetryWriterAIFragment) {
        this.fragment = poetryWriterAIFragment;
    }
}
