/*
 * Binds a list of FeatureItem to RecyclerView rows, inflating row_feature for each row and setting
 * its txtFeature text to the item's feature string. The adapter reads the caller's list directly,
 * so the list's size and contents at bind time decide what shows, and a caller that changes the
 * list must notify the adapter.
 */
package g3;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.app.ai.paragraph.writer.R;

import java.util.ArrayList;

import h3.FeatureItem;

/**
 * Lists the paywall's features, one row each.
 */
public class FeatureAdapter extends RecyclerView.Adapter<FeatureAdapter.ViewHolder> {
    public final Context context;
    public final ArrayList<FeatureItem> items;

    public FeatureAdapter(Context context, ArrayList<FeatureItem> items) {
        this.context = context;
        this.items = items;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final AppCompatTextView featureText;

        public ViewHolder(View view) {
            super(view);
            featureText = view.findViewById(R.id.txtFeature);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself, while passing parent
        // still lets the row's layout params be resolved.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.row_feature, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The row shows whatever feature holds, including null, because the adapter does no check.
        holder.featureText.setText(items.get(position).feature);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
