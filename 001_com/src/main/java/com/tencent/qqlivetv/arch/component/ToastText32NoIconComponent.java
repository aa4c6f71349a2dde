/*
 * Shows one centred line of text on a toast background image and sizes itself around the text.
 * setText keeps its own copy, so text set before onCreate is applied when the text element is set
 * up. onMeasure pads the text by 100 units across and 40 down and stretches the background over
 * the whole area.
 */
package com.tencent.qqlivetv.arch.component;

import android.text.TextUtils;
import android.view.Gravity;

import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.hive.BaseComponent;
import com.lanvenex.video.util.DrawableGetter;

import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;
import layout.ComponentLayout;

public class ToastText32NoIconComponent extends BaseComponent {

    private String text;

    ImageComponent iconView;

    MarqueeTextDrawable textView;

    @Override
    protected void onMeasure(int l, int t, boolean changed, ComponentLayout.LayoutSize layoutSize) {
        super.onMeasure(l, t, changed, layoutSize);
        final int marginText = 50;
        final int cutWidth = 100;
        final int cutHeight = 40;
        // For example, text measuring 400 by 44 gives a 500 by 84 toast. The text box is inset 50
        // on each side, from 50 to 450, at full height, and gravity centres the text in it.
        int width = textView.getWidthDesign() + cutWidth;
        int height = textView.getHeightDesign() + cutHeight;
        layoutSize.setSize(width, height);

        textView.setVisibleBounds(marginText, 0, width - marginText, height);
        iconView.setVisibleBounds(0, 0, width, height);
    }

    public void setText(String text) {
        if (TextUtils.equals(text, this.text)) {
            return;
        }
        this.text = text;
        // Before onCreate the element can be null, so only the stored copy is updated and onCreate
        // applies it.
        if (textView != null) {
            textView.setTextIfChanged(text);
        }
        requestLayout();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        addElement(iconView, textView);
        iconView.setDrawable(DrawableGetter.getDrawable(R.drawable.toastBackground));
        textView.setTextSizeDesign(32);
        if (!TextUtils.isEmpty(text)) {
            textView.setTextIfChanged(text);
        }
        textView.setTextColor(DrawableGetter.getColor(ResourceIds.toastText));
        textView.setGravity(Gravity.CENTER);
        textView.setMaxWidthDesign(1300);
    }
}
