/*
 * Builds a one-line description of an inflation from the layout and theme resource entry names and
 * the parent's class name, which is empty for a null parent. Any lookup failure, such as theme id
 * 0 with no entry, yields "unknow" instead of an exception.
 */
package com.tencent.qqlivetv.asynclayout;

import android.content.Context;
import android.view.ViewGroup;

class LayoutDebugInfo {
    static String describeLayout(Context context, int themeId, int resid, ViewGroup root) {
        try {
            StringBuilder sb = new StringBuilder().append(" { layout name : ").append(context.getResources().getResourceEntryName(resid)).append(", theme name : ").append(context.getResources().getResourceEntryName(themeId)).append(", parent class : ").append(root == null ? "" : root.getClass().getName()).append(".").append(" }");
            return sb.toString();
        } catch (Throwable ignored) {
        }
        return "unknow";
    }

    static String describeInflation(Context context, AsyncInflateManager.InflateItem item) {
        return describeLayout(context, item.themeResId, item.layoutResId, item.parent);
    }
}
