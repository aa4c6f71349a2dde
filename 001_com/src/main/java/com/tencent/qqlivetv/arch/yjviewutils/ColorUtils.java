/*
 * Static helpers that read theme colours by ResourceIds through DrawableGetter and can replace
 * their alpha channel. Alpha rates from 0 to 1 are scaled to 0..255 by multiplying by 255 and
 * truncating. The result is then written with androidx ColorUtils.setAlphaComponent.
 */
package com.tencent.qqlivetv.arch.yjviewutils;

import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.data.jce.tvVideoSuper.TitleViewInfo;
import com.lanvenex.video.util.DrawableGetter;

import app.cardstyle.CssColorHelper;

public class ColorUtils {

    /**
     * Example: a rate of 0.6 gives alpha 153 and keeps the RGB unchanged. A rate of 1.1 gives 280,
     * which setAlphaComponent rejects with IllegalArgumentException because it is outside 0..255.
     */
    public static int withAlpha(int color, float alphaRate) {
        return withAlphaInt(color, (int) (alphaRate * 255f));
    }

    private static int withAlphaInt(int color, int alpha) {
        return androidx.core.graphics.ColorUtils.setAlphaComponent(color, alpha);
    }

    /**
     *
     * @param hexWithoutAlpha 不带透明度的十六进制
     * @param defColor 默认颜色
     * @param alpha 透明度
     */
    public static int parseColorWithAlpha(String hexWithoutAlpha, int defColor, int alpha) {
        // A hex string that cannot be parsed falls back to defColor. The given alpha then replaces
        // any alpha the colour had, and it must lie in 0..255.
        int withoutAlpha = CssColorHelper.parseColorOrDefault(hexWithoutAlpha, defColor);
        return androidx.core.graphics.ColorUtils.setAlphaComponent(withoutAlpha, alpha);
    }

    /**
     * The background colour at rate 0.6, which is alpha 153.
     */
    public static int getDimColor() {
        return getBackgroundColorWithAlpha(0.6f);
    }

    public static int getTitleColor() {
        return DrawableGetter.getColor(ResourceIds.colorTitle);
    }

    public static int getHighlightColor() {
        return DrawableGetter.getColor(getHighlightColorRes());
    }

    /**
     * Returns the resource id rather than the colour, for callers that resolve the colour
     * themselves.
     */
    public static int getHighlightColorRes() {
        return ResourceIds.colorHighlight;
    }

    /** The colour of live-match text. */
    public static int getLiveHighlightColor() {
        return DrawableGetter.getColor(ResourceIds.colorMatchLive);
    }

    public static int getPrimaryColor() {
        return getPrimaryColorWithAlpha(1.0f);
    }

    public static int getPrimaryColorWithAlpha(float alphaRate) {
        int color = DrawableGetter.getColor(ResourceIds.colorPrimary);
        return withAlphaInt(color, (int) (alphaRate * 255f));
    }

    public static int getSecondaryColor() {
        return getSecondaryColorWithAlpha(1.0f);
    }

    public static int getSecondaryColorWithAlpha(float alphaRate) {
        int color = DrawableGetter.getColor(getSecondaryColorRes());
        return withAlphaInt(color, (int) (alphaRate * 255f));
    }

    public static int getSecondaryColorRes() {
        return ResourceIds.colorSecondary;
    }

    public static int getSubtitleColor() {
        return DrawableGetter.getColor(ResourceIds.colorSubtitle);
    }

    public static int getBackgroundColor() {
        return getBackgroundColorWithAlpha(1.0f);
    }

    public static int getBackgroundColorWithAlpha(float alphaRate) {
        int color = DrawableGetter.getColor(ResourceIds.colorBackground);
        return withAlphaInt(color, (int) (alphaRate * 255f));
    }

    public static int getTertiaryColor() {
        return DrawableGetter.getColor(getTertiaryColorRes());
    }

    public static int getTertiaryColorRes() {
        return ResourceIds.colorTertiary;
    }

    /**
     * 获取标题透明度对应的alpha值（单位 0-255）.
     *
     * @param titleViewInfo {@link TitleViewInfo}
     * @return alpha值（0-255）
     */
    public static int getTitleOpacityAlpha(TitleViewInfo titleViewInfo) {
        // A missing info, or an opacity outside 1..100, means fully opaque.
        if (titleViewInfo == null) {
            return 255;
        }
        if (titleViewInfo.titleOpacity > 0 && titleViewInfo.titleOpacity <= 100) {
            // Converts percent to alpha with truncation: 50 gives 127 and 100 gives 255.
            return (int) (0.01 * titleViewInfo.titleOpacity * 255);
        } else {
            return 255;
        }
    }
}
