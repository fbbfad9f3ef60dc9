/*
 * Handles a pick in BioGeneratorFragment's platform dropdown. The label is stored in
 * fragment.platform and echoed into the field. The fragment's otherToneLayout is shown or hidden
 * depending on whether the label is "other" in any case, and the choice is logged.
 */
package app.ai.writer;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;

import util.StringUtils;
import analytics.Analytics;

public class PlatformSelectListener implements AdapterView.OnItemClickListener {
    public final BioGeneratorFragment fragment;

    public PlatformSelectListener(BioGeneratorFragment bioGeneratorFragment) {
        this.fragment = bioGeneratorFragment;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        // Position i indexes fragment.platformItems, so the adapter must keep the same item order.
        this.fragment.platform = this.fragment.platformItems.get(i).label;
        AutoCompleteTextView autoCompleteTextView = this.fragment.platformDropdown;
        StringUtils.setDropdownText(StringUtils.newBuilder(""), this.fragment.platform, autoCompleteTextView, false);
        if (this.fragment.platform.toLowerCase().equals("other")) {
            this.fragment.tone = "";
            this.fragment.otherToneLayout.setVisibility(View.VISIBLE);
        } else {
            this.fragment.otherToneLayout.setVisibility(View.GONE);
        }
        // The event name is built from the platform label exactly as it was picked.
        StringBuilder stringBuilder = StringUtils.newBuilder("event_app_select_platform_");
        Analytics.logEvent(0L, "", "", StringUtils.appendAndBuild(this.fragment.platform, stringBuilder));
    }
}
