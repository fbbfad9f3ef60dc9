/*
 * Completion callback of a Remote Config fetch. It reads the chat's API token under an
 * app-specific key, then copies every fetched value into one JSON object and commits it to the
 * fragment's preferences.
 */
package app.chat;

import androidx.annotation.NonNull;

import com.app.ai.paragraph.writer.R;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigValue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

import app.usage.UsageCounter;

/**
 * When Remote Config has fetched, hands the chat its API token and keeps the fetched values
 * (plan orderings as JSON arrays) as the remote config JSON that the paywall reads.
 */
public class ConfigFetchListener implements OnCompleteListener<Boolean> {
    public final ChatFragment fragment;
    public final FirebaseRemoteConfig remoteConfig;

    public ConfigFetchListener(ChatFragment fragment, FirebaseRemoteConfig remoteConfig) {
        this.fragment = fragment;
        this.remoteConfig = remoteConfig;
    }

    @Override
    public void onComplete(@NonNull Task<Boolean> task) {
        // A failed fetch leaves both the token and the cached JSON as they were.
        if (!task.isSuccessful()) {
            return;
        }
        // The same key ChatFragment registered its default under.
        String paraKey = fragment.getResources().getString(R.string.app_name).contains("AI Chat")
                ? "user_of_param_ai_chat" : "use_of_params";
        fragment.apiToken = remoteConfig.getString(paraKey);

        JSONObject json = new JSONObject();
        try {
            for (Map.Entry<String, FirebaseRemoteConfigValue> entry : remoteConfig.getAll().entrySet()) {
                String value = entry.getValue().asString();
                // Only the suffix decides: a key such as app_ai_para_plans_ordering is parsed into
                // a JSONArray, so it is stored as an array, not a quoted string.
                json.put(entry.getKey(), entry.getKey().endsWith("_ordering") ? new JSONArray(value) : value);
            }
        } catch (JSONException e) {
            // A malformed array value aborts the whole copy, though apiToken has already been set
            // by then.
            return;
        }
        fragment.prefsManager.editor.putString(UsageCounter.KEY_REMOTE_CONFIG, json.toString());
        // commit writes synchronously on the calling thread.
        fragment.prefsManager.editor.commit();
    }
}
