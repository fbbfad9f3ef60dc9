/*
 * Handles a pick in GenreFragment's genre dropdown: it stores the picked label in the fragment,
 * shows that label in the dropdown, shows or hides the free-text genre field and logs an analytics
 * event.
 */
package app.ai.writer;

import android.view.View;
import android.widget.AdapterView;

import analytics.Analytics;
import util.StringUtils;

public class GenreItemClickListener implements AdapterView.OnItemClickListener {
    public final GenreFragment owner;

    public GenreItemClickListener(GenreFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        owner.selectedGenre = owner.genreItems.get(position).label;
        StringUtils.setDropdownText(StringUtils.newBuilder(""), owner.selectedGenre, owner.genreDropdown, false);
        // An "other" pick matches in any letter case and clears selectedGenre, so the event is
        // built from an empty genre.
        if(owner.selectedGenre.toLowerCase().equals("other")) {
            owner.selectedGenre = "";
            owner.otherGenreLayout.setVisibility(View.VISIBLE);
        }
        else {
            owner.otherGenreLayout.setVisibility(View.GONE);
        }
        Analytics.logEvent(0, "","", StringUtils.appendAndBuild(owner.selectedGenre, StringUtils.newBuilder("event_app_select_genre_")));
    }
}
