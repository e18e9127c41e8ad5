package util;

import android.content.Context;

/**
 * Last copies of server data, for when the network is down.
 */
public class CacheUtil {
    private static final String NAME = "cache";

    /**
     * Null when nothing has been cached under the key.
     */
    public static String get(Context context, String key) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(key, null);
    }

    /** A null value removes the key. */
    public static void put(Context context, String key, String value) {
        // apply() returns at once; the disk write finishes later.
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
