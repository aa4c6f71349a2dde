/*
 * Poster loop variant showing a large single-line white title with an optional 48x48 icon to its
 * left, both placed in layoutTitle, plus a background node. setTitle shows or hides the title and
 * icon together.
 */
package com.tencent.qqlivetv.arch.component;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.lanvenex.video.R;
import com.lanvenex.video.hive.canvas.DrawableNode;
import com.lanvenex.video.hive.canvas.TextNode;
import com.lanvenex.video.util.DrawableGetter;

public class PosterLoopLargeLabelComponent extends PosterLoopComponent {
    DrawableNode backgroundView;

    DrawableNode leftIconView;
    TextNode titleView;

    @Override
    public void onBind() {
        super.onBind();

        addElement(overlayElement, backgroundView);
        addElement(leftIconView, titleView);

        titleView.setTextColor(DrawableGetter.getColor(R.color.ui_color_white_100));
        titleView.setTextSize(48.f);
        titleView.setMaxLines(1);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
    }

    @Override
    protected void onUnbind() {
        super.onUnbind();
    }

    protected void layoutTitle(int l, int t, int r) {
        super.layoutTitle(l, t, r);
        int titleHeight = titleView.getTextHeight();

        // y is the center line of the title row: a 64-high title gives y 56, so the icon spans 32
        // to 80 and the title 24 to 88.
        int y = (titleHeight + 16) / 2 + 16;
        leftIconView.setDesignRect(28, y - 24, 28 + 48, y + 24); // icon 48x48

        // The title's left edge: 82 (28 + 48 icon + 6 gap) when the icon has a drawable, else 28.
        // The max width ends at the same width-minus-8 edge as the rect.
        int labelCenterX = leftIconView.hasDrawable() ? (28 + 48 + 6) : 28;
        titleView.setDesignRect(labelCenterX, y - titleHeight / 2, getWidth() - 8, y + titleHeight / 2);
        titleView.setMaxWidth(getWidth() - labelCenterX - 8);

        // The background runs from the origin to (l, t), taking the two parameters as right and
        // bottom.
        backgroundView.setDesignRect(0, 0, l, t);
    }

    public void setTitle(String text) {
        titleView.setText(text);
        // Empty or null text hides the icon too, keeping icon and title visibility in step.
        if (TextUtils.isEmpty(text)) {
            titleView.setVisible(false);
            leftIconView.setVisible(false);
        } else {
            titleView.setVisible(true);
            leftIconView.setVisible(true);
        }
    }

    public void setLabelIcon(Drawable drawable) {
        leftIconView.setDrawable(drawable);
        invalidate();
    }

    public void setLabelBackground(Drawable backgroundColor) {
    }

    protected int getContentHeight() {
        return getHeight();
    }

    protected boolean isLabelEnabled() {
        return true;
    }

    public DrawableNode getBackgroundView() {
        return backgroundView;
    }
}
