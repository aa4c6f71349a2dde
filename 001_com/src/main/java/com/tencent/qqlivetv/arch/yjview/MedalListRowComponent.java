/*
 * Draws one row of a medal or ranking table: a translucent white panel with an optional title
 * cell, a subtitle, a small logo and a variable number of centred value cells. bindMedals splits a
 * list of row items into title, subtitle and value texts. It takes the value nodes from the
 * TextNode pool and adds them to the component. onMeasure then positions everything from the
 * component size and the item width and spacing that bindMedals chose. The value nodes are kept in
 * medalItems so they can be recycled before the next bind and on destroy.
 */
package com.tencent.qqlivetv.arch.yjview;

import layout.ComponentLayout;

import android.graphics.Color;
import android.widget.ImageView;

import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.match.MatchRankRowItem;
import com.lanvenex.video.hive.BaseComponent;
import com.lanvenex.video.hive.canvas.ColorNode;
import com.lanvenex.video.hive.canvas.DrawableNode;
import com.lanvenex.video.hive.canvas.TextNode;
import com.lanvenex.video.hive.common.Element;
import com.lanvenex.video.util.DrawableGetter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MedalListRowComponent extends BaseComponent {
    ColorNode background;
    TextNode subtitleText;
    DrawableNode logoView;
    DrawableNode focusShadow;
    TextNode titleText;
    private List<TextNode> medalItems = new ArrayList<>();
    /**
     * Offset past x 200 at which the value cells start; bindMedals sets it to 486 or 366.
     */
    private int itemWidth = 0;
    /**
     * Gap taken off the row's right side before the remaining width is divided into slots; 100 or
     * 90.
     */
    private int itemSpacing = 0;
    /**
     * Width of each value cell's slot, recomputed in onMeasure from the current cell count.
     */
    private int itemSlotWidth = 0;
    /**
     * Read only by onMeasure, where it moves the subtitle's left edge from 200 to 276; the compact
     * argument of bindMedals does not change it.
     */
    private boolean compact = false;
    /**
     * Read while bindMedals builds the cells, so changing it affects only the next bind.
     */
    private boolean highlightLast = true;

    @Override
    public void onCreate() {
        super.onCreate();
        this.addElement(this.background, new Element[]{this.focusShadow, this.titleText, this.subtitleText, this.logoView});
        // Only the focus shadow is registered with setFocusedElement; the panel and texts do not
        // depend on focus.
        this.setFocusedElement(new Element[]{this.focusShadow});
        this.background.setColor(DrawableGetter.getColor(R.color.ui_color_white_10));
        this.focusShadow.setDrawable(DrawableGetter.getDrawable(R.drawable.common_view_focus_shadow_normal));
        this.titleText.setMaxLines(1);
        this.titleText.setFontSize(26.0F);
        this.titleText.setTextColor(DrawableGetter.getColor(R.color.ui_color_white_80));
        this.subtitleText.setMaxLines(1);
        this.subtitleText.setFontSize(26.0F);
        this.subtitleText.setTextColor(DrawableGetter.getColor(R.color.ui_color_white_80));
        this.logoView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
    }

    public void setBackgroundAlpha(int alpha) {
        // Values outside 0 to 255 are ignored and the current colour stays; 128 gives
        // half-transparent white.
        if (alpha >= 0 && alpha <= 255) {
            this.background.setColor(Color.argb(alpha, 255, 255, 255));
        }

    }

    public void setHighlightLast(boolean highlight) {
        this.highlightLast = highlight;
    }

    public void setCompact(boolean compact) {
        this.compact = compact;
    }

    public void bindMedals(boolean compact, boolean hasTitle, List<MatchRankRowItem> items) {
        // Lists with zero or one item change nothing. Example with hasTitle true and five items:
        // item 0 becomes the title, item 1 the subtitle, and items 2 to 4 become three value
        // cells.
        if (items.size() > 1) {
            this.itemWidth = compact ? 486 : 366;
            this.itemSpacing = compact ? 100 : 90;
            int i = 0;
            // When hasTitle is false the title text is left untouched, so it keeps any earlier
            // text.
            if (hasTitle) {
                this.titleText.setText(items.get(i).strItemText);
                ++i;
            }

            this.subtitleText.setText(items.get(i).strItemText);
            // Earlier value nodes go back to the pool before new ones are obtained, so rebinding
            // does not make medalItems grow.
            this.clearMedalItems();

            // Starts one past the subtitle's index, so hasTitle with exactly two items makes no
            // value cell.
            for(int j = i + 1; j < items.size(); ++j) {
                TextNode medalText = TextNode.obtain();
                medalText.setMaxLines(1);
                medalText.setFontSize(28.0F);
                // The last cell is drawn orange only when highlightLast is true; with it false
                // every cell uses the normal colour.
                if (this.highlightLast && j == items.size() - 1) {
                    medalText.setTextColor(DrawableGetter.getColor(R.color.ui_color_FF6633));
                } else {
                    medalText.setTextColor(DrawableGetter.getColor(R.color.ui_color_white_80));
                }

                medalText.setText(items.get(j).strItemText);
                this.addElement(medalText, new Element[0]);
                this.medalItems.add(medalText);
            }

            this.invalidate();
        }
    }

    private void clearMedalItems() {
        if (this.medalItems != null) {
            Iterator<TextNode> iterator = this.medalItems.iterator();

            while(iterator.hasNext()) {
                TextNode tn = iterator.next();
                // Each node returns to the TextNode pool, so nothing may use it after this call.
                TextNode.recycle(tn);
            }

            this.medalItems.clear();
        }
    }

    public DrawableNode getLogoView() {
        return this.logoView;
    }

    @Override
    protected void onFocusChanged(boolean focus) {
        super.onFocusChanged(focus);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.clearMedalItems();
        // Only compact is reset; highlightLast, itemWidth and itemSpacing keep their values if the
        // instance is reused.
        this.compact = false;
    }

    @Override
    public void onMeasure(int l, int t, boolean changed, ComponentLayout.LayoutSize sizer) {
        super.onMeasure(l, t, changed, sizer);
        int width = this.getWidth();
        int height = this.getHeight();
        this.background.setDesignRect(0, 0, width, height);
        // The shadow reaches 60px past every edge of the row.
        this.focusShadow.setDesignRect(-60, -60, width + 60, height + 60);
        int titleWidth = this.titleText.getContentWidth();
        int titleHeight = this.titleText.getContentHeight();
        // The title is centred on x 120 and centred vertically.
        this.titleText.setDesignRect(120 - titleWidth / 2, (height - titleHeight) / 2, 120 + titleWidth / 2, (height + titleHeight) / 2);
        int subtitleWidth = this.subtitleText.getContentWidth();
        int subtitleHeight = this.subtitleText.getContentHeight();
        int subtitleLeft = this.compact ? 276 : 200;
        this.subtitleText.setDesignRect(subtitleLeft, (height - subtitleHeight) / 2, subtitleLeft + subtitleWidth, (height + subtitleHeight) / 2);
        // The logo is a 36px square from x 200 to 236, centred vertically.
        this.logoView.setDesignRect(200, (height - 36) / 2, 236, (height + 36) / 2);
        // subtitleLeft is reused here as the running left edge of the value slots. Example, not
        // compact, width 1600, three cells: the start is 566, each slot is (1600 - 566 - 90) / 3 =
        // 314, and the cell centres fall at 723, 1037 and 1351.
        subtitleLeft = this.itemWidth + 200;
        if (this.medalItems.size() > 0) {
            this.itemSlotWidth = (width - subtitleLeft - this.itemSpacing) / this.medalItems.size();
        }

        Iterator<TextNode> iterator = this.medalItems.iterator();

        while(iterator.hasNext()) {
            TextNode tn = iterator.next();
            int tw = tn.getContentWidth();
            int th = tn.getContentHeight();
            int tl = subtitleLeft + this.itemSlotWidth / 2;
            // Each cell is centred horizontally in its slot and vertically in the row.
            tn.setDesignRect(tl - tw / 2, (height - th) / 2, tl + tw / 2, (height + th) / 2);
            subtitleLeft += this.itemSlotWidth;
        }

    }
}
