/*
 * Lays out a row of title items side by side inside one component, each made of an optional
 * separator bar, an optional left or right icon, and a one-line title. Each TitleItem is an inner
 * instance that adds its nodes to the enclosing component, so all items share that component's
 * element list, size and layout requests. During measure the component walks the items in list
 * order, hands each one a running x offset, and reads back the item's contentWidth to place the
 * next one.
 */
package com.tencent.qqlivetv.arch.component;

import layout.ComponentLayout;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.lanvenex.video.hive.canvas.DrawableNode;
import com.lanvenex.video.hive.canvas.TextNode;
import com.lanvenex.video.ui.view.component.TVBaseComponent;
import com.tencent.qqlivetv.widget.ComponentWidget;

import java.util.ArrayList;

/**
 * 用来显示多段文字，包括竖线图标
 */
public class MultiTitleComponent extends TVBaseComponent implements ComponentWidget {

    /**
     * When true, onMeasure sets the measured width from the summed item widths. Items keep their
     * own copy of this flag, which only setAutoLayout changes.
     */
    private boolean autoLayout = true;
    /**
     * Items in display order, left to right; their nodes already belong to this component.
     */
    private final ArrayList<TitleItem> titleItems = new ArrayList<>();

    @Override
    public void onBind() {
        super.onBind();
    }

    @Override
    public void onUnbind() {
        super.onUnbind();
        // Only the component-level flag goes back to true here; items keep whatever setAutoLayout
        // last gave them.
        autoLayout = true;
    }

    @Override
    protected void onMeasure(int l, int t, boolean relayout, ComponentLayout.LayoutSize layoutHelper) {
        int offsetX = 0;
        super.onMeasure(l, t, relayout, layoutHelper);
        // Each item gets the running offset as its left edge, then the offset grows by a fixed 12
        // gap plus the width the item just computed. For items 100 and 80 wide they start at 0 and
        // 112, and the total is 204, which includes a trailing 12 after the last item.
        for (TitleItem item : titleItems) {
            item.layoutViews(offsetX, l, t, relayout, layoutHelper);
            offsetX += 12;
            offsetX += item.contentWidth;
        }
        // Only the width follows the content; the height stays the current height.
        if (autoLayout) {
            layoutHelper.setMeasuredSize(offsetX, getHeight());
        }
    }

    /**
     * Reaches only the items present now; items added later keep their own default of true.
     */
    public void setAutoLayout(boolean autoLayout) {
        this.autoLayout = autoLayout;
        for (TitleItem item : titleItems) {
            item.setAutoLayout(autoLayout);
        }
    }

    /**
     * The returned item already has its four nodes obtained and attached, but onMeasure ignores it
     * until addTitleItem puts it in the list.
     */
    public TitleItem createTitleItem() {
        TitleItem titleItem = new TitleItem();
        titleItem.initViews();
        return titleItem;
    }

    /**
     * Null is ignored. An item added twice would be laid out and counted twice.
     */
    public void addTitleItem(TitleItem item) {
        if (item == null) {
            return;
        }
        titleItems.add(item);
    }

    /**
     * Each item's nodes are detached and returned to their pools before the list is emptied.
     */
    public void clearTitleItems() {
        for (TitleItem item : titleItems) {
            item.recycleViews();
        }
        titleItems.clear();
    }

    /**
     * Any out-of-range index, including every index on an empty list, gives null instead of
     * throwing.
     */
    public TitleItem getTitleItem(int index) {
        if (index < 0 || index >= titleItems.size()) {
            return null;
        }
        return titleItems.get(index);
    }

    /**
     * Returns the live list, so changes made through it change what onMeasure lays out.
     */
    public ArrayList<TitleItem> getTitleItems() {
        return titleItems;
    }

    /**
     * 单项标题
     */
    public class TitleItem {

        /**
         * 标题主要内容文字
         */
        public TextNode titleView;

        /**
         * 用来实现标题之间的竖杠
         */
        public TextNode separatorView;

