/*
 * Draws one row of a medal ranking. The row has a background, a focus glow, a first label centred
 * on x 120, a second label after a divider, and a variable run of extra labels spread across the
 * remaining width. setMedalItems fills the two fixed labels from the list, stores the header and
 * trailing widths, and builds one pooled text drawable for each remaining entry. onLayout then
 * reads those widths and the item list to place everything. Old item drawables go back to the pool
 * before new ones are made, and again on destroy.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.other;

import android.graphics.Color;
import android.widget.ImageView;

import app.ui.text.ColorDrawableView;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.match.MatchRankRowItem;
import com.lanvenex.video.hive.BaseComponent;
import com.lanvenex.video.util.DrawableGetter;

import java.util.ArrayList;
import java.util.List;

import layout.ComponentLayout;

/// Medal list row component
public class CPMedalListRowComponent extends BaseComponent {

    // background
    ColorDrawableView background;
    // glow around the row
    ImageComponent glowImage;
    // first item
    MarqueeTextDrawable firstText;
    // second item
    MarqueeTextDrawable secondText;

    // vertical divider
    ImageComponent dividerIcon;

    /**
     * Pooled text drawables for the list entries after the fixed labels; each setMedalItems call
     * rebuilds them and clearItemViews empties them.
     */
    private List<MarqueeTextDrawable> itemViews = new ArrayList<>();
    /**
     * Width reserved after x 200 before the item slots begin; setMedalItems sets it to 366, or 486
     * in wide mode.
     */
    private int headerWidth = 0;
    /**
     * Width kept free at the right end of the row when the slots are divided; 90, or 100 in wide
     * mode.
     */
    private int trailingWidth = 0;
    /**
     * Common slot width for every item view, recomputed in onLayout whenever item views exist.
     */
    private int itemSlotWidth = 0;
    /**
     * Read by onLayout to start the second label at x 276 instead of 200. Only setWideLayout sets
     * it, and onDestroy resets it.
     */
    private boolean wideLayout = false;
    /**
     * When true, every extra item uses the normal text color, the last one included.
     */
    private boolean suppressLastHighlight = false;
    private boolean autoFocus = false;
    private boolean clickEnabled = false;
    private boolean hasRows = false;

    @Override
    public void onVisibilityChanged(boolean isVisibleChanged) {
        super.onVisibilityChanged(isVisibleChanged);
    }

    @Override
    public void onMeasure(int parentWidth, int parentHeight, boolean isFocused, ComponentLayout.LayoutSize layoutSize) {
        super.onMeasure(parentWidth, parentHeight, isFocused, layoutSize);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        addElement(background, glowImage, firstText, secondText, dividerIcon);

        // Registers the glow as the element bound to the focused state.
        setFocusedElement(glowImage);

        background.setColor(DrawableGetter.getColor(R.color.medal_row_background));

        glowImage.setDrawable(DrawableGetter.getDrawable(
                com.lanvenex.video.R.drawable.medal_row_glow));

        firstText.setMaxLines(1);
        firstText.setFontSize(26f);
        firstText.setTextColor(DrawableGetter.getColor(R.color.medal_row_text));

        secondText.setMaxLines(1);
        secondText.setFontSize(26f);
        secondText.setTextColor(DrawableGetter.getColor(R.color.medal_row_text));

        dividerIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
    }

    @Override
    public void onLayout() {
        super.onLayout();

        int componentWidth = getWidth();
        int componentHeight = getHeight();

        int r = componentWidth;
        int b = componentHeight;
        background.setDesignRect(0, 0 , r, b);

        r = componentWidth+60;
        b = componentHeight+60;
        // The glow overhangs the row by 60 on every side, so it draws outside the component
        // bounds.
        glowImage.setDesignRect(-60, -60, r, b);

        int firstTextWidth = firstText.getDesignWidth();
        int firstTextHeight = firstText.getDesignHeight();

        r = 120+firstTextWidth/2;
        b = (componentHeight + firstTextHeight)/2;
        // Centres the first label horizontally on x 120 and vertically within the row.
        firstText.setDesignRect(120-firstTextWidth/2, (componentHeight-firstTextHeight)/2, r, b);

        int secondTextWidth = secondText.getDesignWidth();
        int secondTextHeight = secondText.getDesignHeight();

        int secondLeft = wideLayout ? 276 : 200;
        r = secondLeft+secondTextWidth;
        b = (componentHeight + secondTextHeight)/2;
        secondText.setDesignRect(secondLeft, (componentHeight-secondTextHeight)/2, r, b);

        /* divider */
        dividerIcon.setDesignRect(200, (componentHeight-36)/2, 236, (componentHeight+36)/2);

        /* tag tray */
        int fixedX = 200+headerWidth;
        // Slots start at x 200 plus the header width, and the space left after the trailing width
        // is split evenly. Example: width 1200, header 366 and trailing 90 with three items give
        // (1200 - 566 - 90) / 3 = 181, so the centres fall at 656, 837 and 1018.
        if(itemViews.size()>0){
            itemSlotWidth = (componentWidth - fixedX - trailingWidth )/ itemViews.size();
        }
        // Each item is centred in its own slot and vertically in the row, then the start moves one
        // slot to the right.
        for(MarqueeTextDrawable item : itemViews) {
            int textW = item.getDesignWidth();
            int textH = item.getDesignHeight();
            int centerX = fixedX + itemSlotWidth/2;
            int lLeft = centerX-textW/2;
            int lTop  = (componentHeight - textH)/2;
            int lRight = centerX+textW/2;
            int lBottom = (componentHeight+textH)/2;
            item.setDesignRect(lLeft,lTop,lRight,lBottom);

            fixedX += itemSlotWidth;
        }
    }

    /**
     * Replaces the themed background with white at the given alpha. Values outside 0 to 255 are
     * ignored and leave the current color as it is.
     */
    public void setBackgroundAlpha(int alpha) {
        // alpha range check
        if (alpha < 0 || alpha > 255) {
            return;
        }

        background.setColor(Color.argb(alpha, 255, 255, 255));
    }

    /**
     * Lists of zero or one entry change nothing. The wideLayout argument only picks the header and
     * trailing widths; the second label's offset in onLayout follows the field set by
     * setWideLayout. With highlightFirst, entry 0 fills the first label and entry 1 the second.
     * Without it, entry 0 fills the second label and the first label keeps its old text. Example:
     * five entries with highlightFirst leave entries 2 to 4 as three extra items.
     */
    public void setMedalItems(boolean wideLayout, boolean highlightFirst, List<MatchRankRowItem> list) {
        int layoutDim = 0;
        int minDim = 0;

        if(list.size()<=1){
            // empty or single item
            return;
        }

        // header and trailing widths
        if(wideLayout){
            layoutDim = 486;
            minDim = 100;
        }else{
            layoutDim = 366;
            minDim = 90;
        }

        this.headerWidth = layoutDim;
        this.trailingWidth = minDim;

        // first section
        int fetchIndex = 0;
        if(highlightFirst){
            MatchRankRowItem first = list.get(fetchIndex);
            firstText.setText(first.strItemText);
            fetchIndex++;
        }

        // second item
        MatchRankRowItem second = list.get(fetchIndex);
        secondText.setText(second.strItemText);
        fetchIndex++;

        // recycle previous item views
        clearItemViews();

        // remaining items
        for(;fetchIndex<list.size();fetchIndex++) {
            // Each remaining entry gets a fresh pooled drawable at font size 28, larger than the
            // fixed labels' 26.
            MarqueeTextDrawable text = MarqueeTextDrawable.obtain();
            text.setMaxLines(1);
            text.setFontSize(28f);
            // Only the final entry gets the distinct last-item color, and only while
            // suppressLastHighlight is false.
            if(suppressLastHighlight || fetchIndex !=list.size()-1){
                text.setTextColor(DrawableGetter.getColor(R.color.medal_row_text));
            }else{
                text.setTextColor(DrawableGetter.getColor(R.color.medal_row_last_text));
            }
            text.setText(list.get(fetchIndex).strItemText);
            addElement(text);
            itemViews.add(text);
        }

        // Requests a new size pass so onLayout recomputes the slots for the new item count.
        requestInnerSizeChanged();
    }

    /**
     * Hands each item drawable back to the pool through reinitialize, then empties the list so
     * that setMedalItems and onDestroy start from no items.
     */
    private void clearItemViews() {
        if(itemViews==null){
            return;
        }
        for(MarqueeTextDrawable item : itemViews){
            MarqueeTextDrawable.reinitialize(item);
        }
        itemViews.clear();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Returns the pooled item drawables so the component does not keep the previous row's
        // items.
        clearItemViews();

        wideLayout = false;
    }

    public void setWideLayout(boolean isWide){
        wideLayout = isWide;
    }
    /*
    Suppress last highlight
     */
    public void setSuppressLastHighlight(boolean b) {
        suppressLastHighlight = b;
    }
    public ImageComponent getDividerIcon(){
        return dividerIcon;
    }

    public void setAutoFocus(boolean autoFocus) {
        this.autoFocus = autoFocus;
    }

    /**
     * Whether the row is clicked while not focusable (row type 0).
     */
    public void setClickEnabled(boolean clickEnabled) {
        this.clickEnabled = clickEnabled;
    }

    /**
     * Whether the row carries more than one item.
     */
    public void setHasRows(boolean hasRows) {
        this.hasRows = hasRows;
    }
}
