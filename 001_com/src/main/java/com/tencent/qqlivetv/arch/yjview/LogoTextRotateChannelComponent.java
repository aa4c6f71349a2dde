/*
 * Draws a channel card in one of two layouts chosen by mode. Mode 15 puts a logo in a fixed box on
 * the left with a primary and a secondary title to its right. Mode 16 centers the logo in the
 * whole card and hides the titles. leftLogoView is in the unfocused group and rightLogoView, with
 * cardView, is in the focused group; both logo slots are laid out the same way, so the two states
 * show different logos in the same place. focusView carries a fixed drawable drawn at its own size
 * in the center; updateTitleVisibility recomputes its visibility and group after each logo change,
 * and non-empty titles hide it in mode 15.
 */
package com.tencent.qqlivetv.arch.yjview;

import layout.ComponentLayout;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.lanvenex.video.R;
import com.lanvenex.video.hive.canvas.DrawableNode;
import com.lanvenex.video.hive.canvas.TextNode;
import com.lanvenex.video.util.DrawableGetter;

/**
 * 图文切频道
 * mode 15: logo on the left, titles on the right
 * mode 16: logo centered, no titles
 */
public class LogoTextRotateChannelComponent extends AbstractLogoTextComponent {

    DrawableNode backgroundView;
    DrawableNode focusView;
    DrawableNode cardView;
    DrawableNode leftLogoView;
    DrawableNode rightLogoView;
    TextNode primaryTitleView;
    TextNode secondaryTitleView;
    private int mode;

    private int titleOffset = 0;

    @Override
    public void initViews() {
        super.initViews();
        addElement(backgroundView, cardView, leftLogoView, rightLogoView, focusView, primaryTitleView, secondaryTitleView);
        // 焦点遮罩 放在上层
        setFocusedElement(cardView, rightLogoView);
        setUnFocusElement(backgroundView, leftLogoView);

        // setMode runs before the drawables are set, so every card starts in mode 15 with both
        // titles visible.
        setMode(15);

        // background
        backgroundView.setDrawable(DrawableGetter.getDrawable(R.drawable.common_view_bg_gray));
        // card normal
        cardView.setDrawable(DrawableGetter.getDrawable(R.drawable.common_view_bg_normal));
        focusView.setDrawable(DrawableGetter.getDrawable(R.drawable.default_image_icon));

        primaryTitleView.setTextSize(32.0f);
        primaryTitleView.setTextColor(DrawableGetter.getColor(R.color.ui_color_white_100));
        primaryTitleView.setMarqueeRepeatLimit(-1);
        primaryTitleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);

