/*
 * Renders a text menu button sized by its text. setText stores the text and size and requests a
 * layout; layoutItems then applies and measures the text and reports it, capped at 321 units wide,
 * as the layout size. onLayoutComplete afterwards places a background around that size and sets
 * the text colour. The background's height and colour come from buttonSize and uiType, and the
 * text colour, bold and ellipsis follow the focus states, reapplied on each onStatesChanged.
 */
package com.tencent.qqlivetv.arch.component;

import android.text.TextUtils;
import android.util.SparseBooleanArray;

import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.ui.view.component.TVBaseComponent;
import com.tencent.qqlivetv.arch.yjviewutils.DesignUIUtils;
import com.tencent.qqlivetv.arch.yjviewutils.UiTypeCompat;
import com.tencent.qqlivetv.uikit.UiType;
import app.ui.text.BaseDrawableView;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;
import ui.focus.FocusStateStyles;
import layout.ComponentLayout;

public class TextMenuComponent extends TVBaseComponent {
    ImageComponent backgroundImage;
    ImageComponent stateImage;
    MarqueeTextDrawable textView;
    /**
     * These public fields are applied in layoutItems; setText compares against them so an
     * unchanged value requests no layout.
     */
    public String text = null;
    public int textSize = 0;

    public UiType uiType = UiType.UI_NORMAL;
    public DesignUIUtils.BUTTON buttonSize = DesignUIUtils.BUTTON.BUTTON_72;

    private void clearStyle() {
    }

    @Override
    public void onLayoutComplete() {
        super.onLayoutComplete();
        // The background is laid out first, then the text, whose colour depends on the current
        // states.
        layoutBackground();
        clearStyle();
        layoutText();
    }

    @Override
    protected void layoutBackground() {
        final int viewWidth = getComponentWidth();
        final int viewHeight = getComponentHeight();
        int color;
        int backgroundHeight;
        // The background height depends on the button size: BUTTON_56 gives 94, BUTTON_96 gives
        // 134, and BUTTON_72 or any other value gives 113, each with its own uiType colour.
        switch (buttonSize) {
            case BUTTON_56:
                color = UiTypeCompat.getPrimaryColorForType(uiType);
                backgroundHeight = 94;
                break;
            case BUTTON_96:
                color = UiTypeCompat.getBorderColorForType(uiType);
                backgroundHeight = 134;
                break;
            case BUTTON_72:
            default:
                color = UiTypeCompat.getTitleColorForType(uiType);
                backgroundHeight = 72 + 41;
                break;
        }
        backgroundImage.setDrawable(loadDrawable(color));
        // background is centred vertically on the text
        backgroundImage.setVisibleBounds(-52, (viewHeight - backgroundHeight) >> 1, viewWidth + 28 + 24, (viewHeight + backgroundHeight) >> 1);
    }

    private void layoutText() {
        final int viewWidth = getComponentWidth();
        final int viewHeight = getComponentHeight();
        // The text is shifted down by 1 unit.
        this.textView.setVisibleBounds(0, 0 + 1, viewWidth, viewHeight + 1);

        updateTextColor(getStates());
    }

    private void updateTextColor(int[] states) {
        // The primary focus state scrolls the text endlessly (loop count -1) instead of truncating
        // it; every other state truncates at the end and picks a colour by state.
        if (FocusStateStyles.FOCUS_PRIMARY.isActive(states)) {
            int color = this.uiType.selectPair(ResourceIds.text_focused, ResourceIds.text_focused_alt);
            textView.setFakeBold(false);
            textView.setTextColor(loadColor(color));
            textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            textView.setLoopCount(-1);
        } else {
            textView.setEllipsize(TextUtils.TruncateAt.END);
            if (FocusStateStyles.ACCENT_DEFAULT.isActive(states)) {
                int color = this.uiType.selectPair(ResourceIds.text_accent, ResourceIds.text_accent_alt);
                // Bold is used only in this accent state, and only when boldWhenFocused is set;
                // onDestroy resets it.
                textView.setFakeBold(boldWhenFocused);
                textView.setTextColor(loadColor(color));
            } else if (FocusStateStyles.ACCENT_STATE.isActive(states)) {
                textView.setFakeBold(false);
                textView.setTextColor(loadColor(ResourceIds.text_state));
            } else {
                textView.setFakeBold(false);
                textView.setTextColor(loadColor(ResourceIds.text_normal));
            }
        }
    }

    @Override
    protected void layoutItems(int w, int h, boolean b, ComponentLayout.LayoutSize layoutSize) {
        super.layoutItems(w, h, b, layoutSize);
        textView.setTextIfChanged(text);
        textView.setTextSizeDesign(textSize);
        // The reported width is capped at 321, matching the width limit set in initViews.
        final int textWidth = Math.min(textView.getWidthDesign(), 321);
        final int textHeight = textView.getHeightDesign();
        layoutSize.setSize(textWidth, textHeight);
    }

    @Override
    public boolean onStatesChanged(int[] states, SparseBooleanArray changedStates) {
        // The text colour is refreshed after the parent handles the states, and the parent's
        // result is returned unchanged.
        boolean b = super.onStatesChanged(states, changedStates);
        updateTextColor(states);
        return b;
    }

    @Override
    public void initViews() {
        super.initViews();
        addElement(backgroundImage, stateImage, textView);
        setFocusedElements(backgroundImage);
        // stateImage is shown only in the ACCENT_FOCUS_BORDER state.
        setStateElements(FocusStateStyles.ACCENT_FOCUS_BORDER, stateImage);

        textView.setMaxLines(1);
        textView.setMaxWidthDesign(321);
        textView.setEllipsize(TextUtils.TruncateAt.END);
    }

    public void setButtonSize(DesignUIUtils.BUTTON buttonSize) {
        if (this.buttonSize == buttonSize) return;
        this.buttonSize = buttonSize;
        // A layout is requested, so onLayoutComplete lays the background out again with the new
        // height and colour; the elements may not be bound yet.
        requestLayout();
    }

    public void setText(String text, int size) {
        if (TextUtils.equals(this.text, text) && this.textSize == size) return;
        this.text = text;
        this.textSize = size;
        requestLayout();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.boldWhenFocused = false;
    }

    private boolean boldWhenFocused = false;
}
