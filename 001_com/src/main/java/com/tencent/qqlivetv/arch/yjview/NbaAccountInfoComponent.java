/*
 * Lays out an account card in design pixels: an 80x80 avatar with a corner badge over it, a title
 * row followed by up to two 36x36 tag icons, and a subtitle row. setTitleAndBadge stores the tag
 * count, and onMeasure passes it to layoutItems, which asks calcTitleWidth how much room the title
 * may take once tag space is reserved, then places the tags just after the title's real end. Image
 * setters only swap drawables, and text setters invalidate without asking for a new layout.
 */
package com.tencent.qqlivetv.arch.yjview;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.ui.view.component.TVBaseComponent;
import com.lanvenex.video.util.DrawableGetter;

import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;
import layout.ComponentLayout;

/**
 * NBA账号信息组件
 * <p>
 * 组件结构：
 * <pre>
 * ┌──────────────────────────────────────────┐
 * │  [头像]  标题  [标签1][标签2]            │
 * │  [角标]  副标题                          │
 * └──────────────────────────────────────────┘
 * </pre>
 *
 * 组件说明：
 * - leftImage：头像（80x80）
 * - centerImage：角标图标（叠加在头像右下角）
 * - titleView：第1行文字
 * - middleImage/rightImage：第1行后方的标签（数量由badgeCount决定）
 * - subtitleView：第2行文字
 */
public class NbaAccountInfoComponent extends TVBaseComponent {
    /**
     * 左侧头像图片
     */
    ImageComponent leftImage;
    /**
     * 左侧头像角标图标（叠加在头像右下角）
     */
    ImageComponent centerImage;
    /**
     * 第一行主文本
     */
    MarqueeTextDrawable titleView;
    /**
     * 第一个标签图标：badgeCount>=1时显示
     */
    ImageComponent middleImage;
    /**
     * 第二个标签图标：badgeCount>=1时参与布局
     */
    ImageComponent rightImage;
    /**
     * 第二行辅助文本
     */
    MarqueeTextDrawable subtitleView;

    /**
     * 标签数量（0=不显示标签）
     */
    private int badgeCount = 0;

    /**
     * 核心布局：根据标签数量动态调整文字宽度，确保文字不与标签重叠
     *
     * @param layoutW    布局总宽度（设计图px）
     * @param layoutH    布局总高度（设计图px）
     * @param badgeNum   标签数量
     */
    private void layoutItems(int layoutW, int layoutH, int badgeNum) {
        // ========== 左侧头像 ==========
        leftImage.setVisibleBounds(0, 0, 80, 80);
        // 角标图标（右下角）
        centerImage.setVisibleBounds(52, 52, 80, 80);


        // The title's natural width before clamping to the room left for tags.
        float expectedTitleWidth = titleView.getWidthDesign();

        // ========== 多标签布局模式（badgeCount > 1）==========
        if (badgeNum > 1) {
            // 计算可用于文字的最大宽度，避免与两个标签重叠
            int maxTextARight = calcTitleWidth(layoutW - 92, badgeNum);
            // With layoutW 600, the room is 508 and calcTitleWidth returns 404.
            titleView.setMaxWidthDesign(maxTextARight);
            // 文字实际宽度 = min(文字期望宽度, 最大可用宽度)
            int actualTextWidth = (int) (92.0F + Math.min(expectedTitleWidth, maxTextARight));
            // The third value is the title's right edge: a 300-wide title ends at 392, a 500-wide
            // one is clamped to 404 and ends at 496.
            titleView.setVisibleBounds(92, 8, actualTextWidth, 72);

            // 第一个标签：紧跟文字右侧，间距8px
            int tag1Left = actualTextWidth + 8;
            // With the title ending at 392, the first tag spans 400 to 436 and the second 440 to
            // 476, both 4 to 40 high.
            middleImage.setVisibleBounds(tag1Left, 4, tag1Left + 36, 40);

            // 第二个标签：紧跟第一个标签，间距4px
            int tag2Left = tag1Left + 36 + 4;
            rightImage.setVisibleBounds(tag2Left, 4, tag2Left + 36, 40);
        }
         // ========== 单标签布局模式（badgeCount == 1）==========
        else if (badgeNum == 1) {
            // With one tag and layoutW 600, the title may take 508 - 64 = 444.
            int maxTextARight = calcTitleWidth(layoutW - 92, badgeNum);
            titleView.setMaxWidthDesign(maxTextARight);
            int actualTextWidth = (int) (92.0F + Math.min(expectedTitleWidth, maxTextARight));
            titleView.setVisibleBounds(92, 8, actualTextWidth, 72);

            // 第一个标签
            int tagLeft = actualTextWidth + 8;
            middleImage.setVisibleBounds(tagLeft, 4, tagLeft + 36, 40);

            // 第二个标签仍按多标签位置布局
            int rightEnd = tagLeft + 36 + 4;
            // The second tag is still placed after the first; nothing here hides it, so any
            // drawable set on it is drawn.
            rightImage.setVisibleBounds(rightEnd, 4, rightEnd + 36, 40);
        }
         // ========== 无标签布局模式（badgeCount <= 0）==========
        else {
            // 所有可用宽度都给文字使用
            int maxTextARight = calcTitleWidth(layoutW - 92, badgeNum);
            titleView.setMaxWidthDesign(maxTextARight);
            // With no tags the title box spans the full allowance, 92 to 580 for layoutW 600,
            // whatever the text width.
            titleView.setVisibleBounds(92, 8, maxTextARight + 92, 72);

            // 两个标签都不占位置
            middleImage.setVisibleBounds(0, 0, 0, 0);
            // Empty bounds keep both tags from taking room.
            rightImage.setVisibleBounds(0, 0, 0, 0);
        }

        // ========== 第二行：副标题 ==========
        int subtitleMaxWidth = layoutW - 92 - 20 + 8;
        // For layoutW 600 this is 496, giving a box from 92 to 588 and from 52 to 96, which
        // overlaps the lower part of the title box.
        subtitleView.setMaxWidthDesign(subtitleMaxWidth);
        subtitleView.setVisibleBounds(92, 52, 92 + subtitleMaxWidth, 96);
    }

