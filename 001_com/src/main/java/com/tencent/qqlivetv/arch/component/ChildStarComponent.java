/*
 * Shows a circular star icon with a caption: a default icon is shown until a real icon drawable
 * arrives, a larger focus ring is drawn while focused, and the caption is centred near the bottom.
 * onMeasure places these nodes before handing off to the superclass measure.
 */
package com.tencent.qqlivetv.arch.component;

import layout.ComponentLayout;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.lanvenex.video.R;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.yjview.AbstractCircleImageComponent;

public class ChildStarComponent extends AbstractCircleImageComponent {
    com.lanvenex.video.hive.canvas.DrawableNode iconView;
    com.lanvenex.video.hive.canvas.DrawableNode focusIconView;
    com.lanvenex.video.hive.canvas.TextNode titleView;
    com.lanvenex.video.hive.canvas.DrawableNode defaultIconView;

    @Override
    public void onCreate() {
        super.onCreate();
        addElement(defaultIconView, iconView, focusIconView, titleView);
        // Only the focus ring is registered as focus-only.
        setFocusedElement(focusIconView);

        focusIconView.setDrawable(DrawableGetter.getDrawable(R.drawable.child_star_focus));
        defaultIconView.setDrawable(DrawableGetter.getDrawable(R.drawable.child_star_default));

        titleView.setTextColor(DrawableGetter.getColor(R.color.ui_color_white_100));
        titleView.setTextSize(32f);
        titleView.setMaxLines(1);
        titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onMeasure(int width, int height, boolean focused, ComponentLayout.LayoutSize state) {
        int w = getWidth();
        int h = getHeight();

        // The icon rects are set only on a focused measure; the ring reaches 70 past each side and
        // 54 past the top and bottom.
        if(focused){
            focusIconView.setDesignRect(-70, -54, w + 70, h + 54);
            defaultIconView.setDesignRect(0,0,w,h);
            iconView.setDesignRect(0,0,w,h);
        }

        int descWidth = this.titleView.getTextWidth();
        int descHeight = this.titleView.getTextHeight();
        // The caption is centred but kept at least 35 from each edge; with w 200 and text 180 the
        // margin of 10 is raised to 35, leaving a 130-wide box from 35 to 165 for the marquee.
        int marginLeft = (w - descWidth) / 2;
        if (marginLeft < 35) {
            marginLeft = 35;
        }
        int descLeft = marginLeft;
        int descRight = w - marginLeft;
        // The caption's bottom sits 12 above the component's bottom.
        int descTop = h - 12 - descHeight;

        titleView.setDesignRect(descLeft, descTop, descRight, descTop + descHeight);

        super.onMeasure(width, height, focused, state);
    }

    public void setCircleDrawable(Drawable drawable) {
    }

    public void setTitle(CharSequence text) {
        // The title also becomes the content description.
        setContentDescription(text);
        this.titleView.setText(text);

        requestLayout();
    }


    public com.lanvenex.video.hive.canvas.DrawableNode getIconNode() {
        return iconView;
    }

    public void setIconDrawable(Drawable drawable) {
        // A null drawable brings back the default icon and hides iconView.
        if(drawable != null) {
            defaultIconView.setVisible(false);
            iconView.setVisible(true);
        }else {
            defaultIconView.setVisible(true);
            iconView.setVisible(false);
        }
        iconView.setDrawable(drawable);
    }

    public void setFocusColor(int color) {
    }

    public void setNormalColor(int color) {
    }

}
