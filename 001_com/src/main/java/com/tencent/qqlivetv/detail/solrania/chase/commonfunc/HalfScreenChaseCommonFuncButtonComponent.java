/*
 * Draws a 276x84 function button whose icon and one-line label are centred together. The focused
 * background is loaded in onCreate, while the unfocused gradient exists only after
 * setBackgroundStyle; onFocusChanged swaps between the two and recolours the label. The normal and
 * focused icons share one position and are registered as the unfocused and focused elements.
 */
package com.tencent.qqlivetv.detail.solrania.chase.commonfunc;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;

import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.ui.view.component.TVBaseComponent;
import com.lanvenex.video.util.DrawableGetter;

import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

import layout.ComponentLayout;

import app.shapes.GradientBuilder;

public class HalfScreenChaseCommonFuncButtonComponent extends TVBaseComponent {
    ImageComponent background;
    ImageComponent normalIcon;
    ImageComponent focusedIcon;
    MarqueeTextDrawable buttonText;
    private Drawable unfocusedBackground = null;
    private Drawable focusedBackground = null;

    @Override
    protected void onFocusChanged(boolean focused) {
        super.onFocusChanged(focused);
        // Until setBackgroundStyle has run, losing focus passes a null unfocused drawable here.
        background.setDrawable(focused ? focusedBackground : unfocusedBackground);
        buttonText.setTextColor(DrawableGetter.getColor(focused ? ResourceIds.focusedTextColor : ResourceIds.buttonTextColor));
    }

    @Override
    protected void onMeasure(int alpha, int width, boolean focusGainAnim, ComponentLayout.LayoutSize layoutSize) {
        super.onMeasure(alpha, width, focusGainAnim, layoutSize);
    }

    @Override
    public void layoutElements() {
        super.layoutElements();
        background.setVisibleBounds(0, 0, 276, 84);
        int textWidth = buttonText.getWidthDesign();
        int textHeight = buttonText.getHeightDesign();
        int iw = 32;
        int ih = 32;
        int gap = 8;
        // icon, gap and text are centred together in the button
        int start = (276 - (textWidth + iw + gap)) / 2;
        // With an icon 32 high, sy = (84 - 32) / 2 = 26.
        int sy = (84 - ih) / 2;
        normalIcon.setVisibleBounds(start, sy, start + iw, sy + ih);
        focusedIcon.setVisibleBounds(start, sy, start + iw, sy + ih);
        int textLeft = start + iw + gap;

        // The label is centred on its own height, so a label 36 high gets a top of 24.
        int textTop = (84 - textHeight) / 2;
        buttonText.setVisibleBounds(textLeft, textTop, textLeft + textWidth, textTop + textHeight);
    }

    public ImageComponent getFocusedIcon() {
        return focusedIcon;
    }

    public ImageComponent getNormalIcon() {
        return normalIcon;
    }

    public void setBackgroundStyle(int index) {
        int c1;
        int c2;
        // higher styles get a fainter white gradient
        if (index == 1) {
            c1 = 0x14FFFFFF;
            c2 = 0x0FFFFFFF;
        } else if (index == 2) {
            c1 = 0x0FFFFFFF;
            c2 = 0x0AFFFFFF;
        } else {
            c1 = 0x0AFFFFFF;
            c2 = 0x05FFFFFF;
        }
        GradientBuilder gradient = GradientBuilder.create();
        gradient.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
        gradient.setColorsAndPositions(new int[]{c1, c2}, new float[]{0, 1});
        unfocusedBackground = gradient;
        // Applied right away unless the button is focused; a focused button keeps its focused
        // background.
        if (!isFocusedState()) {
            background.setDrawable(gradient);
        }
    }

    /**
     * Both icons get the same fixed 32x32 bounds whatever the drawable's size; a layout is
     * requested anyway.
     */
    public void setFocusedIcon(Drawable icon) {
        focusedIcon.setDrawable(icon);
        requestLayout();
    }

    public void setText(CharSequence text) {
        buttonText.setTextIfChanged(text);
        requestLayout();
    }

    public void setNormalIcon(Drawable icon) {
        normalIcon.setDrawable(icon);
        requestLayout();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After this the unfocused state has no drawable until setBackgroundStyle is called again.
        unfocusedBackground = null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        addElement(background, normalIcon, focusedIcon, buttonText);
        setUnfocusedElement(normalIcon);
        setFocusedElement(focusedIcon);
        // The background element gets no drawable here; it first receives one from
        // setBackgroundStyle or from a focus change.
        focusedBackground = DrawableGetter.getDrawable(R.drawable.buttonBackgroundFocused);
        buttonText.setTextSizeDesign(28f);
        buttonText.setTextColor(DrawableGetter.getColor(ResourceIds.buttonTextColor));
        buttonText.setMaxLines(1);
        buttonText.setEllipsize(TextUtils.TruncateAt.END);
    }
}
