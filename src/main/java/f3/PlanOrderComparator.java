/*
 * Sorts PlanItem lists ascending by planIndex, and compare reads nothing but the two indexes.
 */
package f3;

import android.content.Context;

import java.util.Comparator;

import h3.PlanItem;

/**
 * Orders the paywall's plans by their plan index, lowest first.
 */
public class PlanOrderComparator implements Comparator<PlanItem> {
    public final Context context;

    public PlanOrderComparator(Context context) {
        this.context = context;
    }

    @Override
    public int compare(PlanItem first, PlanItem second) {
        // Integer.compare gives 0 for equal indexes, so a stable sort keeps such plans in their
        // given order.
        return Integer.compare(first.planIndex, second.planIndex);
    }
}
