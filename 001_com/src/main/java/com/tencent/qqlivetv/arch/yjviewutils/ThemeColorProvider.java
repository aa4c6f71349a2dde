package com.tencent.qqlivetv.arch.yjviewutils;

import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.util.DrawableGetter;

/**
 * Colours of the current UI theme for views that draw text in code: the default text colour (the
 * theme's highlight colour is ColorUtils.getHighlightColor()).
 */
public class ThemeColorProvider {

    public static int getDefaultTextColor() {
        return DrawableGetter.getColor(ResourceIds.defaultTextColor);
    }
}
