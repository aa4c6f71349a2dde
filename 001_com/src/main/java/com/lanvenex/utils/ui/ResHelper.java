package com.lanvenex.utils.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Looks resources up by name in the app's package; 0 when there is none of that name.
 */
public class ResHelper {

    private static int getResIDByName(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getIdResIDByName(Context context, String name) {
        return getResIDByName(context, name, "id");
    }

    public static int getStringResIDByName(Context context, String name) {
        return getResIDByName(context, name, "string");
    }

    public static int getDrawableResIDByName(Context context, String name) {
        return getResIDByName(context, name, "drawable");
    }

    public static int getDimenResIDByName(Context context, String name) {
        return getResIDByName(context, name, "dimen");
    }

    public static int getLayoutResIDByName(Context context, String name) {
        return getResIDByName(context, name, "layout");
    }

    public static int getColorResIDByName(Context context, String name) {
        return getResIDByName(context, name, "color");
    }

    public static int getStyleResIDByName(Context context, String name) {
        return getResIDByName(context, name, "style");
    }

    public static int getArrayResIDByName(Context context, String name) {
        return getResIDByName(context, name, "array");
    }

    public static int getAnimResIDByName(Context context, String name) {
        return getResIDByName(context, name, "anim");
    }

    public static int getRawResIDByName(Context context, String name) {
        return getResIDByName(context, name, "raw");
    }

    public static int getAttrResIdByName(Context context, String name) {
        return getResIDByName(context, name, "attr");
    }

    /**
     * Styleable entries are not resources: they are read from the package's generated R class.
     */
    public static int getSytleableResIDByName(Context context, String name) {
        try {
            return Class.forName(context.getPackageName() + ".R$styleable").getField(name).getInt(null);
        } catch (Exception e) {
            return 0;
        }
    }

    public static Bitmap readBitmap(Context context, int resId) {
        return BitmapFactory.decodeResource(context.getResources(), resId);
    }
}
