/*
 * Shows a tile with a fixed 56x56 logo at (20,20) and a one-line title starting at x 88. The
 * tile's width follows the title, with a floor of 168 and a cap tied to maxTextWidth. onLayout
 * reports that width to the listener cached in onMeasure. Every visual comes as an
 * unfocused/focused pair that focus switches between: leftBg/rightBg, leftImage/rightImage and
 * titleText/subtitleText. When focused, the clip view also carries the light animation drawable.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.logotext;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import app.ui.text.AnimatedDrawableView;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;
import com.lanvenex.video.R;
import com.lanvenex.video.kit.RoundType;
import com.lanvenex.video.ui.canvas.LightAnimDrawable;
import com.lanvenex.video.util.ClipUtils;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.yjview.AbstractLogoTextComponent;
import com.tencent.qqlivetv.arch.yjviewutils.DesignUIUtils;
import layout.ComponentLayout;

public class CPLogoTextLogoW56H56RectH96Component extends AbstractLogoTextComponent {

    // 背景
    ImageComponent leftBg, rightBg;

    // 图标容器
    ImageComponent leftImage, rightImage;

    // 角标
    ImageComponent tagImage;

    // 标题
    MarqueeTextDrawable titleText;

    // 聚焦态标题
    MarqueeTextDrawable subtitleText;

    // 光效裁剪区域
    AnimatedDrawableView clipView;

    // 背景光效
    private LightAnimDrawable lightAnim = null;

    /**
     * Caps the title width, both as the text's max width and in the width computed by onLayout.
     */
    private int maxTextWidth = 196;

    private ComponentLayout.LayoutSize listener;



    @Override
    protected void onMeasure(int width, int height, boolean focused, ComponentLayout.LayoutSize listener) {
        this.listener = listener;
        super.onMeasure(width, height, focused, listener);
    }

    @Override
    protected void onRecycle() {
        super.onRecycle();
    }

    public void setTitleTextColor(ColorStateList textColor) {
        titleText.setTextColors(textColor);
        subtitleText.setTextColors(textColor);
    }

    @Override
    protected void onFocusChanged(boolean current) {
        super.onFocusChanged(current);
        if (current) {
            // The light animation is attached only while focused. When unfocused the drawable is
            // cleared.
            clipView.setDrawable(lightAnim);
        } else {
            clipView.setDrawable(null);
        }

        // Only when ClipUtils reports a clip-path error is clipping toggled: it is turned off
        // while focused and on while unfocused.
        if (ClipUtils.isClipPathError()) {
            boolean needClip = !current;
            clipView.setClipEnabled(needClip);
        }
    }

    public void setLogoDrawable(Drawable drawable) {
        leftImage.setDrawable(drawable);
    }

    public void setFocusBackground(Drawable drawable) {
        rightBg.setDrawable(drawable);
    }

    public void setFocusLogoDrawable(Drawable drawable) {
        rightImage.setDrawable(drawable);
    }

    public ImageComponent getRightImage() {
        return rightImage;
    }

    public ImageComponent getLeftImage() {
        return leftImage;
    }

    @Override
    public void onLayout() {
        super.onLayout();
        // Width is the text width (capped at 196) plus the 88 text start plus 24 right padding,
        // with a minimum of 168. Examples: text 150 gives 262, text 40 gives 152 which is raised
        // to 168, and text 300 is capped to give 308.
        int textWidth = titleText.getWidthDesign();
        textWidth = textWidth > maxTextWidth ? maxTextWidth : textWidth;
        int width = textWidth + 88 + 24;
        if (width < 168) {
            width = 168;
        }
        int height = getComponentHeight();

        if (listener != null) {
            listener.setSize(width, height);
        }
        // Both backgrounds overhang each edge by 20.
        leftBg.setVisibleBounds(-20, -20, width + 20, height + 20);
        rightBg.setVisibleBounds(-20, -20, width + 20, height + 20);
        clipView.setVisibleBounds(0, 0, width, height);

        int w = tagImage.getDrawableWidth();
        int h = tagImage.getDrawableHeight();
        // Centers the tag on the top-right corner. For example, a 40x30 tag spans x
        // width-20..width+20 and y -15..15.
        tagImage.setVisibleBounds(width - w / 2, -h / 2, width + w / 2, h / 2);

        int l = 88;
        h = titleText.getHeightDesign();
        int t = (height - h) / 2;
        // The text ends 24 before the right edge, which matches the 24 added to the width.
        titleText.setVisibleBounds(l, t, width - 24, height - t);
        subtitleText.setVisibleBounds(l, t, width - 24, height - t);
    }

    /**
     * 设置标题文本
     */
    public void setTitle(CharSequence text) {
        setContentDescription(text);
        titleText.setTextIfChanged(text);
        subtitleText.setTextIfChanged(text);
        // Requests layout rather than just invalidating, because the tile width depends on the
        // title.
        requestLayout();
    }

    public void setBadgeVisible(boolean visible) {
        // Acts only on an actual change, so repeated calls cost no redraw.
        if (tagImage.isVisibleFlag() != visible) {
            tagImage.setVisible(visible);
            invalidate();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        addElement(leftBg, rightBg, leftImage, rightImage, titleText,
                subtitleText, clipView, tagImage);
        setFocusedElement(rightBg, rightImage, subtitleText);
        setUnFocusElement(leftBg, leftImage, titleText);
        Drawable lightAnimDrawable = DrawableGetter.getDrawable(R.drawable.light_anim_drawable);
        if (lightAnimDrawable != null) {
            // If the drawable is missing, lightAnim stays null and focusing the tile attaches
            // nothing.
            lightAnim = new LightAnimDrawable(lightAnimDrawable);
        }
        leftBg.setDrawable(DrawableGetter.getDrawable(R.drawable.left_bg_drawable));
        rightBg.setDrawable(DrawableGetter.getDrawable(R.drawable.right_bg_drawable));
        tagImage.setDrawable(DrawableGetter.getDrawable(R.drawable.tag_drawable));
        tagImage.setVisible(false);
        // These fixed logo bounds are set once here. onLayout does not touch them.
        rightImage.setVisibleBounds(20, 20, 76, 76);
        leftImage.setVisibleBounds(20, 20, 76, 76);

        subtitleText.setTextSizeDesign(28.0F);
        subtitleText.setTextColor(DrawableGetter.getColor(R.color.lower_x));
        subtitleText.setLoopCount(-1);
        subtitleText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        subtitleText.setMaxLines(1);
        subtitleText.setMaxWidthDesign(maxTextWidth);

        titleText.setTextSizeDesign(28.0F);
        titleText.setTextColor(DrawableGetter.getColor(R.color.lower_e0));
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        titleText.setMaxLines(1);
        titleText.setMaxWidthDesign(maxTextWidth);
        clipView.setBorderWidth(DesignUIUtils.DesignConstants.borderWidth);
        clipView.setRoundType(RoundType.ALL);
    }
}
