/*
 * Draws one selectable pay option row. The row holds a price block (main price, sub price and
 * struck-through old price), a main text line with an optional badge, and two kinds of small tag.
 * Each text is kept as a pair of views, one colored for the unfocused look and one for the focused
 * look. Setters store their text in fields and push it into the views when those exist, and
 * onCreate applies the stored fields again. When the row is focused or highlighted, its state is 2
 * and checkedFlag is not true, onMeasure grows it downward by an expanded area holding a title and
 * one line per string given to setItems. computeContentHeight sizes that area and layoutItems
 * places its lines with the same margins, so the two must stay in step.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.component;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.View;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.kit.RoundType;
import com.lanvenex.video.ui.view.component.TVBaseComponent;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.recycler.utils.RecyclerUtils;

import java.util.ArrayList;
import java.util.List;

import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;
import ui.focus.FocusStateStyles;
import layout.ComponentLayout;
import app.ui.component.LayoutToken;

public class PayItemComponent extends TVBaseComponent {
    public ImageComponent bgView;
    public MarqueeTextDrawable titleView;
    ImageComponent frameView;
    ImageComponent labelView;
    ImageComponent rightLabelView;
    ImageComponent priceBgView;
    ImageComponent rightBarView;
    ImageComponent tagBgView;
    MarqueeTextDrawable priceLabelView;
    MarqueeTextDrawable primaryTextView;
    MarqueeTextDrawable secondaryTextView;
    MarqueeTextDrawable primaryTagView;
    MarqueeTextDrawable secondaryTagView;
    ImageComponent primaryTagIcon;
    ImageComponent secondaryTagIcon;
    MarqueeTextDrawable tagTextView;
    MarqueeTextDrawable tagSubView;
    ImageComponent tagBgIcon1;
    ImageComponent tagBgIcon2;
    MarqueeTextDrawable badgeView;
    MarqueeTextDrawable priceMainView;
    MarqueeTextDrawable priceMainShadowView;
    MarqueeTextDrawable priceSubView;
    MarqueeTextDrawable priceSubShadowView;
    MarqueeTextDrawable strikePriceView;
    MarqueeTextDrawable strikePriceShadowView;
    /**
     * Stored texts: each setter writes here first, so onCreate can apply the value even when the
     * setter ran before the views existed.
     */
    private CharSequence priceText;
    private CharSequence subPriceText;
    private CharSequence strikePriceText;
    private CharSequence primaryText;
    private CharSequence badgeText;
    private CharSequence primaryTagText;
    private CharSequence priceLabel;
    private CharSequence tagText;
    /**
     * Selection state from setCheckedState; it is -1 until set and after onReset, and only the
     * value 2 lets the row expand.
     */
    private int state = -1;
    /**
     * Pooled text views for the expanded item lines; rebuildItems creates them and releaseItems
     * returns them to the pool.
     */
    protected List<MarqueeTextDrawable> itemViews = new ArrayList<>();
    /**
     * Tri-state collapse flag: null (no choice since the last state change) or false keeps an
     * active state-2 row expanded, and true collapses it.
     */
    private Boolean checkedFlag = null;
    protected String itemTitle;
    protected List<String> itemTags;

    /**
     * Integer.MIN_VALUE marks a size that cacheSize has not stored yet.
     */
    private int cachedWidth = Integer.MIN_VALUE;
    private int cachedHeight = Integer.MIN_VALUE;

    /**
     * The first call after a reset stores any value, even 0; later calls replace the cached value
     * only with a different nonzero value. E.g. with 400 cached, a new 0 keeps 400 and a new 500
     * stores 500. onReset's MIN_VALUE is nonzero and different, so it puts the unset marker back.
     */
    private void cacheSize(int newWidth, int newHeight){
        if(cachedWidth == Integer.MIN_VALUE || (newWidth != 0&&cachedWidth!=newWidth)){
            cachedWidth = newWidth;
        }
        if(cachedHeight == Integer.MIN_VALUE || (newHeight != 0 &&cachedHeight!=newHeight)){
            cachedHeight = newHeight;
        }
    }

    private void releaseItems(){
        // Each view is removed from this component before it goes back to the pool, so a released
        // view is not left among this component's elements.
        for(MarqueeTextDrawable view : itemViews){
            removeElement(view);
            RecyclerUtils.release(view);
        }
        itemViews.clear();
    }

    private void registerFocusViews(LayoutToken... tokens) {
        // A null varargs array, as from an explicit null argument, is ignored.
        if(tokens==null){
            return;
        }
        for (LayoutToken v : tokens) {
            setStateElements(FocusStateStyles.ACCENT_FOCUS_PRIMARY, v);
        }
    }

    /**
     * Focus takes priority over highlight. A focused row, or one neither highlighted nor focused,
     * gets the default line and text colors; only a highlighted row without focus gets the
     * highlight drawable and colors.
     */
    private void applyStateColors(int[] fstates) {
        boolean active = isHighlighted(fstates);
        boolean focus = FocusStateStyles.FOCUS_PRIMARY.isActive(fstates);
        if (focus || !active) {
            bgView.setDrawable(loadDrawable(com.lanvenex.video.ResourceIds.lineDefault));
            titleView.setTextColor(loadColor(com.lanvenex.video.ResourceIds.titleDefault));
            for (MarqueeTextDrawable v : itemViews) {
                v.setTextColor(loadColor(com.lanvenex.video.ResourceIds.itemDefault));
            }
        } else {
            bgView.setDrawable(loadDrawable(com.lanvenex.video.ResourceIds.highlight));
            titleView.setTextColor(loadColor(com.lanvenex.video.ResourceIds.textHighlight));
            for (MarqueeTextDrawable v : itemViews) {
                v.setTextColor(loadColor(com.lanvenex.video.ResourceIds.textSecondary));
            }
        }
    }

    /**
     * Candidate main-price text sizes, largest first; index 0 is also the size onCreate sets.
     */
    private static final int[] PRICE_TEXT_SIZES = new int[]{64, 56};

    /**
     * Picks the largest size in PRICE_TEXT_SIZES at which the main price width plus the sub price
     * width fits in 148 design units, reading the main width again after each size change. E.g.
     * main 100 at size 64 with sub 60 gives 160, which is too wide; at size 56, main 88 gives 148,
     * which fits. The shadow copy gets the same size so both copies line up.
     */
    private void adjustPriceSize() {
        int subWidth = priceSubView.getWidthDesign();
        for (int textSize : PRICE_TEXT_SIZES) {
            priceMainView.setTextSizeDesign(textSize);
            int priceWidth = priceMainView.getWidthDesign();
            int totalWidth = priceWidth + subWidth;
            if (totalWidth <= 148) {
                priceMainShadowView.setTextSizeDesign(textSize);
                return;
            }
        }

        // No size fit: keep the smallest size and give the shadow copy the same one.
        priceMainView.setTextSizeDesign(PRICE_TEXT_SIZES[PRICE_TEXT_SIZES.length - 1]);
        priceMainShadowView.setTextSizeDesign(PRICE_TEXT_SIZES[PRICE_TEXT_SIZES.length - 1]);
    }

    /**
     * Height of the expanded area below the item row, using the margins layoutItems uses: 11 above
     * the title, 6 below it when items exist, 6 after each item from the second on whose height is
     * positive, and 16 at the bottom. E.g. a title of 30 and three items of 28 give
     * 30+11+6+28+28+6+28+6+16 = 159.
     */
    private int computeContentHeight() {
        int height = this.titleView.getHeightDesign();
        int topMargin = 11;
        height = height + topMargin;

        if (!itemViews.isEmpty()) {
            topMargin = 6;
            height = height + topMargin;
            for (int i = 0; i < itemViews.size(); i++) {
                MarqueeTextDrawable view = itemViews.get(i);
                int h = view.getHeightDesign();
                height = height + h;
                if (i >= 1) {
                    if (h > 0) {
                        topMargin = 6;
                        height = height + topMargin;
                    }
                }
            }
        }

        int bottomMagrin = 16;
        return height + bottomMagrin;
    }

    /**
     * A row counts as highlighted when the accent-default or focus-outline state is active; focus
     * on its own does not count.
     */
    private boolean isHighlighted(int[] fstates) {
        return FocusStateStyles.ACCENT_DEFAULT.isActive(fstates) || FocusStateStyles.FOCUS_OUTLINE.isActive(fstates);
    }

    /**
     * Positions the item row's parts. The third argument receives the full measured height,
     * including any expanded area, so the price background and right bar cover both while the
     * frame covers only the row.
     */
    private void layoutContent(int width, int itemHeight, int contentHeight) {
        int logicX = 0;
        frameView.setVisibleBounds(0, 0, width, itemHeight);
        priceBgView.setVisibleBounds(0, 0, width, contentHeight);
        rightBarView.setVisibleBounds(0, 0, width, contentHeight);
        // The two label images reach 22 and 38 units past the right edge.
        labelView.setVisibleBounds(0, 0, width + 22, contentHeight);
        rightLabelView.setVisibleBounds(0, 0, width + 38, contentHeight);

        //价格标签区域
        boolean priceLabelValid = !TextUtils.isEmpty(this.priceLabelView.getText());
        boolean mainTextValid = !TextUtils.isEmpty(this.priceMainView.getText());
        tagBgView.setVisible(priceLabelValid);
        int priceLabelWidth = this.priceLabelView.getWidthDesign();
        int priceLabelHeight = 32;
        int tagL = 0;
        int tagT = 0;
        int tagR = 16;
        // With a main price, the price label box is inset at (60, 16) and 48 tall at the bottom
        // edge; without one, it starts at the corner (0, 0) with its bottom at 32. E.g. a label
        // width of 80 with a main price gives left 60, top 16, right 156, bottom 48.
        if (mainTextValid) {
            tagL += 60;
            tagT += 16;
            tagR += 60;
            priceLabelHeight += 16;
        }
        // The box's right edge adds the label text width to the 16 units already counted.
        tagR += priceLabelWidth;
        tagBgView.setVisibleBounds(tagL, tagT, tagR, priceLabelHeight);
        priceLabelView.setVisibleBounds(tagBgView.getVisibleLeft(), tagBgView.getVisibleTop(), tagBgView.getVisibleRight(), tagBgView.getVisibleBottom());

        // 主副标题区域
        priceMainView.setVisible(mainTextValid);
        priceSubView.setVisible(mainTextValid);
        priceMainShadowView.setVisible(mainTextValid);
        priceSubShadowView.setVisible(mainTextValid);
        // With no main price these views are hidden, yet they are still positioned below; only the
        // size fitting is skipped.
        strikePriceView.setVisible(mainTextValid);
        strikePriceShadowView.setVisible(mainTextValid);
        if (mainTextValid) {
            adjustPriceSize();
        }
        int priceMainWidth = priceMainView.getWidthDesign();

        int priceSubWidth = priceSubView.getWidthDesign();

        // 主标题位置
        int alineX = logicX + 60;
        // A price label pushes the main price down: its top is 50 instead of 28, and its bottom is
        // 6 instead of 28 above the row's bottom.
        int t = priceLabelValid ? 50 : 28;
        int b = priceLabelValid ? itemHeight - 6 : itemHeight - 28;
        priceMainView.setVisibleBounds(alineX, t, alineX + priceMainWidth, b);

        // 副标题位置
        alineX = priceMainView.getVisibleRight() + 2;
        t = priceLabelValid ? 78 : 56;
        b = priceLabelValid ? itemHeight - 10 : itemHeight - 32;
        priceSubView.setVisibleBounds(alineX, t, alineX + priceSubWidth, b);

        // The shadow copies take the exact bounds of the views they pair with.
        priceMainShadowView.setVisibleBounds(priceMainView.getVisibleLeft(), priceMainView.getVisibleTop(), priceMainView.getVisibleRight(), priceMainView.getVisibleBottom());
        priceSubShadowView.setVisibleBounds(priceSubView.getVisibleLeft(), priceSubView.getVisibleTop(), priceSubView.getVisibleRight(), priceSubView.getVisibleBottom());

        // 划线价位置
        int strikePriceWidth = strikePriceView.getWidthDesign();
        // The old price starts 12 units after the sub price and shares the sub price's vertical
        // band.
        alineX = priceSubView.getVisibleRight() + 12;
        int strikeRight = alineX + strikePriceWidth;
        strikePriceView.setVisibleBounds(alineX, priceSubView.getVisibleTop(), strikeRight, priceSubView.getVisibleBottom());
        strikePriceShadowView.setVisibleBounds(strikePriceView.getVisibleLeft(), strikePriceView.getVisibleTop(), strikePriceView.getVisibleRight(), strikePriceView.getVisibleBottom());

        // 单主标、双副标区域
        alineX = mainTextValid ? 360 : 116;
        int singleTextWidth = primaryTextView.getWidthDesign();
        int singleTextHeight = primaryTextView.getHeightDesign();

        boolean badgeValid = !TextUtils.isEmpty(this.badgeView.getText());

        // Centered vertically in the row: with itemHeight 140 and a text height of 40, the top is
        // 50 and the bottom 90.
        primaryTextView.setVisibleBounds(alineX, (itemHeight - singleTextHeight) >> 1, alineX + singleTextWidth, (itemHeight + singleTextHeight) >> 1);
        badgeView.setVisible(badgeValid);
        // Without a badge, the focused text copy takes the unfocused copy's place; with a badge,
        // it moves to 28 from the top and the badge sits 28 above the bottom.
        if (!badgeValid) {
            secondaryTextView.setVisibleBounds(primaryTextView.getVisibleLeft(), primaryTextView.getVisibleTop(), primaryTextView.getVisibleLeft() + secondaryTextView.getWidthDesign(), primaryTextView.getVisibleBottom());
        } else {
            int badgeWidth = badgeView.getWidthDesign();
            int badgeHeight = badgeView.getHeightDesign();

            secondaryTextView.setVisibleBounds(primaryTextView.getVisibleLeft(), 28, primaryTextView.getVisibleLeft() + secondaryTextView.getWidthDesign(), singleTextHeight + 28);
            badgeView.setVisibleBounds(secondaryTextView.getVisibleLeft(), itemHeight - 28 - badgeHeight, secondaryTextView.getVisibleLeft() + badgeWidth, itemHeight - 28);
        }

        // tag
        boolean primaryTagValid = !TextUtils.isEmpty(this.primaryTagView.getText());
        primaryTagView.setVisible(primaryTagValid);
        secondaryTagView.setVisible(primaryTagValid);
        primaryTagIcon.setVisible(primaryTagValid);
        secondaryTagIcon.setVisible(primaryTagValid);
        if (primaryTagValid) {
            // Each tag box is its text plus 24 across and 16 down, placed 14 units right of its
            // text line and centered against singleTextHeight. offsetY goes negative when the box
            // is taller than the text. E.g. a text height of 40 and a tag text height of 30 give a
            // box height of 46 and offsetY -3, so the box reaches 3 above and 3 below the line.
            int tagWidth = 24 + primaryTagView.getWidthDesign();
            int tagHeight = 16 + primaryTagView.getHeightDesign();
            int offsetX = 14;
            int offsetY = (singleTextHeight - tagHeight) / 2;
            primaryTagIcon.setVisibleBounds(primaryTextView.getVisibleRight() + offsetX, primaryTextView.getVisibleTop() + offsetY, primaryTextView.getVisibleRight() + offsetX + tagWidth, primaryTextView.getVisibleBottom() - offsetY);
            secondaryTagIcon.setVisibleBounds(secondaryTextView.getVisibleRight() + offsetX, secondaryTextView.getVisibleTop() + offsetY, secondaryTextView.getVisibleRight() + offsetX + tagWidth, secondaryTextView.getVisibleBottom() - offsetY);

            primaryTagView.setVisibleBounds(primaryTagIcon.getVisibleLeft(), primaryTagIcon.getVisibleTop(), primaryTagIcon.getVisibleRight(), primaryTagIcon.getVisibleBottom());
            secondaryTagView.setVisibleBounds(secondaryTagIcon.getVisibleLeft(), secondaryTagIcon.getVisibleTop(), secondaryTagIcon.getVisibleRight(), secondaryTagIcon.getVisibleBottom());
        }

        boolean tagTextValid = !TextUtils.isEmpty(this.tagTextView.getText());
        tagTextView.setVisible(tagTextValid);
        tagSubView.setVisible(tagTextValid);
        tagBgIcon1.setVisible(tagTextValid);
        tagBgIcon2.setVisible(tagTextValid);
        if (tagTextValid) {
            int tagWidth = 24 + this.tagTextView.getWidthDesign();
            int tagHeight = 16 + this.tagTextView.getHeightDesign();
            // This tag follows the primary tag with a 12-unit gap when that tag shows, or sits 14
            // after the main text otherwise. The x comes from the unfocused row and is used for
            // both rows.
            int alineX2 = primaryTagValid ? primaryTagIcon.getVisibleRight() + 12 : primaryTextView.getVisibleRight() + 14;
            int offsetY = (singleTextHeight - tagHeight) / 2;
            tagBgIcon1.setVisibleBounds(alineX2, primaryTextView.getVisibleTop() + offsetY, alineX2 + tagWidth, primaryTextView.getVisibleBottom() - offsetY);
            tagBgIcon2.setVisibleBounds(alineX2, secondaryTextView.getVisibleTop() + offsetY, alineX2 + tagWidth, secondaryTextView.getVisibleBottom() - offsetY);

            tagTextView.setVisibleBounds(tagBgIcon1.getVisibleLeft(), tagBgIcon1.getVisibleTop(), tagBgIcon1.getVisibleRight(), tagBgIcon1.getVisibleBottom());
            tagSubView.setVisibleBounds(tagBgIcon2.getVisibleLeft(), tagBgIcon2.getVisibleTop(), tagBgIcon2.getVisibleRight(), tagBgIcon2.getVisibleBottom());

        }
    }


    /**
     * Measures the row from the spec size, adds the expanded area when it is allowed, then lays
     * out the row and the expanded lines.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec, boolean changed, ComponentLayout.LayoutSize size) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec, changed, size);
        // 保证不会为负数
        int itemWidth = Math.max(0, View.MeasureSpec.getSize(widthMeasureSpec));
        int itemHeight = Math.max(0, View.MeasureSpec.getSize(heightMeasureSpec));
        cacheSize(itemWidth, itemHeight);

        int contentHeight = 0;
        // Expansion needs focus or highlight, state 2, and a checkedFlag that is not true.
        boolean active = isFocused()||isHighlighted(getStates());
        if (active && state == 2) {
            if(checkedFlag ==null||(!checkedFlag)) {
                contentHeight = computeContentHeight();
            }
        }

        // contentHeight is positive only when it was computed, since computeContentHeight adds at
        // least 27 to the title height.
        setChildrenVisible(contentHeight>0);
        int totalHeight = itemHeight + contentHeight;
        size.setMeasuredSize(itemWidth, totalHeight);

        // layoutContent receives totalHeight, not contentHeight, as its third argument; the
        // expanded lines start at x 60, directly below the row.
        layoutContent(itemWidth, itemHeight, totalHeight);
        layoutItems(60, itemHeight);

    }

    /**
     * 设置价格文本
     */
    public void setPriceTexts(String priceText, String subPriceText) {
        // Each text goes to its plain view and its shadow view; the null checks cover calls made
        // before onCreate.
        this.priceText = priceText;
        this.subPriceText = subPriceText;
        if(priceMainView!=null){
            priceMainView.setTextIfChanged(priceText);
        }
        if(priceSubView!=null){
            priceSubView.setTextIfChanged(subPriceText);
        }
        if(priceMainShadowView!=null){
            priceMainShadowView.setTextIfChanged(priceText);
        }
        if(priceSubShadowView!=null){
            priceSubShadowView.setTextIfChanged(subPriceText);
        }
        invalidate();
    }

    @Override
    public boolean onStateChanged(int[] fstates, SparseBooleanArray features) {
        // Colors are worked out from getStates() after the superclass applies the new states, and
        // then the label backgrounds are toggled again.
        boolean value =  super.onStateChanged(fstates, features);
        applyStateColors(getStates());
        onStatesApplied();
        return value;
    }

    /**
     * 设置标识文本
     */
    public void setBadgeText(CharSequence text) {
        badgeText = text;
        if(badgeView!=null){
            badgeView.setTextIfChanged(text);
        }
        invalidate();
    }

    @Override
    public void onStatesApplied() {
        super.onStatesApplied();
        // A label image with content takes the place of the matching background.
        priceBgView.setVisible(!labelView.hasContent());
        rightBarView.setVisible(!rightLabelView.hasContent());
    }

    /**
     * 设置选中状态（双选用）
     */
    public void setCheckedState(int newState) {
        TVCommonLog.i("PayItemComponent", "setDoubleChecked() newState="+newState+", current:"+state);
        // Repeating state 2 collapses the row by setting checkedFlag to true; repeating any other
        // state does nothing.
        if (newState == this.state) {
            if(state==2){
                checkedFlag = true;
                requestLayout();
            }
            return;
        }
        // A new state clears any collapse choice. Entering 2 records the size and rebuilds the
        // item lines from the last setItems call before layout is requested.
        this.state = newState;
        checkedFlag = null;
        boolean isValid = 2 == newState;
        if (isValid) {
            cacheSize(getDesignWidth(), getDesignHeight());
            rebuildItems();
        }

        requestLayout();
    }

    /**
     * 设置手动选双选标记
     */
    public void setSelectedFlag(boolean flag) {
        // The same non-null value does nothing; from null, any value applies. true collapses an
        // expanded row, and false lets it expand again.
        if (checkedFlag!= null && checkedFlag==flag) {
            return;
        }
        checkedFlag = flag;
        requestLayout();
    }


    /**
     * 设置划线价
     */
    public void setStrikePrice(String strikePrice) {
        // Empty or null text clears the old price; otherwise a single strikethrough span covers
        // the whole string.
        if (TextUtils.isEmpty(strikePrice)) {
            strikePriceText = null;
        } else {
            SpannableStringBuilder stringBuilder = new SpannableStringBuilder(strikePrice);
            StrikethroughSpan strikethroughSpan = new StrikethroughSpan();
            stringBuilder.setSpan(strikethroughSpan, 0, stringBuilder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            strikePriceText = stringBuilder;
        }
        if(strikePriceView!=null){
            strikePriceView.setTextIfChanged(strikePriceText);
        }
        if(strikePriceShadowView!=null){
            strikePriceShadowView.setTextIfChanged(strikePriceText);
        }
        invalidate();
    }

    /**
     * 设置副标题
     */
    public void setSecondaryText(String text) {
        // Stored in primaryText and written to both the unfocused and focused main text views.
        primaryText = text;
        if(primaryTextView!=null){
            primaryTextView.setTextIfChanged(text);
        }
        if(secondaryTextView!=null){
            secondaryTextView.setTextIfChanged(text);
        }
        invalidate();
    }

    /**
     * 设置tag文本
     */
    public void setTagText(String text) {
        // Written to the unfocused and focused copies, which layoutContent places on the main text
        // row and the focused text row.
        tagText = text;
        if(tagTextView!=null){
            tagTextView.setTextIfChanged(tagText);
        }
        if(tagSubView!=null){
            tagSubView.setTextIfChanged(tagText);
        }
        invalidate();
    }

    /**
     * 设置价格标签文本
     */
    public void setPriceLabel(String text) {
        priceLabel = text;
        if(priceLabelView!=null){
            priceLabelView.setTextIfChanged(priceLabel);
        }
        invalidate();
    }

    /**
     * 设置主标签文本
     */
    public void setPrimaryText(String text) {
        // Goes to primaryTagView and secondaryTagView, not to the main text views; layoutContent
        // shows the tag boxes only when this text is non-empty.
        primaryTagText = text;
        if(primaryTagView!=null){
            primaryTagView.setTextIfChanged(primaryTagText);
        }
        if(secondaryTagView!=null){
            secondaryTagView.setTextIfChanged(primaryTagText);
        }
        invalidate();
    }

    public int getState() {
        return state;
    }

    /**
     * Callers may give these images content; onStatesApplied then hides priceBgView or
     * rightBarView.
     */
    public ImageComponent getLabelView() {
        return labelView;
    }

    public ImageComponent getRightLabelView() {
        return rightLabelView;
    }

    /**
     * Toggles only the expanded-area views: the divider line, the title and the item lines.
     */
    protected void setChildrenVisible(boolean flag) {
        titleView.setVisible(flag);
        bgView.setVisible(flag);
        for (MarqueeTextDrawable v : itemViews) {
            v.setVisible(flag);
        }
    }

    /**
     * Matches computeContentHeight. bgView is a one-unit line at y, the title sits 11 below it,
     * items start 6 below the title's bottom, and 6 follows each item from the second on. Every
     * line is capped at 1080 units wide.
     */
    protected void layoutItems(int x, int y) {
        int itemWidth = 1080;
        int titleHeight = titleView.getHeightDesign();

        bgView.setVisibleBounds(x, y, x+itemWidth, y+1);

        int top = y;
        int topMargin = 11;
        top += topMargin;
        titleView.setMaxWidthDesign(itemWidth);
        titleView.setVisibleBounds(x, top, x+itemWidth, top + titleHeight);
        top += (titleHeight + 6);

        for (int i = 0; i < itemViews.size(); i++) {
            MarqueeTextDrawable item = itemViews.get(i);
            int h = item.getHeightDesign();
            item.setMaxWidthDesign(itemWidth);
            item.setVisibleBounds(x, top, x+itemWidth, top + h);
            top = top + h;
            if (i >= 1) {
                if (h > 0) {
                    top = top + 6;
                }
            }
        }
    }

    public void setItems(String title, List<String> items) {
        itemTitle = title;
        // Copies the list, so later changes to the caller's list do not reach it; null becomes an
        // empty list. No views are built here; rebuildItems builds them when setCheckedState
        // enters 2.
        itemTags = items==null?new ArrayList<>():new ArrayList<>(items);
    }

    /**
     * 重新构建条目
     */
    protected void rebuildItems() {
        // Restyles the title, replaces the item views with fresh ones and recolors by the current
        // states, so new lines match the present focus.
        bgView.setDrawable(loadDrawable(com.lanvenex.video.ResourceIds.lineDefault));
        titleView.setTextSizeDesign(24);
        titleView.setTextColor(loadColor(com.lanvenex.video.ResourceIds.titleDefault));
        titleView.setMaxLines(1);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        titleView.setTextIfChanged(itemTitle);
        // Old pooled views are released before new ones are added, so earlier lines do not stay
        // attached.
        releaseItems();
        if (itemTags != null) {
            for (String item : itemTags) {

                MarqueeTextDrawable itemTextView = createItemTextView();
                itemTextView.setTextIfChanged(item);

                itemViews.add(itemTextView);
                addElement(itemTextView);
                // Each new line joins the accent-focus style group, like the title and divider.
                registerFocusViews(itemTextView);
            }
        }
        applyStateColors(getStates());
    }

    private MarqueeTextDrawable createItemTextView() {
        // Taken from a pool; releaseItems hands it back.
        MarqueeTextDrawable itemTextView = MarqueeTextDrawable.obtain();
        itemTextView.setTextSizeDesign(22);
        itemTextView.setTextColor(loadColor(com.lanvenex.video.ResourceIds.itemDefault));
        itemTextView.setMaxLines(1);
        itemTextView.setEllipsize(TextUtils.TruncateAt.END);
        itemTextView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        return itemTextView;
    }


    @Override
    public void onCreate() {
        super.onCreate();

        // Row decorations: the frame reacts to all states, the left label and price background to
        // primary focus, and the right label and bar to the accent-focus-border state.
        addElement(frameView, labelView, rightLabelView, priceBgView, rightBarView);
        setStateElements(FocusStateStyles.ALL_STATES, frameView);
        setStateElements(FocusStateStyles.FOCUS_PRIMARY, labelView, priceBgView);
        setStateElements(FocusStateStyles.ACCENT_FOCUS_BORDER, rightLabelView, rightBarView);

        frameView.setDrawable(loadDrawable(com.lanvenex.video.ResourceIds.highlight));
        frameView.setRoundType(RoundType.ALL);

        priceBgView.setDrawable(loadDrawable(com.lanvenex.video.ResourceIds.accent));
        priceBgView.setRoundType(RoundType.ALL);

        rightBarView.setDrawable(loadDrawable(com.lanvenex.video.ResourceIds.highlight));
        rightBarView.setRoundType(RoundType.ALL);


        addElement(priceMainView, priceSubView);
        addElement(priceMainShadowView, priceSubShadowView);
        // Each price text is a pair: the plain view gives the unfocused look and the shadow view
        // the focused one, so the same text is set in both.
        setUnFocusElement(false, priceMainView, priceSubView);
        setFocusedElement(priceMainShadowView,priceSubShadowView);

        // Applies any price stored before creation.
        priceMainView.setTextIfChanged(priceText);
        priceMainView.setTextColor(loadColor(com.lanvenex.video.ResourceIds.accent));
        priceMainView.setTextSizeDesign(PRICE_TEXT_SIZES[0]);
        priceMainView.setMaxLines(1);
        priceMainView.setFakeBold(true);
        priceMainView.setGravity(Gravity.CENTER);


        priceMainShadowView.setTextIfChanged(priceText);
        priceMainShadowView.setTextColor(loadColor(com.lanvenex.video.ResourceIds.textFocused));
        priceMainShadowView.setTextSizeDesign(PRICE_TEXT_SIZES[0]);
        priceMainShadowView.setMaxLines(1);
        priceMainShadowView.setFakeBold(true);
        priceMainShadowView.setGravity(Gravity.CENTER);

        priceSubView.setTextIfChanged(subPriceText);
        priceSubView.setTextColor(loadColor(com.lanvenex.video.ResourceIds.accent));
        priceSubView.setTextSizeDesign(28);
        priceSubView.setMaxLines(1);
        priceSubView.setGravity(Gravity.CENTER);

        priceSubShadowView.setTextIfChanged(subPriceText);
        priceSubShadowView.setTextColor(loadColor(com.lanvenex.video.ResourceIds.textFocused));
        priceSubShadowView.setTextSizeDesign(28);
        priceSubShadowView.setMaxLines(1);
        priceSubShadowView.setGravity(Gravity.CENTER);

        addElement(strikePriceView, strikePriceShadowView);
        setUnFocusElement(false, strikePriceView);
        setFocusedElement(strikePriceShadowView);



        strikePriceView.setTextIfChanged(strikePriceText);
        strikePriceView.setTextColor(loadColor(com.lanvenex.video.ResourceIds.textSecondary));
        strikePriceView.setTextSizeDesign(28);
        strikePriceView.setMaxLines(1);
        strikePriceView.setGravity(Gravity.CENTER);

        strikePriceShadowView.setTextIfChanged(strikePriceText);
        strikePriceShadowView.setTextColor(DrawableGetter.getColor(102, com.lanvenex.video.ResourceIds.textFocused));
        strikePriceShadowView.setTextSizeDesign(28);
        strikePriceShadowView.setMaxLines(1);
        strikePriceShadowView.setGravity(Gravity.CENTER);


        addElement(primaryTextView, secondaryTextView);
        setUnFocusElement(false, primaryTextView);
        setFocusedElement(secondaryTextView);

        primaryTextView.setTextIfChanged(primaryText);
        primaryTextView.setTextColor(loadColor(com.lanvenex.video.ResourceIds.textPrimary));
        primaryTextView.setTextSizeDesign(32);
        primaryTextView.setMaxLines(1);
        primaryTextView.setMaxWidthDesign(810);
        primaryTextView.setEllipsize(TextUtils.TruncateAt.END);
        primaryTextView.setFakeBold(true);

        secondaryTextView.setTextIfChanged(primaryText);
        secondaryTextView.setTextColor(loadColor(com.lanvenex.video.ResourceIds.textFocused));
        secondaryTextView.setTextSizeDesign(32);
        secondaryTextView.setMaxLines(1);
        secondaryTextView.setMaxWidthDesign(810);
        // The focused copy scrolls long text as a marquee rather than cutting it off.
        secondaryTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        secondaryTextView.setLoopCount(-1);
        secondaryTextView.setFakeBold(true);

        addElement(badgeView);
        setFocusedElement(badgeView);
        badgeView.setTextIfChanged(badgeText);
        badgeView.setTextColor(loadColor(com.lanvenex.video.ResourceIds.textFocused));
        badgeView.setTextSizeDesign(28);
        badgeView.setMaxLines(1);
        badgeView.setMaxWidthDesign(810);
        badgeView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        badgeView.setLoopCount(-1);


        addElement(primaryTagIcon, secondaryTagIcon, primaryTagView, secondaryTagView);
        setFocusedElement(secondaryTagIcon, secondaryTagView);
        // Tag pairs are registered as default and focused elements rather than as unfocused and
        // focused.
        setDefaultElement(primaryTagView, primaryTagIcon);
        primaryTagIcon.setDrawable(loadDrawable(com.lanvenex.video.R.drawable.tagBackground));
        primaryTagIcon.setRoundType(RoundType.ALL);
        secondaryTagIcon.setDrawable(loadDrawable(com.lanvenex.video.R.drawable.tagBackgroundFocused));
        secondaryTagIcon.setRoundType(RoundType.ALL);

        primaryTagView.setTextIfChanged(primaryTagText);
        primaryTagView.setTextColor(loadColor(com.lanvenex.video.ResourceIds.accent));
        primaryTagView.setTextSizeDesign(24);
        primaryTagView.setMaxLines(1);
        primaryTagView.setGravity(Gravity.CENTER);

        secondaryTagView.setTextIfChanged(primaryTagText);
        secondaryTagView.setTextColor(loadColor(com.lanvenex.video.ResourceIds.accentFocused));
        secondaryTagView.setTextSizeDesign(24);
        secondaryTagView.setMaxLines(1);
        secondaryTagView.setGravity(Gravity.CENTER);

        addElement(tagBgIcon1, tagBgIcon2, tagTextView, tagSubView);
        setFocusedElement(tagBgIcon2, tagSubView);
        setDefaultElement(tagBgIcon1, tagTextView);
        tagBgIcon1.setDrawable(loadDrawable(com.lanvenex.video.R.drawable.tagBackground));
        tagBgIcon1.setRoundType(RoundType.ALL);
        tagBgIcon2.setDrawable(loadDrawable(com.lanvenex.video.R.drawable.tagBackgroundFocused));
        tagBgIcon2.setRoundType(RoundType.ALL);

        tagTextView.setTextIfChanged(tagText);
        tagTextView.setTextColor(loadColor(com.lanvenex.video.ResourceIds.accent));
        tagTextView.setTextSizeDesign(24);
        tagTextView.setMaxLines(1);
        tagTextView.setGravity(Gravity.CENTER);

        tagSubView.setTextIfChanged(tagText);
        tagSubView.setTextColor(loadColor(com.lanvenex.video.ResourceIds.accentFocused));
        tagSubView.setTextSizeDesign(24);
        tagSubView.setMaxLines(1);
        tagSubView.setGravity(Gravity.CENTER);


        addElement(tagBgView, priceLabelView);
        priceLabelView.setTextIfChanged(priceLabel);
        priceLabelView.setTextColor(loadColor(com.lanvenex.video.ResourceIds.textPrimary));
        priceLabelView.setTextSizeDesign(20);
        priceLabelView.setMaxLines(1);
        priceLabelView.setGravity(Gravity.CENTER);
        priceLabelView.setMaxWidthDesign(216);
        tagBgView.setDrawable(loadDrawable(com.lanvenex.video.R.drawable.priceLabelBackground));


        // The divider line and the expanded title join the same style group that the item lines
        // join later.
        addElement(bgView, titleView);
        registerFocusViews(bgView, titleView);
    }

    @Override
    protected void onReset() {
        // Returns the component to its starting state for reuse: size unset, state -1, no item
        // data, no collapse choice, and pooled item views released.
        super.onReset();
        cacheSize(Integer.MIN_VALUE, Integer.MIN_VALUE);
        state = -1;
        itemTitle = null;
        itemTags = null;
        checkedFlag = null;
        releaseItems();
    }

    @Override
    public boolean isFocusEnabled() {
        return true;
    }
}
