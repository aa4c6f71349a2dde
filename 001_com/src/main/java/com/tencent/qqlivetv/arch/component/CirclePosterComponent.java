/*
 * Draws a circular poster with a centred title and an optional subtitle: the poster and its
 * placeholder fill a w by w square at the top, and the focused poster reaches 18 beyond it. The
 * text fills the h - w strip underneath. focusEnabled, fixed at construction, decides whether the
 * subtitle is shown and given a rect. The text setters write to both the focused and unfocused
 * title nodes and then request layout.
 */
package com.tencent.qqlivetv.arch.component;

import layout.ComponentLayout;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.lanvenex.video.R;
import com.lanvenex.video.ui.view.component.TVBaseComponent;
import com.lanvenex.video.util.DrawableGetter;

public class CirclePosterComponent extends TVBaseComponent {

    com.lanvenex.video.hive.canvas.DrawableNode placeholderView;
    com.lanvenex.video.hive.canvas.DrawableNode posterView;
    com.lanvenex.video.hive.canvas.DrawableNode focusPosterView;
    com.lanvenex.video.hive.canvas.TextNode titleView;
    com.lanvenex.video.hive.canvas.TextNode focusTitleView;
    com.lanvenex.video.hive.canvas.TextNode subTitleView;
    com.lanvenex.video.hive.canvas.TextNode focusSubTitleView;

    /**
     * Fixed by the constructor; when false the subtitles are hidden in onCreate and only the title
     * is laid out.
     */
    private boolean focusEnabled = false;

    public CirclePosterComponent(boolean focusEnabled) {
        this.focusEnabled = focusEnabled;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        placeholderView.setDrawable(DrawableGetter.getDrawable(R.drawable.default_image_icon_circle));

        addElement(placeholderView, posterView, focusPosterView, titleView, focusTitleView, subTitleView, focusSubTitleView);

        // The placeholder and the poster are passed to neither set call.
        setUnFocusElement(titleView, subTitleView);
        setFocusedElement(focusPosterView, focusTitleView, focusSubTitleView);

        if(!focusEnabled){
            subTitleView.setVisible(false);
            focusSubTitleView.setVisible(false);
        }

        titleView.setTextSize(28F);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setMaxLines(1);
        focusTitleView.setTextSize(28F);
        focusTitleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        focusTitleView.setMarqueeRepeatLimit(-1);
        focusTitleView.setMaxLines(1);

        subTitleView.setTextSize(22F);
        subTitleView.setEllipsize(TextUtils.TruncateAt.END);
        subTitleView.setMaxLines(1);
        focusSubTitleView.setTextSize(22F);
        focusSubTitleView.setEllipsize(TextUtils.TruncateAt.END);
        focusSubTitleView.setMaxLines(1);
    }

    @Override
    protected void onMeasure(int width, int height, boolean focused, ComponentLayout.LayoutSize state) {
        super.onMeasure(width, height, focused, state);
        int w = getWidth();
        int h = getHeight();
        int gap = 0;

        posterView.setDesignRect(0, 0, w, w);
        placeholderView.setDesignRect(0, 0, w, w);
        focusPosterView.setDesignRect(-18, -18, w + 18, w + 18);

        titleView.setMaxWidth(w);
        focusTitleView.setMaxWidth(w);
        subTitleView.setMaxWidth(w);
        focusSubTitleView.setMaxWidth(w);

        // The title width is capped at w so the centring below never goes past the edges.
        int descWidth = Math.min(titleView.getTextWidth(),w);
        int descHeight = titleView.getTextHeight();

        // This is the strip left under the square poster; for example, w 200 and h 260 leave 60.
        int remainHeight = h - w - gap;
        int h1= Math.min(descHeight, remainHeight);

        if(focusEnabled){
            int subTitleWidth = Math.min(subTitleView.getTextWidth(),w);
            int subTitleHeight = Math.min(subTitleView.getTextHeight(),remainHeight);
            // The title height shrinks so title and subtitle together fit the strip; with 60
            // remaining, a subtitle of 30 and a title of 40, the title gets 30, spanning 200 to
            // 230, and the subtitle spans 230 to 260.
            h1 = Math.min(h1, remainHeight - subTitleHeight);

            // Shifting right by 1 halves the values to centre horizontally; with w 200 and a
            // 120-wide title, the box spans 40 to 160.
            titleView.setDesignRect( (w - descWidth)>>1, h - h1 - subTitleHeight, (w + descWidth)>>1, h - subTitleHeight);
            focusTitleView.setDesignRect( (w - descWidth)>>1, h - h1 - subTitleHeight, (w + descWidth)>>1, h - subTitleHeight);

            subTitleView.setDesignRect( (w - subTitleWidth)>>1, h - subTitleHeight, (w + subTitleWidth)>>1, h);
            focusSubTitleView.setDesignRect( (w - subTitleWidth)>>1, h - subTitleHeight, (w + subTitleWidth)>>1, h);
        }else{
            titleView.setDesignRect( (w - descWidth)>>1, h - h1, (w + descWidth)>>1, h);
            focusTitleView.setDesignRect( (w - descWidth)>>1, h - h1, (w + descWidth)>>1, h);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public com.lanvenex.video.hive.canvas.DrawableNode getPosterNode() {
        return posterView;
    }

    public void setFocusPosterDrawable(Drawable drawable) {
        focusPosterView.setDrawable(drawable);
    }

    public void setMainText(String mainText) {
        titleView.setText(mainText);
        focusTitleView.setText(mainText);

        requestLayout();
    }

    public void setSecondaryText(String secondaryText) {
        subTitleView.setText(secondaryText);
        focusSubTitleView.setText(secondaryText);
        requestLayout();
    }

    /**
     * Unlike the text setters, the size setters do not call requestLayout, so positions follow
     * only on the next measure.
     */
    public void setMainTextSize(int textSize) {
        titleView.setTextSize(textSize);
        focusTitleView.setTextSize(textSize);
    }

    public void setSecondaryTextSize(int textSize) {
        subTitleView.setTextSize(textSize);
        focusSubTitleView.setTextSize(textSize);
    }

    public void setMainTextColor(int textColor) {
        titleView.setTextColor(textColor);
        focusTitleView.setTextColor(textColor);
    }

    public void setSecondaryTextColor(int textColor) {
        subTitleView.setTextColor(textColor);
        focusSubTitleView.setTextColor(textColor);
    }

    public int getFocusPadding() {
        return 0;
    }
}
