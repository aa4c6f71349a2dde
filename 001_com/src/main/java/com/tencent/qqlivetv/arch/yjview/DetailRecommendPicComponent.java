/*
 * A horizontal recommendation card with a fixed 228×128 poster in its top-left corner, a text
 * column to the right holding a title and a bottom line, and a corner icon with a half-scale
 * lottie animation. The bottom line has two texts sharing one rect: firstLineText is the unfocused
 * element and secondLineText the focused one. Up to four extra drawable layers are created on
 * first request through getLayer and given back to the pool in onDestroy. As a RankBadgeHost, the
 * card hands itself to RankBadgeLayoutHelper each time its size changes.
 */
package com.tencent.qqlivetv.arch.yjview;

import layout.ComponentLayout;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.lanvenex.video.R;
import com.lanvenex.video.hive.base.Element;
import com.lanvenex.video.hive.canvas.ColorNode;
import com.lanvenex.video.hive.canvas.DrawableNode;
import com.lanvenex.video.hive.canvas.TextNode;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.asyncmodel.component.CPLottieComponent;
import com.tencent.qqlivetv.arch.util.RankBadgeHost;
import com.tencent.qqlivetv.arch.util.RankBadgeLayoutHelper;

import java.util.Arrays;

public class DetailRecommendPicComponent extends CPLottieComponent implements RankBadgeHost {

    ColorNode background;
    DrawableNode posterImage;
    ColorNode imageBackground;
    DrawableNode defaultImage;
    DrawableNode focusShadow;
    DrawableNode cornerIcon;
    TextNode titleText;
    TextNode firstLineText;
    TextNode secondLineText;

    /**
     * Static and shared by all instances. It sets the rect of the poster, placeholder and image
     * background, and its right edge, 228, is where the text column begins.
     */
    private final static Rect posterRect = new Rect(0, 0, 228, 128);

    /**
     * Slots 0 to 3 for extra layers; null means that layer has not been created yet.
     */
    private final DrawableNode[] extraLayers = new DrawableNode[4];

    private boolean expanded = false;

    @Override
    public void onDestroy() {
        super.onDestroy();
        DrawableNode[] layers = extraLayers;
        // Each slot is passed to DrawableNode.recycle, including ones never created.
        for (DrawableNode layer : layers) {
            DrawableNode.recycle(layer);
        }
        // Clearing the slots makes the has*Layer checks return false and lets getLayer obtain
        // fresh nodes later.
        Arrays.fill(extraLayers, null);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Both subtitle lines draw before posterImage; the title, lottie and corner icon draw on
        // top of everything else.
        addElement(background, new Element[]{imageBackground, defaultImage, focusShadow,
                secondLineText, firstLineText, posterImage,
                titleText, lottieDrawable, cornerIcon});
        // The two subtitle lines share one rect, so focus changes which of the two texts shows
        // there.
        setFocusedElement(focusShadow, secondLineText);
        setUnFocusElement(new Element[]{firstLineText});
        setNormalElement(lottieDrawable, cornerIcon);

        background.setColor(DrawableGetter.getColor(R.color.ui_color_white_10));
        imageBackground.setColor(DrawableGetter.getColor(R.color.ui_color_white_10));

        defaultImage.setDrawable(DrawableGetter.getDrawable(R.drawable.default_image_icon));

        focusShadow.setDrawable(DrawableGetter.getDrawable(R.drawable.common_view_focus_shadow_normal));

        titleText.setTextSize(32.0F);
        titleText.setTextColor(DrawableGetter.getColor(R.color.ui_color_white_100));
        titleText.setMaxLines(1);
        titleText.setEllipsize(TextUtils.TruncateAt.END);

        // No color is set on either subtitle line here.
        firstLineText.setTextSize(28.0F);
        firstLineText.setMaxLines(1);
        firstLineText.setEllipsize(TextUtils.TruncateAt.END);

        secondLineText.setTextSize(28.0F);
        secondLineText.setMaxLines(1);
        secondLineText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        secondLineText.setMarqueeRepeatLimit(-1);
    }

    @Override
    protected void onLayout(int left, int top, boolean changed, ComponentLayout.LayoutSize visitor) {
        super.onLayout(left, top, changed, visitor);
        final int width = getDesignWidth();
        final int height = getDesignHeight();

        if (changed) {
            layoutImages(width, height);
            // Rank badge layout runs after the images and only on a size change, together with
            // them.
            RankBadgeLayoutHelper.layout(this);
        }
        // Text is placed on every pass because its heights depend on the current strings.
        layoutText(width, height);
    }

