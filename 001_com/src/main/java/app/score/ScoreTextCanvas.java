/*
 * Draws a list of text items as pooled MarqueeTextDrawable nodes, laid out in a row, or in a
 * column against the bottom edge when layoutMode is 1. setTexts builds a fresh node list from the
 * current style fields. The style setters store a value for later nodes and also push it to the
 * existing ones. setVisibleBounds picks the layout, and measureWidth and measureHeight derive a
 * size from node layout sizes and visibility flags. Nodes beyond maxCount or the available width
 * stay in the list but are hidden, so visibility checks go through each node's own flag.
 */
package app.score;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ReplacementSpan;

import app.recycler.RecyclerHelper;
import app.ui.text.BaseDrawableView;
import app.ui.text.MarqueeTextDrawable;

import com.lanvenex.video.R;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.util.DrawableGetter;
import com.lanvenex.video.util.CollectionUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 比分文本绘制器.
 * 每个ScoreText 可以分成绘制水平或者垂直方式布局
 */
public class ScoreTextCanvas extends BaseDrawableView {
    /**
     * Color for new nodes; reset sets it to -1, which is opaque white as an ARGB int.
     */
    private int textColor;
    private int textSize;
    private int spacing;
    /**
     * Design-unit text size given to each node in setTexts and pushed to existing nodes by
     * setTextSizeDesign.
     */
    private int textSizeDesign;
    // 节点列表
    private CopyOnWriteArrayList<MarqueeTextDrawable> textNodes;
    // 加粗
    private boolean bold;
    // 可滚动：文字用 MARQUEE 省略，startScroll 时滚动
    private boolean scrollable;
    // 布局模式：1 为垂直布局，其余为水平布局
    private int layoutMode;
    // 最大数量
    private int maxCount;
    // 是否焦点
    private boolean focused;

    /**
     * Whether each text is drawn on a tag background.
     */
    private boolean itemBackgroundEnabled;

    protected ScoreTextCanvas() {
        bold = false;
        layoutMode = 0;
        maxCount = Integer.MAX_VALUE;
    }

    static {
        // Registers the factory, the reset hook and the recycle hook, so obtain and release go
        // through the shared pool.
        RecyclerHelper.registerWithRecycler(ScoreTextCanvas.class, ScoreTextCanvas::new, ScoreTextCanvas::reset, BaseDrawableView::recycle);
    }

    /**
     * 创建.
     */
    public static ScoreTextCanvas obtain() {
        return RecyclerHelper.acquire(ScoreTextCanvas.class);
    }

    private boolean anyNodeVisible() {
        // Assumes textNodes is set; hasVisibleNodes checks the list first.
        for (MarqueeTextDrawable child : textNodes) {
            if (child.isVisibleNow()) {
                return true;
            }
        }
        return false;
    }

    private static void applyAlpha(MarqueeTextDrawable node, int alpha) {
        // Looks for a ReplacementSpan in the node's text and gives the first one a paint carrying
        // the new alpha; text without spans is left alone.
        SpannableString string = new SpannableString(node.getText());
        ReplacementSpan[] spans = string.getSpans(0, string.length(), ReplacementSpan.class);
        if (spans != null && spans.length > 0) {
            ReplacementSpan span = spans[0];
            TextPaint textPaint = new TextPaint();
            textPaint.setAlpha(alpha);
            span.updateDrawState(textPaint);
        }
    }

    public static void recycleStatic(ScoreTextCanvas canvas) {
        BaseDrawableView.release(canvas);
    }

    public void clear() {
        // Detaches the list, then returns each node and the list to the recycler; afterwards
        // textNodes is null, not empty.
        CopyOnWriteArrayList<MarqueeTextDrawable> nodes = textNodes;
        textNodes = null;
        if (nodes != null) {
            for (BaseDrawableView node : nodes) {
                RecyclerHelper.release(node);
                node.setListener(null);
            }
            RecyclerHelper.release(nodes);
        }
    }

