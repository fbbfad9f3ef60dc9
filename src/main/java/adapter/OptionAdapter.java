/*
 * Backs the form dropdowns with OptionItem rows, each inflated from the row_option layout.
 */
package adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.app.ai.paragraph.writer.R;

import java.util.ArrayList;

import model.OptionItem;

/**
 * Lists a dropdown's choices, showing each label; filterable as AutoCompleteTextView needs.
 */
public class OptionAdapter extends ArrayAdapter<OptionItem> {
    /**
     * The list goes to ArrayAdapter by reference, so adapter positions match the list the fragment
     * indexes in its click listeners.
     */
    public OptionAdapter(Context context, ArrayList<OptionItem> items) {
        super(context, R.layout.row_option, items);
    }
}
