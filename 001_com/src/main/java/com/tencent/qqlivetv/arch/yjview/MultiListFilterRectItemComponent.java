/*
 * Draws a filter entry as a box with a title inset from the left and a small arrow after it. Each
 * of the two boxes and two arrows belongs to one focus state through setUnFocusElement and
 * setFocusedElement, while refreshTextColor switches the title between focusedColor and
 * normalColor whenever focus or selection is reported. The selected-text colour and column index
 * are accepted and ignored.
 */
package com.tencent.qqlivetv.arch.yjview;

import android.graphics.drawable.Drawable;

import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.util.DrawableGetter;
import com.lanvenex.msg.lib.hive.AbstractVerticalMenuComponent;

import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;
import layout.ComponentLayout;

/**
 * 纵向筛选菜单的方框项
 *
 * 【组件结构】
 * 背景框（获焦/未获焦两种）、左侧标题、标题右侧的箭头图标（获焦/未获焦两种）
 * 获焦时文字使用焦点色，否则使用普通色
 */
public class MultiListFilterRectItemComponent extends AbstractVerticalMenuComponent {
    /**
     * 箭头图标（未获焦时显示）
     */
    ImageComponent leftIcon;
    /**
     * 标题文本
     */
    MarqueeTextDrawable titleView;
    /**
     * 箭头图标（获焦时显示）
     */
    ImageComponent rightIcon;
    /**
     * 背景框（未获焦时显示）
     */
    ImageComponent focusBackground;
    /**
     * 背景框（获焦时显示）
     */
    ImageComponent backgroundImage;

    /**
     * 获焦时文字颜色
     */
    private int focusedColor;
    /**
     * 普通状态文字颜色
     */
    private int normalColor;

    /**
     * Unlike a deferred refresh, the colour is applied at once and the component invalidated.
     */
    private void refreshTextColor() {
        if (isFocused()) {
            titleView.setTextColor(focusedColor);
        } else {
            titleView.setTextColor(normalColor);
        }
        invalidate();
    }

    @Override
    protected void onFocusChanged(boolean selected) {
        super.onFocusChanged(selected);
        refreshTextColor();
    }

    /**
     * 布局：背景框 + 标题 + 箭头
     * 
     * @param widthSpec        宽度规格
     * @param heightSpec       高度规格
     * @param changed          是否变化
     * @param desSize          设计尺寸
     */
    @Override
    protected void onMeasure(int widthSpec, int heightSpec, boolean changed, ComponentLayout.LayoutSize desSize) {
        super.onMeasure(widthSpec, heightSpec, changed, desSize);

        int height = getDesignHeight();
        int width = getDesignWidth();
        // Both boxes cover the same rect, 20 beyond each edge; focus decides which one shows.
        focusBackground.setVisibleBounds(-20, -20, width + 20, height + 20);
        backgroundImage.setVisibleBounds(-20, -20, width + 20, height + 20);
        int textWidth = titleView.getWidthDesign();
        int textHeight = titleView.getHeightDesign();
        int textTop = (height - textHeight) / 2;
        // The title sits 24 from the left and is centred vertically; height 60 and text height 36
        // give a top of 12.
        titleView.setVisibleBounds(24, textTop, 24 + textWidth, textTop + textHeight);
        // The arrow starts 8 after the title's end; a 100-wide title puts it at 132, and a height
        // of 60 puts its top at 20.
        int iconLeft = 24 + textWidth + 8;
        int iconTop = (height - 20) / 2;

        // 两个箭头图标位置相同，宽11高20
        leftIcon.setVisibleBounds(iconLeft, iconTop, iconLeft + 11, iconTop + 20);
        rightIcon.setVisibleBounds(iconLeft, iconTop, iconLeft + 11, iconTop + 20);
    }

    @Override
    public void setFocusedTextColor(int rank) {
        // Only stores the colour; it shows on the next focus change or setItemSelected.
        focusedColor = rank;
    }

    @Override
    public void setSelectedTextColor(int selectedColor) {
        // 不处理: the item has no selected text colour.
    }

    @Override
    public void setFocusedBackground(Drawable drawable) {
        // Replaces the overlay drawable that onCreate set for the focused box.
        backgroundImage.setDrawable(drawable);
    }

    public void setColumnIndex(int index) {
        // 不处理
    }

    /**
     * 设置标题文本
     *
     * @param text 筛选项名称
     */
    public void setTitle(String text) {
        // The same text serves as the accessibility description.
        setContentDescription(text);
        titleView.setTextIfChanged(text);
        invalidate();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        addElement(focusBackground, backgroundImage, leftIcon, rightIcon, titleView);
        // Unfocused shows the plain box and leftIcon; focused shows the overlay and rightIcon.
        setUnFocusElement(focusBackground, leftIcon);
        setFocusedElement(backgroundImage, rightIcon);

        focusBackground.setDrawable(DrawableGetter.getDrawable(R.drawable.FOCUS_BACKGROUND));
        backgroundImage.setDrawable(DrawableGetter.getDrawable(R.drawable.OVERLAY));
        leftIcon.setDrawable(DrawableGetter.getDrawable(R.drawable.LEFT_ICON));
        rightIcon.setDrawable(DrawableGetter.getDrawable(R.drawable.RIGHT_ICON));

        normalColor = DrawableGetter.getColor(ResourceIds.textFilterNormal);
        focusedColor = DrawableGetter.getColor(ResourceIds.textFocused);

        titleView.setTextSizeDesign(28f);
        titleView.setTextColor(normalColor);
        // Picks focusedColor right away if the item is already focused.
        refreshTextColor();
    }

    /**
     * The selected state itself comes from the host view; only the colours are refreshed here.
     */
    @Override
    public void setItemSelected(boolean selected) {
        // The flag is ignored; only the focus-based colour is reapplied.
        refreshTextColor();
    }
}