    public void setTextSizeDesign(int size) {
        if (textNodes != null) {
            for (MarqueeTextDrawable node : textNodes) {
                node.setTextSizeDesign(size);
            }
        }
        textSizeDesign = size;
    }

    /**
     * 设置布局模式，1 为垂直布局.
     * @param mode 布局模式
     */
    public void setMaxLines(int mode) {
        // Invalidates only on a change; mode 1 selects layoutVertical on the next
        // setVisibleBounds.
        if (mode != layoutMode) {
            layoutMode = mode;
            notifyInvalidate();
        }
    }

    /**
     * 水平布局.
     */
    public void layoutHorizontal(int left, int top, int right, int bottom) {
        // Nodes are placed left to right while they fit. A node that does not fit is hidden, but
        // later, narrower ones may still be placed. The fit check uses x, so gaps are counted
        // against the width.
        int x = left;
        // Example in design units: with left 0, right 100, spacing 4 and widths 40, 70 and 30, the
        // first node goes at 0..40, the second is hidden since 44+70>100, and the third goes at
        // 44..74, so count is 2.
        int count = 0;
        int max = maxCount;
        for (MarqueeTextDrawable node : textNodes) {
            if (count >= max) {
                // 超过 maxCount 的文本隐藏
                node.setVisible(false);
                continue;
            }

            // The first-line width is converted with px2designpx before it is compared with right.
            int ww = AutoDesignUtils.px2designpx(node.getFirstLineWidth());
            if (x + ww > right) {
                // 剩余宽度放不下，隐藏该文本
                node.setVisible(false);
            } else {
                // 开始绑定
                node.setVisibleBounds(x, top, x + ww, bottom);
                node.setVisible(true);

                // 位置移动
                x += ww + spacing;

                count ++;
            }
        }

        // When no node fits, the whole canvas is hidden.
        if (count == 0) {
            setVisible(false);
        }
    }

    public void setTextSize(int size) {
        if (textNodes != null) {
            for (MarqueeTextDrawable node : textNodes) {
                node.setMaxWidthDesign(size);
            }
        }
        textSize = size;
    }

    @Override
    public void reset() {
        super.reset();
        // Releases all nodes, then restores every style field to its default.
        clear();
        textColor = -1;
        textSize = 0;
        textSizeDesign = 0;
        spacing = 0;
        bold = false;
        layoutMode = 0;
        maxCount = Integer.MAX_VALUE;
        focused = false;
        scrollable = false;
        itemBackgroundEnabled = false;
    }

    /**
     * 设置最大个数.
     */
    public void setMaxCount(int maxCount) {
        // Invalidates only on a change; the new limit takes effect at the next layout.
        if (maxCount != this.maxCount) {
            this.maxCount = maxCount;
            notifyInvalidate();
        }
    }

    /**
     * 设置占位符.
     */
    public void setPlaceholder(int width) {
        // 未用
    }

    public void setBold(boolean bold) {
        if (textNodes != null) {
            for (MarqueeTextDrawable node : textNodes) {
                node.setFakeBold(bold);
            }
        }
        this.bold = bold;
    }

    /**
     * Scrollable texts are ellipsized as MARQUEE, so startScroll scrolls them; otherwise END.
     */
    public void setScrollable(boolean scrollable) {
        if (textNodes != null) {
            for (MarqueeTextDrawable node : textNodes) {
                node.setEllipsize(scrollable ? TextUtils.TruncateAt.MARQUEE : TextUtils.TruncateAt.END);
            }
        }
        this.scrollable = scrollable;
    }

    public void setTextColor(int textColor) {
        if (textNodes != null) {
            for (MarqueeTextDrawable node : textNodes) {
                node.setTextColor(textColor);
            }
        }
        this.textColor = textColor;
    }

