package util;

import android.content.Context;

public class ResourceUtils {
    /** The text of the app's resource of that name and type. */
    public static String getStringIdentifier(Context context, String name, String type) {
        // An unknown name gives id 0, and getString then throws.
        return context.getString(context.getResources().getIdentifier(name, type, context.getPackageName()));
    }
}
