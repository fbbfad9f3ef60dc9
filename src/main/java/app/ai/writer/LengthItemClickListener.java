/*
 * Handles a pick in the length dropdown of a BioGeneratorFragment. It writes the row label into
 * owner.length, displays it in owner.lengthDropdown and shows or hides the free-text length field.
 */
package app.ai.writer;

import android.view.View;
import android.widget.AdapterView;

import analytics.Analytics;
import util.StringUtils;

public class LengthItemClickListener implements AdapterView.OnItemClickListener
{
    public final BioGeneratorFragment owner;

    public LengthItemClickListener(BioGeneratorFragment owner){

        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
    {
        // Position i indexes owner.lengthItems, so that list must line up with the adapter rows.
        owner.length = owner.lengthItems.get(i).label;
        StringUtils.setDropdownText(StringUtils.newBuilder(""),owner.length,owner.lengthDropdown,false);
        // The match ignores case. Choosing "other" leaves length as "" for the owner to fill from
        // its box, and the event name is logged with nothing after "event_app_select_length_".
        if(owner.length.toLowerCase().equals("other"))
        {
            owner.length="";
            owner.otherLengthLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            owner.otherLengthLayout.setVisibility(View.GONE);
        }

        Analytics.logEvent(0,"","",StringUtils.appendAndBuild(owner.length,StringUtils.newBuilder("event_app_select_length_")));

    }

}
