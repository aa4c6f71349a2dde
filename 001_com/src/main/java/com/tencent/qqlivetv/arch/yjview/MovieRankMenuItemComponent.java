/*
 * Draws a rank menu item on a canvas: a background shown only when focused, a title centred across
 * the item and an indicator below the title. Focus, highlight and selection changes do not
 * recolour right away; they set needsRefresh and invalidate, and onPreDraw runs updateColors
 * before drawing. onMeasure needs a fixed design width and height, and widens the item when the
 * title plus icon padding does not fit.
 */
package com.tencent.qqlivetv.arch.yjview;

import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.ui.view.component.TVBaseComponent;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.yjviewutils.DesignUIUtils;

import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;
import layout.ComponentLayout;

/**
 * 排行菜单项组件（纵向菜单用）
 * <p>
 * 组件结构：背景图（获焦时显示）、居中标题、标题下方的选中指示器
 */
public class MovieRankMenuItemComponent extends TVBaseComponent {
    /**
     * 背景图片组件（焦点时显示）
     */
    ImageComponent backgroundImage;
    /**
     * 标题文本
     */
    MarqueeTextDrawable titleView;
    /**
     * 选中时标题下方的指示器
     */
    ImageComponent selectedIndicator;

    /**
     * 标题与指示器的间距
     */
    private int itemSpacing = 10;
    /**
     * 是否需要刷新颜色
     */
    private boolean needsRefresh;
    /**
     * 选中时文字颜色
     */
    private int selectedColor;
    /**
     * 高亮时文字颜色
     */
    private int unselectedColor;
    /**
     * 获焦时文字颜色
     */
    private int focusedColor;
    /**
     * 是否高亮
     */
    private boolean isHighlighted;
    /**
     * 普通状态文字颜色
     */
    private int normalColor;

    /**
     * 根据当前状态刷新颜色和指示器可见性
     */
    private void updateColors() {
        // The background is shown exactly when the item has focus.
        backgroundImage.setVisible(isFocused());
        // Priority is focused, then selected, then highlighted, then normal; a focused and
        // selected item gets focusedColor with the indicator hidden.
        if (isFocused()) {
            titleView.setTextColor(focusedColor);
            selectedIndicator.setVisible(false);
        } else if (isSelected()) {
            titleView.setTextColor(selectedColor);
            selectedIndicator.setVisible(true);
        } else if (isHighlighted) {
            titleView.setTextColor(unselectedColor);
            selectedIndicator.setVisible(false);
        } else {
            titleView.setTextColor(normalColor);
            selectedIndicator.setVisible(false);
        }
    }

    /**
     * 请求颜色刷新
     */
    private void requestColorRefresh() {
        // Recolouring is deferred to onPreDraw, so several state changes before a frame cost one
        // update.
        needsRefresh = true;
        invalidate();
    }

    @Override
    protected void onFocusChanged(boolean selected) {
        super.onFocusChanged(selected);
        // Focus gain and loss both reach updateColors through the pending-refresh path.
        requestColorRefresh();
    }

    /**
     * 布局：背景图 -> 居中标题 -> 指示器
     */
    @Override
    protected void onMeasure(int widthSpec, int heightSpec, boolean changed, ComponentLayout.LayoutSize desSize) {
        super.onMeasure(widthSpec, heightSpec, changed, desSize);

        int height = getDesignHeight();
        int width = getDesignWidth();
        // A -1 design size means wrap, which this layout rejects with the exception below.
        if (height != -1 && width != -1) {
            int titleWidth = titleView.getWidthDesign();
            int titleHeight = titleView.getHeightDesign();
            // Example: width 200, title 180 and padding 20 give max(200, 220) = 220, so the item
            // widens to 220.
            int backgroundWidth = Math.max(width, titleWidth + DesignUIUtils.BUTTON.BUTTON_72.getIconPadding() * 2);
            // The background reaches 20 beyond each edge of the widened box.
            backgroundImage.setVisibleBounds(-20, -20, backgroundWidth + 20, height + 20);
            // This equals centring the title: with background 220 and title 180, (400 / 2) - 180 =
            // 20.
            int titleLeft = (backgroundWidth + titleWidth) / 2 - titleWidth;
            int titleTop = (height - titleHeight) / 2;
            titleView.setVisibleBounds(titleLeft, titleTop, titleLeft + titleWidth, titleTop + titleHeight);
            int indicatorTop = titleTop + titleHeight + itemSpacing;
            // The indicator is centred on the background width and starts itemSpacing below the
            // title's bottom.
            selectedIndicator.setVisibleBounds((backgroundWidth - selectedIndicator.getWidth()) / 2, indicatorTop,
                    (selectedIndicator.getWidth() + backgroundWidth) / 2,
                    (int) (indicatorTop + selectedIndicator.getHeight()));
            // The reported width may exceed the design width when the title needs more room.
            desSize.setSize(backgroundWidth, height);
        } else {
            throw new IllegalArgumentException("VerticalMenuItemView can not use a wrap height or width");
        }
    }

    /**
     * 绘制前按需刷新颜色
     */
    @Override
    public void onPreDraw() {
        // needsRefresh is not cleared in the code shown, so after the first request every pre-draw
        // reruns updateColors.
        if (needsRefresh) {
            updateColors();
        }
        super.onPreDraw();
    }

    public void setHighlighted(boolean highlighted) {
        // Only an actual change requests a refresh.
        if (isHighlighted != highlighted) {
            isHighlighted = highlighted;
            requestColorRefresh();
        }
    }

    /**
     * 设置标题与指示器的间距
     *
     * @param pixel 间距像素值
     */
    public void setItemSpacing(int pixel) {
        // No relayout is requested; the new spacing applies at the next measure.
        itemSpacing = pixel;
    }

    /**
     * 选中状态与参数不同时请求刷新
     */
    public void setSelectedFlag(boolean selected) {
        // The selection itself is not stored here; colours follow isSelected() from the base class
        // when the refresh runs.
        if (isSelected() != selected) {
            requestColorRefresh();
        }
    }

    /**
     * 设置标题文本和字号
     *
     * @param title    标题内容
     * @param textSize 字号（设计图像素）
     */
    public void setTitleWithSize(String title, int textSize) {
        int titleWidth = titleView.getWidthDesign();
        titleView.setTextIfChanged(title);
        titleView.setTextSizeDesign(textSize);
        // Layout positions depend on the title width, so relayout only when it moved; otherwise
        // nothing here requests a layout or a redraw.
        if (titleView.getWidthDesign() != titleWidth) {
            requestLayout();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        addElement(backgroundImage, selectedIndicator, titleView);
        // Ties the background to the focused state of the component.
        setFocusedElement(backgroundImage);
        backgroundImage.setDrawable(DrawableGetter.getDrawable(R.drawable.BACKGROUND_IMAGE));

        focusedColor = DrawableGetter.getColor(ResourceIds.textFocused);
        normalColor = DrawableGetter.getColor(ResourceIds.textNormal);
        selectedColor = DrawableGetter.getColor(ResourceIds.textSelected);
        unselectedColor = DrawableGetter.getColor(ResourceIds.textHighlighted);

        titleView.setTextSizeDesign(40f);

        // Applies colours once so the first frame matches the initial state.
        updateColors();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        updateColors();
    }
}
