/*
 * Renders one home navigation menu entry either as text (focus shadow, label and underline) or as
 * a set of state images, plus an optional red dot in both forms. Focus, selection, highlight and
 * mode changes only set a dirty flag and invalidate; drawAll then calls refreshState to pick
 * visibilities, colours and alpha before drawing. layoutElements sizes the item: it accepts a
 * fixed width or wraps it to the text or to the normal image's aspect ratio, then places every
 * element relative to that width.
 */
package com.tencent.qqlivetv.arch.yjview;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ViewDebug;

import com.lanvenex.svideo.R;
import com.lanvenex.video.ui.canvas.CanvasDrawableElement;
import com.lanvenex.video.ui.canvas.CanvasTextElement;
import com.lanvenex.video.ui.widget.SpecifySizeView;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.yjviewutils.DesignUIUtils;

public class HomeMenuItemView extends SpecifySizeView {

    private final CanvasDrawableElement focusShadow = new CanvasDrawableElement();//焦点背景
    private final CanvasDrawableElement underline = new CanvasDrawableElement();
    private final CanvasTextElement menuText = new CanvasTextElement();
    private final CanvasDrawableElement normalImage = new CanvasDrawableElement();//普通未选中图片
    private final CanvasDrawableElement selectedImage = new CanvasDrawableElement();//普通选中图片
    private final CanvasDrawableElement focusedImage = new CanvasDrawableElement();//普通选中并且获焦

    private final CanvasDrawableElement redDot = new CanvasDrawableElement();//小红点

    private int selectedColor;
    private int focusedColor;
    private int normalColor;
    private int highlightedColor;
    private boolean highlighted;
    /**
     * Set by markDirty; drawAll checks it to re-derive element state from focus, selection and
     * highlight before drawing.
     */
    private boolean dirty;
    private int picWidth;

    /**
     * Chooses which element group drawAll paints and how a wrapped width is measured.
     */
    private boolean imageMenu = false;

    public HomeMenuItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public HomeMenuItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    public HomeMenuItemView(Context context) {
        this(context, null);
    }

    public HomeMenuItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public void requestSizeUpdate() {
        super.requestSizeUpdate();
    }

    private void initViews() {
        this.addDrawElement(focusShadow);
        this.addDrawElement(underline);
        this.addDrawElement(menuText);
        this.addDrawElement(normalImage);
        this.addDrawElement(selectedImage);
        this.addDrawElement(focusedImage);
        this.addDrawElement(redDot);

        focusShadow.setDrawable(DrawableGetter.getDrawable(R.drawable.common_72_button_normal));
        underline.setDrawable(DrawableGetter.getDrawable(R.drawable.common_navigate_underline_horizontal_normal));
        redDot.setDrawable(DrawableGetter.getDrawable(R.drawable.home_menu_bg_tag));
        redDot.setVisible(false);

        focusedColor = 0xffffffff;
        highlightedColor = 0xffffffff;
        normalColor = DrawableGetter.getColor(R.color.homejingping_background_color);
        selectedColor = DrawableGetter.getColor(R.color.dark_black_60);

        menuText.setTextSize(32.0F);
        refreshState();
        // Applies draw mode 4, the same value that reset restores.
        setDrawMode(4);
    }

    @Override
    protected void drawBlock(Canvas canvas) {
        drawAll(canvas);
    }

    @Override
    protected void drawContent(Canvas canvas) {
        drawAll(canvas);
    }

    /**
     * Text and image elements are all laid out, but only the group for the current mode is drawn;
     * the red dot is drawn in both modes.
     */
    @Override
    protected void drawAll(Canvas canvas) {
        if (dirty) {
            refreshState();
        }
        if (imageMenu) {
            normalImage.draw(canvas);
            selectedImage.draw(canvas);
            focusedImage.draw(canvas);
        } else {
            focusShadow.draw(canvas);
            menuText.draw(canvas);
            underline.draw(canvas);
        }
        redDot.draw(canvas);
    }

