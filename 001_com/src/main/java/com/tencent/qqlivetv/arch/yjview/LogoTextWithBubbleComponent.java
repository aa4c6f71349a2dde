/*
 * Builds a card whose width follows its title, clamped to 224 to 448 units, with an optional logo
 * left of the title, a bubble label above the top-right corner and an optional corner badge on the
 * body's top edge. onMeasure gets the size from computeWidth and computeHeight. layoutViews then
 * splits the height into a bubble band at the top and the card body below, and the region helpers
 * place each element from a Rect. Focus swaps background and cover, primary and secondary text,
 * and primary and secondary icon. Setters that change the title or the icon's visibility request
 * layout, because the width depends on them.
 */
package com.tencent.qqlivetv.arch.yjview;

import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;

import app.ui.text.AnimatedDrawableView;
import app.ui.text.BaseDrawableView;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.kit.RoundType;
import com.lanvenex.video.util.ClipUtils;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.yjviewutils.DesignUIUtils;
import layout.ComponentLayout;

public class LogoTextWithBubbleComponent extends AbstractLogoTextComponent {
    /**
     * hashCode keeps the log tags of separate instances apart.
     */
    private final String logTag = "LogoTextWithRedCornerComponent_" + hashCode();
    ImageComponent backgroundImage;

    ImageComponent coverImage;
    ImageComponent primaryIcon;
    ImageComponent secondaryIcon;

    MarqueeTextDrawable primaryText;
    MarqueeTextDrawable secondaryText;
    MarqueeTextDrawable bubbleText;
    ImageComponent bubbleBackground;

    AnimatedDrawableView cornerImage;
    ImageComponent cornerBadge;

    @Override
    protected void onFocusChanged(boolean isFocused) {
        super.onFocusChanged(isFocused);
        // The corner highlight is drawn only while focused and is cleared to null on blur.
        cornerImage.setDrawable(isFocused ? DrawableGetter.getDrawable(R.drawable.focusHighlight) : null);
        // When ClipUtils reports a clip-path error, clipping is turned off while focused and back
        // on when unfocused.
        if (ClipUtils.isClipPathError()) {
            cornerImage.setClipEnabled(!isFocused);
        }
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec, boolean changed, ComponentLayout.LayoutSize layoutSize) {
        super.onMeasure(widthSpec, heightSpec, changed, layoutSize);

        // For example, a 100-unit title with a logo gives 100 + 124 = 224. Without a logo it gives
        // 100 + 72 = 172, which is raised to 224. A 400-unit title with a logo gives 524, which is
        // cut to 448.
        int calculateWidth = computeWidth();
        if (calculateWidth < 224) calculateWidth = 224;
        else if (calculateWidth > 448) calculateWidth = 448;

        int calculateHeight = computeHeight();

        TVCommonLog.i(logTag, "onMeasure:setMeasuredSize width=" + calculateWidth + ",height=" + calculateHeight);
        layoutSize.setMeasuredSize(calculateWidth, calculateHeight);

        layoutViews(calculateWidth, calculateHeight);
    }

    /**
     * The first call shows the bubble, which stays visible until hideBubble. No layout is
     * requested, so the bubble width from the new text is only applied at the next measure.
     */
    public void setBubbleText(String text) {
        bubbleText.setText(text);
        if (!bubbleBackground.isVisible()) {
            bubbleBackground.setVisible(true);
            bubbleText.setVisible(true);
        }
        invalidate();
    }

    /**
     * A non-null logo fills the primary icon, and fills the secondary icon only when it has no
     * drawable, so a focus logo set earlier through setFocusLogoDrawable is kept. Null hides both
     * icons but leaves their drawables. Layout is requested because icon visibility changes both
     * the width and the text rect.
     */
    @Override
    public void setLogoDrawable(Drawable drawable) {
        if (drawable != null) {
            primaryIcon.setDrawable(drawable);
            if (secondaryIcon.getDrawable() == null) {
                secondaryIcon.setDrawable(drawable);
            }
            if (!primaryIcon.isVisible()) {
                primaryIcon.setVisible(true);
                secondaryIcon.setVisible(true);
            }
        } else if (primaryIcon.isVisible()) {
            primaryIcon.setVisible(false);
            secondaryIcon.setVisible(false);
        }
        requestLayout();
    }

    public void setTitleTextColor(ColorStateList colorSet) {
        primaryText.setTextColorList(colorSet);
        secondaryText.setTextColorList(colorSet);
    }

