/*
 * A single focusable, selectable row of a vertical menu that draws itself from canvas elements: an
 * outer focus shadow, one line of text, a side divider line, a red dot and three state icons.
 * State changes from focus, selection or highlighting set a dirty flag and invalidate, and the
 * next draw re-runs updateState to choose text color, icon and divider visibility.
 * onLayoutElements places every element from the view size: the text is centred vertically and
 * right-aligned or left-aligned by isRightline, and the icons sit to the left of wherever the text
 * ended up.
 */
package com.lanvenex.msg.lib.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.lanvenex.msg.lib.R;
import com.lanvenex.video.ui.canvas.CanvasDrawableElement;
import com.lanvenex.video.ui.canvas.CanvasTextElement;
import com.lanvenex.video.ui.widget.SpecifySizeView;
import com.lanvenex.video.util.DrawableGetter;

public class VerticalMenuItemView extends SpecifySizeView {

    /**
     * Elements are registered in initView, but onDrawContent draws them in its own order: shadow,
     * text, divider, dot, then icons.
     */
    private final CanvasDrawableElement focusShadow = new CanvasDrawableElement();
    private final CanvasDrawableElement rightline = new CanvasDrawableElement();
    private final CanvasTextElement text = new CanvasTextElement();
    private final CanvasDrawableElement normalImage = new CanvasDrawableElement();
    private final CanvasDrawableElement selectedImage = new CanvasDrawableElement();
    private final CanvasDrawableElement focusedImage = new CanvasDrawableElement();
    private final CanvasDrawableElement redPoint = new CanvasDrawableElement();

    /**
     * Set by requestRefresh and read by onDrawContent; while true, each draw recomputes colors and
     * visibility before painting.
     */
    private boolean dirty;

    /**
     * Only affects an item that is neither focused nor selected: full-alpha icon and the
     * highlighted color instead of the dimmed look.
     */
    private boolean highlighted;

    private int selectedTextColor;
    private int normalTextColor;
    private int highlightedTextColor;
    private int focusTextColor;

    /**
     * needDrawRightline only gates whether the divider is painted; isRightline chooses which side
     * the text, dot and divider are laid out on.
     */
    private boolean needDrawRightline = true;
    private boolean redPointStatus = false;
    private boolean isRightline = true;

    // 是否使用固定布局
    private boolean useFixedLayout = false;
    // 文字的最大可用长度
    private int textMaxLength = 340;
    // 文字的左边距
    private int textLeftOffset = 40;

    private int horizontalMargin = 40;
    private int iconGap = 24; // 图标跟文字的间距

    /**
     * When null, the shadow is laid out 20 px outside the view on every side.
     */
    private Rect focusShadowRect = null;

    public VerticalMenuItemView(Context context) {
        this(context, null);
    }

    public VerticalMenuItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerticalMenuItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public VerticalMenuItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    /**
     * Runs once from every constructor; updateState is called here so colors and icon visibility
     * are set before the first draw.
     */
    private void initView() {
        getContext();

        addDrawElement(focusShadow);
        addDrawElement(rightline);
        addDrawElement(text);
        addDrawElement(normalImage);
        addDrawElement(selectedImage);
        addDrawElement(focusedImage);
        addDrawElement(redPoint);

        focusShadow.setDrawable(DrawableGetter.getDrawable(R.drawable.msg_lib_rect_gradient_horizontal_menu_item_bg));
        rightline.setDrawable(DrawableGetter.getDrawable(R.drawable.common_navigate_underline_vertical_normal));
        redPoint.setDrawable(DrawableGetter.getDrawable(R.drawable.multi_frame_box_navi_focused));

        focusTextColor = DrawableGetter.getColor(R.color.white);
        normalTextColor = DrawableGetter.getColor(R.color.ui_color_white_60);
        selectedTextColor = DrawableGetter.getColor(R.color.ui_color_orange_100);
        highlightedTextColor = DrawableGetter.getColor(R.color.white);

        text.setTextSize(40.0F);
        text.setEllipsize(TextUtils.TruncateAt.END);
        text.setMaxLines(1);

        // At construction the view is normally neither focused nor selected, so this applies the
        // normal text color and the dimmed normal icon.
        updateState();

        setDrawMode(4);
    }

    @Override
    protected void onDrawNormal(Canvas canvas) {
        onDrawContent(canvas);
    }

    @Override
    protected void onDrawFocused(Canvas canvas) {
        onDrawContent(canvas);
    }