    @Override
    public void layoutElements(int widthSpec, int heightSpec, boolean changed) {
        // A wrap height is rejected because both wrapped width formulas and every element's
        // vertical position depend on a concrete height.
        if (heightSpec == -1) {
            throw new IllegalArgumentException("HomeMenuItemView can not use a wrap height");
        }

        int cw = menuText.getTextWidth();
        int ch = menuText.getTextHeight();
        int w = widthSpec;
        if (widthSpec == -1) {
            if (imageMenu) {
                // normal picture is standard
                int nw = normalImage.getDrawableWidth();
                int nh = normalImage.getDrawableHeight();
                if (nh != 0) {
                    w = nw * heightSpec / nh - 48;
                } else {
                    // No normal image height means no aspect ratio, so the width falls back to 0
                    // and then to the 80 minimum.
                    w = 0;
                }
            } else {
                // In text mode a wrapped width is the label width plus the 72-high button's
                // horizontal padding on both sides.
                w = cw + DesignUIUtils.BUTTON.BUTTON_72.getHorizontalPadding() * 2;
            }
        }
        int h = heightSpec;

        // 菜单项宽度至少为80
        w = Math.max(80, w);

        //left top right bottom
        focusShadow.setRect(-30, 0, w + 30, h);

        // Centres the label in the item using its measured width and height.
        int left = (w - cw) / 2;
        int top = (h - ch) / 2;
        menuText.setRect(left, top, left + cw, top + ch);

        // Centres the underline horizontally and places it 8 below the label's bottom edge.
        int ul = (w - underline.getDrawableWidth()) / 2;
        int ut = menuText.getRect().bottom + 8;
        underline.setRect(ul, ut, ul + underline.getDrawableWidth(), ut + underline.getDrawableHeight());

        // 图片比菜单项左右各宽出24
        normalImage.setRect(-24, 0, w + 24, h);
        focusedImage.setRect(-24, 0, w + 24, h);
        selectedImage.setRect(-24, 0, w + 24, h);

        int x, y;
        if (imageMenu) {
            // 红点中心放到图片右上
            x = normalImage.getRect().right - 45 + 2 - redDot.getDrawableWidth() / 2;
            y = menuText.getRect().top - redDot.getDrawableHeight() / 2;
        } else {
            // In text mode the dot is centred 2 past the label's right edge and on its top edge.
            x = menuText.getRect().right + 2 - redDot.getDrawableWidth() / 2;
            y = menuText.getRect().top - redDot.getDrawableHeight() / 2;
        }
        //left top right bottom
        redDot.setRect(x, y, x + redDot.getDrawableWidth(), y + redDot.getDrawableHeight());

        // The computed width, not the incoming spec, is passed on, so wrapped and clamped sizes
        // become the element layout size.
        super.layoutElements(w, h, changed);
    }

    /**
     * 设置是否是图片形式
     *
     * @param imageMenu 是否使用图片形式的菜单
     */
    public void setImageMenu(final boolean imageMenu) {
        // Switching mode changes which formula measures a wrapped width, so both a size update and
        // a state refresh are needed.
        if (this.imageMenu != imageMenu) {
            this.imageMenu = imageMenu;
            requestSizeUpdate();
            markDirty();
        }
    }

    /**
     * 设置是否高亮
     *
     * @param highlighted 是否高亮
     */
    public void setHighlighted(final boolean highlighted) {
        if (this.highlighted != highlighted) {
            this.highlighted = highlighted;
            markDirty();
        }
    }

    private void markDirty() {
        this.dirty = true;
        invalidate();
    }

    /**
     * Priority is focused, then selected, then the default state; highlight only matters in the
     * default state. The element updates are bracketed by setBlockCanvasInvalidate(true) and
     * setBlockCanvasInvalidate(false).
     */
    private void refreshState() {
        setBlockCanvasInvalidate(true);
        if (imageMenu) {
            if (isFocused()) {
                selectedImage.setVisible(false);
                focusedImage.setVisible(true);
                normalImage.setVisible(false);
            } else if (isSelected()) {
                selectedImage.setVisible(true);
                focusedImage.setVisible(false);
                normalImage.setVisible(false);
            } else {
                if (highlighted) {
                    // A highlighted normal image is fully opaque; otherwise alpha 0x99 (153 of
                    // 255, about 60%) dims it.
                    normalImage.setAlpha(0xff);
                } else {
                    normalImage.setAlpha(0x99);
                }
                selectedImage.setVisible(false);
                focusedImage.setVisible(false);
                normalImage.setVisible(true);
            }
        } else {
            // The underline only shows for a selected item that is not focused, and the focus
            // shadow only while focused.
            focusShadow.setVisible(isFocused());
            if (isFocused()) {
                menuText.setTextColor(focusedColor);
                underline.setVisible(false);
            } else if (isSelected()) {
                menuText.setTextColor(selectedColor);
                underline.setVisible(true);
            } else if (highlighted) {
                menuText.setTextColor(highlightedColor);
                underline.setVisible(false);
            } else {
                menuText.setTextColor(normalColor);
                underline.setVisible(false);
            }
        }
        setBlockCanvasInvalidate(false);
    }