    @Override
    protected void drawContent(Canvas canvas) {
        CopyOnWriteArrayList<MarqueeTextDrawable> nodes = textNodes;
        if (nodes == null || nodes.isEmpty()) {
            return;
        }

        for (BaseDrawableView node : nodes) {
            node.drawIfVisible(canvas);
        }
    }

    public void setSpacing(int spacing) {
        this.spacing = spacing;
    }

    public void setItemBackgroundEnabled(boolean enabled) {
        this.itemBackgroundEnabled = enabled;
    }

    /**
     * 设置文字.
     */
    public void setTexts(List<CharSequence> texts) {
        // The new list is filled before the old one is released; null or empty texts give an
        // empty, non-null list.
        CopyOnWriteArrayList<MarqueeTextDrawable> nodes = RecyclerHelper.acquire(CopyOnWriteArrayList.class);
        if (texts != null && !texts.isEmpty()) {
            Rect rect = getVisibleRect();
            for (int i = 0; i < texts.size(); ++ i) {
                MarqueeTextDrawable node = MarqueeTextDrawable.obtain();
                node.setParent(this);
                // Each node takes the style fields current now; the setters push later changes to
                // existing nodes themselves.
                node.setTextIfChanged(texts.get(i));
                node.setTextColor(textColor);
                node.setTextSizeDesign(textSizeDesign);
                node.setMaxLines(1);
                node.setFakeBold(bold);
                node.setVisible(true);
                // The tag background is only set on creation, so toggling itemBackgroundEnabled
                // later leaves existing nodes unchanged.
                if (itemBackgroundEnabled) {
                    node.setBackgroundDrawable(DrawableGetter.getDrawable(R.drawable.rect_white_10_curve_radius_2));
                }

                // 绑定节点，并确定这个节点的绘制区域
                node.setVisibleBounds(rect.left, rect.top, rect.right, rect.bottom);
                node.setEllipsize(scrollable ? TextUtils.TruncateAt.MARQUEE : TextUtils.TruncateAt.END);

                // 透明度变化时同步到替换样式
                node.setListener(alpha -> applyAlpha(node, alpha));

                nodes.add(node);
            }
        }

        // 更新新的节点列表
        clear();
        textNodes = nodes;
    }

    /**
     * 垂直布局.
     */
    public void layoutVertical(int left, int top, int right, int bottom) {
        // Assumes textNodes is non-null; setVisibleBounds checks that.
        if (textNodes.isEmpty()) {
            setVisible(false);
            return;
        }

        // Every row uses the first node's height, so texts of different heights share one row
        // height.
        int baseHeight = AutoDesignUtils.px2designpx(textNodes.get(0).getLayoutHeight());
        int max = maxCount;
        int count = Math.min(max, textNodes.size());
        // Rows are packed against the bottom edge. Example: with bottom 200, row height 30,
        // spacing 10 and three texts, y starts at 200 - 40*3 + 10 = 90, giving rows 90..120,
        // 130..160 and 170..200.
        int y = bottom - (baseHeight + spacing) * count + spacing;
        int index = 0;
        for (MarqueeTextDrawable node : textNodes) {
            // Once index reaches maxCount it stops growing, so every later node is hidden here.
            if (index >= max) {
                node.setVisible(false);
                continue;
            }

            // 绑定节点，并确定这个节点的绘制区域
            node.setVisibleBounds(left, y, right, y + baseHeight);
            node.setVisible(true);

            // 位置移动
            y += spacing + baseHeight;

            index ++;
        }

        // This only happens when maxCount is 0 or less, since the list is not empty here.
        if (index == 0) {
            // 不显示
            setVisible(false);
        }
    }

    @Override
    public boolean isVisibleNow() {
        // True only if the canvas is shown and at least one node is visible after layout.
        return isShown() && hasVisibleNodes();
    }

    @Override
    protected boolean onStateChanged(int[] state) {
        super.onStateChanged(state);
        boolean focus = false;
        // Looks for state_focused in the state set; the method returns true only when the focus
        // state flipped.
        for (int s : state) {
            if (s == android.R.attr.state_focused) {
                focus = true;
                break;
            }
        }
        if (focus != this.focused) {
            this.focused = focus;
            return true;
        }
        return false;
    }

