/*
 * Button of a fixed 176 by 56 size with a rounded background, a focused background and two centred
 * one-line texts. onMeasure overrides the size the parent set; onCreateBackground swaps in its own
 * unfocused background; focus changes only switch the primary text's fake bold.
 */
package com.lanvenex.video.ui.callelor.vm;

import android.text.TextUtils;

import app.ui.text.ImageComponent;

import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.asyncmodel.component.logotext.CPLogoTextCurveH72Component;
import com.tencent.qqlivetv.arch.yjviewutils.DesignUIUtils;

import layout.ComponentLayout;

public class LogoTextCurveW176H56CalleLorComponent extends CPLogoTextCurveH72Component {
    @Override
    protected void onMeasure(int l, int t, boolean changed, ComponentLayout.LayoutSize size) {
        super.onMeasure(l, t, changed, size);
        // Applied after the parent's measure, so it replaces that size; all four elements fill the
        // same 176 by 56 box.
        size.setSize(176, 56);
        this.background.setVisibleBounds(0, 0, 176, 56);
        this.focusBackground.setVisibleBounds(0, 0, 176, 56);
        this.primaryText.setVisibleBounds(0, 0, 176, 56);
        this.secondaryText.setVisibleBounds(0, 0, 176, 56);
    }

    @Override
    protected void onCreateBackground() {
        super.onCreateBackground();
        // A new pooled image replaces this.background after the parent's method, and is registered
        // so it is shown when the component is not focused.
        ImageComponent background = ImageComponent.obtain();
        this.background = background;
        // The radius argument 28 is half the 56-pixel height.
        background.setDrawable(DesignUIUtils.createRoundDrawable(28, DrawableGetter.getColor(ResourceIds.button_background)));
        addElement(this.background);
        setUnFocusElement(this.background);
    }

    @Override
    protected void onFocusChanged(boolean z) {
        super.onFocusChanged(z);
        // Primary text is bold only while focused.
        this.primaryText.setFakeBold(z);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        primaryText.setEllipsize(TextUtils.TruncateAt.END);
        this.primaryText.setFakeBold(false);
        this.primaryText.setTextColor(DrawableGetter.getColor(ResourceIds.button_text));
        this.primaryText.setMaxLines(1);
        // 17 is Android's Gravity.CENTER, so both texts centre in the full box.
        this.primaryText.setGravity(17);
        this.primaryText.setTextSizeDesign(28.0f);

        secondaryText.setEllipsize(TextUtils.TruncateAt.END);

        this.secondaryText.setFakeBold(true);
        // The secondary text uses the focused button colour and is always bold.
        this.secondaryText.setTextColor(DrawableGetter.getColor(ResourceIds.button_text_focused));
        this.secondaryText.setMaxLines(1);
        this.secondaryText.setGravity(17);
        this.secondaryText.setTextSizeDesign(28.0f);
        // The focused background has the same 28 radius but uses the title text colour.
        this.focusBackground.setDrawable(DesignUIUtils.createRoundDrawable(28, DrawableGetter.getColor(ResourceIds.title_text)));
    }
}
