/*
 * Draws a status-bar button with a background, an optional icon and one line of text, each kept as
 * a normal and a focused variant. onBind registers the canvases, groups them with
 * markFocusedElements and markUnfocusedElements, styles the texts and backgrounds, and hides the
 * animator. onLayoutItem then fits everything into the design size. With an icon, the text starts
 * to the icon's right and is capped to the space left. Without one, the text is centred. The
 * holder setters later swap the focused background, the icon, the focused icon and the focused
 * text colour.
 */
package com.tencent.qqlivetv.arch.component.statusbar;

import layout.ComponentLayout;

import android.graphics.drawable.Drawable;

import com.lanvenex.video.R;
import com.lanvenex.video.hive.base.Element;
import com.lanvenex.video.hive.canvas.ImageCanvas;
import com.lanvenex.video.hive.canvas.TextCanvas;
import com.lanvenex.video.ui.view.contract.BackgroundHolder;
import com.lanvenex.video.ui.view.contract.LogoHolder;
import com.lanvenex.video.ui.view.contract.TextColorHolder;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.component.LottieComponent;

public class StatusbarH56W180Component extends LottieComponent implements BackgroundHolder, LogoHolder, TextColorHolder {
    TextCanvas primaryText;
    TextCanvas secondaryText;
    ImageCanvas primaryBg;
    ImageCanvas secondaryBg;
    ImageCanvas icon;
    ImageCanvas accentBg;
    /**
     * Integer.MIN_VALUE marks these as unset, and onLayoutItem reads that as a default: an unset
     * leftOffset puts the icon at x=30, an unset extraGap adds no gap, and an unset containerWidth
     * falls back to the design width.
     */
    private int leftOffset = Integer.MIN_VALUE;
    private int extraGap = Integer.MIN_VALUE;
    private int sizeHint = Integer.MIN_VALUE;
    private int containerWidth = Integer.MIN_VALUE;
    private int reservedWidth = Integer.MIN_VALUE;

    @Override
    public void onBind() {
        super.onBind();
        // The animator is registered with the other canvases so that onLayoutItem can give it the
        // same rectangle as the icon.
        addElement(primaryBg, new Element[]{secondaryBg, icon, accentBg, primaryText, secondaryText, animator});
        markFocusedElements(false, new Element[]{secondaryBg, accentBg, secondaryText});
        markUnfocusedElements(true, new Element[]{primaryBg, icon, primaryText});

        primaryText.setMaxLines(1);
        primaryText.setTextSize(28.0F);
        primaryText.setTextColor(DrawableGetter.getColor(R.color.ui_color_white_60));

        secondaryText.setMaxLines(1);
        secondaryText.setTextSize(28.0F);
        secondaryText.setTextColor(DrawableGetter.getColor(R.color.color_main_text_focused));

        primaryBg.setDrawable(DrawableGetter.getDrawable(R.drawable.common_56_button_gray));
        secondaryBg.setDrawable(DrawableGetter.getDrawable(R.drawable.common_56_button_normal));

        animator.setVisible(false);
        animator.setAutoPlay(true);
    }

    @Override
    protected void onUnbind() {
        super.onUnbind();
    }

    @Override
    public void onLayoutItem(int x, int y, boolean focused, ComponentLayout.LayoutSize measure) {
        super.onLayoutItem(x, y, focused, measure);

        int w = getDesignWidth();
        int h = getDesignHeight();
        // availWidth only caps how wide the text may be; both backgrounds and the no-icon centring
        // still use the design width w.
        int availWidth = containerWidth == Integer.MIN_VALUE ? w : containerWidth;
        primaryBg.setDesignRect(0, 0, w, h);
        secondaryBg.setDesignRect(0, 0, w, h);

        int textWidth = primaryText.getTextWidth();
        int textHeight = primaryText.getTextHeight();
        int textX;
        // Centres the text vertically: with h=56 and a text height of 36, textY=10 and the text
        // occupies 10..46.
        int textY = (h - textHeight) / 2;
        if (icon.hasDrawable()) {
            int iconWidth = icon.getDrawableWidth();
            int iconHeight = icon.getDrawableHeight();
            int iconY = (h - iconHeight) / 2;
            // The icon's horizontal extent is clamped to the button height, while its vertical
            // extent comes from the drawable height. For example, a 64-wide drawable at h=56 gets
            // 56.
            int iconAdjustedWidth = iconWidth > h ? h : iconWidth;
            // 40 is kept for padding besides the icon. An unset containerWidth falls back to the
            // design width.
            int maxAvalabelWidth = availWidth - 40 - iconAdjustedWidth;
            // The cap is also set as the max width on both texts, so the focused and unfocused
            // copies cut at the same width. For example, availWidth 180 with a 32-wide icon gives
            // 180-40-32=108.
            textWidth = textWidth > maxAvalabelWidth ? maxAvalabelWidth : textWidth;
            primaryText.setMaxWidth(maxAvalabelWidth);
            secondaryText.setMaxWidth(maxAvalabelWidth);
            // When leftOffset is set, the icon starts 20 to its right. Otherwise it sits at the
            // fixed x=30.
            if (leftOffset != Integer.MIN_VALUE) {
                int iconX = leftOffset + 20;

                icon.setDesignRect(iconX, iconY, iconX + iconAdjustedWidth, h - iconY);
                accentBg.setDesignRect(iconX, iconY, iconX + iconAdjustedWidth, h - iconY);
                animator.setDesignRect(iconX, iconY, iconX + iconAdjustedWidth, h - iconY);
                setSpeed(0.5f);

                // The text starts right at the icon's right edge. Any gap comes only from
                // extraGap.
                textX = iconX + iconAdjustedWidth;
            } else {
                icon.setDesignRect(30, iconY, 30 + iconAdjustedWidth, h - iconY);
                accentBg.setDesignRect(30, iconY, 30 + iconAdjustedWidth, h - iconY);
                animator.setDesignRect(30, iconY, 30 + iconAdjustedWidth, h - iconY);
                setSpeed(0.5f);

                textX = 30 + iconAdjustedWidth;
            }
            // Only zero or positive gaps apply, so an unset extraGap (MIN_VALUE) leaves textX
            // unchanged.
            if (extraGap >= 0) {
                textX += extraGap;
            }
        } else {
            textWidth = textWidth > (availWidth - 40) ? (availWidth - 40) :
                    textWidth;

            primaryText.setMaxWidth(availWidth - 40);
            secondaryText.setMaxWidth(availWidth - 40);
            // Centres the capped text between 20-wide side margins: with w=180 and textWidth=100,
            // textX=20+(180-40-100)/2=40 and the text spans 40..140.
            textX = 20 + ((w - 40 - textWidth) / 2);
        }

        // Both copies share one rectangle, so switching focus shows the text in the same spot.
        primaryText.setDesignRect(textX, textY, textX + textWidth, h - textY);
        secondaryText.setDesignRect(textX, textY, textX + textWidth, h - textY);
    }

    public void setFocusBackground(Drawable drawable) {
        secondaryBg.setDrawable(drawable);
    }

    public void setLogoDrawable(Drawable drawable) {
        // invalidate makes the change visible, and whether the icon has a drawable decides which
        // branch onLayoutItem takes.
        icon.setDrawable(drawable);

        invalidate();
    }

    public void setFocusLogoDrawable(Drawable drawable) {
        // accentBg is laid out on the icon's rectangle and sits in the focused group, so this
        // drawable is the icon's focused counterpart.
        accentBg.setDrawable(drawable);
    }

    public void setFocusTextColor(int color) {
        secondaryText.setTextColor(color);
    }
}