        /**
         * 标题前面的icon图片
         */
        public DrawableNode leftIconView;

        /**
         * 标题前面固定80x80的icon图片
         */
        public DrawableNode rightIconView;

        /**
         * Recomputed from zero on each layoutViews call and read by onMeasure right after it to
         * advance the offset.
         */
        public int contentWidth;

        private boolean separatorVisible;
        private boolean autoLayout = true;
        /**
         * Picks the left icon's upward shift in layoutViews: 2 when 1, otherwise 8.
         */
        private int layoutMode = 1;

        /**
         * All four nodes are registered for both focused and unfocused states, so they draw the
         * same whatever the focus.
         */
        public void initViews() {
            titleView = TextNode.obtain();
            separatorView = TextNode.obtain();
            leftIconView = DrawableNode.obtain();
            rightIconView = DrawableNode.obtain();

            setFocusedElement(titleView, separatorView, leftIconView, rightIconView);
            setUnFocusElement(titleView, separatorView, leftIconView, rightIconView);
            addElement(titleView, separatorView, leftIconView, rightIconView);
            titleView.setMaxLines(1);
            titleView.setEllipsize(TextUtils.TruncateAt.END);
        }

        /**
         * separatorVisible is not reset here, unlike autoLayout and layoutMode.
         */
        public void recycleViews() {
            autoLayout = true;
            layoutMode = 1;

            removeElements(titleView, separatorView, leftIconView, rightIconView);
            TextNode.recycle(titleView);
            TextNode.recycle(separatorView);

            DrawableNode.recycle(leftIconView);
            DrawableNode.recycle(rightIconView);
        }

        /**
         * Only l places content horizontally; t and r are not used. Height is centered on the
         * component height and widths are limited from l to the component's right edge. A left
         * icon with a drawable wins: the right icon is then not placed.
         */
        public void layoutViews(int l, int t, int r, boolean relayout, ComponentLayout.LayoutSize layoutHelper) {
            final int w = getWidth();
            final int h = getHeight();
            contentWidth = 0;
            if (separatorVisible) {
                // The separator is a 40-wide, 56-tall box starting 12 right of l, centered
                // vertically; with h 80 it spans y 12 to 68. It adds 52 to contentWidth while
                // moving the following content 46 right.
                int separatorLeft = l + 12;
                this.separatorView.setDesignRect(
                        separatorLeft,
                        (h - 56) / 2,
                        separatorLeft + 40,
                        (h + 56) / 2
                );
                contentWidth += 52;
                l += 46;
            }
            if (leftIconView.hasDrawable()) {
                int leftIconWidth = leftIconView.getDrawableWidth();
                int leftIconHeight = leftIconView.getDrawableHeight();
                // With h 80, a 40-tall icon and layoutMode 1, the icon spans y 18 to 58.
                int offsetY = layoutMode == 1 ? 2 : 8;
                this.leftIconView.setDesignRect(l, ((h - leftIconHeight) / 2) - offsetY, l + leftIconWidth, ((leftIconHeight + h) / 2) - offsetY);
                contentWidth += leftIconWidth + 12;

                // The max width is availableW, the width left after the offset, icon and gap. The
                // check only decides whether any limit is set, and -1 means no limit.
                int availableW = w - l - leftIconWidth - 12;
                if (availableW > 0) {
                    this.titleView.setMaxWidth(availableW);
                    this.titleView.setEllipsize(TextUtils.TruncateAt.END);
                } else {
                    this.titleView.setMaxWidth(-1);
                }
                // Example: l 0, component width 400 and a 40-wide icon give a max width of 348, a
                // title starting at 52, and contentWidth of 52 plus the title width.
                int titleWidth = this.titleView.getTextWidth();
                int titleHeight = this.titleView.getTextHeight();
                int titleLeft = l + leftIconWidth + 12;
                this.titleView.setDesignRect(titleLeft, (h - titleHeight) / 2,
                        titleLeft + titleWidth, ((h + titleHeight) / 2));
                contentWidth += titleWidth;
            } else if (rightIconView.hasDrawable()) {
                // The right icon gets a fixed 80x80 box whatever its drawable size; the 92 is that
                // 80 plus the 12 gap before the title.
                this.rightIconView.setDesignRect(
                        l,
                        (h - 80) / 2,
                        l + 80,
                        (h + 80) / 2
                );
                contentWidth += 92;

                int availableW = w - l - 80 - 12;
                if (availableW > 0) {
                    this.titleView.setMaxWidth(availableW);
                    this.titleView.setEllipsize(TextUtils.TruncateAt.END);
                } else {
                    this.titleView.setMaxWidth(-1);
                }
                int titleWidth = this.titleView.getTextWidth();
                int titleHeight = this.titleView.getTextHeight();
                int titleLeft = l + 80 + 12;
                this.titleView.setDesignRect(titleLeft, (h - titleHeight) / 2,
                        titleLeft + titleWidth, ((h + titleHeight) / 2));
                contentWidth += titleWidth;
            } else {
                // With no icon the title starts at l and may use the rest of the width to the
                // right edge.
                int availableW = w - l;
                if (availableW > 0) {
                    this.titleView.setMaxWidth(availableW);
                    this.titleView.setEllipsize(TextUtils.TruncateAt.END);
                } else {
                    this.titleView.setMaxWidth(-1);
                }
                int titleWidth = this.titleView.getTextWidth();
                int titleHeight = this.titleView.getTextHeight();
                this.titleView.setDesignRect(l, (h - titleHeight) / 2, l + titleWidth, ((h + titleHeight) / 2));
                contentWidth += titleWidth;
            }

        }

