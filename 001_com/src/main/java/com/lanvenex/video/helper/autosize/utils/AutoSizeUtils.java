package com.lanvenex.video.helper.autosize.utils;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.lanvenex.video.kit.AutoDesignUtils;

/**
 * Size helpers for views laid out in design pixels (a 1920 px wide design).
 */
public class AutoSizeUtils {

    public static int dp2px(Context context, float value) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics()) + 0.5f);
    }

    /**
     * Sizes the view in design pixels; MATCH_PARENT and WRAP_CONTENT pass through as they are.
     */
    public static void setViewSize(View view, int width, int height) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(0, 0);
        }
        lp.width = width > 0 ? AutoDesignUtils.designpx2px(width) : width;
        lp.height = height > 0 ? AutoDesignUtils.designpx2px(height) : height;
        view.setLayoutParams(lp);
    }
}
