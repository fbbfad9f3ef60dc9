/*
 * Handles a pick in the genre dropdown. The chosen label is copied into the fragment and echoed
 * into the field, then checked for the "other" case, then reported to analytics.
 */
package app.ai.writer;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;

import util.StringUtils;
import analytics.Analytics;

/**
 * Click handler for LyricWriterFragment's genre dropdown. It stores the chosen label in fragment.genre
 * and shows or hides the free-text "other" field.
 */
public class GenreSelectListener implements AdapterView.OnItemClickListener {
    public final LyricWriterFragment fragment;

    public GenreSelectListener(LyricWriterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        // Position i indexes fragment.genres, so the adapter must list the same items in the same
        // order.
        this.fragment.genre = this.fragment.genres.get(i).label;
        AutoCompleteTextView autoCompleteTextView = this.fragment.genreDropdown;
        StringUtils.setDropdownText(StringUtils.newBuilder(""), this.fragment.genre, autoCompleteTextView, false);
        // The match ignores case. For "other" the genre is emptied and the free-text field is
        // shown, and any other label hides that field again.
        if (this.fragment.genre.toLowerCase().equals("other")) {
            this.fragment.genre = "";
            this.fragment.otherGenreLayout.setVisibility(View.VISIBLE);
        } else {
            this.fragment.otherGenreLayout.setVisibility(View.GONE);
        }
        StringBuilder stringBuilder = StringUtils.newBuilder("event_app_select_genre_");
        // This runs after the reset, so choosing "other" logs with an empty genre.
        Analytics.logEvent(0L, "", "", StringUtils.appendAndBuild(this.fragment.genre, stringBuilder));
    }
}
