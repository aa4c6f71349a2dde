/*
 * A fixed-height tile made of a background image that fills the component and one centred
 * single-line text drawn over it. Both are restyled from the focus state. Callers set content with
 * setTexts and the size mode with setRectSize, and each of these requests a layout. layoutElements
 * then places both elements and applies the current state, onLayout applies the font size, and
 * onStateChanged reapplies the background and text style on every later state change. Subclasses
 * only supply the design width and height used by the nav_left size mode.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.logotext;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.Gravity;

import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.ui.view.component.TVBaseComponent;
import com.lanvenex.video.util.ClipUtils;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.yjviewutils.UiTypeCompat;
import com.tencent.qqlivetv.uikit.UiType;

import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;
import ui.focus.FocusStateStyles;
import layout.ComponentLayout;

public abstract class CPLogoTextViewRectH40Component extends TVBaseComponent {

    ImageComponent logoImage;
    MarqueeTextDrawable logoText;

    /**
     * Shown while unfocused, and also while focused whenever subText is empty.
     */
    public String mainText = null;
    public String subText = null;
    public int textSize = 0;
    public UiType uiType = UiType.UI_NORMAL;
    /**
     * Size reported by onMeasure; both stay 0 until setRectSize is called.
     */
    private int contentWidth;
    private int contentHeight;
    /**
     * Lets the marquee keep running in the ACCENT_DEFAULT state; only the nav_left size mode sets
     * it to true.
     */
    private boolean marqueeEnabled = false;
    private final int designHeight;
    private final int designWidth;

    protected CPLogoTextViewRectH40Component(int designWidth, int designHeight) {
        this.designWidth = designWidth;
        this.designHeight = designHeight;
    }

    /**
     * The 40-high subclasses use this constructor, so height defaults to 40.
     */
    protected CPLogoTextViewRectH40Component(int designWidth) {
        this.designWidth = designWidth;
        this.designHeight = 40;
    }

    /**
     * Example: with mainText "A" and subText "", focused shows "A"; with subText "B", focused
     * shows "B" and unfocused shows "A".
     */
    private void updateText(boolean isFocused) {
        String text = mainText;
        if (isFocused) {
            // Focused state prefers the sub text when one is set
            text = TextUtils.isEmpty(subText) ? mainText : subText;
        }

        logoText.setTextIfChanged(text);
    }

    /**
     * Only FOCUS_PRIMARY selects the focused background; every other state, including none active,
     * resolves to the normal background drawable.
     */
    private void updateLogoImage(int[] state) {
        Drawable drawable;
        if (FocusStateStyles.FOCUS_PRIMARY.isActive(state)) {
            drawable = DrawableGetter.getDrawable(R.drawable.logoBackgroundFocused);
        } else if (FocusStateStyles.ACCENT_DEFAULT.isActive(state)) {
            drawable = DrawableGetter.getDrawable(ResourceIds.logoBackgroundNormal);
        } else if (FocusStateStyles.ACCENT_STATE.isActive(state)) {
            drawable = DrawableGetter.getDrawable(ResourceIds.logoBackgroundNormal);
        } else {
            drawable = DrawableGetter.getDrawable(ResourceIds.logoBackgroundNormal);
        }
        logoImage.setDrawable(drawable);
    }

    private void layoutLogoImage() {
        logoImage.setDesignRect(0, 0, getWidth(), getHeight());
        updateLogoImage(getStates());
    }

    private void layoutLogoText() {
        // The text rect sits 1 design unit lower than the background; for height 40 it spans 1 to
        // 41.
        logoText.setDesignRect(0, 1, getWidth(), 1 + getHeight());
        updateTextStyle(getStates());
    }

    /**
     * States are checked in priority order: FOCUS_PRIMARY first, then ACCENT_DEFAULT, then
     * ACCENT_STATE, then the plain fallback. Only the focused branch uses marquee ellipsizing; all
     * others truncate at the end.
     */
    private void updateTextStyle(int[] state) {
        boolean isFocused = FocusStateStyles.FOCUS_PRIMARY.isActive(state);
        this.updateText(isFocused);
        if (isFocused) {
            // The focused colour depends on uiType, so setUiType changes what this branch
            // produces.
            int color = UiTypeCompat.getTintColorForType(uiType);
            logoText.setTextColor(resolveColor(color));
            logoText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            logoText.setMarqueeRepeatLimit(-1);
            logoText.setMarqueeRunning(true);
        } else {
            logoText.setEllipsize(TextUtils.TruncateAt.END);
            if (FocusStateStyles.ACCENT_DEFAULT.isActive(state)) {
                int color = UiTypeCompat.getHintColorForType(uiType);
                logoText.setTextColor(resolveColor(color));
                // Marquee is allowed here only in nav_left mode, through marqueeEnabled.
                logoText.setMarqueeRunning(marqueeEnabled);
            } else if (FocusStateStyles.ACCENT_STATE.isActive(state)) {
                logoText.setTextColor(resolveColor(ResourceIds.textColorAccent));
                logoText.setMarqueeRunning(false);
            } else {
                logoText.setTextColor(resolveColor(ResourceIds.textColorNormal));
                logoText.setMarqueeRunning(false);
            }
        }
    }

    @Override
    public void onVisibilityChanged(boolean isVisible) {
        super.onVisibilityChanged(isVisible);
        // Clipping is toggled only when ClipUtils reports a clip-path error: it is off while
        // visible and on while hidden.
        if (ClipUtils.isClipPathError()) {
            logoImage.setClipEnabled(!isVisible);
        }
    }

    @Override
    protected void onMeasure(int viewType, int subViewType, boolean near, ComponentLayout.LayoutSize outSize) {
        // Reports the size chosen by setRectSize; before that call it is 0 by 0.
        outSize.set(contentWidth, contentHeight);
        super.onMeasure(viewType, subViewType, near, outSize);
    }

    @Override
    public boolean onStateChanged(int[] state, SparseBooleanArray uniqueIdHint) {
        // The base class result is kept and returned, while the local restyling always runs.
        boolean bd = super.onStateChanged(state, uniqueIdHint);
        updateLogoImage(state);
        updateTextStyle(state);
        return bd;
    }

    @Override
    public void layoutElements() {
        super.layoutElements();
        layoutLogoImage();
        layoutLogoText();
    }

    @Override
    public void onLayout() {
        super.onLayout();
        // textSize stays 0 until setTexts supplies a value.
        logoText.setFontSize(textSize);
    }

    public void setTexts(String mainText, String subText, int textSize) {
        // TextUtils.equals treats two nulls as equal, so repeating the same values, nulls
        // included, skips the relayout.
        if (TextUtils.equals(this.mainText, mainText) && TextUtils.equals(this.subText, subText) && this.textSize == textSize) {
            return;
        }
        this.mainText = mainText;
        this.subText = subText;
        this.textSize = textSize;
        requestLayout();
    }

    public void setUiType(UiType uiType) {
        if (this.uiType == uiType) return;
        this.uiType = uiType;
        // Only invalidates; the tint and hint colours for the new uiType are read in
        // updateTextStyle on the next layout or state change.
        invalidate();
    }

    /**
     * Example: "extra_data.rect_size.value.nav_left" on a width-336 instance gives 336 by 40 with
     * marquee allowed; any other value, null included, gives 160 by 40 without it.
     */
    public void setRectSize(String rectSize) {
        if (TextUtils.equals(rectSize, "extra_data.rect_size.value.nav_left")) {
            contentWidth = designWidth;
            contentHeight = designHeight;
            marqueeEnabled = true;
        } else {
            contentWidth = 160;
            contentHeight = 40;
            marqueeEnabled = false;
        }
        requestLayout();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        addElement(logoImage, logoText);
        logoImage.setDrawable(DrawableGetter.getDrawable(ResourceIds.logoBackgroundNormal));
        logoText.setMaxLines(1);
        // Caps the text at contentWidth minus 10 on each side, read once at creation. For example,
        // 160 gives 140. setRectSize does not update this cap later.
        logoText.setMaxWidth(contentWidth - 10 - 10);
        logoText.setEllipsize(TextUtils.TruncateAt.END);
        logoText.setGravity(Gravity.CENTER);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