        secondaryTitleView.setTextSize(28.0f);
        secondaryTitleView.setTextColor(DrawableGetter.getColor(R.color.ui_color_white_60));
        secondaryTitleView.setMarqueeRepeatLimit(-1);
        secondaryTitleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
    }


    /**
     * The background extends 20 past each edge. focusView keeps its drawable's own size, centered
     * in the card: w=400, h=136 and a 60x60 drawable give (170,38,230,98).
     */
    public void layoutFocus(int w, int h) {
        int x = 0 - 20;
        int y = 0 - 20;

        backgroundView.setDesignRect(x, y, w + 20, h + 20);
        focusView.setDesignRect(
                (w - focusView.getDrawableWidth()) / 2,
                (h - focusView.getDrawableHeight()) / 2,
                (w + focusView.getDrawableWidth()) / 2,
                (h + focusView.getDrawableHeight()) / 2);
    }

    @Override
    protected void onLayout(int l, int t, boolean changed, ComponentLayout.LayoutSize margins) {
        super.onLayout(l, t, changed, margins);
        int w = getWidth();
        int h = getHeight();

        layoutFocus(w, h);

        int x = 0 - 20;
        int y = 0 - 20;
        // card
        cardView.setDesignRect(x, y, w + 20, h + 20);
        // Modes other than 15 and 16 lay out only the background, focusView and card; the logos
        // and titles keep their previous rects.
        if (mode == 15) {
            // logo left
            if (leftLogoView.hasDrawable()) {
                int logoW = leftLogoView.getDrawableWidth();
                int logoH = leftLogoView.getDrawableHeight();

                // The logo is centered in a 104x136 box shifted 9 to the right, and its rect is
                // symmetric inside x 9..113 and y 0..136. An 80x100 logo gives logoX=12, logoY=18
                // and the rect (21,18,101,118). A logo larger than the box clamps the offset to 0
                // and gets the whole box.
                int logoX = (104 - logoW) / 2;
                if (logoX < 0) {
                    logoX = 0;
                }

                int logoY = (136 - logoH) / 2;
                if (logoY < 0) {
                    logoY = 0;
                }

                x = 9 + logoX;
                y = logoY;
                leftLogoView.setDesignRect(x, y,
                        (113 - logoX),
                        (136 - logoY));
            }
            // logo right
            if (rightLogoView.hasDrawable()) {
                int logoW = rightLogoView.getDrawableWidth();
                int logoH = rightLogoView.getDrawableHeight();

                int logoX = (104 - logoW) / 2;
                if (logoX < 0) {
                    logoX = 0;
                }

                int logoY = (136 - logoH) / 2;
                if (logoY < 0) {
                    logoY = 0;
                }

                x = 9 + logoX;
                y = logoY;
                rightLogoView.setDesignRect(x, y,
                        (113 - logoX),
                        (136 - logoY));
            }

            // primaryTitle, width is measured but not used
            primaryTitleView.getTextWidth();
            // The primary title's bottom sits titleOffset above the card bottom, and the title
            // spans x 113..w-22; with h=136 and titleOffset=60 its bottom is at 76.
            int primaryTitleH = primaryTitleView.getTextHeight();
            int primaryY = h - titleOffset;
            primaryTitleView.setDesignRect(113,
                    primaryY - primaryTitleH,
                    w - 22,
                    primaryY);

            //secondaryTitle
            int secondaryTitleH = secondaryTitleView.getTextHeight();
            // The secondary title is placed 8 below the primary rect's bottom, so it must be laid
            // out after the primary; continuing the example, it starts at 84.
            secondaryTitleView.setDesignRect(113,
                    primaryTitleView.getDesignRect().bottom + 8,
                    w - 22,
                    primaryTitleView.getDesignRect().bottom + 8 + secondaryTitleH);
        } else if (mode == 16) {
            // logo left
            if (leftLogoView.hasDrawable()) {
                int logoW = leftLogoView.getDrawableWidth();
                int logoH = leftLogoView.getDrawableHeight();

                // Same centering, with the whole card as the box: a 200x100 logo in a 400x136 card
                // gives (100,18,300,118), and oversized logos clamp to the full card.
                int logoX = (w - logoW) / 2;
                if (logoX < 0) {
                    logoX = 0;
                }

                int logoY = (h - logoH) / 2;
                if (logoY < 0) {
                    logoY = 0;
                }

                leftLogoView.setDesignRect(logoX, logoY,
                        (w - logoX),
                        (h - logoY));
            }
            // logo right
            if (rightLogoView.hasDrawable()) {
                int logoW = rightLogoView.getDrawableWidth();
                int logoH = rightLogoView.getDrawableHeight();

                int logoX = (w - logoW) / 2;
                if (logoX < 0) {
                    logoX = 0;
                }

                int logoY = (h - logoH) / 2;
                if (logoY < 0) {
                    logoY = 0;
                }

                rightLogoView.setDesignRect(logoX, logoY,
                        (w - logoX),
                        (h - logoY));
            }
        }
    }

    @Override
    protected void onReset() {
        super.onReset();
    }

    /**
     * Only title visibility follows the mode here; positions change on the next layout pass.
     */
    public void setMode(int mode) {
        this.mode = mode;
        primaryTitleView.setVisible(this.mode == 15);
        secondaryTitleView.setVisible(this.mode == 15);
    }

    /**
     * Both title setters write the shared titleOffset, so whichever runs last decides it. In mode
     * 15 a non-empty title hides focusView; an empty one leaves its visibility as it was.
     */
    public void setPrimaryTitle(CharSequence primaryTitle, int titleOffset) {
        setContentDescription(primaryTitle);
        primaryTitleView.setText(primaryTitle);
        this.titleOffset = titleOffset;
        if (mode == 15 && !TextUtils.isEmpty(primaryTitle)) {
            focusView.setVisible(false);
        }
        requestLayout();
    }

    public void setSecondaryTitle(CharSequence secondaryTitle, int titleOffset) {
        secondaryTitleView.setText(secondaryTitle);
        this.titleOffset = titleOffset;
        if (mode == 15 && !TextUtils.isEmpty(secondaryTitle)) {
            focusView.setVisible(false);
        }
        requestLayout();
    }

    @Override
    public void setFocusDrawable(Drawable drawable) {
        // The focus drawable replaces cardView's drawable, not focusView's.
        cardView.setDrawable(drawable);
    }

    public void setLeftDrawable(Drawable drawable) {
        leftLogoView.setDrawable(drawable);
        updateTitleVisibility();
        requestLayout();
    }

    public void setRightDrawable(Drawable drawable) {
        rightLogoView.setDrawable(drawable);
        updateTitleVisibility();
        requestLayout();
    }

    /**
     * In mode 15, focusView is shown, in the normal group, only when both titles are empty. In
     * other modes it is hidden when both logos have drawables. Otherwise it is shown and moved to
     * the unfocused group if only the right logo exists, to the focused group if only the left
     * exists, or to the normal group if neither does. It therefore appears in the state whose logo
     * is missing.
     */
    private void updateTitleVisibility() {
        if (mode == 15) {
            if (TextUtils.isEmpty(primaryTitleView.getText()) && TextUtils.isEmpty(secondaryTitleView.getText())) {
                setNormalElement(focusView);
                focusView.setVisible(true);
            } else {
                focusView.setVisible(false);
            }
        } else {
            focusView.setVisible(true);
            if (rightLogoView.hasDrawable() && leftLogoView.hasDrawable()) {
                focusView.setVisible(false);
            }  else if (rightLogoView.hasDrawable() && !leftLogoView.hasDrawable()){
                setUnFocusElement(focusView);
            } else if(!rightLogoView.hasDrawable() && leftLogoView.hasDrawable()) {
                setFocusedElement(focusView);
            } else {
                setNormalElement(focusView);
            }
        }
    }

    public void setTitleColor(ColorStateList color) {

    }

    public void setRedDotVisible(boolean visible) {

    }
}
