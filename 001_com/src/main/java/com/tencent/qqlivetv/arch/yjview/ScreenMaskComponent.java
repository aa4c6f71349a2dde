/*
 * Dims the screen around one focused view and lays out a block of text and separator nodes beside
 * it, plus a hint above or below it. showMask detaches the previous focus view and stores the
 * ScreenMaskInfo. It then fades every node in and branches on the type: a blank mask (0), a mask
 * with cleared text (5, or any type without content), or laid-out content. Layout converts the
 * focus bounds from pixels to design px and records the text block in textRect. It then places the
 * hint and hides it when hintRect overlaps textRect. hideMask and onReset detach this component
 * from the HiveView and drop focusData.
 */
package com.tencent.qqlivetv.arch.yjview;

import layout.ComponentLayout;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.hive.HiveView;
import com.lanvenex.video.hive.base.DrawCallback;
import com.lanvenex.video.hive.canvas.DrawableNode;
import com.lanvenex.video.hive.canvas.TextNode;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.ui.animation.FocusAnimator;
import com.lanvenex.video.ui.view.component.TVBaseComponent;
import com.lanvenex.video.util.DrawableGetter;

import app.ui.text.BaseDrawableView;

public class ScreenMaskComponent extends TVBaseComponent {

    /**
     * Separator metrics in design px: LINE_WIDTH is the bar width, ICON_HEIGHT its height and
     * ICON_MARGIN the space on each side of it.
     */
    private static int LINE_WIDTH = 2;
    private static int ICON_HEIGHT = 22;
    private static int ICON_MARGIN = 12;
    /**
     * 12 * 2 + 2 = 26, the horizontal room one separator takes between two row items, computed
     * once when the class loads.
     */
    private static int ITEM_GAP = ICON_MARGIN * 2 + LINE_WIDTH;

    DrawableNode maskBackground;
    TextNode titleText;
    TextNode subtitleText;

    DrawableNode iconOne;
    TextNode lineOneText;
    DrawableNode iconTwo;
    TextNode lineTwoText;
    DrawableNode iconThree;
    TextNode lineThreeText;

    TextNode lineFourText;
    TextNode lineFiveText;

    TextNode hintView;

    /**
     * The current mask request, or null while no mask is shown; the layout helpers read it without
     * a null check, so they may run only after showMask has stored non-null data.
     */
    private ScreenMaskInfo focusData;

    /**
     * Lets the current ScreenMaskInfo paint onto the canvas; it is registered right after
     * maskBackground and paints nothing once focusData is null.
     */
    private DrawCallback drawCallback = new DrawCallback() {
        @Override
        public boolean onDraw(Canvas canvas) {
            if (focusData != null) {
                focusData.draw(canvas);
            }
            return false;
        }
    };

    /**
     * hintRect holds the hint's last design rect and textRect the text block's; showFocusContent
     * hides the hint when they intersect, and textRect is emptied whenever there is no text so the
     * hint can stay visible.
     */
    private final Rect hintRect = new Rect();
    private final Rect textRect = new Rect();

    /**
     * One spannable is reused for the hint: the bold span covering all of it is set once in
     * initStyle, and applyHintColor adds a colour span on each style change.
     */
    private SpannableString hintSpannable = new SpannableString("按【 OK键 】开始观看");