    public void setFocusShadow(Drawable drawable) {
        coverImage.setDrawable(drawable);
    }

    @Override
    public void setFocusLogoDrawable(Drawable drawable) {
        secondaryIcon.setDrawable(drawable);
    }

    public ImageComponent getSecondaryIcon() {
        return secondaryIcon;
    }

    public ImageComponent getPrimaryIcon() {
        return primaryIcon;
    }

    public void hideBubble() {
        if (bubbleText.isVisible()) {
            bubbleBackground.setVisible(false);
            bubbleText.setVisible(false);
        }
        invalidate();
    }

    public void setTitleTexts(String text) {
        primaryText.setText(text);
        secondaryText.setText(text);
        requestLayout();
    }

    public void setCornerBadgeVisible(boolean isVisible) {
        cornerBadge.setVisible(isVisible);
        requestLayout();
    }

    /**
     * Selection changes the cover drawable and both text colours. The primary text gets its colour
     * only here and in onCreate, so a later setTitleTextColor call may override it.
     */
    public void setSelectedStyle(boolean selected) {
        if (selected) {
            coverImage.setDrawable(DrawableGetter.getDrawable(R.drawable.focusShadowHighlight));
            secondaryText.setTextColor(DrawableGetter.getColor(ResourceIds.selectedFocusedText));
            primaryText.setTextColor(DrawableGetter.getColor(ResourceIds.selectedText));
        } else {
            coverImage.setDrawable(DrawableGetter.getDrawable(R.drawable.focusShadow));
            secondaryText.setTextColor(DrawableGetter.getColor(ResourceIds.focusedText));
            primaryText.setTextColor(DrawableGetter.getColor(ResourceIds.normalText));
        }
        invalidate();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        addElement(backgroundImage, coverImage, cornerImage,
                primaryIcon, secondaryIcon,
                primaryText, secondaryText, bubbleBackground, bubbleText, cornerBadge);
        // Icons and texts come in pairs with identical rects, so each focus state shows exactly
        // one of each.
        setUnFocusElement(backgroundImage, primaryText, primaryIcon);
        setFocusedElement(coverImage, secondaryText, secondaryIcon);

        backgroundImage.setDrawable(DrawableGetter.getDrawable(R.drawable.cardBackground));
        coverImage.setDrawable(DrawableGetter.getDrawable(R.drawable.focusShadow));
        primaryIcon.setVisible(false);
        secondaryIcon.setVisible(false);

        primaryText.setTextSize(32.0F);
        primaryText.setTextColor(DrawableGetter.getColor(ResourceIds.normalText));
        primaryText.setMaxLines(1);
        primaryText.setEllipsize(TextUtils.TruncateAt.END);
        primaryText.setGravity(Gravity.CENTER);

        secondaryText.setTextSize(32.0F);
        secondaryText.setTextColor(DrawableGetter.getColor(ResourceIds.focusedText));
        secondaryText.setMaxLines(1);
        secondaryText.setGravity(Gravity.CENTER);
        secondaryText.setEllipsize(TextUtils.TruncateAt.END);

        bubbleBackground.setDrawable(DrawableGetter.getDrawable(R.drawable.bubbleBackground));
        bubbleBackground.setVisible(false);
        bubbleText.setTextColor(DrawableGetter.getColor(ResourceIds.lightText));
        bubbleText.setTextSize(24.0F);
        bubbleText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // A repeat limit of -1 is passed to the bubble's marquee.
        bubbleText.setMarqueeRepeatLimit(-1);
        bubbleText.setGravity(Gravity.CENTER);
        bubbleText.setVisible(false);

        cornerBadge.setDrawable(DrawableGetter.getDrawable(R.drawable.cornerBadge));
        cornerBadge.setVisible(false);
        cornerImage.setRadius(DesignUIUtils.DesignConstants.borderWidth);
        cornerImage.setRoundType(RoundType.ALL);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Background and cover extend 20 units past the body on every side, while the corner highlight
     * matches the body exactly.
     */
    private void setBackgroundRegion(int startX, int startY, int endX, int endY) {
        Rect backgroundRect = new Rect(startX - 20, startY - 20,
                endX + 20, endY + 20);

        if (TVCommonLog.isDebug()) {
            TVCommonLog.i(logTag, "setBackgroundRegion:" + "backgroundRect=" + backgroundRect);
        }

        applyRegion(backgroundImage, backgroundRect);
        applyRegion(coverImage, backgroundRect);
        applyRegion(cornerImage, new Rect(startX, startY, endX, endY));
    }

    /**
     * Text is inset 36 units horizontally and 20 vertically, and the icon is a 56-unit square 20
     * units from the left at the text's top. With a visible icon at 20 to 76, the text starts 12
     * units later at 88.
     */
    private void setIconAndTextRegion(int startX, int startY, int layoutWidth, int layoutHeight) {
        Rect textRect = new Rect(startX + 36, startY + 20,
                layoutWidth - 36, layoutHeight - 20);
        Rect iconRect = new Rect(startX + 20, textRect.top,
                startX + 20 + 56, textRect.top + 56);
        if (primaryIcon.isVisible()) textRect.set(iconRect.right + 12, textRect.top, textRect.right, textRect.bottom);
        if (TVCommonLog.isDebug()) {
            TVCommonLog.i(logTag, "setUpIconAndTextRegion: textRect=" + textRect
                    + ", iconRect=" + iconRect);
        }

        applyRegion(primaryText, textRect);
        applyRegion(secondaryText, textRect);
        applyRegion(secondaryIcon, iconRect);
        applyRegion(primaryIcon, iconRect);
    }

    /**
     * Example: bubble text 30 units high gives bubbleHeight = 30 + 16 = 46. With height 158,
     * mainBodyHeight = 158 - 8 - 46 = 104 and top = 54, so the body spans 54 to 158, the bubble 0
     * to 46, and an 8-unit gap lies between them.
     */
    private void layoutViews(int width, int height) {
        int bubbleHeight = bubbleText.getContentHeight() + 2 * 8;
        int mainBodyHeight = height - 8 - bubbleHeight;

        int top = height - mainBodyHeight;
        setBackgroundRegion(0, top, width, height);
        setIconAndTextRegion(0, top, width, height);
        layoutCornerBadge(0, top, width, height);
        setBubbleRegion(0, 0, width, bubbleHeight);
    }

    /**
     * The body is 20 + 64 + 20 = 104 units, plus the bubble band and an 8-unit gap. For example,
     * a 30-unit bubble drawable gives 104 + 46 + 8 = 158.
     */
    private int computeHeight() {
        // Uses the bubble drawable's height with 8 units of padding above and below.
        int bubbleHeight = bubbleBackground.getDrawableHeight() + 2 * 8;
        int mainHeight = 20 + 64 + 20;
        return mainHeight + bubbleHeight + 8;
    }

    /**
     * With a logo, the margins are 20 left, 56 for the icon, a 12-unit gap and 36 right, 124 in
     * all; without one they are 36 on each side, 72 in all.
     */
    private int computeWidth() {
        int widthWithMargin = primaryText.getContentWidth();
        if (primaryIcon.isVisible()) widthWithMargin += 20 + 56 + 12 + 36;
        else widthWithMargin += 36 + 36;
        return widthWithMargin;
    }

    /**
     * The bubble is right-aligned, with 10 units of padding on each side of its text. For example,
     * 60-unit text in a 300-wide card gives a rect from 220 to 300 and a text rect from 230 to
     * 290.
     */
    private void setBubbleRegion(int startX, int startY, int endX, int endY) {
        int width = bubbleText.getContentWidth() + 2 * 10;

        Rect bubbleRect = new Rect(endX - width,
                startY,
                endX,
                endY);
        Rect bubbleTextRect = new Rect(bubbleRect.left + 10, bubbleRect.top,
                bubbleRect.right - 10, bubbleRect.bottom);
        if (TVCommonLog.isDebug()) {
            TVCommonLog.i(logTag, "setBubbleRegion, bubbleRect=" + bubbleRect
                    + ", bubbleTextRect=" + bubbleTextRect);
        }

        applyRegion(bubbleBackground, bubbleRect);
        applyRegion(bubbleText, bubbleTextRect);
    }

    private void applyRegion(BaseDrawableView baseDrawableView, Rect region) {
        baseDrawableView.setDesignRect(region.left, region.top, region.right, region.bottom);
    }

    /**
     * The badge is right-aligned and centred vertically on the body's top edge. For example, a
     * 40-unit-high badge with top 54 spans 34 to 74.
     */
    private void layoutCornerBadge(int left, int top, int right, int bottom) {
        int badgeWidth = cornerBadge.getDrawableWidth();
        int badgeHeight = cornerBadge.getDrawableHeight();
        cornerBadge.setDesignRect(right - badgeWidth, top - badgeHeight / 2,
                right, top + badgeHeight / 2);
    }
}
