/*
 * Extends the 72-high logo-and-text component with a red dot and a rotatable logo. LOGO_ROTATE
 * exposes the logo rotation as a float property that animations can drive, and routes its reads
 * and writes through setLogoRotation and getLogoRotation. The red dot starts hidden and is
 * centered on the title's top-right corner at each layout.
 */
package com.tencent.qqlivetv.arch.yjview;

import layout.ComponentLayout;

import com.lanvenex.video.R;
import com.lanvenex.video.hive.base.Element;
import com.lanvenex.video.hive.canvas.ImageCanvas;
import com.lanvenex.video.kit.FloatPropertyCompat;
import com.lanvenex.video.util.DrawableGetter;

/**
 * 带红点的Logo图，Logo有旋转动画
 */
public class LogoTextCurveWithRedDotH72Component extends LogoTextCurveH72Component {

    /**
     * The property is named "logoRotate"; setValue applies the angle to both logo images and get
     * returns the stored angle.
     */
    private static final FloatPropertyCompat<LogoTextCurveWithRedDotH72Component> LOGO_ROTATE =
            new FloatPropertyCompat<LogoTextCurveWithRedDotH72Component>("logoRotate") {
                @Override
                public void setValue(LogoTextCurveWithRedDotH72Component object, float value) {
                    setRotation(object, value);
                }

                @Override
                public Float get(LogoTextCurveWithRedDotH72Component object) {
                    return getRotation(object);
                }

                public void setRotation(LogoTextCurveWithRedDotH72Component component, float value) {
                    component.setLogoRotation(value);
                }

                public Float getRotation(LogoTextCurveWithRedDotH72Component component) {
                    return component.getLogoRotation();
                }
            };

    ImageCanvas redDot;
    private float logoRotation;

    @Override
    public void onInitialize() {
        super.onInitialize();
        redDot.setDrawable(DrawableGetter.getDrawable(R.drawable.red_dot_icon));
        redDot.setVisible(false);
        addElement(redDot);
    }

    @Override
    protected void onLayoutContent(int viewWidth, int viewHeight, boolean changed, ComponentLayout.LayoutSize layValue) {
        super.onLayoutContent(viewWidth, viewHeight, changed, layValue);
        // The dot's center is the title's top-right corner: a 20x20 dot with that corner at (300,
        // 10) spans (290, 0) to (310, 20).
        int centerX = titleView.getDesignRect().right;
        int centerY = titleView.getDesignRect().top;
        int width = redDot.getDrawableWidth();
        int height = redDot.getDrawableHeight();
        redDot.setDesignRect(centerX - width / 2, centerY - height / 2, centerX + width / 2, centerY + height / 2);
    }

    public void setLogoRotation(float degree) {
        logoImage.setRotation(degree);
        logoHighlightImage.setRotation(degree);
        // The angle is kept in a field because the getter reads it back from here rather than
        // asking either image.
        logoRotation = degree;
    }

    public float getLogoRotation() {
        // The rotation last given to setLogoRotation, which the logo and its shadow share.
        return logoRotation;
    }

}
