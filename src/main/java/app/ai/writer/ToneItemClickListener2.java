/*
 * Handles a pick in the type dropdown of a GenreFragment. It puts the row label into owner.type,
 * displays it in owner.typeDropdown and shows or hides the free-text type field.
 */
package app.ai.writer;

import android.view.View;
import android.widget.AdapterView;

import analytics.Analytics;
import util.StringUtils;

public class ToneItemClickListener2 implements AdapterView.OnItemClickListener
{
    public final GenreFragment owner;

    public ToneItemClickListener2(GenreFragment owner){

        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
    {
        // The index i reads owner.typeItems, which must follow the adapter's row order.
        owner.type = owner.typeItems.get(i).label;
        StringUtils.setDropdownText(StringUtils.newBuilder(""),owner.type,owner.typeDropdown,false);
        // Any casing of "other" empties type and shows the box. The dropdown still displays the
        // label, and the logged event name is then just "event_app_select_type_".
        if(owner.type.toLowerCase().equals("other"))
        {
            owner.type="";
            owner.otherTypeLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            owner.otherTypeLayout.setVisibility(View.GONE);
        }

        Analytics.logEvent(0,"","",StringUtils.appendAndBuild(owner.type,StringUtils.newBuilder("event_app_select_type_")));

    }

}
