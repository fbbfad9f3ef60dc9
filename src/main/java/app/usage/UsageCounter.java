/*
 * Thin wrapper over one private preferences file. It offers readers for three values plus a shared
 * editor that callers write through.
 */
package app.usage;

import android.content.Context;
import android.content.SharedPreferences;

import com.app.ai.paragraph.writer.R;

/**
 * The app's preferences: the stored user, the cached remote config and the free message count.
 */
public class UsageCounter {
    public static final String PREFS = "usage_counter";
    public static final String KEY_PREMIUM_STATE = "premium_state_json";
    public static final String KEY_REMOTE_CONFIG = "remote_config_json";

    public final Context context;
    public final SharedPreferences preferences;
    public final SharedPreferences.Editor editor;

    public UsageCounter(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // One editor per instance; edits are saved only when a caller commits or applies them, as
        // ConfigFetchListener does.
        editor = preferences.edit();
    }

    public int getCount() {
        // Until a count is stored, the value comes from the default_free_msg_count resource.
        return preferences.getInt("default_msg_count", context.getResources().getInteger(R.integer.default_free_msg_count));
    }

    public String getPremiumStateJson() {
        // An empty string means nothing has been stored yet.
        return preferences.getString(KEY_PREMIUM_STATE, "");
    }

    public String getRemoteConfigJson() {
        return preferences.getString(KEY_REMOTE_CONFIG, "");
    }
}
