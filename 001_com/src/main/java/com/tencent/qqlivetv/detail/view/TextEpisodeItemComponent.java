/*
 * Draws a text episode tile on a fixed 334-wide design. It has a background that reaches 20 pixels
 * past the edges, a title of up to two lines centered vertically in a 101-pixel band, and an icon
 * pinned to the top-right corner. The title is placed in setTitle rather than in onLayout, so its
 * position follows each text change.
 */
package com.tencent.qqlivetv.detail.view;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.lanvenex.video.hive.base.Node;
import layout.ComponentLayout;
import com.lanvenex.video.hive.canvas.DrawableNode;
import com.lanvenex.video.hive.canvas.TextNode;
import com.lanvenex.video.ui.view.component.TVBaseComponent;

/**
 * 选集
 */
public class TextEpisodeItemComponent extends TVBaseComponent {

    DrawableNode backgroundView;
    TextNode titleView;
    DrawableNode iconView;

    @Override
    public void onCreate() {
        super.onCreate();
        addElement(backgroundView, new Node[]{titleView, iconView});

        backgroundView.setBounds(-20, -20, 334 + 20, 81 + 40);
        titleView.setTextSize(28.0f);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setMaxLines(2);
        titleView.setMaxWidth(302);
    }

    public void setTitle(String text) {
        titleView.setText(text);
        int textHeight = titleView.getTextHeight();
        // Example: a two-line title 74 high spans (101-74)>>1 = 13 to (101+74)>>1 = 87; the
        // horizontal range 16..318 matches the 302 max width.
        titleView.setBounds(16, (101 - textHeight) >> 1, 318, (101 + textHeight) >> 1);
    }

    @Override
    protected void onLayout(int left, int top, boolean changed, ComponentLayout.LayoutSize params) {
        super.onLayout(left, top, changed, params);
    }

    public void setTitleColor(int color) {
        titleView.setTextColor(color);
    }

    public void setBackgroundDrawable(Drawable drawable) {
        backgroundView.setDrawable(drawable);
    }

    public void setIconBounds(int width, int height) {
        // The right edge is fixed at 334; for example, width 60 and height 30 give 274,0,334,30.
        iconView.setBounds(334 - width, 0, 334, height);
    }

    public DrawableNode getIconView() {
        return iconView;
    }

    public void setIconDrawable(Drawable drawable) {
        iconView.setDrawable(drawable);
    }
}
