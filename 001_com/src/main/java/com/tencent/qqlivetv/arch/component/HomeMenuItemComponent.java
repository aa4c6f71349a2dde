/*
 * Draws a top menu tab that sizes itself to its title or to its background image. onMeasure
 * resolves the specs, falls back to title width plus padding or to the image's aspect ratio,
 * centers the title and places a dot beside it. onStateChanged derives the title color and
 * front-image alpha from the disabled, pressed, activated, focused and selected states. It
 * requests a new layout whenever the disabled or pressed state changes, since onMeasure reads
 * both. When observeStates is on, focus and selection are mirrored into optional ObservableBoolean
 * flags and into bold text. The color setters store a value and repaint at once only if its state
 * is current.
 */
package com.tencent.qqlivetv.arch.component;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.SparseBooleanArray;
import android.view.Gravity;

import androidx.databinding.ObservableBoolean;

import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds;
import layout.ComponentLayout;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;
import app.util3.MeasureSpecUtils;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.ui.view.component.TVBaseComponent;
import com.tencent.qqlivetv.arch.yjviewutils.DesignUIUtils;

/**
 * 首页菜单Tab
 */
public class HomeMenuItemComponent extends TVBaseComponent {
    /**
     * Scratch rectangle passed to the title's top and bottom offset queries during measuring.
     */
    protected final Rect bounds = new Rect();

    ImageComponent iconBackground;
    MarqueeTextDrawable titleText;
    ImageComponent frontImage;
    ImageComponent shadowImage;
    ImageComponent highlightImage;
    ImageComponent arrowImage;

    private boolean boldText = false;

    /**
     * Horizontal padding added to both sides of the title when the width comes from the text.
     */
    private int defaultPadding = DesignUIUtils.BUTTON.BUTTON_72.getHorizontalPadding();
    private boolean arrowVisible = false;
    /**
     * The last disabled and pressed states seen, so a layout is requested only when one of them
     * changes; both reset to false in onDestroy.
     */
    private boolean lastDisabledState;
    private boolean lastPressedState;
    /**
     * Checked before each measure to apply the starting state; reset in onDestroy.
     */
    protected boolean stateInitialized;

    /**
     * Optional flags bound by bindStateFlags and written by updateStateViews while observeStates
     * is on.
     */
    private ObservableBoolean selectedFlag;
    private ObservableBoolean focusFlag;
    private int extraSpacing;

    protected int pressedTextColor;
    protected int normalTextColor;
    protected int selectedTextColor;

    private int focusedTextColor;

    /**
     * Gates updateStateViews: while false, state changes touch neither the flags nor the bold
     * style.
     */
    protected boolean observeStates = false;

    /**
     * Alphas out of 255 for the front image while disabled: 153 if activated, 102 otherwise.
     */
    private int selectedAlpha = 153;
    private int pressedAlpha = 102;

    public void setExtraSpacing(int spacing) {
        // Lays out again only when the value really changes.
        if (extraSpacing != spacing) {
            extraSpacing = spacing;
            requestLayout();
        }
    }

