/*
 * Shows PlanItem rows and keeps a single selection among them. Binding reads each item's title,
 * price text, check flags and selected flag. A tap rewrites selected on every item of the shared
 * list, redraws all rows, then calls the listener. The list belongs to the caller, so the listener
 * already sees the updated flags.
 */
package g3;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.app.ai.paragraph.writer.R;

import java.util.ArrayList;

import h3.PlanItem;

/**
 * Lists the paywall's plans: title and price text, the selected one highlighted, the bought one
 * checked unless it has expired. Tapping a plan selects it and tells the listener.
 */
public class PlanAdapter extends RecyclerView.Adapter<PlanAdapter.ViewHolder> {
    public interface PlanClickListener {
        void onPlanClicked(PlanItem planItem);
    }

    public final Context context;
    public final ArrayList<PlanItem> items;
    public final PlanClickListener listener;

    public PlanAdapter(Context context, ArrayList<PlanItem> items, PlanClickListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final AppCompatTextView titleText, priceText;
        public final AppCompatImageView checkImage;

        public ViewHolder(View view) {
            super(view);
            titleText = view.findViewById(R.id.txtPlanTitle);
            priceText = view.findViewById(R.id.txtPlanPrice);
            checkImage = view.findViewById(R.id.imvPlanCheck);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.row_plan, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The item is final so the click listener below captures this row's item, and rebinding
        // the holder to another position sets a new listener.
        final PlanItem item = items.get(position);
        holder.titleText.setText(item.planTitle);
        holder.priceText.setText(item.priceText);
        // The check shows only when check is true and hideCheckbox is false, so a bought plan that
        // has expired gets GONE and takes no space.
        holder.checkImage.setVisibility(item.check && !item.hideCheckbox ? View.VISIBLE : View.GONE);
        holder.itemView.setBackgroundResource(item.selected ? R.drawable.bg_plan_selected : R.drawable.bg_plan_unselected);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Comparing by identity means exactly the tapped object becomes selected, even
                // when two items hold equal values.
                for (PlanItem plan : items) {
                    plan.setSelected(plan == item);
                }
                // The whole list is redrawn because the previously selected row, wherever it sits,
                // must lose its highlight.
                notifyDataSetChanged();
                // The listener runs after the flags change, so it can read the new selection from
                // the list.
                listener.onPlanClicked(item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
