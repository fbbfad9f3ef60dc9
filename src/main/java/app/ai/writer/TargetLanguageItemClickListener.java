/*
 * Handles a pick in the language dropdown of a BioGeneratorFragment. It stores the row label in
 * owner.language, shows it in owner.languageDropdown and shows or hides the free-text language
 * field.
 */
package app.ai.writer;

import android.view.View;
import android.widget.AdapterView;

import analytics.Analytics;
import util.StringUtils;

public class TargetLanguageItemClickListener implements AdapterView.OnItemClickListener
{
    public final BioGeneratorFragment owner;

    public TargetLanguageItemClickListener(BioGeneratorFragment owner){

        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
    {
        // Position i indexes owner.languageItems, so that list must be in the same order as the
        // dropdown's rows.
        owner.language = owner.languageItems.get(i).label;
        StringUtils.setDropdownText(StringUtils.newBuilder(""),owner.language,owner.languageDropdown,false);
        // Case is ignored here. Picking "Other" clears language to "" and reveals the box, while
        // the dropdown keeps showing "Other". The event then ends at "event_app_select_language_"
        // with no suffix.
        if(owner.language.toLowerCase().equals("other"))
        {
            owner.language="";
            owner.otherLanguageLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            owner.otherLanguageLayout.setVisibility(View.GONE);
        }

        Analytics.logEvent(0,"","",StringUtils.appendAndBuild(owner.language,StringUtils.newBuilder("event_app_select_language_")));

    }

}