    /**
     * Registers every node once, in this order, and fixes their fonts, the 550 design px width and
     * single-line end ellipsis; lineFour and lineFive use the dimmer white_60 colour, and only
     * lineFive may wrap to two lines.
     */
    public void initStyle() {
        super.initStyle();

        addElement(maskBackground,
                drawCallback,
                titleText,
                subtitleText,
                iconOne,
                lineOneText,
                iconTwo,
                lineTwoText,
                iconThree,
                lineThreeText,
                lineFourText,
                lineFiveText,
                hintView
        );

        titleText.setFontSize(46.0F);
        titleText.setMaxWidth(550);
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        titleText.setMaxLines(1);
        titleText.setTextColor(DrawableGetter.getColor(R.color.ui_color_white_100));

        subtitleText.setFontSize(30.0F);
        subtitleText.setMaxWidth(550);
        subtitleText.setEllipsize(TextUtils.TruncateAt.END);
        subtitleText.setMaxLines(1);
        subtitleText.setTextColor(DrawableGetter.getColor(R.color.ui_color_white_100));

        lineOneText.setFontSize(30.0F);
        lineOneText.setMaxWidth(550);
        lineOneText.setEllipsize(TextUtils.TruncateAt.END);
        lineOneText.setMaxLines(1);
        lineOneText.setTextColor(DrawableGetter.getColor(R.color.ui_color_white_100));

        lineTwoText.setFontSize(30.0F);
        lineTwoText.setMaxWidth(550);
        lineTwoText.setEllipsize(TextUtils.TruncateAt.END);
        lineTwoText.setMaxLines(1);
        lineTwoText.setTextColor(DrawableGetter.getColor(R.color.ui_color_white_100));

        lineThreeText.setFontSize(30.0F);
        lineThreeText.setMaxWidth(550);
        lineThreeText.setEllipsize(TextUtils.TruncateAt.END);
        lineThreeText.setMaxLines(1);
        lineThreeText.setTextColor(DrawableGetter.getColor(R.color.ui_color_white_100));

        lineFourText.setFontSize(30.0F);
        lineFourText.setMaxWidth(550);
        lineFourText.setEllipsize(TextUtils.TruncateAt.END);
        lineFourText.setMaxLines(1);
        lineFourText.setTextColor(DrawableGetter.getColor(R.color.ui_color_white_60));

        lineFiveText.setFontSize(30.0F);
        lineFiveText.setMaxWidth(550);
        lineFiveText.setEllipsize(TextUtils.TruncateAt.END);
        lineFiveText.setMaxLines(2); // 设置最多显示2行
        lineFiveText.setTextColor(DrawableGetter.getColor(R.color.ui_color_white_60));
        lineFiveText.setLineSpacing(12.0F, 1.0F); // 设置行间距

        StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
        hintSpannable.setSpan(boldSpan, 0, hintSpannable.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        hintView.setText(hintSpannable);
        hintView.setFontSize(32.0F);
        hintView.setTextColor(DrawableGetter.getColor(R.color.ui_color_white_100));
        hintView.setMaxLines(1);
        // Recolours part of the hint each time the node's style property changes; onDetach removes
        // this listener.
        hintView.setStyleChangeListener((prop) -> applyHintColor(prop));

        // The three separators are plain colour drawables; layoutIndicator later sizes them into
        // thin vertical bars.
        iconOne.setDrawable(DrawableGetter.getDrawable(R.color.ui_color_white_60));
        iconTwo.setDrawable(DrawableGetter.getDrawable(R.color.ui_color_white_60));
        iconThree.setDrawable(DrawableGetter.getDrawable(R.color.ui_color_white_60));
    }

    /**
     * Resolves the colour for prop, falling back to orange_100, then spans characters 1 to 7 of
     * the hint (end 8 is exclusive) and sets the text again so the node shows the new span.
     */
    private void applyHintColor(int prop) {
        // 已知字符范围
        int color = DrawableGetter.getColor(prop, R.color.ui_color_orange_100);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
        int start = 1;
        int end = 8;
        hintSpannable.setSpan(colorSpan, start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        hintView.setText(hintSpannable);
    }

    @Override
    protected void onLayoutChanged(int left, int top, boolean reverse, ComponentLayout.LayoutSize options) {
        super.onLayoutChanged(left, top, reverse, options);

        // The background always covers the whole component, so it follows every size change.
        int w = getWidth();
        int h = getHeight();
        maskBackground.setDesignRect(0, 0, w, h);
    }

    /**
     * The previous focus view loses its ghost component before data is replaced, so only one
     * HiveView holds this component at a time. data must be non-null; if its focus view is null,
     * the error is logged with a stack trace and the method returns with data already stored.
     */
    public void showMask(View focusView, ScreenMaskInfo data) {
        if (focusData != null && focusData.getFocusView() != null
                && focusData.getFocusView() instanceof HiveView) {
            ((HiveView) focusData.getFocusView()).setGhostComponent(null);
        }
        focusData = data;
        if (focusData.getFocusView() == null) {
            TVCommonLog.e("ScreenMaskView", "showMask focusView == null", new Exception());
            return;
        }
        // Runs an alpha animation on the focusView argument, not on data's view, over the
        // background and every text, separator and hint node.
        FocusAnimator.startAlphaAnimation(focusView,
                maskBackground,
                true,
                300,
                null,
                maskBackground,
                titleText,
                subtitleText,
                iconOne,
                lineOneText,
                iconTwo,
                lineTwoText,
                iconThree,
                lineThreeText,
                lineFourText,
                lineFiveText,
                hintView);
        // Only a hardware-accelerated HiveView gets this component as its ghost; for any other
        // view this step does nothing.
        if (focusData.getFocusView() instanceof HiveView && focusData.getFocusView().isHardwareAccelerated()) {
            ((HiveView) focusData.getFocusView()).setGhostComponent(this);
        } else if (focusData.getFocusView() instanceof ViewGroup) {

        }

        // Type 0 shows an empty mask with no hint, type 5 keeps the hint but clears the text, and
        // every other value, not only 1 to 4, goes to showFocusContent.
        if (data.getType() == 0) {
            showBlankMask();
        } else if (data.getType() == 5) {
            // 只清内容
            clearContentMask();
        } else {
            showFocusContent();
        }
    }

    public void hideMask() {
        // Releases the ghost link before dropping focusData, because afterwards the view that
        // holds it can no longer be reached.
        if (focusData != null && focusData.getFocusView() != null
                && focusData.getFocusView() instanceof HiveView) {
            ((HiveView) focusData.getFocusView()).setGhostComponent(null);
        }
        focusData = null;
    }

    private void showFocusContent() {
        // Every text and separator node is hidden first, so only the nodes that layoutTextBlocks
        // and layoutRow actually place become visible; leftovers from an earlier call stay hidden.
        hideElements(titleText,
                subtitleText,
                iconOne,
                lineOneText,
                iconTwo,
                lineTwoText,
                iconThree,
                lineThreeText,
                lineFourText,
                lineFiveText);

        maskBackground.setDrawable(DrawableGetter.getDrawable(R.color.ui_color_black_85));

        if (focusData.content != null) {
            {
                // The title gets a bold span over its full length, while the other lines are set
                // as given.
                SpannableString styledTitle = new SpannableString(focusData.content.title);
                StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
                styledTitle.setSpan(boldSpan, 0, styledTitle.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                titleText.setText(styledTitle);
            }
            subtitleText.setText(focusData.content.subtitle);
            lineOneText.setText(focusData.content.lineOne);
            lineTwoText.setText(focusData.content.lineTwo);
            lineThreeText.setText(focusData.content.lineThree);
            lineFourText.setText(focusData.content.lineFour);
            lineFiveText.setText(focusData.content.lineFive);
            // The order matters: layoutTextBlocks fills textRect and layoutHintView fills
            // hintRect, and the overlap test just below needs both.
            layoutTextBlocks();
            layoutHintView();
            if (Rect.intersects(hintRect, textRect)) {
                hideElements(hintView);
            } else {
                showElements(hintView);
            }
            requestLayout();
        } else {
            // 转换到只清除内容
            clearContentMask();
        }
    }

    /**
     * Empties every text and textRect so the hint can never count as overlapping, then places and
     * shows the hint below the focus, or above it for type 3. showFocusContent also lands here
     * when content is null.
     */
    private void clearContentMask() {
        hideElements(titleText,
                subtitleText,
                iconOne,
                lineOneText,
                iconTwo,
                lineTwoText,
                iconThree,
                lineThreeText,
                lineFourText,
                lineFiveText);

        maskBackground.setDrawable(DrawableGetter.getDrawable(R.color.ui_color_black_70));

        titleText.setText(null);
        subtitleText.setText(null);
        lineOneText.setText(null);
        lineTwoText.setText(null);
        lineThreeText.setText(null);
        lineFourText.setText(null);
        lineFiveText.setText(null);

        //////// clear
        textRect.setEmpty();
        layoutHintView();
        showElements(hintView);
        requestLayout();
    }

    /**
     * Hides the hint as well and never calls layoutHintView, so this is the only content path that
     * reads no focus bounds.
     */
    private void showBlankMask() {
        hideElements(titleText,
                subtitleText,
                iconOne,
                lineOneText,
                iconTwo,
                lineTwoText,
                iconThree,
                lineThreeText,
                lineFourText,
                lineFiveText,
                hintView);

        maskBackground.setDrawable(DrawableGetter.getDrawable(R.color.ui_color_black_60));

        titleText.setText(null);
        subtitleText.setText(null);
        lineOneText.setText(null);
        lineTwoText.setText(null);
        lineThreeText.setText(null);
        lineFourText.setText(null);
        lineFiveText.setText(null);

        //////// clear
        textRect.setEmpty();
        requestLayout();
    }

    @Override
    protected void onReset() {
        super.onReset();

        // Unlike hideMask, this does not check the focus view for null separately; instanceof is
        // false for null, so a null view is skipped either way.
        if (focusData != null && focusData.getFocusView() instanceof HiveView) {
            ((HiveView) focusData.getFocusView()).setGhostComponent(null);
        }
        focusData = null;
    }

    /**
     * Here w holds the hint's design height and h its design width. The hint is centred on the
     * focus centre x; for example, width 300 at centre 960 gives left 810 and right 1110. Types 1,
     * 2, 4 and 5 put its top 30 below the focus bottom, type 3 puts its bottom 30 above the focus
     * top, and any other type leaves its top at 0.
     */
    private void layoutHintView() {
        int w = hintView.getDesignHeight();
        int h = hintView.getDesignWidth();

        int hl = AutoDesignUtils.px2designpx(focusData.getCenterX()) - h / 2;
        int ht = 0;
        if (focusData.getType() == 1 || focusData.getType() == 2 || focusData.getType() == 4 || focusData.getType() == 5) {
            ht = AutoDesignUtils.px2designpx(focusData.getBottom()) + 30;
        } else if (focusData.getType() == 3) {
            ht = AutoDesignUtils.px2designpx(focusData.getTop()) - w - 30;
        }
        hintView.setDesignRect(hl, ht, hl + h, ht + w);
        hintRect.set(hl, ht, hl + h, ht + w);
    }

    /**
     * Places the text in a 550 wide column: type 1 starts 36 right of the focus, type 2 ends 36
     * left of it and aligns to END, type 4 starts 36 below it, and type 3 fits a 330 tall slot
     * ending 36 above it. Any other type leaves l and t at 0. Rows stack in order (title, the
     * layoutRow row, lineFour, lineFive) with 26 between visible rows, and empty texts are
     * skipped.
     */
    private void layoutTextBlocks() {
        int l = 0;
        int t = 0;
        if (focusData.getType() == 1) {
            l = AutoDesignUtils.px2designpx(focusData.getRight()) + 36;
            t = AutoDesignUtils.px2designpx(focusData.getTop());
            setGravityAll(Gravity.START, titleText, lineFourText, lineFiveText);
        } else if (focusData.getType() == 2) {
            l = AutoDesignUtils.px2designpx(focusData.getLeft()) - 550 - 36;
            t = AutoDesignUtils.px2designpx(focusData.getTop());
            setGravityAll(Gravity.END, titleText, lineFourText, lineFiveText);
        } else if (focusData.getType() == 4) {
            l = AutoDesignUtils.px2designpx(focusData.getLeft());
            t = AutoDesignUtils.px2designpx(focusData.getBottom()) + 36;
            setGravityAll(Gravity.START, titleText, lineFourText, lineFiveText);
        } else if (focusData.getType() == 3) {
            l = AutoDesignUtils.px2designpx(focusData.getLeft());
            t = AutoDesignUtils.px2designpx(focusData.getTop()) - 330 - 36;
            setGravityAll(Gravity.START, titleText, lineFourText, lineFiveText);
        }

        // textRect is always 550 wide, whatever the texts measure; its bottom is set last, from
        // the stacked height.
        textRect.left = l;
        textRect.top = t;
        textRect.right = textRect.left + 550;

        int currentTop = t;
        int rowBottom = t;

        int gap = 0;
        if (!TextUtils.isEmpty(titleText.getText())) {
            showElements(titleText);
            // rowBottom holds a row height here, not a bottom coordinate.
            rowBottom = titleText.getDesignHeight();
            titleText.setDesignRect(l, currentTop, l + 550, currentTop + rowBottom);
            currentTop += rowBottom;
        }

        gap = 0;
        if (!TextUtils.isEmpty(titleText.getText())) {
            gap = 26;
        }

        // test is [row width, row height]; a height of 0 means layoutRow placed nothing, and then
        // no gap is added for it.
        int[] test = layoutRow(l, currentTop + gap);
        if (test[1] > 0) {
            // 整行右对齐
            if (focusData.getType() == 2) {
                // For type 2 the row is shifted right to end at l + 550; a row 400 wide gives an
                // offset of 150.
                int offset = 550 - test[0];
                offsetX(offset, subtitleText,
                        iconOne, lineOneText,
                        iconTwo, lineTwoText,
                        iconThree, lineThreeText);
            }
            currentTop += gap + test[1];
        }

        // The gap becomes 26 if the title or the row was placed, otherwise it stays 0, so the
        // first visible row never gets a leading gap.
        gap = (gap == 0 && test[1] == 0) ? 0 : 26;

        if (!TextUtils.isEmpty(lineFourText.getText())) {
            showElements(lineFourText);

            currentTop += gap;
            rowBottom = lineFourText.getDesignHeight();

            lineFourText.setDesignRect(l, currentTop, l + 550, currentTop + rowBottom);
            currentTop += rowBottom;
        }

        // The gap stays 0 only when nothing above lineFive was placed.
        gap = (gap == 0 && TextUtils.isEmpty(lineFourText.getText())) ? 0 : 26;
        if (!TextUtils.isEmpty(lineFiveText.getText())) {
            showElements(lineFiveText);

            currentTop += gap;
            rowBottom = lineFiveText.getDesignHeight();

            lineFiveText.setDesignRect(l, currentTop, l + 550, currentTop + rowBottom);
            currentTop += rowBottom;
        }
        int realHeight = currentTop - t;
        // 在上方显示时，把内容下移贴近焦点。
        if (focusData.getType() == 3 && realHeight > 0) {
            // Type 3 content is laid out from the top of a 330 slot and then moved by 330 -
            // realHeight so that its bottom stays 36 above the focus; realHeight 200 gives a delta
            // of 130, and a block taller than 330 gives a negative delta that moves it up.
            int PADDING = 330;
            int delta = PADDING - realHeight;
            offsetY(delta, titleText, subtitleText,
                    iconOne, lineOneText,
                    iconTwo, lineTwoText,
                    iconThree, lineThreeText,
                    lineFourText,
                    lineFiveText
            );

            textRect.top += delta;
        }

        textRect.bottom = textRect.top + realHeight;
    }

    /**
     * 从左到右布局
     *
     * @param l 可布局区域的左边
     * @param t 可布局区域的顶部
     * @return [布局刷新区域的宽  布局刷新区域的高]
     */
    private int[] layoutRow(int l, int t) {
        int r = l + 550; // 可布局区域右边
        // 布局从左到右，各项之间用Icon分隔，第一项前不显示Icon
        int ll = l;
        int h = 0;

        int w = 0;
        // Items are placed while they fit in the 550 wide area, and the first one that would
        // overflow ends the row, so later items stay hidden even if they are shorter. The subtitle
        // is placed without a width check. h is the first placed item's height and sets the
        // separator height for the whole row.
        boolean first = true;
        if (!TextUtils.isEmpty(subtitleText.getText())) {
            showElements(subtitleText);
            w = subtitleText.getDesignWidth();
            h = subtitleText.getDesignHeight();
            subtitleText.setDesignRect(ll, t, ll + w, t + h);
            ll += w;
            first = false;
        }

        if (ll > r) {
            return new int[] {ll - l, h};
        }

        if (!TextUtils.isEmpty(lineOneText.getText())) {
            w = lineOneText.getDesignWidth();
            int itemHeight = lineOneText.getDesignHeight();
            // The width check applies only when a separator would come before the item, so a lone
            // first item is placed even if it is wider than 550.
            if (!first) {
                if (ll + ITEM_GAP + w > r) { // 超过总宽度，直接返回
                    return new int[] {ll - l, h};
                }
            }
            if (!first) {
                showElements(iconOne);
                layoutIndicator(iconOne, ll, t, h);
                ll += ITEM_GAP;
            }

            showElements(lineOneText);
            lineOneText.setDesignRect(ll, t, ll + w, t + itemHeight);
            ll += w;
            if (h == 0) {
                h = itemHeight;
            }
            first = false;
        }
        if (!TextUtils.isEmpty(lineTwoText.getText())) {
            w = lineTwoText.getDesignWidth();
            int itemHeight = lineTwoText.getDesignHeight();
            if (!first) {
                if (ll + ITEM_GAP + w > r) { // 超过总宽度，直接返回
                    return new int[] {ll - l, h};
                }
            }

            if (!first) {
                showElements(iconTwo);
                layoutIndicator(iconTwo, ll, t, h);
                ll += ITEM_GAP;
            }

            showElements(lineTwoText);
            lineTwoText.setDesignRect(ll, t, ll + w, t + itemHeight);
            ll += w;
            if (h == 0) {
                h = itemHeight;
            }
            first = false;
        }
        if (!TextUtils.isEmpty(lineThreeText.getText())) {
            w = lineThreeText.getDesignWidth();
            int itemHeight = lineThreeText.getDesignHeight();
            if (!first) {
                if (ll + ITEM_GAP + w > r) { // 超过总宽度，直接返回
                    return new int[] {ll - l, h};
                }
            }

            if (!first) {
                showElements(iconThree);
                layoutIndicator(iconThree, ll, t, h);
                ll += ITEM_GAP;
            }

            showElements(lineThreeText);

            lineThreeText.setDesignRect(ll, t, ll + w, t + itemHeight);
            ll += w;
            if (h == 0) {
                h = itemHeight;
            }
        }

        // The width runs from l to the right edge of the last placed item, separators included.
        return new int[] {ll - l, h};
    }

    /**
     * A null array is ignored; callers realign only titleText, lineFourText and lineFiveText, and
     * the row items keep their own gravity.
     */
    protected static void setGravityAll(int gravity, TextNode... entities) {
        if (entities != null) {
            for (TextNode entity : entities) {
                entity.setGravity(gravity);
            }
        }
    }

    /**
     * Moves every given node right by dx design px (left for a negative dx).
     */
    private static void offsetX(int dx, BaseDrawableView... nodes) {
        for (BaseDrawableView node : nodes) {
            node.offsetX(dx);
        }
    }

    /**
     * Moves every given node down by dy design px (up for a negative dy).
     */
    private static void offsetY(int dy, BaseDrawableView... nodes) {
        for (BaseDrawableView node : nodes) {
            node.offsetY(dy);
        }
    }

    /**
     * The bar sits 12 after the previous item and is 2 wide, centred on row height h. With h 40,
     * paddingV is 9 and the bar spans t+9 to t+31. When h is 0, paddingV is -11, giving a 22 tall
     * bar from t-11 to t+11.
     */
    private void layoutIndicator(DrawableNode indicator, int l, int t, int h) {
        int paddingV = (h - ICON_HEIGHT) / 2;
        l += ICON_MARGIN;
        indicator.setDesignRect(l, t + paddingV, l + LINE_WIDTH, t + h - paddingV);
    }

    protected void onDetach() {
        super.onDetach();

        // Removing the listener stops style changes from reaching applyHintColor once the
        // component is detached.
        hintView.setStyleChangeListener(null);
    }
}