        public void setSeparatorVisible(boolean visible) {
            separatorVisible = visible;
            // Styling is applied only when turning the separator on; turning it off just stops
            // layoutViews from placing it.
            if (visible) {
                separatorView.setText("|");
                separatorView.setTextSize(40.0F);
                separatorView.setTextColor(-1);
                separatorView.setAlpha(102);
            }
        }

        public void setText(CharSequence text) {
            // Each item's text also becomes the whole component's content description, so with
            // several items the last setText call wins.
            MultiTitleComponent.this.setContentDescription(text);
            this.titleView.setText(text);
            relayout();
        }

        public void setTextSize(int size) {
            this.titleView.setTextSize((float) size);
            relayout();
        }

        /**
         * The value goes to the title's text color.
         */
        public void setTextColor(int color) {
            this.titleView.setTextColor(color);
            relayout();
        }

        public void setAutoLayout(boolean autoLayout) {
            this.autoLayout = autoLayout;
        }

        public DrawableNode getRightIconView() {
            return rightIconView;
        }

        public DrawableNode getLeftIconView() {
            return leftIconView;
        }

        public void setRightIcon(Drawable icon) {
            // Relayout runs only when the drawable's width or height changes; a same-size drawable
            // triggers nothing from here.
            int w = rightIconView.getDrawableWidth();
            int h = rightIconView.getDrawableHeight();
            rightIconView.setDrawable(icon);
            if (w != rightIconView.getDrawableWidth() || h != rightIconView.getDrawableHeight()) {
                relayout();
            }
        }

        public void setLeftIcon(Drawable icon) {
            int w = leftIconView.getDrawableWidth();
            int h = leftIconView.getDrawableHeight();
            leftIconView.setDrawable(icon);
            if (w != leftIconView.getDrawableWidth() || h != leftIconView.getDrawableHeight()) {
                relayout();
            }
        }

        public void setTextWithStyle(CharSequence text, float textSize, int color) {
            // Size and color go straight to the node so the single relayout inside setText covers
            // all three changes.
            titleView.setTextSize(textSize);
            titleView.setTextColor(color);
            setText(text);
        }

        protected void relayout() {
            // Uses this item's own flag: a full layout when true, otherwise only a redraw with the
            // current rectangles.
            if (autoLayout) {
                requestLayout();
            } else {
                invalidate();
            }
        }
    }
}
