/*
 * Sorts Play Billing purchases by purchase time, descending, and compare reads nothing but the two
 * purchase times.
 */
package f3;

import android.content.Context;

import com.android.billingclient.api.Purchase;

import java.util.Comparator;

/**
 * Orders purchases newest first, so that the sync names the latest purchase first.
 */
public class PurchaseSortComparator implements Comparator<Purchase> {
    public final Context context;

    public PurchaseSortComparator(Context context) {
        this.context = context;
    }

    @Override
    public int compare(Purchase first, Purchase second) {
        // The arguments are swapped, so a later purchase (time 2000 against 1000) gives a negative
        // result and sorts first.
        return Long.compare(second.getPurchaseTime(), first.getPurchaseTime());
    }
}