    @Override
    public void setVisibleBounds(int left, int top, int right, int bottom) {
        super.setVisibleBounds(left, top, right, bottom);
        // Before setTexts there is no list, so nothing is placed.
        if (textNodes == null) {
            return;
        }

        if (layoutMode == 1) {
            layoutVertical(left, top, right, bottom);
        } else {
            layoutHorizontal(left, top, right, bottom);
        }
    }

    /**
     * Whether a text node still has no text layout, so its width is not known yet.
     */
    public boolean needsLayout() {
        if (textNodes == null) {
            return false;
        }
        for (MarqueeTextDrawable node : textNodes) {
            if (node.isLayoutMissing()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Starts the marquee of every text that scrolls (ellipsize MARQUEE).
     */
    public void startScroll() {
        if (textNodes == null) {
            return;
        }
        for (MarqueeTextDrawable node : textNodes) {
            node.start();
        }
    }

    public List<MarqueeTextDrawable> getNodes() {
        // Returns the live list, or null after clear and before any setTexts.
        return textNodes;
    }

    public int getDesignHeight() {
        return AutoDesignUtils.px2designpx(measureHeight());
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);

        // Each node gets the same visibility value as the canvas.
        CopyOnWriteArrayList<MarqueeTextDrawable> nodes = textNodes;
        if (nodes != null && !nodes.isEmpty()) {
            for (MarqueeTextDrawable node : nodes) {
                node.setVisibility(visibility);
            }
        }
    }

    public int getDesignWidth() {
        return AutoDesignUtils.px2designpx(measureWidth());
    }

    /**
     * In vertical mode height is count times (first node's layout height + spacing) minus one
     * spacing. Horizontal mode takes the largest layout height among visible nodes.
     */
    public int measureHeight() {
        int count = 0, height = 0;
        if (textNodes != null) {
            if (layoutMode == 1) { // 垂直布局
                if (!textNodes.isEmpty()) {
                    int baseHeight = textNodes.get(0).getLayoutHeight();
                    int max = maxCount;
                    // Example in pixels: with row height 30, spacing 10, maxCount 5 and three
                    // nodes, (30+10)*3-10 = 110.
                    count = Math.min(max, textNodes.size());
                    height = (baseHeight + spacing) * count - spacing;
                }
            } else { // 水平布局
                for (MarqueeTextDrawable node : textNodes) {
                    // Hidden nodes, such as those dropped by layoutHorizontal, do not count.
                    if (!node.isVisibleFlag()) {
                        continue;
                    }
                    int v = node.getLayoutHeight();
                    if (v > height) {
                        height = v;
                    }
                }
            }
        }
        return height;
    }

    public int measureWidth() {
        int width = 0;
        if (textNodes != null) {
            if (layoutMode == 1) { // 垂直布局
                for (MarqueeTextDrawable node : textNodes) {
                    if (!node.isVisibleFlag()) {
                        continue;
                    }
                    // Vertical width is the widest visible first line.
                    int v = node.getFirstLineWidth();
                    if (v > width) {
                        width = v;
                    }
                }
            } else { // 水平布局
                for (MarqueeTextDrawable node : textNodes) {
                    if (!node.isVisibleFlag()) {
                        continue;
                    }
                    // Example: visible widths 40 and 30 with spacing 4 sum to 40+4+30+4 = 78, and
                    // removing the trailing spacing gives 74.
                    width += node.getFirstLineWidth() + spacing;
                }
                if (width > 0) {
                    width -= spacing;
                }
            }
        }
        return width;
    }

    public boolean hasVisibleNodes() {
        // The list check comes first, before anyNodeVisible iterates the list.
        return !CollectionUtils.isEmpty(textNodes) && anyNodeVisible();
    }

    public boolean isReusable() {
        return true;
    }
}
