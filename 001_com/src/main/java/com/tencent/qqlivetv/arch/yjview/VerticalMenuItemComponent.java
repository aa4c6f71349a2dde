/*
 * Draws one entry of a vertical menu: a title, a background shown while focused, a side mark, and
 * three icons that share one slot left of the title. Setters store colors, highlight flags and
 * icons, then mark the item dirty. On the next onPreDraw the title color, bold state and icon
 * level are chosen once, in priority order focused, then selected, then checked, then normal.
 * Focus, state and selection changes go through refreshState, which also asks for a new size.
 * onMeasure places the title first, then positions the icons relative to the title's left edge.
 */
package com.tencent.qqlivetv.arch.yjview;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.SparseBooleanArray;

import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.util.DrawableGetter;
import com.lanvenex.msg.lib.hive.AbstractVerticalMenuComponent;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;
import layout.ComponentLayout;

public class VerticalMenuItemComponent extends AbstractVerticalMenuComponent {

    private int normalTextColor, selectedTextColor, focusedTextColor;
    /**
     * Set by markDirty and cleared in onPreDraw, so several setter calls before one frame cause a
     * single restyle.
     */
    private boolean needsRedraw;
    /**
     * true places the title and the mark against the right edge; reset to true in onDestroy.
     */
    private boolean alignRight = true;
    private boolean textWidthFixed = false;
    /**
     * Cap on title width, read only when enableFixedTextWidth has been called.
     */
    private int maxTextWidth = 340;
    /**
     * edgeMargin is the edge gap in the non-fixed layout, textLeftMargin is the left inset in the
     * fixed layout, and iconGap is the space between the icon slot and the title.
     */
    private int edgeMargin = 40, textLeftMargin = 40, iconGap = 24;
    private boolean selectedHighlight = false;
    private boolean normalHighlight = false;
    private boolean focusedHighlight = false;
    ImageComponent focusView, selectedIcon, focusedIcon;
    MarqueeTextDrawable titleView;
    ImageComponent backgroundView, markView;

    private Rect paddingRect = null;

    // 设置背景图
    @Override
    public void setFocusedBackground(Drawable drawable) {
        backgroundView.setDrawable(drawable);
    }

    // 设置文本颜色
    @Override
    public void setSelectedTextColor(int color) {
        selectedTextColor = color;
        markDirty();
    }
    @Override
    public void setFocusedTextColor(int color) {
        focusedTextColor = color;
        markDirty();
    }
    public void setNormalTextColor(int color) {
        normalTextColor = color;
        markDirty();
    }

    public void setSelectColor(int color) {
        setSelectedTextColor(color);
    }

    public void setFocusColor(int color) {
        setFocusedTextColor(color);
    }

    private void markDirty() {
        needsRedraw = true;
        // invalidate schedules a draw, so onPreDraw gets to see the flag.
        invalidate();
    }

    private void refreshState() {
        markDirty();
        // Also requests a size update, because changes of ellipsize mode or icon drawables can
        // change the layout.
        requestSizeUpdate();
    }

    public void refreshOnToggle(boolean checked) {
        refreshState();
    }

    @Override
    protected void onFocusChanged(boolean gainFocus) {
        super.onFocusChanged(gainFocus);
        if (gainFocus) {
            // The title scrolls as a marquee while focused and falls back to a trailing ellipsis
            // when focus leaves.
            titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        } else {
            titleView.setEllipsize(TextUtils.TruncateAt.END);
        }
        refreshState();
    }

    @Override
    public boolean onStateChanged(int[] states, SparseBooleanArray actives) {
        // Restyles first, then returns whatever the base class reports for the state change.
        refreshState();
        return super.onStateChanged(states, actives);
    }

    private boolean checked;

    @Override
    public void setItemSelected(boolean selected) {
        // Setting the same selection again does nothing, which avoids a needless restyle and
        // re-measure.
        if (checked != selected) {
            checked = selected;
            refreshState();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec, boolean changed, ComponentLayout.LayoutSize position) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec, changed, position);
        final int width = getWidth();
        final int height = getHeight();
        if (paddingRect != null) {
            backgroundView.setVisibleBounds(paddingRect.left, paddingRect.top, paddingRect.right, paddingRect.height());
        } else {
            // With no padding rect, the background reaches 20 px past each side of the item.
            backgroundView.setVisibleBounds(-20, -20, width + 20, height + 20);
        }
        int tw = titleView.getWidthDesign();
        int th = titleView.getHeightDesign();
        // Centers the title vertically; for example, height 100 and text height 48 give ty 26.
        int ty = (height - th) / 2;

        if (textWidthFixed) {
            // Width is the smaller of the room right of the inset and the cap; for example, width
            // 400, inset 40 and cap 340 give min(360, 340) = 340, so the bounds run from 40 to
            // 380.
            int w = Math.min(width - textLeftMargin, maxTextWidth);
            titleView.setVisibleBounds(textLeftMargin, ty, textLeftMargin + w, ty + th);
            titleView.setMaxWidthDesign(w);
        } else {
            int margin = edgeMargin;
            // Right-aligned start; for example, width 400, text 200 and margin 40 give 160. A long
            // title that would start below 32 is clamped to 32, which narrows the box below the
            // text width.
            int tx = width - tw - margin;
            if (tx < 32) {
                tx = 32;
            }
            if (alignRight) {
                titleView.setVisibleBounds(tx, ty, width - margin, ty + th);
            } else {
                // Left-aligned: the box runs from the margin to the full width, and tx is not
                // used.
                titleView.setVisibleBounds(margin, ty, width, ty + th);
            }
        }