    /**
     * Normal and focused draws both land here; the per-state look comes from visibility and color
     * set by updateState, not from which callback ran.
     */
    @Override
    protected void onDrawContent(Canvas canvas) {
        if (dirty) {
            updateState();
        }

        focusShadow.draw(canvas);
        text.draw(canvas);

        if (needDrawRightline) {
            rightline.draw(canvas);
        }

        // The dot is checked here directly rather than through updateState, which is why
        // setRedPointStatus only invalidates.
        if (redPointStatus) {
            redPoint.draw(canvas);
        }

        normalImage.draw(canvas);
        selectedImage.draw(canvas);
        focusedImage.draw(canvas);
    }

    /**
     * Priority is focus first, then selection, then the highlighted flag; in every branch exactly
     * one of the three icons ends up visible, and the divider shows only when selected and not
     * focused.
     */
    private void updateState() {
        setBlockCanvasInvalidate(true);
        focusShadow.setVisible(isFocused());
        if (isFocused()) {
            text.setTextColor(focusTextColor);
            rightline.setVisible(false);
            selectedImage.setVisible(false);
            focusedImage.setAlpha(255);
            focusedImage.setVisible(true);
            normalImage.setVisible(false);
        } else if (isSelected()) {
            text.setTextColor(selectedTextColor);
            rightline.setVisible(true);
            focusedImage.setVisible(false);
            selectedImage.setAlpha(255);
            selectedImage.setVisible(true);
            normalImage.setVisible(false);
        } else {
            if (highlighted) {
                text.setTextColor(highlightedTextColor);
                rightline.setVisible(false);
                normalImage.setAlpha(255);
            } else {
                text.setTextColor(normalTextColor);
                rightline.setVisible(false);
                // The plain state dims the icon to alpha 153 of 255; highlighting restores 255.
                normalImage.setAlpha(153);
            }
            selectedImage.setVisible(false);
            focusedImage.setVisible(false);
            normalImage.setVisible(true);
        }

        setBlockCanvasInvalidate(false);
    }

    /**
     * Every element rect is derived here from the view size and the current text size, so callers
     * that change text or icons rely on a new layout pass; super is called last, after all rects
     * are set.
     */
    @Override
    public void onLayoutElements(int width, int height, boolean force) {

        // 焦点图
        if (focusShadowRect != null) {
            // setDesignRect receives (left, top, right, bottom) here.
            focusShadow.setDesignRect(focusShadowRect.left, focusShadowRect.top, focusShadowRect.right, focusShadowRect.bottom);
        } else {
            focusShadow.setDesignRect(-20, -20, width + 20, height + 20);
        }

        // text
        int textWidth = text.getTextWidth();
        int textHeight = text.getTextHeight();
        // Centres the text vertically; e.g. height 100 and text height 50 give textTop 25, which
        // the red dot also uses as its bottom edge.
        int textTop = (height - textHeight) / 2;
        if (useFixedLayout) {
            text.setDesignRect(textLeftOffset, textTop, textLeftOffset + textMaxLength, textTop + textHeight);
            // 传入文字最大绘制的长度
            text.setMaxWidth(textMaxLength);
        } else {
            // Right-aligns the text against horizontalMargin: width 400, text width 200, margin 40
            // gives left 160 and right 360. Text wider than the space pushes left below 32, so it
            // is held at 32 and the text is ellipsized.
            int textLeft = width - textWidth - horizontalMargin;
            if (textLeft < 32) {
                textLeft = 32;
            }

            if (isRightline){
                text.setDesignRect(textLeft, textTop, width - horizontalMargin, textTop + textHeight);
            }else {
                // In left-side mode the text starts at horizontalMargin and may run up to the full
                // width.
                text.setDesignRect(horizontalMargin, textTop, width, textTop + textHeight);
            }
        }

        // red point
        int redPointHeight = redPoint.getDesignHeight();
        int redPointWidth = redPoint.getDesignWidth();
        if (isRightline){
            // The dot sits just right of the text's right edge in right-side mode and just outside
            // the view width otherwise, with its bottom touching the top of the text.
            redPoint.setDesignRect(width - horizontalMargin, textTop - redPointHeight,
                    width - horizontalMargin + redPointWidth, textTop);
        }else {
            redPoint.setDesignRect(width, textTop - redPointHeight, width + redPointWidth, textTop);
        }

        // rightline
        int rightlineHeight = rightline.getDesignHeight();
        int rightlineWidth = rightline.getDesignWidth();
        int rightlineTop = (height - rightlineHeight) / 2;
        if (isRightline) {
            // Places the divider 10 px in from the right edge: width 400 and line width 4 give 386
            // to 396; the left-side variant mirrors it at 10 px from the left.
            rightline.setDesignRect(width - rightlineWidth - 10, rightlineTop,
                    width - rightlineWidth - 10 + rightlineWidth, rightlineTop + rightlineHeight);
        }else {
            rightline.setDesignRect(10, rightlineTop,
                    10 + rightlineWidth, rightlineTop + rightlineHeight);
        }

        // normal
        int normalWidth = normalImage.getDesignWidth();
        int normalHeight = normalImage.getDesignHeight();
        int normalTop = (height - normalHeight) / 2;
        // The icon is positioned from the text's final left edge: text left 160, iconGap 24 and
        // icon width 48 give 88 to 136. All three icons share this rect, since only one is visible
        // at a time.
        int normalLeft = text.getDesignRect().left - iconGap - normalWidth;
        normalImage.setDesignRect(normalLeft, normalTop, normalLeft + normalWidth, normalTop + normalHeight);

        // focused
        focusedImage.setDesignRect(normalLeft, normalTop, normalLeft + normalWidth, normalTop + normalHeight);

        // selected
        selectedImage.setDesignRect(normalLeft, normalTop, normalLeft + normalWidth, normalTop + normalHeight);

        super.onLayoutElements(width, height, force);
    }

