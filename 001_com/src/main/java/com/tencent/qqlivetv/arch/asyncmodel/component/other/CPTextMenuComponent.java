/*
 * Renders a one-line focusable menu item: a text label over a background, with an icon element
 * framing the label. onMeasure sizes the component to the label, capped at 321 design units wide,
 * then places the icon around that box and centers the text inside it. applyStates restyles the
 * label's color, size, boldness and truncation from the current focus and accent states. Because
 * focused and normal text sizes can differ, it requests a new layout whenever the enlarged-text
 * flag flips. setTitle and setTitleStyle store text and sizes and relayout only when one of them
 * actually changed.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.other;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.SparseBooleanArray;

import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.ui.view.component.TVBaseComponent;
import com.tencent.qqlivetv.arch.yjviewutils.DesignUIUtils;
import com.tencent.qqlivetv.arch.yjviewutils.UiTypeCompat;
import com.tencent.qqlivetv.uikit.UiType;

import java.util.concurrent.atomic.AtomicBoolean;

import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;
import ui.focus.FocusStateStyles;
import layout.ComponentLayout;

public class CPTextMenuComponent extends TVBaseComponent {
    ImageComponent background;
    ImageComponent icon;
    MarqueeTextDrawable label;

    public String title = null;

    public int normalTextSize = 32;
    public int focusedTextSize = 40;

    /**
     * Only the exact ".new" key switches accent and outline states to the selected color pair; any
     * other string, including null, keeps the highlight pair.
     */
    private String buttonStyleKey = "extra_data.button_style.value.old";

    public UiType uiType = UiType.UI_NORMAL;

    /**
     * Selects the icon's resource and outer height in layoutIcon; sizes not listed there fall back
     * to the BUTTON_72 values.
     */
    public DesignUIUtils.BUTTON buttonSize = DesignUIUtils.BUTTON.BUTTON_72;

    private boolean bold = false;

    private boolean boldWhenFocused = false;

    /**
     * True while the label uses focusedTextSize. setTitleStyle reads it to size new text for the
     * current state, and applyStates compares it before and after to decide whether layout is
     * stale.
     */
    private final AtomicBoolean marqueeActive = new AtomicBoolean(false);

    /**
     * Returns early on an unchanged size so repeated calls do not queue extra layout passes.
     */
    public void setButtonSize(DesignUIUtils.BUTTON size) {
        if (buttonSize == size) {
            return;
        }
        buttonSize = size;
        requestLayout();
    }

    private boolean isNewButtonStyle() {
        return "extra_data.button_style.value.new".equals(buttonStyleKey);
    }


    /**
     * Loads the resource chosen for the current button size into the icon. The icon is sized to
     * extend 40 units left of the label and 40 units past its right edge (12 + 28), and it is
     * vertically centered on the label box.
     */
    private void layoutIcon(int labelWidth, int labelHeight) {

        int iconColor;
        int iconSize;
        switch (buttonSize) {
            case BUTTON_56:
                iconColor = UiTypeCompat.getPrimaryColorForType(uiType);
                iconSize = 94;
                break;
            case BUTTON_64:
                iconColor = R.drawable.buttonFocusBg64;
                iconSize = 106;
                break;
            case BUTTON_96:
                iconColor = UiTypeCompat.getBorderColorForType(uiType);
                iconSize = 134;
                break;
            case BUTTON_72:
            default:
                iconColor = UiTypeCompat.getTitleColorForType(uiType);
                iconSize = 113;
                break;
        }

        icon.setDrawable(loadDrawable(iconColor));

        // Example for BUTTON_72 with a 200x50 label: left -40, top (50-113)>>1 = -32 (the shift
        // rounds toward negative), right 240, bottom 163>>1 = 81, which gives exactly 113 units of
        // height.
        icon.setVisibleBounds(-40, (labelHeight - iconSize) >> 1, labelWidth + 12 + 28, (labelHeight + iconSize) >> 1);
    }

    /**
     * Centers the measured text inside the label box. It then reapplies the current states so
     * color and size match after every measure; a second pass with the same states leaves the flag
     * unchanged and does not request layout again.
     */
    private void layoutText(int labelWidth, int labelHeight) {
        final int textWidth = label.getWidthDesign();
        final int textHeight = label.getHeightDesign();

        // 文字居中后整体下移1个单位
        label.setVisibleBounds((labelWidth - textWidth) / 2, (labelHeight - textHeight) / 2 + 1, (labelWidth + textWidth) / 2, (labelHeight + textHeight) / 2 + 1);
        applyStates(getStates());
    }

    private void layoutExtra(int labelWidth, int labelHeight) {

    }

    /**
     * States are checked in priority order: FOCUS_PRIMARY first, then ACCENT_DEFAULT or
     * FOCUS_OUTLINE, then ACCENT_STATE, and otherwise the plain secondary style. selectPair picks
     * one of two resources according to uiType.
     */
    private void applyStates(int[] states) {
        final boolean prev = marqueeActive.get();
        if (FocusStateStyles.FOCUS_PRIMARY.isActive(states)) {
            int color = uiType.selectPair(ResourceIds.menuTextFocused, ResourceIds.menuTextFocusedAlt);
            label.setFakeBold(boldWhenFocused);
            label.setTextColor(loadColor(color));
            label.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            label.setLoopCount(-1);
            label.setTextSizeDesign(focusedTextSize);
            marqueeActive.set(true);
        } else {
            // Every non-primary state truncates with an ellipsis, so the marquee only runs under
            // primary focus, even though the accent branch also uses the enlarged size.
            label.setEllipsize(TextUtils.TruncateAt.END);
            if (FocusStateStyles.ACCENT_DEFAULT.isActive(states) || FocusStateStyles.FOCUS_OUTLINE.isActive(states)) {
                int color;
                if (isNewButtonStyle()) {
                    color = uiType.selectPair(ResourceIds.menuTextSelected, ResourceIds.menuTextSelectedAlt);
                } else {
                    color = uiType.selectPair(ResourceIds.menuTextHighlight, ResourceIds.menuTextHighlightAlt);
                }
                label.setFakeBold(bold);
                label.setTextColor(loadColor(color));
                label.setTextSizeDesign(focusedTextSize);
                marqueeActive.set(true);
            } else if (FocusStateStyles.ACCENT_STATE.isActive(states)) {
                label.setFakeBold(false);
                label.setTextColor(loadColor(ResourceIds.menuTextSelected));
                label.setTextSizeDesign(normalTextSize);
                marqueeActive.set(false);
            } else {
                label.setFakeBold(false);
                label.setTextColor(loadColor(ResourceIds.textSecondary));
                label.setTextSizeDesign(normalTextSize);
                marqueeActive.set(false);
            }
        }
        // Switching between normal and focused size changes the label's measured width, so layout
        // is requested only on that transition, not on every state change.
        if (prev != marqueeActive.get()) {
            requestLayout();
        }
    }


    /**
     * Uses one size for both states and the old button style, so focus changes color but not size.
     */
    public void setTitle(String text, int textSize) {
        setTitleStyle(text, textSize, textSize, "extra_data.button_style.value.old");
    }

    public void setTitleStyle(String title, int normalSize, int focusedSize, String buttonStyle) {
        // When title, both sizes and style all match, only a redraw is needed.
        if (TextUtils.equals(this.title, title) && normalTextSize == normalSize && focusedTextSize == focusedSize && TextUtils.equals(buttonStyleKey, buttonStyle)) {
            invalidate();
            return;
        }
        this.title = title;
        this.normalTextSize = normalSize;
        this.focusedTextSize = focusedSize;
        this.buttonStyleKey = buttonStyle;
        label.setTextIfChanged(title);
        // Picks the size for the current state now, so text measured before the next applyStates
        // is not measured at the wrong size.
        label.setTextSizeDesign(marqueeActive.get() ? (float) focusedSize : normalSize);
        requestLayout();
    }

    @Override
    protected void onMeasure(int width, int height, boolean changed, ComponentLayout.LayoutSize out) {
        super.onMeasure(width, height, changed, out);

        // The 321 cap here matches the max width set in onCreate, so the measured box never
        // exceeds what the label will draw.
        label.setTextIfChanged(title);
        final int h = label.getHeightDesign();
        final int w = Math.min(label.getWidthDesign(), 321);

        out.setMeasuredSize(w, h);

        // Text is laid out last because layoutText calls applyStates, which can change the text
        // size and request another layout.
        layoutIcon(w, h);
        layoutExtra(w, h);
        layoutText(w, h);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The icon goes into the focused element set, and the background is bound to the
        // ACCENT_FOCUS_BORDER state.
        addElement(icon, background, label);
        setFocusedElements(icon);
        setStateElement(FocusStateStyles.ACCENT_FOCUS_BORDER, background);
        label.setMaxLines(1);
        label.setMaxWidthDesign(321);
        label.setEllipsize(TextUtils.TruncateAt.END);
        label.setTextSizeDesign(normalTextSize);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears per-use state for reuse; text sizes, button size and style key keep their last
        // values.
        title = null;
        marqueeActive.set(false);
        bold = false;
        boldWhenFocused = false;
    }

    @Override
    public void setFocusDrawable(Drawable drawable) {
        icon.setDrawable(drawable);
    }

    @Override
    public void onLayout() {
        super.onLayout();
    }

    @Override
    public boolean onStateChanged(int[] states, SparseBooleanArray drawPriorityList) {
        // The base class handles the state first; the label is then restyled and the base result
        // is returned unchanged.
        boolean ret = super.onStateChanged(states, drawPriorityList);
        applyStates(states);
        return ret;
    }
}
