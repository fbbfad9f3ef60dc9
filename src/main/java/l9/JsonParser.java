/*
 * Parses JSON into a given class with one shared Gson, returning null instead of throwing.
 */
package l9;

import com.google.gson.Gson;

/**
 * Reads the app's JSON with Gson.
 */
public class JsonParser {
    private static final Gson GSON = new Gson();

    /** Null for a null, empty or unparsable body. */
    public static Object fromJson(String json, Class<?> type) {
        try {
            return GSON.fromJson(json, type);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