    @Override
    public void setSelected(boolean selected) {
        boolean oldSelected = isSelected();
        super.setSelected(selected);

        // Refreshes only on an actual change, so repeated setSelected(true) calls do not force
        // state recomputation.
        if (oldSelected != selected) {
            requestRefresh();
        }
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // Unlike selection, every focus change refreshes, because the focused look wins over
        // selection and highlighting.
        requestRefresh();
    }

    /**
     * 设置文字高亮状态
     */
    public void setHighlighted(boolean highlighted) {
        if (this.highlighted != highlighted) {
            this.highlighted = highlighted;
            // Highlighting is read only by updateState, so the dirty flag is needed for the change
            // to show.
            requestRefresh();
        }
    }

    /**
     * 激活UI界面刷新逻辑
     */
    public void requestRefresh() {
        // Marking dirty before invalidate means the scheduled draw re-runs updateState before
        // painting.
        dirty = true;
        invalidate();
    }

    /**
     * 设置各项间隔
     */
    public void setSpacing(int horizontal, int icon) {
        // Both values are read only in onLayoutElements, so they show once the next layout pass
        // runs.
        horizontalMargin = horizontal;
        iconGap = icon;
    }

    public void setTextMaxLength(int textMaxLength) {
        this.textMaxLength = textMaxLength;
    }

    public void setIsRightline(boolean isRightline) {
        this.isRightline = isRightline;
    }

    public void setNeedDrawRightline(boolean need) {
        this.needDrawRightline = need;
    }

    /**
     * Skips the invalidate when the value is unchanged; the dot's position comes from layout, only
     * its drawing depends on this flag.
     */
    public void setRedPointStatus(boolean redPointStatus) {
        if (this.redPointStatus != redPointStatus) {
            this.redPointStatus = redPointStatus;
            invalidate();
        }
    }

    public void setTextSize(int textSize) {
        text.setTextSize((float) textSize);
    }

    /**
     * The text width determines where the text and icons are placed, which is why this goes
     * through the layout path.
     */
    public void setText(String text) {
        this.text.setText(text);
        markDirtyAndRequestLayout();
    }

    public void setNormalImage(Drawable drawable) {
        normalImage.setDrawable(drawable);
        markDirtyAndRequestLayout();
    }

    public void setFocusedImage(Drawable drawable) {
        focusedImage.setDrawable(drawable);
        markDirtyAndRequestLayout();
    }

    public void setSelectedImage(Drawable drawable) {
        selectedImage.setDrawable(drawable);
        markDirtyAndRequestLayout();
    }

    public void setRightline(Drawable drawable) {
        rightline.setDrawable(drawable);
        markDirtyAndRequestLayout();
    }

    public CanvasDrawableElement getSelectedImage() {
        return selectedImage;
    }

    /**
     * 设置焦点外阴影图
     */
    @Override
    public void setFocusShadowDrawable(Drawable drawable) {
        focusShadow.setDrawable(drawable);
    }

    /**
     * Despite the parameter name, this sets the color used while focused; updateState applies it
     * at the next recomputation.
     */
    public void setFocusMainTextColor(int normalTextColor) {
        this.focusTextColor = normalTextColor;
    }

    public void setSelectedTextColor(int selectedTextColor) {
        this.selectedTextColor = selectedTextColor;
        markDirtyAndRequestLayout();
    }

    /**
     * The rect's fields are read on each layout, and passing null restores the 20 px default
     * outset.
     */
    public void setFocusShadowRect(Rect rect) {
        focusShadowRect = rect;
    }

    @Override
    public void recycle() {
        super.recycle();

        isRightline = true;
        needDrawRightline = true;
        text.setText((CharSequence) null);

        normalImage.setDrawable(null);
        selectedImage.setDrawable(null);
        focusedImage.setDrawable(null);
        setDrawMode(4);
    }
}