    private void layoutImages(int width, int height) {
        background.setDesignRect(0, 0, width, height);
        imageBackground.setDesignRect(posterRect.left, posterRect.top, posterRect.right, posterRect.bottom);
        defaultImage.setDesignRect(posterRect.left, posterRect.top, posterRect.right, posterRect.bottom);
        posterImage.setDesignRect(posterRect.left, posterRect.top, posterRect.right, posterRect.bottom);
        focusShadow.setDesignRect(-1 * 60, -1 * 60, width + 60, height + 60);
    }

    private void layoutText(int width, int height) {
        final int sidePadding = 18;
        final int bottomPadding = 22;

        int titleHeight = titleText.getTextHeight();
        // Example: width 600 and height 128 give a max width of 600-228-36 = 336. The title spans
        // 246 to 582, with its bottom at 62.
        titleText.setMaxWidth(width - posterRect.right - 2 * sidePadding);
        titleText.setDesignRect(posterRect.right + sidePadding, height - 66 - titleHeight,
                width - sidePadding, height - 66);

        int firstLineHeight = firstLineText.getTextHeight();
        firstLineText.setMaxWidth(width - posterRect.right - 2 * sidePadding);
        // With height 128 the bottom line ends at 106, 22 above the card's bottom edge.
        firstLineText.setDesignRect(posterRect.right + sidePadding, height - bottomPadding - firstLineHeight,
                width - sidePadding, height - bottomPadding);
        secondLineText.setMaxWidth(width - posterRect.right - 2 * sidePadding);
        // Uses firstLineHeight, so the focused line lands exactly on the unfocused one.
        secondLineText.setDesignRect(posterRect.right + sidePadding, height - bottomPadding - firstLineHeight,
                width - sidePadding, height - bottomPadding);

        // With width 600 and height 128 the icon is (508,68,600,160), overhanging the bottom by
        // 32, and the lottie box is (474,34,634,194).
        cornerIcon.setDesignRect(width - 60 - 32, height - 60,
                width, height + 32);
        lottieDrawable.setDesignRect(cornerIcon.getDesignRect().left - 34, cornerIcon.getDesignRect().top - 34,
                cornerIcon.getDesignRect().left - 34 + 160, cornerIcon.getDesignRect().top - 34 + 160);
        lottieDrawable.setScale(0.5f);
    }

    /**
     * Obtains a pooled node on first use and adds it as a root element with no children. Later
     * calls return the same node. An index outside 0 to 3 throws ArrayIndexOutOfBoundsException.
     */
    private DrawableNode getLayer(int index) {
        if (extraLayers[index] == null) {
            extraLayers[index] = DrawableNode.obtain();
            addElement(extraLayers[index], new Element[0]);
        }
        return extraLayers[index];
    }

    public DrawableNode getFirstLayer() {
        return getLayer(0);
    }

    public DrawableNode getSecondLayer() {
        return getLayer(1);
    }

    public DrawableNode getThirdLayer() {
        return getLayer(2);
    }

    public DrawableNode getFourthLayer() {
        return getLayer(3);
    }

    /**
     * These checks never create a layer, unlike the getters above.
     */
    public boolean hasSecondLayer() {
        return extraLayers[1] != null;
    }

    public boolean hasThirdLayer() {
        return extraLayers[2] != null;
    }

    public boolean hasFourthLayer() {
        return extraLayers[3] != null;
    }

    /**
     * Always 228; getPosterHeight always returns 128, because posterRect is fixed.
     */
    public int getPosterWidth() {
        return posterRect.width();
    }

    public int getPosterHeight() {
        return posterRect.height();
    }

    @Override
    public void setFocusShadowDrawable(Drawable drawable) {
        focusShadow.setDrawable(drawable);
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public boolean isExpanded() {
        return this.expanded;
    }

    public void setCornerIconDrawable(Drawable drawable) {
        cornerIcon.setDrawable(drawable);
    }

    public void setCornerIconVisible(boolean visible) {
        this.cornerIcon.setVisible(visible);
    }

    public void setTitle(CharSequence title) {
        setContentDescription(title);
        titleText.setText(title);
        // Layout is requested so the text column is placed again for the new string.
        requestLayout();
    }

    public void setSubtitles(CharSequence text1, CharSequence text2) {
        firstLineText.setText(text1);
        secondLineText.setText(text2);
        // Both lines are set together; which one shows depends on focus.
        requestLayout();
    }

    public DrawableNode getPosterImage() {
        return posterImage;
    }

    public void setPoster(Drawable drawable) {
        // A null drawable shows the placeholder icon and tinted image background, and is still
        // passed on so that an earlier poster is cleared.
        if (drawable != null) {
            posterImage.setVisible(true);
            defaultImage.setVisible(false);
            imageBackground.setVisible(false);
        } else {
            posterImage.setVisible(false);
            defaultImage.setVisible(true);
            imageBackground.setVisible(true);
        }
        posterImage.setDrawable(drawable);
    }
}
