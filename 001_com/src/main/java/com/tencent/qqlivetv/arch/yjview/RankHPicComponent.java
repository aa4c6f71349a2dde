/*
 * Draws a horizontal ranking card. It has a fixed 332 by 187 picture at the top-left with a
 * placeholder colour and a default icon in the same rect, and a text column of title, subtitle and
 * tag to its right. It also has a badge, a focus shadow, and up to four extra tag images made on
 * demand. onMeasure lays out the picture parts only when the size changed, but lays out the text
 * on every pass because the text setters call requestLayout. The extra tag nodes come from the
 * DrawableNode pool and are handed back on destroy.
 */
package com.tencent.qqlivetv.arch.yjview;

import layout.ComponentLayout;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils.TruncateAt;

import com.lanvenex.video.R;
import com.lanvenex.video.hive.canvas.ColorNode;
import com.lanvenex.video.hive.canvas.DrawableNode;
import com.lanvenex.video.hive.canvas.TextNode;
import com.lanvenex.video.hive.common.Element;
import com.lanvenex.video.kit.RoundType;
import com.lanvenex.video.ui.view.component.TVBaseComponent;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.util.RankBadgeHost;
import com.tencent.qqlivetv.arch.yjviewutils.DesignUIUtils;

import java.util.Arrays;

public class RankHPicComponent extends TVBaseComponent implements RankBadgeHost {
    /**
     * Shared by all instances and only read here; it fixes where the picture goes and the values
     * returned by getPicWidth and getPicHeight.
     */
    private static final Rect imageRect = new Rect(0, 0, 332, 187);
    ColorNode background;
    DrawableNode posterView;
    DrawableNode focusShadow;
    TextNode tagText;
    TextNode subtitleText;
    ColorNode imageView;
    DrawableNode defaultImage;
    TextNode titleText;
    DrawableNode badge;
    /**
     * Slots for the first to fourth tag images; a slot stays null until its getter is first
     * called.
     */
    private DrawableNode[] extraViews = new DrawableNode[4];

    @Override
    public void onCreate() {
        super.onCreate();
        this.addElement(this.background, new Element[]{this.imageView, this.defaultImage, this.posterView, this.titleText, this.subtitleText, this.tagText, this.focusShadow, this.badge});
        // The shadow and the badge are the elements registered with setFocusedElement.
        this.setFocusedElement(new Element[]{this.focusShadow, this.badge});
        this.background.setColor(DrawableGetter.getColor(R.color.ui_color_white_10));
        this.imageView.setColor(DrawableGetter.getColor(R.color.ui_color_white_10));
        this.defaultImage.setDrawable(DrawableGetter.getDrawable(R.drawable.default_image_icon));
        this.focusShadow.setDrawable(DrawableGetter.getDrawable(R.drawable.common_view_focus_shadow_normal));
        this.titleText.setFontSize(32.0F);
        this.titleText.setTextColor(DrawableGetter.getColor(R.color.ui_color_white_80));
        this.titleText.setMaxLines(1);
        this.titleText.setEllipsize(TruncateAt.END);
        this.subtitleText.setFontSize(28.0F);
        this.subtitleText.setTextColor(DrawableGetter.getColor(R.color.ui_color_white_60));
        this.subtitleText.setMaxLines(1);
        this.subtitleText.setEllipsize(TruncateAt.END);
        this.tagText.setFontSize(28.0F);
        this.tagText.setTextColor(DrawableGetter.getColor(R.color.ui_color_white_60));
        this.tagText.setMaxLines(1);
        this.tagText.setEllipsize(TruncateAt.END);
        this.background.setRoundRadius(DesignUIUtils.DesignConstants.borderWidth);
        this.background.setRoundType(RoundType.ALL);
        this.imageView.setRoundRadius(DesignUIUtils.DesignConstants.borderWidth);
        // Only the picture's left corners are rounded, to match the card's rounded left edge; the
        // card itself rounds all four corners.
        this.imageView.setRoundType(RoundType.LEFT);
        this.posterView.setRoundRadius(DesignUIUtils.DesignConstants.borderWidth);
        this.posterView.setRoundType(RoundType.LEFT);
    }

    @Override
    protected void onMeasure(int l, int t, boolean changed, ComponentLayout.LayoutSize sizer) {
        super.onMeasure(l, t, changed, sizer);
        int width = this.getWidth();
        int height = this.getHeight();
        // The picture rects depend only on the size, so they are set only when it changed; the
        // text heights depend on content, so the text is laid out every time.
        if (changed) {
            this.layoutImage(width, height);
        }

        this.layoutText(width, height);
    }

