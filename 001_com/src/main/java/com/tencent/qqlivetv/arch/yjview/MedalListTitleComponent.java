/*
 * Shows one line of 40pt white heading text, left-aligned and centred vertically in the component.
 */
package com.tencent.qqlivetv.arch.yjview;

import layout.ComponentLayout;

import com.lanvenex.video.R;
import com.lanvenex.video.hive.BaseComponent;
import com.lanvenex.video.hive.canvas.TextNode;
import com.lanvenex.video.hive.common.Element;
import com.lanvenex.video.util.DrawableGetter;

public class MedalListTitleComponent extends BaseComponent {
    TextNode titleView;

    @Override
    public void onCreate() {
        super.onCreate();
        this.addElement(this.titleView, new Element[0]);
        this.titleView.setMaxLines(1);
        this.titleView.setFontSize(40.0F);
        this.titleView.setTextColor(DrawableGetter.getColor(R.color.ui_color_white_100));
    }

    public void setTitle(CharSequence title) {
        // The title also becomes the content description, and invalidate asks for a redraw with
        // the new text.
        this.setContentDescription(title);
        this.titleView.setText(title);
        this.invalidate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onMeasure(int l, int t, boolean changed, ComponentLayout.LayoutSize sizer) {
        super.onMeasure(l, t, changed, sizer);
        int height = this.getHeight();
        int width = this.titleView.getContentWidth();
        int textHeight = this.titleView.getContentHeight();
        // The text box is as wide as its content and starts at x 0; with height 80 and text height
        // 50 it spans y 15 to 65.
        this.titleView.setDesignRect(0, (height - textHeight) / 2, width, (height + textHeight) / 2);
    }
}
