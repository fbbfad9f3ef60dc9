/*
 * Resolves a colour resource to a colour int through ContextCompat, which covers API level
 * differences.
 */
package ui;

import android.content.Context;

import androidx.core.content.ContextCompat;

/**
 * Reads colour resources.
 */
public class ColorHelper {
    public static int getColor(Context context, int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }
}
