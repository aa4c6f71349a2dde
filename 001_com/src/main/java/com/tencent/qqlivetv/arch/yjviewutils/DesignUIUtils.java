/*
 * Static design helpers. They build GradientDrawable shapes whose sizes and radii are given in
 * design pixels and converted with AutoDesignUtils, and they measure text width in design pixels.
 * They also choose text sizes for MarqueeTextDrawable and hold fixed border values and the BUTTON
 * style table. One Paint and one two-colour gradient array are shared by every caller.
 */
package com.tencent.qqlivetv.arch.yjviewutils;

import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;

import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.kit.RoundType;
import com.lanvenex.video.kit.ShapeDrawableUtil;
import com.lanvenex.video.util.DrawableGetter;

import app.ui.text.MarqueeTextDrawable;

public class DesignUIUtils {

    /**
     * Shared by every measureTextWidth call, which resets its text size each time before
     * measuring.
     */
    private static Paint textPaint = new Paint();

    /**
     * Resolved once when the class is initialised, so the colours are read only at that point.
     */
    private static int[] gradientColors = new int[] {
            DrawableGetter.getColor(ResourceIds.colorGradientStart),
            DrawableGetter.getColor(ResourceIds.colorGradientEnd)
    };

    /**
     * A top-to-bottom gradient between the two shared colours, with the corners chosen by
     * cornerType.
     */
    public static GradientDrawable createDefaultGradient(RoundType cornerType) {
        return createOrientedGradient(cornerType, GradientDrawable.Orientation.TOP_BOTTOM, gradientColors);
    }

    /**
     * 创建大小及颜色都特定的圆角矩形
     *
     * @param w      圆角矩形的宽度(设计稿px)
     * @param h      圆角矩形的高度(设计稿px)
     * @param color  圆角矩形的颜色
     *
     * @return 包含指定边的曲率的圆角矩形
     */
    public static GradientDrawable createSizedRoundDrawable(int w, int h, int color) {
        int rw = AutoDesignUtils.designpx2px(w);
        int rh = AutoDesignUtils.designpx2px(h);

        GradientDrawable drawable = new GradientDrawable();
        drawable.setSize(rw, rh);
        // A radius of half the converted height makes both short ends fully round; for example, a
        // shape 40 design px tall gets a radius of half that height after conversion.
        drawable.setCornerRadius(rh / 2f);
        drawable.setColor(color);

        return drawable;
    }

    /**
     * 创建指定颜色和半径的圆角矩形(会在填充区域填充指定颜色)
     *
     * @param radius 圆角半径，单位为设计稿 px
     * @param color  圆角矩形的颜色
     *
     * @return 包含指定边的曲率的圆角矩形
     */
    public static GradientDrawable createRoundDrawable(int radius, int color) {
        int r = AutoDesignUtils.designpx2px(radius);

        GradientDrawable drawable = new GradientDrawable();
        // No size is set here, so the drawable takes whatever bounds it is drawn into.
        drawable.setCornerRadius(r);
        drawable.setColor(color);

        return drawable;
    }

    /**
     * 创建指定渐变方向，颜色，角半径的渐变矩形
     *
     * @param cornerType    渐变圆角类型
     * @param orientation   渐变方向
     * @param colors        渐变颜色
     *
     * @return 指定颜色，渐变方向和圆角弧度的渐变矩形
     */
    public static GradientDrawable createOrientedGradient(RoundType cornerType,
            GradientDrawable.Orientation orientation, int[] colors) {
        GradientDrawable gradient = new GradientDrawable(orientation, colors);
        gradient.setShape(GradientDrawable.RECTANGLE);
        // The radius array is built from cornerType, with DesignConstants.borderWidth (2 design
        // px, converted) as the radius value.
        gradient.setCornerRadii(ShapeDrawableUtil.getRadiusArray(cornerType, DesignConstants.borderWidth));
        return gradient;
    }

    public interface DesignConstants {
        /**
         * Converted once, when the interface is initialised.
         */
        int borderWidth = AutoDesignUtils.designpx2px(2.0F);
    }

    /**
     * 获取目的文本所占宽度(按照设计稿的像素值来计量)
     *
     * @param text 目的文本内容
     * @param sp   字体大小, 单位sp
     *
     * @return 目的文本所占宽度
     */
    public static int measureTextWidth(String text, int sp) {
        // Null or empty text measures 0 without touching the shared paint.
        if (TextUtils.isEmpty(text)) {
            return 0;
        }
        // Sets the size in device px, measures, truncates to int, then converts back to design px.
        textPaint.setTextSize(AutoDesignUtils.designsp2px(sp));
        return AutoDesignUtils.px2designpx((int) textPaint.measureText(text));
    }

    /**
     * 将字体大小套用到 {@link MarqueeTextDrawable} 中。
     *
     * @param view             待设置字体大小的 {@link MarqueeTextDrawable}。
     * @param isRecommendStyle 是否是推荐样式。
     * @param recommendSize    推荐样式下的字体大小 (单位：设计图px)。
     * @param oldSize          老样式下的字体大小 (单位：设计图px)。
     */
    public static void applyTextSize(MarqueeTextDrawable view, boolean isRecommendStyle, float recommendSize, float oldSize) {
        if (view == null)
            return;
        float size = isRecommendStyle ? recommendSize : oldSize;
        view.setTextSizeDesign(size);
    }

    public static boolean isActionSupported(Action action) {
        return false;
    }

    public static int getBorderSmall() {
        return 16;
    }

    public static int getBorderNone() {
        return 0;
    }

    public static int getBorderMedium() {
        return 8;
    }

    public static int getBorderLarge() {
        return 60;
    }

    /**
     * Each constant's size repeats the number in its name, and styleName is a string key. The
     * getters give each style's metrics; for example, BUTTON_72 has icon padding 32, text size 32
     * and horizontal padding 24. Constants are declared in the order 64, 56, 72, 96, so values()
     * and ordinal order are not size order.
     */
    public enum BUTTON {
        BUTTON_64(64,"button_64") {
            @Override
            public int getIconPadding() {
                return 24;
            }

            @Override
            public int getTextSize() {
                return 28;
            }

            @Override
            public int getHorizontalPadding() {
                return 12;
            }
        },

        BUTTON_56(56,"button_56") {
            @Override
            public int getIconPadding() {
                return 32;
            }

            @Override
            public int getTextSize() {
                return 28;
            }

            @Override
            public int getHorizontalPadding() {
                return 24;
            }
        },

        BUTTON_72(72,"button_72") {
            @Override
            public int getIconPadding() {
                return 32;
            }

            @Override
            public int getTextSize() {
                return 32;
            }

            @Override
            public int getHorizontalPadding() {
                return 24;
            }
        },

        BUTTON_96(96,"button_96") {
            @Override
            public int getIconPadding() {
                return 32;
            }

            @Override
            public int getTextSize() {
                return 36;
            }

            @Override
            public int getHorizontalPadding() {
                return 24;
            }
        },
        ;

        /**
         * Package-private and set only by the constructor; this enum declares no getter for either
         * field.
         */
        int size;
        String styleName;

        BUTTON(int size, String styleName) {
            this.size = size;
            this.styleName = styleName;
        }

        public abstract int getIconPadding();   // 图标到边缘的最短距离

        public abstract int getTextSize();  // 文本尺寸

        public abstract int getHorizontalPadding(); // 文本到边缘的最短距离
    }
}