        int mh = markView.getDrawableHeight();
        int mw = markView.getDrawableWidth();
        // The mark sits 10 px inside whichever edge the title is aligned to, centered vertically.
        int x = 10;
        int y = (height - mh) / 2;
        if (alignRight) {
            markView.setVisibleBounds(width - mw - x, y, width - x, y + mh);
        } else {
            markView.setVisibleBounds(x, y, mw + x, y + mh);
        }
        int fw = focusView.getDrawableWidth();
        int fh = focusView.getDrawableHeight();
        y = (height - fh) / 2;
        // The icon slot ends iconGap before the title's left edge, so it must be computed after
        // the title bounds; for example, title left 160, gap 24 and icon width 40 give cx 96.
        int cx = titleView.getVisibleRect().left - iconGap - fw;
        focusView.setVisibleBounds(cx, y, cx + fw, y + fh);
        // All three icons share this rectangle; onPreDraw decides which one is raised.
        focusedIcon.setVisibleBounds(cx, y, cx + fw, y + fh);
        selectedIcon.setVisibleBounds(cx, y, cx + fw, y + fh);
    }

    @Override
    public void onPreDraw() {
        super.onPreDraw();
        if (needsRedraw) {
            needsRedraw = false;

            // The background is shown only while the item holds focus.
            backgroundView.setVisible(isFocused());
            if (isFocused()) {
                titleView.setFakeBold(focusedHighlight);
                titleView.setTextColor(focusedTextColor);
                focusedIcon.setVisibility(255);
            } else if (isSelected()) {
                titleView.setFakeBold(selectedHighlight);
                titleView.setTextColor(selectedTextColor);
                selectedIcon.setVisibility(255);
            } else {
                titleView.setFakeBold(normalHighlight);
                // Checked only matters when the item is neither focused nor selected.
                if (checked) {
                    titleView.setTextColor(checkedTextColor);
                    focusView.setVisibility(255);
                } else {
                    titleView.setTextColor(normalTextColor);
                    // An unchecked item shows the focus icon at 153 instead of the 255 used when
                    // checked.
                    focusView.setVisibility(153);
                }
            }
        }
    }

    public ImageComponent getFocusView() {
        return focusView;
    }

    public void setNormalHighlight(boolean highlight) {
        normalHighlight = highlight;
        markDirty();
    }

    public void setFocusedHighlight(boolean highlight) {
        focusedHighlight = highlight;
        markDirty();
    }

    public void setSelectedHighlight(boolean highlight) {
        selectedHighlight = highlight;
        markDirty();
    }

    public void setFocusedIcon(Drawable drawable) {
        focusedIcon.setDrawable(drawable);
        refreshState();
    }

    public void setSelectedIcon(Drawable drawable) {
        selectedIcon.setDrawable(drawable);
        refreshState();
    }

    public void setFocusIcon(Drawable drawable) {
        focusView.setDrawable(drawable);
        refreshState();
    }

    public void setTitle(String text) {
        // The content description is kept equal to the visible title.
        setContentDescription(text);
        titleView.setTextIfChanged(text);
        requestSizeUpdate();
    }

    public void setMaxTextWidth(int maxWidth) {
        // This and the layout setters below are read only in onMeasure, so they take effect at the
        // next measure.
        this.maxTextWidth = maxWidth;
    }

    public void setTitleTextSize(int textSize) {
        titleView.setTextSizeDesign(textSize);
    }

    public void setAlignRight(boolean alignRight) {
        this.alignRight = alignRight;
    }

    public void enableFixedTextWidth() {
        textWidthFixed = true;
    }

    public void setIconMargins(int edgeMargin, int iconGap) {
        this.edgeMargin = edgeMargin;
        this.iconGap = iconGap;
    }

    /**
     * iconGap is shared with setIconMargins, so whichever call runs last wins.
     */
    public void setTextMargins(int textLeftMargin, int iconGap) {
        this.textLeftMargin = textLeftMargin;
        this.iconGap = iconGap;
    }

    /**
     * Loaded in onCreate and used for checked, unfocused, unselected items; it has no setter.
     */
    private int checkedTextColor;
    @Override
    public void onCreate() {
        super.onCreate();
        addElement(backgroundView, titleView, markView, focusView, selectedIcon, focusedIcon);
        // Registers element groups with the base class: the background and focused icon for focus,
        // the selected icon and mark for selection, and the focus icon for the unfocused state.
        setFocusedElement(backgroundView, focusedIcon);
        setSelectedElement(selectedIcon, markView);
        setUnFocusElement(true, focusView);

        backgroundView.setDrawable(DrawableGetter.getDrawable(R.drawable.menuItemBackground));
        focusedTextColor = DrawableGetter.getColor(ResourceIds.menuTextFocused);
        normalTextColor = DrawableGetter.getColor(ResourceIds.menuTextNormal);
        selectedTextColor = DrawableGetter.getColor(ResourceIds.menuTextSelected);
        checkedTextColor = DrawableGetter.getColor(ResourceIds.menuTextChecked);

        titleView.setTextSizeDesign(40.0F);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setLoopCount(-1);
        titleView.setMaxLines(1);
        titleView.setFakeBold(false);

        // Forces the first onPreDraw to apply the colors just loaded.
        markDirty();
    }

    public void setMarkVisible(boolean visible) {
        markView.setVisible(visible);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only alignment and the highlight flags are reset; margins, fixed width and the width cap
        // keep their values if the instance is reused.
        alignRight = true;
        selectedHighlight = false;
        normalHighlight = false;
        focusedHighlight = false;
    }
}
