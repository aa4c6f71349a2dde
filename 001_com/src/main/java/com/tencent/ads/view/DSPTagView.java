package com.tencent.ads.view;

import android.content.Context;
import android.widget.TextView;

/**
 * The small tag naming the ad's DSP (the party that served it), shown over the ad in one line of
 * white text.
 */
public class DSPTagView extends TextView {

    public DSPTagView(Context context) {
        super(context);
        setSingleLine(true);
        setTextColor(0xFFFFFFFF);
    }

    /**
     * Shows the tag text; returns this view so it can be created and added in one expression.
     */
    public DSPTagView setTagText(String text) {
        setText(text);
        return this;
    }

    public void setTagTextSize(int unit, float size) {
        setTextSize(unit, size);
    }
}
