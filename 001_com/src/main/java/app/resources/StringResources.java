/*
 * Reads string resources by id or by name, turning any lookup or format failure into a printed
 * stack trace and an empty string.
 */
package app.resources;

import android.content.Context;

public class StringResources {
    private static void warmUp() {
    }

    public static String getStringSafe(Context context, int resourceId) {
        String text = "";
        warmUp();
        try {
            return context.getString(resourceId);
        } catch (Exception e) {
            e.printStackTrace();
            return text;
        }
    }

    public static String getFormattedStringSafe(Context context, int resourceId, Object... formatArgs) {
        warmUp();
        String text = null;
        try {
            text = context.getString(resourceId, formatArgs);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A null result also becomes an empty string.
        return text == null ? "" : text;
    }

    public static String getStringByName(Context context, String name) {
        warmUp();
        try {
            // An unknown name resolves to id 0, which getString rejects, so the caller gets an
            // empty string.
            return context.getString(ResourceIdResolver.getStringResourceId(context, name));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