    public void setStateObservable(boolean observeStates) {
        this.observeStates = observeStates;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec, boolean force, ComponentLayout.LayoutSize size) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec, force, size);
        //首次状态
        if (!stateInitialized) {
            onStateChanged(getStates(), getStateArray());
        }

        // A resolved width of 0 means neither the spec nor the superclass fixed one, which
        // triggers the fallbacks below.
        int w1 = MeasureSpecUtils.resolveSize(size.getWidth(), widthMeasureSpec);
        int h = MeasureSpecUtils.resolveSize(size.getHeight(), heightMeasureSpec);

        int w = titleText.getWidthDesign();
        int h2 = titleText.getHeightDesign();

        // Only the pressed, non-disabled state measures against the highlight image; every other
        // case uses the front image.
        ImageComponent bgComp ;
        if (isDisabledState()) {
            bgComp = frontImage;
        } else if (!isPressedState()) {
            bgComp = frontImage;
        } else {
            bgComp = highlightImage;
        }
        if (w1 == 0) {
            if (isDisabledState() || isPressedState()) {
                int cw = bgComp.getDrawableWidth();
                int ch = bgComp.getDrawableHeight();
                if (ch != 0) {
                    // Keeps the image's aspect ratio, e.g. a 200x100 drawable at h=72 gives 144; a
                    // zero-height drawable leaves w1 at 0 for the floor below.
                    w1 = cw * h / ch;
                }
            } else {
                // Width follows the text, e.g. a 120-wide title with 24 padding gives 168.
                w1 = w + defaultPadding * 2;
            }
        }

        // The tab is never narrower than 80.
        w1 = Math.max(80, w1);
        // Centers the background vertically by its intrinsic height, e.g. h=72 and 64 gives a
        // 4-unit inset top and bottom; iconBackground must hold a drawable here.
        int diff = (h - iconBackground.getDrawable().getIntrinsicHeight()) / 2;
        iconBackground.setVisibleBounds(0, diff, w1, h-diff);
        // Centers the title horizontally, e.g. w1=168 and w=120 give offset 24.
        int offset = (w1 - w) / 2;

        int tTop = AutoDesignUtils.px2designpx(titleText.getTopOffset(bounds));
        int tBottom = AutoDesignUtils.px2designpx(titleText.getBottomOffset(bounds));
        // Vertical centering corrected by the text's top and bottom offsets, so the glyphs rather
        // than the line box look centered.
        int xx = (h - h2 + (tBottom - tTop))/2;

        titleText.setVisibleBounds(offset, xx, w + offset, h2 + xx);

        frontImage.setVisibleBounds(0,0, w1, h);
        highlightImage.setVisibleBounds(0,0,w1, h);
        shadowImage.setVisibleBounds(0,0,w1, h);

        int ax;
        // When disabled the dot centers 43 units in from the background's right edge, otherwise 2
        // units past the title's right edge; in both cases it centers on the title's top.
        if (isDisabledState()) {
            ax = bgComp.getVisibleRect().right - 45 + 2;
            ax -= (arrowImage.getDrawableWidth() / 2);
        } else {
            ax = titleText.getVisibleRect().right + 2;
            ax -= (arrowImage.getDrawableWidth() / 2);
        }

        int ay = titleText.getVisibleRect().top;
        ay -= arrowImage.getDrawableHeight() / 2;
        arrowImage.setVisibleBounds(ax, ay, ax + arrowImage.getDrawableWidth(), ay + arrowImage.getDrawableHeight());
        // arrowVisible is reapplied on every measure so the dot keeps the state set by
        // setDotVisible.
        arrowImage.setVisible(arrowVisible);

        size.setSize(w1, h);
    }

    /**
     * Color of the title when neither focused, selected nor activated.
     */
    public void setNormalTextColor(int color) {
        normalTextColor = color;
        // Activated is read straight from the state array because the class has no helper for it.
        if (!isSelected() && !isFocused() && !getStateArray().get(R.attr.stateActivated)) {
            titleText.setTextColor(normalTextColor);
        }
    }

    public void setSelectedTextColor(int color) {
        selectedTextColor = color;
        if (isSelected() && !isFocused()) {
            titleText.setTextColor(selectedTextColor);
        }
    }

    @Override
    public boolean onStateChanged(int[] states, SparseBooleanArray oldStates) {
        boolean transition = super.onStateChanged(states, oldStates);

        boolean disabled = oldStates.get(R.attr.stateDisabled);
        boolean pressed = oldStates.get(R.attr.statePressed);
        boolean actived = oldStates.get(R.attr.stateActivated);
        boolean focused = oldStates.get(android.R.attr.state_focused);
        boolean selected = oldStates.get(android.R.attr.state_selected) ||
                oldStates.get(R.attr.stateSelectedAlt);

        // onMeasure picks the width source and dot position from these two states, so a change
        // needs a new layout.
        if (disabled != lastDisabledState || pressed != lastPressedState) {
            lastDisabledState = disabled;
            lastPressedState = pressed;
            requestLayout();
        }
        // Runs before the color branches for every state change, including disabled ones.
        updateStateViews(focused, selected);

        // While disabled only the front image alpha changes; the title color stays as it was.
        if (disabled) {
            if (actived) {
                frontImage.setVisibility(selectedAlpha);
            } else {
                frontImage.setVisibility(pressedAlpha);
            }
        } else if (pressed) {
            if (selected) {
                titleText.setTextColor(selectedTextColor);
            } else if (actived) {
                titleText.setTextColor(pressedTextColor);
            } else {
                titleText.setTextColor(normalTextColor);
            }
        } else {
            // Full title alpha is restored only in the plain branch, where focus outranks
            // selection and activation.
            titleText.setVisibility(255);
            if (focused) {
                titleText.setTextColor(focusedTextColor);
            } else if (selected) {
                titleText.setTextColor(selectedTextColor);
            } else if (actived) {
                titleText.setTextColor(pressedTextColor);
            } else {
                titleText.setTextColor(normalTextColor);
            }
        }

        return transition;
    }

    /**
     * Both helpers read the current state array; onMeasure and setTitleWithSize rely on them.
     */
    public boolean isPressedState() {
        SparseBooleanArray states = getStateArray();
        return states.get(R.attr.statePressed);
    }

    public boolean isDisabledState() {
        SparseBooleanArray states = getStateArray();
        return states.get(R.attr.stateDisabled);
    }

    public void setTitleWithSize(String title, int size) {
        // Width is captured before the change to tell whether the text resized.
        int w = titleText.getWidthDesign();
        titleText.setTextIfChanged(title);
        titleText.setTextSizeDesign(size);
        // While disabled, a width not fixed by the spec comes from the image's aspect ratio, so a
        // text change needs no new layout.
        if (titleText.getWidthDesign() != w && !isDisabledState()) {
            requestLayout();
        }
        // The title also becomes the content description.
        setContentDescription(title);
    }

    public void setFocusedColor(int color) {
        focusedTextColor = color;
        if (isFocused()) {
            titleText.setTextColor(focusedTextColor);
        }
    }

    public void setDotVisible(boolean displayed) {
        // Stored so later measures keep the dot in this state.
        arrowVisible = displayed;
        arrowImage.setVisible(displayed);
    }

    /**
     * The new alphas show on the next state change, not at once.
     */
    public void setAlphas(int selectedAlpha, int pressedAlpha) {
        this.selectedAlpha = selectedAlpha;
        this.pressedAlpha = pressedAlpha;
    }

    public void setIconDrawable(Drawable drawable) {
        iconBackground.setDrawable(drawable);
    }

    public void setFrontImage(Drawable drawable) {
        // The three image setters do nothing while their element is null.
        if (frontImage == null) return;
        frontImage.setDrawable(drawable);
    }

    public void setShadowImage(Drawable drawable) {
        if (shadowImage == null) return;
        shadowImage.setDrawable(drawable);
    }

    public void setHighlightImage(Drawable drawable) {
        if (highlightImage == null) return;
        highlightImage.setDrawable(drawable);
    }

    public void bindStateFlags(ObservableBoolean selG, ObservableBoolean focusG) {
        this.selectedFlag = selG;
        this.focusFlag = focusG;
    }

    /**
     * Each flag is written only if bound; the bold style follows focus or selection.
     */
    protected void updateStateViews(boolean focused, boolean selected) {
        if (!observeStates) {
            return;
        }

        if (selectedFlag != null) {
            selectedFlag.set(selected);
        }

        if (focusFlag != null) {
            focusFlag.set(focused);
        }

        titleText.setFakeBold(focused || selected);
    }

    public ImageComponent getHighlightImage() {
        return highlightImage;
    }

    public ImageComponent getFrontImage() {
        return frontImage;
    }

    public ImageComponent getShadowImage() {
        return shadowImage;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        addElement(iconBackground, titleText, frontImage, shadowImage, highlightImage, arrowImage);

        iconBackground.setDrawable(loadDrawable(R.drawable.menuItemBackground));
        arrowImage.setDrawable(loadDrawable(R.drawable.dotIndicator));
        arrowImage.setVisible(arrowVisible);
        // Each element gets a state handler built from its own color resource.
        iconBackground.setStateHandler(createColorState(ResourceIds.colorMenuIconBackground));
        titleText.setStateHandler(createColorState(ResourceIds.colorMenuTitle));
        frontImage.setStateHandler(createColorState(ResourceIds.colorMenuFront));
        highlightImage.setStateHandler(createColorState(ResourceIds.colorMenuHighlight));
        shadowImage.setStateHandler(createColorState(ResourceIds.colorMenuShadow));

        focusedTextColor = loadColor(ResourceIds.colorTextFocused);
        // Pressed color starts equal to the normal color; subclasses may load their own.
        pressedTextColor = loadColor(ResourceIds.colorTextNormal);
        selectedTextColor = loadColor(ResourceIds.colorTextSelected);
        normalTextColor = loadColor(ResourceIds.colorTextNormal);
        titleText.setTextSizeDesign(36);
        titleText.setTextColor(normalTextColor);
        titleText.setFakeBold(boldText);
        titleText.setGravity(Gravity.CENTER);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        lastDisabledState = lastPressedState = false;
        stateInitialized = false;
    }
}
