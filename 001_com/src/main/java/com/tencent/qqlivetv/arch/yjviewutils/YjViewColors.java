package com.tencent.qqlivetv.arch.yjviewutils;

import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.util.DrawableGetter;

/**
 * Colours of the yj views, read from the colour resources of the current theme.
 */
public class YjViewColors {

    public static int getVipColor() {
        return DrawableGetter.getColor(ResourceIds.colorPrimaryVip);
    }

    public static int getNormalColor() {
        return DrawableGetter.getColor(ResourceIds.colorNormal);
    }

    public static int getInfoColor() {
        return DrawableGetter.getColor(ResourceIds.colorTextInfo);
    }

    public static int getNormalTextColor() {
        return DrawableGetter.getColor(ResourceIds.colorTextNormal);
    }

    /**
     * alphaRate in 0..1, e.g. 0.6 gives the normal text colour at alpha 153.
     */
    public static int getNormalTextColorWithAlpha(float alphaRate) {
        return ColorUtils.withAlpha(getNormalTextColor(), alphaRate);
    }

    public static int getSelectedColor() {
        return DrawableGetter.getColor(ResourceIds.colorTextSelected);
    }

    public static int getPlayingTextColor() {
        return DrawableGetter.getColor(ResourceIds.playingTextColor);
    }
}
