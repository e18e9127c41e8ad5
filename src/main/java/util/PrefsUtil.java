package util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's preferences; values go in and out as strings, stored as the type given ("string" or
 * "boolean").
 */
public class PrefsUtil {
    private static final String NAME = "prefs";

    /** The value as a string, or null when it is not set. */
    public static String get(Context context, String key, String type) {
        SharedPreferences prefs = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        // Checked first so that an unset boolean reads as null, not "false".
        if (!prefs.contains(key)) {
            return null;
        }
        // Any type other than "boolean" is read as a string; reading a key stored as the other
        // type throws ClassCastException.
        return "boolean".equals(type) ? String.valueOf(prefs.getBoolean(key, false)) : prefs.getString(key, null);
    }

    public static void put(Context context, String key, String value, String type) {
        SharedPreferences.Editor editor = context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit();
        if ("boolean".equals(type)) {
            // parseBoolean gives false for null or anything but "true", case ignored.
            editor.putBoolean(key, Boolean.parseBoolean(value));
        } else {
            editor.putString(key, value);
        }
        editor.apply();
    }
}
