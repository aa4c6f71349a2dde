/*
 * Draws a news video card: a rounded background that swaps between a translucent cover when
 * unfocused and an overlay when focused, with a title of up to two lines inside adjustable
 * paddings. onMeasure fills both backgrounds past the edges and fits the title into the padded
 * area. setPadding changes those paddings, and onDestroy restores 24 and 22 so a reused instance
 * starts from the defaults.
 */
package com.tencent.qqlivetv.arch.yjview;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageView;

import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.kit.RoundType;
import com.lanvenex.video.ui.view.component.TVBaseComponent;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.yjviewutils.DesignUIUtils;

import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;
import layout.ComponentLayout;

/**
 * NewsItemVideoComponent（新闻视频卡片组件）
 *
 * 【组件结构】
 * - coverImage：未获焦时显示的背景图（圆角、半透明）
 * - overlayImage：获焦时显示的背景图（圆角）
 * - titleView：标题（最多两行，超出省略）
 */
public class NewsItemVideoComponent extends TVBaseComponent {

    /**
     * 获焦时显示的背景图，撑满显示
     */
    ImageComponent overlayImage;
    /**
     * 未获焦时显示的背景图，撑满显示
     */
    ImageComponent coverImage;
    /**
     * 标题
     */
    MarqueeTextDrawable titleView;

    /**
     * 左、右内边距 24px
     */
    private int leftPadding = 24;  // 标题左侧内边距
    private int rightPadding = 24; // 标题右侧内边距

    private int topPadding = 22;  // 标题上侧内边距
    private int bottomPadding = 22; // 标题下侧内边距

    @Override
    protected void onMeasure(int widthSpec, int heightSpec, boolean changed, ComponentLayout.LayoutSize desSize) {
        super.onMeasure(widthSpec, heightSpec, changed, desSize);
        final int width = getDesignWidth();
        final int height = getDesignHeight();

        // With the default paddings a 400-wide card allows a 352-wide title.
        titleView.setMaxWidthDesign(width - leftPadding - rightPadding);

        // Both backgrounds extend 20 beyond every edge.
        coverImage.setVisibleBounds(-20, -20, width + 20, height + 20);
        overlayImage.setVisibleBounds(-20, -20, width + 20, height + 20);
        // 根据左，右，上，下，内边距设置标题显示布局
        titleView.setVisibleBounds(leftPadding, topPadding, width - rightPadding, height - bottomPadding);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        addElement(coverImage, overlayImage, titleView);

        // Focus shows overlayImage and hides coverImage, and the reverse when unfocused.
        setFocusedElement(overlayImage);
        setUnFocusElement(coverImage);
        // 背景图设置默认图片、缩放模式
        coverImage.setDrawable(DrawableGetter.getDrawable(R.drawable.COVER_BACKGROUND));
        // 60% 透明度
        coverImage.setVisibility(255 * 60/ 100);
        // The call above passes 255 * 60 / 100 = 153 in integer math as the cover's alpha.
        coverImage.setScaleType(ImageView.ScaleType.FIT_XY);
        coverImage.setBorderWidth(DesignUIUtils.DesignConstants.borderWidth);
        coverImage.setRoundType(RoundType.ALL);
        // 获焦背景设置默认图片和缩放
        overlayImage.setDrawable(DrawableGetter.getDrawable(R.drawable.OVERLAY));
        overlayImage.setScaleType(ImageView.ScaleType.FIT_XY);
        overlayImage.setBorderWidth(DesignUIUtils.DesignConstants.borderWidth);
        overlayImage.setRoundType(RoundType.ALL);

        // 内容标题设置超出省略号，两行显示，行间距8px,缩放1.0，左对齐、垂直居中
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setMaxLines(2);
        titleView.setLineSpacingDesign(8, 1.0f);
        titleView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        // 标题26号大小
        titleView.setTextSizeDesign(26f);
        // 正文文字颜色默认
        titleView.setTextColor(DrawableGetter.getColor(ResourceIds.textNormal));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // All paddings are reset so values from setPadding do not survive reuse.
        leftPadding = 24;
        rightPadding = 24;
        topPadding = 22;
        bottomPadding = 22;
    }

    /**
     * 设置标题
     */
    public void setTitle(String title) {
        // The title doubles as the accessibility description.
        setContentDescription(title);
        titleView.setTextIfChanged(title);
        invalidate();
    }

    /**
     * 设置标题颜色
     */
    public void setTitleColor(int color) {
        // The argument is a colour resource id resolved through DrawableGetter, unlike
        // NbaAccountInfoComponent.setTitleColor, which takes the colour itself.
        titleView.setTextColor(DrawableGetter.getColor(color));
    }

    public void setImageAlpha(float alpha) {
        // Scales 0 to 1 into 0 to 255 with truncation, so 0.5 gives 127; values outside the range
        // are not clamped.
        int coverAlpha = (int) (0XFF * alpha);
        coverImage.setVisibility(coverAlpha);
    }

    public void setFocusedDrawable(Drawable drawable) {
        // Replaces the overlay drawable set in onCreate.
        overlayImage.setDrawable(drawable);
    }

    /**
     * 设置标题文本显示区域的左、右、上、下边距
     *
     * @param leftPadding
     * @param rightPadding
     * @param topPadding
     * @param bottomPadding
     */
    public void setPadding(int leftPadding, int rightPadding, int topPadding, int bottomPadding) {
        // Only a differing padding redraws; the title bounds are recomputed in onMeasure, not
        // here.
        boolean changed = false;
        if (this.leftPadding != leftPadding) {
            this.leftPadding = leftPadding;
            changed = true;
        }

        if (this.rightPadding != rightPadding) {
            this.rightPadding = rightPadding;
            changed = true;
        }

        if (this.topPadding != topPadding) {
            this.topPadding = topPadding;
            changed = true;
        }

        if (this.bottomPadding != bottomPadding) {
            this.bottomPadding = bottomPadding;
            changed = true;
        }
        if (changed) {
            invalidate();
        }
    }
}
