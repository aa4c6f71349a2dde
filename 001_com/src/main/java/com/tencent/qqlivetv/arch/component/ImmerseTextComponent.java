/*
 * Lays out a text block whose lowest row sits on y 240 and grows upward. The lowest row holds an
 * optional icon with the subtitle and tag beside it, above it comes the secondary text, then the
 * title. onMeasure works bottom-up, each row's top becoming the base for the row above, so a
 * taller or missing lower row shifts everything over it. The text and icon setters request a
 * layout; setContentOffset does not, so it must come before one of them to take effect.
 */
package com.tencent.qqlivetv.arch.component;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import layout.ComponentLayout;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

import com.lanvenex.video.R;
import com.lanvenex.video.ui.view.component.TVBaseComponent;
import com.lanvenex.video.util.DrawableGetter;

public class ImmerseTextComponent extends TVBaseComponent {
    /**
     * Passed to setMaxWidthDesign in onMeasure as the width cap for the tag, secondary and title
     * texts.
     */
    private int textAnimDuration = 800;

    ImageComponent iconCanvas;
    MarqueeTextDrawable titleText;

    MarqueeTextDrawable secondaryText;

    MarqueeTextDrawable tagText;
    MarqueeTextDrawable subtitleText;

    private View focusView;

    /**
     * Icon width and height: the icon occupies x 0 to contentOffsetX and the contentOffsetY rows
     * that end at y 240.
     */
    private int contentOffsetX;
    private int contentOffsetY;

    @Override
    protected void onMeasure(int w, int h, boolean changed, ComponentLayout.LayoutSize layoutSize) {
        super.onMeasure(w, h, changed, layoutSize);
        int width = getWidth();
        tagText.setMaxWidthDesign(textAnimDuration);
        int tagWidth = tagText.getDesignWidth();
        int tagHeight = tagText.getDesignHeight();
        int subtitleWidth = subtitleText.getDesignWidth();
        int subtitleHeight = subtitleText.getDesignHeight();
        int TagTextBottom;
        // With an icon and offset (60, 40): the icon is 0, 200, 60, 240, the subtitle starts at x
        // 80 with top 202, the tag's top is 204, and the row above ends at 240 - 40 - 20 = 180.
        if (iconCanvas.hasDrawable()) {
            iconCanvas.setVisibleBounds(0, 240 - contentOffsetY, contentOffsetX, 240);
            int subtitleTextTop = 240 - contentOffsetY + 2;
            subtitleText.setVisibleBounds(contentOffsetX + 20, subtitleTextTop, contentOffsetX + 20 + 12 + subtitleWidth, subtitleTextTop + subtitleHeight + 8);
            int tagTextTop = 240 - contentOffsetY + 4;
            if (TextUtils.isEmpty(subtitleText.getText())) {  //如果没有副标题的话，放到左边
                tagText.setVisibleBounds(contentOffsetX + 20, tagTextTop, contentOffsetX + 20 + tagWidth, tagTextTop + tagHeight);
            } else {  //有副标题放在旁边
                tagText.setVisibleBounds(subtitleText.getVisibleRight() + 20, tagTextTop, subtitleText.getVisibleRight() + 20 + tagWidth, tagTextTop + tagHeight);
            }
            TagTextBottom = 240 - contentOffsetY - 20;
        } else {
            subtitleText.setVisibleBounds(0, 240 - subtitleHeight - 8, 0 + 12 + subtitleWidth, 240);  //副标题
            if (TextUtils.isEmpty(subtitleText.getText())) { //如果没有副标题的话，放到左边
                tagText.setVisibleBounds(0, 240 - tagHeight, tagWidth, 240);
                TagTextBottom = 240 - tagHeight - 24;
            } else {  //有副标题放在旁边
                tagText.setVisibleBounds(subtitleText.getVisibleRight() + 20, 240 - subtitleHeight - 6, subtitleText.getVisibleRight() + 20 + tagWidth, 240 - subtitleHeight - 6 + tagHeight);
                TagTextBottom = 240 - subtitleHeight - 6 - 24;
            }
        }

        // 布局副标题
        secondaryText.setMaxWidthDesign(textAnimDuration);
        // An empty secondary text gives -24, which cancels the 24 gap under the title: with base
        // 180 and a 48-high secondary text the title ends at 108; when it is empty the title ends
        // at 180.
        int secondGap = !TextUtils.isEmpty(secondaryText.getText()) ? secondaryText.getDesignHeight() : -24;
        secondaryText.setVisibleBounds(0, TagTextBottom - secondGap, width, TagTextBottom);

        int titleTextBottom = TagTextBottom - secondGap - 24;
        // 布局标题
        titleText.setMaxWidthDesign(textAnimDuration);
        int titleWidth = titleText.getDesignWidth();
        int titleHeight = titleText.getDesignHeight();
        // The height is read after the width cap, so a two-line title grows upward from
        // titleTextBottom.
        titleText.setVisibleBounds(0, titleTextBottom - titleHeight, 0 + titleWidth, titleTextBottom);
    }

    public void setTitleTextSize(int size) {
        titleText.setFontSize(size);
        requestLayout();
    }

    public ImageComponent getIconCanvas() {
        return iconCanvas;
    }

    public void setTitleText(String text) {
        titleText.setText(text);
        requestLayout();
    }

    public void setSubtitleText(String text) {
        subtitleText.setText(text);
        requestLayout();
    }

    public void setFocusView(View view) {
        this.focusView = view;
    }

    /**
     * Like the other setters, requests a layout so the new secondary text and the title above it
     * are laid out again.
     */
    public void setSecondaryText(String text) {
        secondaryText.setText(text);
        requestLayout();
    }

    public void setSecondaryTextSize(int size) {
        secondaryText.setFontSize(size);
        requestLayout();
    }

    /**
     * Visibility follows hasDrawable, the same test onMeasure uses to choose the icon layout.
     */
    public void setIconDrawable(Drawable drawable) {
        iconCanvas.setDrawable(drawable);
        iconCanvas.setVisible(iconCanvas.hasDrawable());
        requestLayout();
    }

    /**
     * Unlike the setters, this does not request a layout; the offsets are read only in the icon
     * branch of onMeasure.
     */
    public void setContentOffset(int x, int y) {
        this.contentOffsetX = x;
        this.contentOffsetY = y;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        addElement(titleText, secondaryText, tagText, iconCanvas, subtitleText);
        titleText.setMaxLines(2);
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        titleText.setColor(DrawableGetter.getColor(R.color.immerse_title_text));
        secondaryText.setMaxLines(1);
        secondaryText.setColor(DrawableGetter.getColor(R.color.immerse_secondary_text));
        tagText.setColor(DrawableGetter.getColor(R.color.immerse_tag_text));
        subtitleText.setColor(DrawableGetter.getColor(R.color.immerse_subtitle_text));
        titleText.setFontSize(48);
        secondaryText.setFontSize(36);
        tagText.setFontSize(28);
        subtitleText.setFontSize(28);
        // The subtitle is centred in its box, which onMeasure widens by 12 and heightens by 8
        // design units over the selector background.
        subtitleText.setGravity(Gravity.CENTER);
        subtitleText.setBackgroundDrawable(DrawableGetter.getDrawable(R.drawable.bg_detail_subtitle_selector));
    }

    public void setTagText(String text) {
        tagText.setText(text);
        requestLayout();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the focus view is cleared; texts, icon and offsets remain.
        this.focusView = null;
    }

    public void setTagTextSize(int size) {
        tagText.setFontSize(size);
        requestLayout();
    }
}
