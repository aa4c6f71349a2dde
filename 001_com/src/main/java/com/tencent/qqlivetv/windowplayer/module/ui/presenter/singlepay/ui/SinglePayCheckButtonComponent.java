/*
 * Draws a 200 by 56 check button in which every element fills the whole box. The label and its
 * copy, shadowView, always carry the same text: the focused set shows the background image and
 * shadowView in the focused color, while the unfocused set shows iconView and labelView.
 * setChecked recolors only labelView, so the checked state is visible only while the button is
 * unfocused. The element fields are assigned by SinglePayCheckButtonComponent_LordaTo and must be
 * set before onInitialize uses them.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter.singlepay.ui;

import android.text.TextUtils;

import com.lanvenex.video.hive.BaseComponent;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.R;
import com.lanvenex.video.util.DrawableGetter;

import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

import layout.ComponentLayout;

public class SinglePayCheckButtonComponent extends BaseComponent {
    ImageComponent iconView;
    ImageComponent backgroundView;
    MarqueeTextDrawable labelView;
    MarqueeTextDrawable shadowView;

    @Override
    protected void onLayout(int i, int i2, boolean z, ComponentLayout.LayoutSize layoutSize) {
        super.onLayout(i, i2, z, layoutSize);
        layoutSize.setSize(200, 56);
        iconView.setVisibleBounds(0, 0, 200, 56);
        backgroundView.setVisibleBounds(0, 0, 200, 56);
        labelView.setVisibleBounds(0, 0, 200, 56);
        shadowView.setVisibleBounds(0, 0, 200, 56);
    }

    public String getText() {
        CharSequence text = labelView.getText();
        // A missing label is returned as an empty string, so callers never receive null.
        return text == null ? "" : text.toString();
    }

    public void setChecked(boolean z) {
        if (isCreated()) {
            // shadowView keeps its focused color, so a disabled button still looks normal while it
            // has focus.
            labelView.setTextColor(DrawableGetter.getColor(z ? ResourceIds.colorTextPrimary : ResourceIds.colorTextDisabled));
        }
    }

    public void setText(CharSequence charSequence) {
        if (isCreated()) {
            labelView.setTextIfChanged(charSequence);
            // Both copies are updated together so that the focused and unfocused states show the
            // same words.
            shadowView.setTextIfChanged(charSequence);
        }
    }

    @Override
    public void onInitialize() {
        super.onInitialize();
        addElement(iconView, labelView, backgroundView, shadowView);
        // These two calls split the four elements into the set drawn with focus and the set drawn
        // without it.
        setFocusedElement(backgroundView, shadowView);
        setUnFocusElement(iconView, labelView);

        // A 144-wide label centered in the 200-wide box leaves 28 on each side.
        labelView.setMaxWidthDesign(144);
        labelView.setTextSizeDesign(28.0f);
        labelView.setMaxLines(1);
        labelView.setEllipsize(TextUtils.TruncateAt.END);
        // 17 is Gravity.CENTER, centering the text both ways within the box.
        labelView.setGravity(17);
        labelView.setTextColor(DrawableGetter.getColor(ResourceIds.colorTextPrimary));

        shadowView.setMaxWidthDesign(144);
        shadowView.setTextSizeDesign(28.0f);
        shadowView.setMaxLines(1);
        shadowView.setEllipsize(TextUtils.TruncateAt.END);
        shadowView.setGravity(17);
        shadowView.setTextColor(DrawableGetter.getColor(ResourceIds.colorTextFocused));

        iconView.setDrawable(DrawableGetter.getDrawable(R.drawable.checkButtonNormal));
        backgroundView.setDrawable(DrawableGetter.getDrawable(R.drawable.checkButtonFocused));
    }

}