    @Override
    public void setSelected(boolean selected) {
        // Reads the old state before super changes it, so a refresh is only scheduled on a real
        // change.
        final boolean isSelected = isSelected();
        super.setSelected(selected);
        if (isSelected != selected) {
            markDirty();
        }
    }

    @Override
    protected void onFocusChanged(boolean hasFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(hasFocus, direction, previouslyFocusedRect);
        markDirty();
    }

    public void setMenuText(String main, int fullSize) {
        // The content description follows the label text even in image mode.
        setContentDescription(main);
        int cw = menuText.getTextWidth();
        menuText.setText(main);
        menuText.setTextSize((float) fullSize);
        int w = menuText.getTextWidth();
        // The width is compared before and after the text and size change; image mode skips the
        // size update because its wrapped width comes from the normal image, not the text.
        if (w != cw && !imageMenu) {
            requestSizeUpdate();
        }
    }

    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
        // Applies at once only in the state where refreshState would pick the selected colour;
        // otherwise the new colour waits for the next refresh.
        if (isSelected() && !isFocused()) {
            menuText.setTextColor(this.selectedColor);
        }
    }

    public void setFocusedColor(int focusedColor) {
        this.focusedColor = focusedColor;
        if (isFocused()) {
            menuText.setTextColor(this.focusedColor);
        }
    }

    /**
     * The normal image's intrinsic size drives the wrapped width in image mode, so a new drawable
     * needs layout as well as a state refresh.
     */
    public void setNormalImage(Drawable normalImage) {
        this.normalImage.setDrawable(normalImage);
        markDirtyAndRequestLayout();
    }

    public void setFocusedImage(Drawable focusedImage) {
        this.focusedImage.setDrawable(focusedImage);
        markDirtyAndRequestLayout();
    }

    public void setSelectedImage(Drawable selectedImage) {
        this.selectedImage.setDrawable(selectedImage);
        markDirtyAndRequestLayout();
    }

    /**
     * refreshState never touches the dot, so this visibility persists across focus and selection
     * changes.
     */
    public void setRedDotVisible(boolean visible) {
        this.redDot.setVisible(visible);
        invalidate();
    }

    public CanvasDrawableElement getFocusedImage() {
        return focusedImage;
    }

    public CanvasDrawableElement getSelectedImage() {
        return selectedImage;
    }

    public CanvasDrawableElement getNormalImage() {
        return normalImage;
    }

    public void setFocusShadow(Drawable shadow) {
        focusShadow.setDrawable(shadow);
    }

    public void setPicWidth(int width) {
        if (picWidth != width) {
            picWidth = width;
        }
    }

    public void setUnderLine(Drawable underLine) {
        underline.setDrawable(underLine);
    }

    /**
     * Returns the item to text mode with no label or images, then re-applies the state and draw
     * mode 4 as initViews does.
     */
    @Override
    public void reset() {
        super.reset();
        imageMenu = false;
        menuText.setText((CharSequence) null);
        normalImage.setDrawable(null);
        selectedImage.setDrawable(null);
        focusedImage.setDrawable(null);
        refreshState();
        setDrawMode(4);
    }

    /**
     * Exposes the label text to Android's view debugging tools.
     */
    @ViewDebug.ExportedProperty
    public CharSequence getText() {
        return menuText.getText();
    }

    public CanvasTextElement getMenuText() {
        return menuText;
    }
}