    // ==================== Setter方法：供外部更新UI ====================

    /**
     * 设置第一个标签图标
     * @param drawable 图标Drawable
     */
    public void setMiddleImage(Drawable drawable) {
        middleImage.setDrawable(drawable);
    }

    /**
     * 设置第二行副标题文字
     * @param text 文字内容
     */
    public void setSubtitle(String text) {
        subtitleView.setTextIfChanged(text);
        // Only redraws; a subtitle width change is picked up at the next measure.
        invalidate();
    }

    /**
     * 设计图px布局入口
     */
    @Override
    protected void onMeasure(int widthSpec, int heightSpec, boolean changed, ComponentLayout.LayoutSize desSize) {
        super.onMeasure(widthSpec, heightSpec,changed,desSize);
        int layout_width = getDesignWidth();
        int layout_height = getDesignHeight();
        // The tag count is read at measure time, so it takes effect only when a measure runs.
        layoutItems(layout_width,layout_height, badgeCount);
    }

    public ImageComponent getRightImage() {
        return rightImage;
    }

    public ImageComponent getLeftImage() {
        return leftImage;
    }

    public ImageComponent getMiddleImage() {
        return middleImage;
    }

    /**
     * 设置第二个标签图标
     * @param drawable 图标Drawable
     */
    public void setRightImage(Drawable drawable) {
        rightImage.setDrawable(drawable);
    }

    /**
     * 设置左侧头像图片
     * @param drawable 头像Drawable
     */
    public void setLeftImage(Drawable drawable) {
        leftImage.setDrawable(drawable);
    }

    /**
     * 设置角标图标（叠加在头像右下角）
     * @param drawable 图标Drawable
     */
    public void setCenterImage(Drawable drawable) {
        centerImage.setDrawable(drawable);
    }

    /**
     * 初始化所有子元素样式和默认状态
     */
    @Override
    public void onCreate() {
        super.onCreate();

        // 注册所有子元素
        addElement(leftImage, centerImage, titleView, middleImage, rightImage, subtitleView);

        // Default avatar until setLeftImage replaces it.
        leftImage.setDrawable(DrawableGetter.getDrawable(R.drawable.LEFT_IMAGE));

        // 配置第一行标题
        titleView.setMaxLines(1);
        titleView.setTextColor(DrawableGetter.getColor(ResourceIds.nbaAccountTitle));
        titleView.setTextSizeDesign(28.0F);
        titleView.setEllipsize(TextUtils.TruncateAt.END);  // 超出省略号

        // 配置第二行副标题
        subtitleView.setMaxLines(1);
        subtitleView.setTextColor(DrawableGetter.getColor(ResourceIds.nbaAccountSubtitle));
        subtitleView.setEllipsize(TextUtils.TruncateAt.END);
        subtitleView.setTextSizeDesign(24.0F);
    }

    /**
     * 设置文字内容和标签数量
     *
     * @param text     主标题文字
     * @param badgeNum 标签数量
     */
    public void setTitleAndBadge(String text, int badgeNum) {
        titleView.setTextIfChanged(text);
        // Only invalidates; the new count changes the layout on the next onMeasure.
        badgeCount = badgeNum;
        invalidate();
    }

    @Override
    protected void onDestroy() {
        // 重置
        super.onDestroy();
        // Cleared so a reused component starts without tags.
        badgeCount = 0;
    }

    public void setTitleColor(int color) {
        // Replaces the colour set in onCreate.
        titleView.setTextColor(color);
    }

    /**
     * 计算主标题文字的最大可用宽度
     * 预留标签所需空间，防止文字和标签视觉重叠
     *
     * @param availWidth 可用总宽度（总宽度 - 左侧起始位置）
     * @param badgeNum   标签数量
     * @return 主标题文字实际可用最大宽度（设计图px）
     */
    private int calcTitleWidth(int availWidth, int badgeNum) {
        // 多个标签模式：额外扣除间距(8) + 两个标签宽度(72) + 标签间间距(4)
        if (badgeNum > 1) {
            // Reserves 20 margin, 8 gap, 72 for two tags and 4 between them, 104 in all.
            return availWidth - 20 - 8 - 72 - 4;
        }
        // 单标签模式：额外扣除间距(8) + 标签宽度(36)
        else if (badgeNum == 1) {
            // Reserves 20 margin, 8 gap and 36 for one tag, 64 in all.
            return availWidth - 20 - 8 - 36;
        }
        // 无标签模式
        else {
            // Layouts narrower than 112 give a negative width here.
            return availWidth - 20;
        }
    }
}
