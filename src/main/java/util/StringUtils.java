/*
 * Static text helpers shared by the screens. The builder helpers append to the builder passed in,
 * so that builder still holds the appended text afterwards.
 */
package util;

import android.content.Context;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

/**
 * Small text helpers the screens share.
 */
public class StringUtils {

    public static StringBuilder newBuilder(String start) {
        return new StringBuilder(start);
    }

    /** The view's text, trimmed. */
    public static String getText(TextView view) {
        return view.getText().toString().trim();
    }

    public static void setEditText(StringBuilder builder, String value, TextView view) {
        // For example, newBuilder("Tone: ") followed by the value "Calm" sets "Tone: Calm", and
        // the builder now holds that text as well.
        view.setText(builder.append(value).toString());
    }

    public static void setDropdownText(StringBuilder builder, String value, AutoCompleteTextView view, boolean filter) {
        // With filter false the text is set without starting the dropdown's filtering.
        view.setText(builder.append(value).toString(), filter);
    }

    public static String concat(String first, String second) {
        return first + second;
    }

    public static String appendAndBuild(String value, StringBuilder builder) {
        return builder.append(value).toString();
    }

    /** Whether the string resource resId holds value. */
    public static boolean isResourceValue(Context context, int resId, String value) {
        // The resource string is compared with equals, so a null value gives false.
        return context.getResources().getString(resId).equals(value);
    }
}
