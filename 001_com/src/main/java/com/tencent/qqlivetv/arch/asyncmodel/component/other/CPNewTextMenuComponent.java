/*
 * Draws a text menu button: a background image sized by the button style, and a label whose color,
 * weight, size and ellipsizing follow the focus and accent states. onLayout sets the stored text
 * on the label and reports its size, with the width capped at 321. onLayoutComplete then places
 * the background, centres the label and re-applies the state style. State changes also re-apply
 * the style. When the label moves between the accented and plain groups, a new layout is requested
 * so the label is measured again.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.other;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.SparseBooleanArray;

import com.lanvenex.video.R;
import com.lanvenex.video.ui.view.component.TVBaseComponent;
import com.tencent.qqlivetv.arch.yjviewutils.DesignUIUtils;
import com.tencent.qqlivetv.arch.yjviewutils.UiTypeCompat;
import com.tencent.qqlivetv.uikit.UiType;

import java.util.concurrent.atomic.AtomicBoolean;

import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;
import ui.focus.FocusStateStyles;

import layout.ComponentLayout;

public class CPNewTextMenuComponent extends TVBaseComponent {

    /**
     * Stored by setText and copied into the label only in onLayout.
     */
    public String text = null;
    /**
     * Passed to DesignUIUtils.applyTextSize in every state; onCreate also uses it once to set the
     * label's font.
     */
    public int textSize = 32;
    public UiType uiType = UiType.UI_NORMAL;
    public DesignUIUtils.BUTTON buttonStyle = DesignUIUtils.BUTTON.BUTTON_72;
    private boolean bold = false;

    /**
     * True while the last applied style was the focused or the accent-default group; its value is
     * compared before and after each style pass.
     */
    private final AtomicBoolean accentActive = new AtomicBoolean(false);
    private ComponentLayout.LayoutSize layoutSize;
    /**
     * Background drawable cached together with the uiType it was resolved for; setButtonStyle
     * clears it.
     */
    private Drawable cachedDrawable = null;
    private UiType cachedUiType = null;

    ImageComponent iconImage;
    ImageComponent borderImage;
    MarqueeTextDrawable labelText;

    @Override
    protected void onMeasure(int parentWidth, int parentHeight, boolean isFocused, ComponentLayout.LayoutSize layoutSize) {
        this.layoutSize = layoutSize;
        super.onMeasure(parentWidth, parentHeight, isFocused, layoutSize);
    }

    @Override
    public boolean onStateChanged(int[] stateSet, SparseBooleanArray stateSerialMap) {
        boolean sateChanged = super.onStateChanged(stateSet, stateSerialMap);
        applyStateStyle(stateSet);
        return sateChanged;
    }

    /**
     * The background and label are placed from the final width and height, and the state style is
     * applied last, inside layoutLabel.
     */
    @Override
    public void onLayoutComplete() {
        super.onLayoutComplete();

        layoutIcon();

        updateLayoutPlaceholder();
        layoutLabel();
    }

    private void updateLayoutPlaceholder() {
        // do nothing
    }

    @Override
    public void onLayout() {
        super.onLayout();

        labelText.setText(text);
        int outputHeight = labelText.getDesignHeight();
        // The width is capped at 321, the same max width onCreate gives the label.
        int outputWidth = Math.min(labelText.getDesignWidth(), 321);

        if (layoutSize != null) {
            layoutSize.setSize(outputWidth, outputHeight);
        }
    }

    private void layoutLabel() {
        int labelWidth = labelText.getDesignWidth();
        int labelHeight = labelText.getDesignHeight();
        int componentWidth = getWidth();
        int componentHeight = getHeight();

        // Centres the label, shifted 1 down.
        labelText.setDesignRect((componentWidth - labelWidth) / 2, (componentHeight - labelHeight) / 2 + 1,
                (componentWidth + labelWidth) / 2, (componentHeight + labelHeight) / 2 + 1);

        applyStateStyle(getStates());
    }

    public void setBackgroundDrawable(Drawable drawable) {
        iconImage.setDrawable(drawable);
    }

    /**
     * A new style drops the cached drawable, so layoutIcon resolves one for that style.
     */
    public void setButtonStyle(DesignUIUtils.BUTTON style) {
        if (buttonStyle == style) {
            return;
        }

        buttonStyle = style;
        cachedDrawable = null;
        requestLayout();
    }

    /**
     * Only stores the flag; applyStateStyle uses it in the focused and accent-default groups.
     */
    public void setBold(boolean bold) {
        if (this.bold == bold) {
            return;
        }
        this.bold = bold;
        invalidate();
    }

    /**
     * Does nothing when both values match. Otherwise it stores them and requests a layout, where
     * the text is applied to the label.
     */
    public void setText(String newText, int textSize) {
        if (TextUtils.equals(this.text, newText) && this.textSize == textSize) {
            return;
        }

        this.text = newText;
        this.textSize = textSize;

        requestLayout();
    }

    /**
     * Each style yields a resource id and a background height: 134, 106 or 94, or 113 for any
     * other style. The image reaches 40 beyond each side horizontally and is centred vertically
     * with an arithmetic shift. Example: height 72 with the default style gives top (72 - 113) >>
     * 1 = -21 and bottom 185 >> 1 = 92.
     */
    protected void layoutIcon() {
        int componentWidth = getWidth();
        int componentHeight = getHeight();
        int colorId = 0;
        int diameter = 0;

        switch (buttonStyle) {
            case BUTTON_96:
                colorId = UiTypeCompat.getBorderColorForType(uiType);
                diameter = 134;
                break;
            case BUTTON_64:
                colorId = R.drawable.button_64_background;
                diameter = 106;
                break;
            case BUTTON_56:
                colorId = UiTypeCompat.getPrimaryColorForType(uiType);
                diameter = 94;
                break;
            default:
                colorId = UiTypeCompat.getTitleColorForType(uiType);
                diameter = 113;
                break;
        }

        // Resolved while the cache is empty, or again when the uiType differs from the one the
        // cached drawable was resolved for.
        if (cachedDrawable == null || cachedUiType != uiType) {
            cachedDrawable = getDrawable(colorId);
            cachedUiType = uiType;
        }
        iconImage.setDrawable(cachedDrawable);

        int iconLeft = -40;
        int r = 12 + componentWidth + 28;
        int lTop = (componentHeight - diameter) >> 1;
        int lBottom = (componentHeight + diameter) >> 1;

        iconImage.setDesignRect(iconLeft, lTop, r, lBottom);
    }

    /**
     * Four groups are checked in priority order: focus primary; then accent default or focus
     * outline; then accent state; then everything else. Only the first group gets a repeating
     * marquee; the others ellipsize at the end. The first two groups use the bold flag and pass
     * true to applyTextSize. The last two are never bold and pass false.
     */
    protected void applyStateStyle(int[] stateSet) {
        int lastAccent = accentActive.get() ? 1 : 0;

        if (FocusStateStyles.FOCUS_PRIMARY.isActive(stateSet)) {
            int colorId = uiType.selectPair(R.color.focused_text, R.color.focused_text_alt);
            labelText.setBold(bold);
            labelText.setTextColor(resolveColor(colorId));
            labelText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            labelText.setMarqueeRepeat(-1);
            DesignUIUtils.applyTextSize(labelText, true, 40.0f, textSize);
            accentActive.set(true);
        } else {
            labelText.setEllipsize(TextUtils.TruncateAt.END);

            if (FocusStateStyles.ACCENT_DEFAULT.isActive(stateSet) || FocusStateStyles.FOCUS_OUTLINE.isActive(stateSet)) {
                int colorId = uiType.selectPair(R.color.selected_text, R.color.selected_text_alt);
                labelText.setBold(bold);
                labelText.setTextColor(resolveColor(colorId));
                DesignUIUtils.applyTextSize(labelText, true, 40.0f, textSize);
                accentActive.set(true);
            } else {
                if (FocusStateStyles.ACCENT_STATE.isActive(stateSet)) {
                    labelText.setBold(false);
                    labelText.setTextColor(resolveColor(R.color.selected_text));
                    DesignUIUtils.applyTextSize(labelText, false, 40.0f, textSize);
                    accentActive.set(false);
                } else {
                    labelText.setBold(false);
                    labelText.setTextColor(resolveColor(R.color.subtitle_text));
                    DesignUIUtils.applyTextSize(labelText, false, 40.0f, textSize);
                    accentActive.set(false);
                }
            }
        }

        // A move between the groups changes the applyTextSize argument, so the label has to be
        // re-measured.
        if (lastAccent != (accentActive.get() ? 1 : 0)) {
            requestLayout();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        addElement(iconImage, borderImage, labelText);
        // The background image is the element bound to the focused state.
        setFocusedElement(iconImage);

        // Binds the border image to the accent focus border state.
        setStateElement(FocusStateStyles.ACCENT_FOCUS_BORDER, borderImage);

        labelText.setMaxLines(1);
        labelText.setMaxWidth(321);
        labelText.setEllipsize(TextUtils.TruncateAt.END);
        labelText.setFontSize(textSize);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        text = null;

        // Reset so the first style pass after reuse counts as starting from the plain group.
        accentActive.set(false);
        bold = false;
    }
}
