package com.tencent.qqlivetv.arch.yjviewutils;

import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.util.DrawableGetter;

/**
 * Colours of the current UI theme for views that draw text in code: the theme (highlight) colour
 * and the default text colour.
 */
public class ThemeColorProvider {

    /** The theme colour resource: the app's highlight colour. */
    public static int getThemeColorResId() {
        return ColorUtils.getHighlightColorRes();
    }

    public static int getThemeColor() {
        return ColorUtils.getHighlightColor();
    }

    public static int getDefaultTextColor() {
        return DrawableGetter.getColor(ResourceIds.defaultTextColor);
    }
}