    private void layoutImage(int width, int height) {
        this.background.setDesignRect(0, 0, width, height);
        // The placeholder colour, the default icon and the poster all share the picture rect.
        this.imageView.setDesignRect(imageRect.left, imageRect.top, imageRect.right, imageRect.bottom);
        this.defaultImage.setDesignRect(imageRect.left, imageRect.top, imageRect.right, imageRect.bottom);
        this.posterView.setDesignRect(imageRect.left, imageRect.top, imageRect.right, imageRect.bottom);
        this.focusShadow.setDesignRect(-60, -60, width + 60, height + 60);
        // The 92px-wide badge sits against the right edge and runs from 60px above the bottom to
        // 32px below it.
        this.badge.setDesignRect(width - 92, height - 60, width, height + 32);
    }

    private void layoutText(int width, int height) {
        // The column starts 24px right of the picture, at x 356, and ends 24px before the right
        // edge; a card 850 wide gives exactly the 470px max width.
        this.titleText.setMaxWidth(470);
        int titleHeight = this.titleText.getContentHeight();
        // The title's top is 24px below the top of the card.
        this.titleText.setDesignRect(imageRect.right + 24, 24, width - 24, 24 + titleHeight);
        this.subtitleText.setMaxWidth(470);
        int subtitleHeight = this.subtitleText.getContentHeight();
        // The subtitle is centred vertically in the card.
        this.subtitleText.setDesignRect(imageRect.right + 24, (height - subtitleHeight) / 2, width - 24, (height + subtitleHeight) / 2);
        this.tagText.setMaxWidth(470);
        int titleHeight2 = this.tagText.getContentHeight();
        // The tag's bottom sits 34px above the card's bottom, and its top is that bottom minus its
        // own height.
        this.tagText.setDesignRect(imageRect.right + 24, height - 34 - titleHeight2, width - 24, height - 34);
    }

    public com.lanvenex.video.hive.canvas.DrawableNode getPosterView() {
        return this.posterView;
    }

    @Override
    protected void onFocusChanged(boolean focus) {
        super.onFocusChanged(focus);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Every slot is passed to DrawableNode.recycle, then the array is cleared so later getters
        // obtain fresh nodes.
        for (DrawableNode node : this.extraViews) {
            DrawableNode.recycle(node);
        }

        Arrays.fill(this.extraViews, null);
    }

    public void setTitle(CharSequence title) {
        this.setContentDescription(title);
        this.titleText.setText(title);
        // requestLayout is used rather than invalidate so that onMeasure runs layoutText again
        // with the new text height.
        this.requestLayout();
    }

    public void setSubtitle(CharSequence subtitle) {
        this.subtitleText.setText(subtitle);
        this.requestLayout();
    }

    public void setTag(CharSequence tag) {
        this.tagText.setText(tag);
        this.requestLayout();
    }

    public int getPicWidth() {
        // Always 332, and getPicHeight always returns 187, both read from imageRect.
        return imageRect.width();
    }

    public int getPicHeight() {
        return imageRect.height();
    }

    @Override
    public void setFocusShadowDrawable(Drawable d) {
        this.focusShadow.setDrawable(d);
    }

    public DrawableNode getFirstTagImage() {
        // On the first call the node is obtained from the pool and added to the component; later
        // calls return the same node until onDestroy.
        if (this.extraViews[0] == null) {
            this.extraViews[0] = DrawableNode.obtain();
            this.addElement(this.extraViews[0], new Element[0]);
        }

        return this.extraViews[0];
    }

    public DrawableNode getSecondTagImage() {
        if (this.extraViews[1] == null) {
            this.extraViews[1] = DrawableNode.obtain();
            this.addElement(this.extraViews[1], new Element[0]);
        }

        return this.extraViews[1];
    }

    public DrawableNode getThirdTagImage() {
        if (this.extraViews[2] == null) {
            this.extraViews[2] = DrawableNode.obtain();
            this.addElement(this.extraViews[2], new Element[0]);
        }

        return this.extraViews[2];
    }

    public DrawableNode getFourthTagImage() {
        if (this.extraViews[3] == null) {
            this.extraViews[3] = DrawableNode.obtain();
            this.addElement(this.extraViews[3], new Element[0]);
        }

        return this.extraViews[3];
    }

    public boolean hasSecondTagImage() {
        // Reports whether the getter has already created this slot; it never creates one.
        return this.extraViews[1] != null;
    }

    public boolean hasThirdTagImage() {
        return this.extraViews[2] != null;
    }

    public boolean hasFourthTagImage() {
        return this.extraViews[3] != null;
    }

    public void setBadgeDrawable(Drawable d) {
        this.badge.setDrawable(d);
    }

    public void setBadgeVisible(boolean visible) {
        // Changes only the badge's visibility; its drawable and rect stay as they are.
        this.badge.setVisible(visible);
    }
}
