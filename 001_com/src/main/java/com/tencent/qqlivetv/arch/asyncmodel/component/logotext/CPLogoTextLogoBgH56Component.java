/*
 * Lays out a row made of an optional 40x40 icon followed by a one-line title, over a full-size
 * background. The component sizes itself to this content by passing the computed width to the
 * cached layout listener. The icon drawable is chosen from bgDrawable, or from focusDrawable when
 * focused and set. A relayout is requested only when the icon switches between present and absent.
 * The gap and width-clamp setters each store a value and request layout, and onLayout reads all of
 * them. The size is reported only after onMeasure has cached the listener.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.logotext;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;

import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.kit.DrawableRectTagSetter;
import com.tencent.qqlivetv.arch.yjview.AbstractLogoTextCurveComponent;
import layout.ComponentLayout;

public class CPLogoTextLogoBgH56Component extends AbstractLogoTextCurveComponent {
    // 整体背景
    ImageComponent bgImage;

    // 图标区域背景
    ImageComponent logoImage;

    // 左侧图标
    // 未聚焦展示普通素材
    // 聚焦展示聚焦素材（未设置时仍展示普通素材）
    ImageComponent leftImage;

    // 与左侧图标同区域的素材
    ImageComponent rightImage;

    // 文本
    MarqueeTextDrawable titleText;

    /**
     * Neither is drawn directly. updateBackground copies one of them into leftImage, using
     * focusDrawable only while focused and only when it is non-null.
     */
    private Drawable bgDrawable, focusDrawable;

    /**
     * 左侧展示的坐标位置
     */
    private int leftInset = 0;

    /**
     * 默认的素材和文本的间距
     */
    private int iconGap = 0;

    /**
     * 标题与左侧素材区域的间距
     */
    private int textGap = 0;

    /**
     * 最后的间距
     */
    private int trailingGap = 0;

    /**
     * 缓存监听
     */
    private ComponentLayout.LayoutSize listener;

    /**
     * 标题最大宽度
     */
    private int maxWidth = Integer.MAX_VALUE;

    /**
     * 最小的宽度，结合@maxWidth可以用于约束文本区域
     */
    private int minWidth = 0;

    /**
     * Resets to the same values that onCreate sets through the setters and clampTextWidth.
     */
    @Override
    protected void onRecycle() {
        super.onRecycle();
        bgDrawable = null;
        focusDrawable = null;
        leftInset = 0;
        iconGap = 0;
        textGap = 0;
        trailingGap = 0;
        maxWidth = Integer.MAX_VALUE;
        minWidth = 0;
    }

    @Override
    protected void onFocusChanged(boolean current) {
        super.onFocusChanged(current);
        updateBackground(current);
        updateTextMarquee(current);
    }

    @Override
    protected void onMeasure(int width, int height, boolean focused, ComponentLayout.LayoutSize listener) {
        this.listener = listener;
        super.onMeasure(width, height, focused, listener);
    }

    /**
     * 更新背景
     */
    private void updateBackground(boolean focused) {
        // The icon's presence decides whether space is reserved for it in onLayout. Swapping one
        // drawable for another therefore needs no relayout, but going from none to some, or back,
        // does.
        boolean oldChange = leftImage.hasDrawable();
        Drawable drawable = focused && focusDrawable != null ? focusDrawable : bgDrawable;
        leftImage.setDrawable(drawable);
        if (leftImage.hasDrawable() != oldChange) {
            requestLayout();
        }
    }

    /**
     * 更新跑马灯
     */
    private void updateTextMarquee(boolean focused) {
        // Focused titles are bold and scroll. Unfocused titles are plain and cut off with an
        // ellipsis at the end.
        titleText.setFakeBold(focused);
        if (focused) {
            titleText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        } else {
            titleText.setEllipsize(TextUtils.TruncateAt.END);
        }
    }


    public void setLogoDrawable(Drawable drawable) {
        this.bgDrawable = drawable;
        updateBackground(isFocused());
    }

    public void setBackground(Drawable drawable) {
        bgImage.setDrawable(drawable);
    }

    public void setTitleTextColor(ColorStateList color) {
        titleText.setTextColors(color);
    }

    public void setLogoBackground(Drawable drawable) {
        logoImage.setDrawable(drawable);
    }

    @Override
    public void onLayout() {
        super.onLayout();
        int height = getComponentHeight();
        if (height == 0) {
            // Fallback for a layout pass that runs before a height is known.
            height = 56;
        }

        // Example: height 56, leftInset 10, iconGap 8, textGap 4. The icon spans x 10..50 at y
        // 8..48, and logoImage covers 0..58. The title starts at 62. A 100-wide title with
        // trailingGap 12 then gives a total width of 174.
        int left = 0;
        if (leftImage.hasDrawable()) {
            int iconSize = 40;
            int top = (height - iconSize) / 2;
            left = leftInset;
            int right = left + iconSize;
            int bottom = top + iconSize;
            leftImage.setVisibleBounds(left, top, right, bottom);
            rightImage.setVisibleBounds(left, top, right, bottom);
            left = right + iconGap;
            // The icon-area background runs from the left edge through the gap after the icon.
            logoImage.setVisibleBounds(0, 0, left, height);
            leftImage.setVisible(true);
            logoImage.setVisible(true);
        } else {
            leftImage.setVisible(false);
            logoImage.setVisible(false);
        }

        // The cap is set before the width is read back.
        titleText.setMaxWidthDesign(maxWidth);

        left += textGap;
        int w = titleText.getWidthDesign();
        int h = titleText.getHeightDesign();
        // minWidth only widens the title box. It never narrows the text.
        w = Math.max(w, minWidth);
        int top = (height - h) / 2;
        int right = left + w;
        titleText.setVisibleBounds(left, top, right, top + h);

        // 文本右侧加尾部间距即为控件宽度
        int width = right + trailingGap;
        bgImage.setVisibleBounds(0, 0, width, height);
        // null until onMeasure has run, in which case the size is not reported.
        if (listener != null) {
            listener.setSize(width, height);
        }
    }

    public void setFocusLogoDrawable(Drawable drawable) {
        this.focusDrawable = drawable;
        updateBackground(isFocused());
    }

    public DrawableRectTagSetter getRightImage() {
        return rightImage;
    }

    public DrawableRectTagSetter getLeftImage() {
        return leftImage;
    }

    public void setLeftInset(int inset) {
        this.leftInset = inset;
        requestLayout();
    }

    public void setIconGap(int gap) {
        this.iconGap = gap;
        requestLayout();
    }

    public void setTitle(CharSequence text) {
        titleText.setTextIfChanged(text);
        requestLayout();
    }

    public void setTextGap(int gap) {
        this.textGap = gap;
        requestLayout();
    }

    public void setTrailingGap(int gap) {
        this.trailingGap = gap;
        requestLayout();
    }

    public void setBadgeVisible(boolean visible) {

    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Each setter also requests layout. The defaults here match those restored in onRecycle.
        setLeftInset(0);
        setIconGap(0);
        setTextGap(0);
        setTrailingGap(0);
        clampTextWidth(0, Integer.MAX_VALUE);

        titleText.setTextSizeDesign(28.0F);
        titleText.setMaxLines(1);
        titleText.setLoopCount(-1);
        titleText.setGravity(Gravity.CENTER);
        titleText.setEllipsize(TextUtils.TruncateAt.END);


        addElement(bgImage, logoImage, leftImage, titleText);
        // The icon-area background is shown only when unfocused.
        setUnFocusElement(logoImage);
    }

    /**
     * 钳制文本宽度区域
     */
    public void clampTextWidth(int minWidth, int maxWidth) {
        // Out-of-order bounds are swapped, then both are floored at 0. For example, (200, 100)
        // becomes min 100 and max 200, and (-5, 50) becomes min 0 and max 50.
        if (minWidth > maxWidth) {
            TVCommonLog.w("LogoTextLogoBgH56Component", "clampTextWidth: min width "
                    + minWidth + " is greater than max width " + maxWidth + ", swap");
            int swap = maxWidth;
            maxWidth = minWidth;
            minWidth = swap;
        }
        this.minWidth = Math.max(0, minWidth);
        this.maxWidth = Math.max(0, maxWidth);
        requestLayout();
    }
}
