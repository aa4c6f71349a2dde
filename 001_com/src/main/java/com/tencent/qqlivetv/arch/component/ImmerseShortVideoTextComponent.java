/*
 * Shows a single text of up to two lines, 48 in size, anchored to the lower left, and sizes the
 * component's text rect to the measured text width.
 */
package com.tencent.qqlivetv.arch.component;

import layout.ComponentLayout;

import android.text.TextUtils;
import android.view.Gravity;

import com.lanvenex.video.R;
import com.lanvenex.video.hive.base.Element;
import com.lanvenex.video.hive.canvas.TextCanvas;
import com.lanvenex.video.ui.view.component.TVBaseComponent;
import com.lanvenex.video.util.DrawableGetter;

/**
 * Component for immerse short video
 */
public class ImmerseShortVideoTextComponent extends TVBaseComponent {
    TextCanvas textView;

    @Override
    public void onBind() {
        super.onBind();
        addElement(textView, new Element[0]);
        textView.setMaxLines(2);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setColor(DrawableGetter.getColor(R.color.ui_color_white_90));
        textView.setLineSpacing(0f, 1.5f);
        textView.setFontSize(48);
        textView.setGravity(Gravity.LEFT | Gravity.BOTTOM);
    }

    @Override
    protected void onLayoutItem(int rw, int rh, boolean start, ComponentLayout.LayoutSize changes) {
        super.onLayoutItem(rw, rh, start, changes);
        // The 920 max width is set before reading getTextWidth, so the rect is never wider than
        // 920; it spans the full component height, so bottom gravity keeps short text on the last
        // rows.
        textView.setMaxWidth(920);
        int w = textView.getTextWidth();
        textView.setDesignRect(0, 0, w, getHeight());
    }
}
