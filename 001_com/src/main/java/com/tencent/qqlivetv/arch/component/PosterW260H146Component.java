/*
 * Draws a wide poster tile: a grey backing, a focus shadow, a cropped, fully rounded picture, a
 * mask, a bottom caption and an optional playing animation. Setters store content and request
 * layout, and onLayoutItem then places every canvas from the current size. The caption is a logo
 * whenever one is set; otherwise it is text, where styleType 1 uses leftText or rightText, picked
 * by whether the animation is visible, and other styles use titleText. styleType and layoutMode
 * together decide where the animation sits.
 */
package com.tencent.qqlivetv.arch.component;

import layout.ComponentLayout;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageView;

import com.lanvenex.video.R;
import com.lanvenex.video.hive.base.Element;
import com.lanvenex.video.hive.canvas.AnimationCanvas;
import com.lanvenex.video.hive.canvas.ImageCanvas;
import com.lanvenex.video.hive.canvas.TextCanvas;
import com.lanvenex.video.kit.RoundType;
import com.lanvenex.video.ui.view.component.TVBaseComponent;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.yjviewutils.DesignUIUtils;

public class PosterW260H146Component extends TVBaseComponent {
    ImageCanvas background;
    ImageCanvas focusShadow;
    ImageCanvas posterImage;
    ImageCanvas logoImage;
    TextCanvas titleText;
    ImageCanvas maskView;
    AnimationCanvas playingAnim;
    TextCanvas leftText;
    TextCanvas rightText;

    /**
     * 1 puts the playing animation at the top in the default style; any other value moves it to
     * the bottom.
     */
    private int layoutMode = 1;
    /**
     * 1 selects the left/right text caption and its animation spot; other values use titleText.
     */
    private int styleType = 0;


    @Override
    public void onBind() {
        super.onBind();


        addElement(background, new Element[]{posterImage, maskView, titleText, leftText, rightText, logoImage, playingAnim, focusShadow});
        setFocusedElement(new Element[]{focusShadow});
        background.setDrawable(DrawableGetter.getDrawable(R.drawable.common_view_bg_gray));
        focusShadow.setDrawable(DrawableGetter.getDrawable(R.drawable.common_view_focus_shadow_normal));

        posterImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        posterImage.setCornerRadius(DesignUIUtils.DesignConstants.borderWidth);
        posterImage.setRoundType(RoundType.ALL);

        titleText.setFontSize(32.0F);
        titleText.setBold(false);
        titleText.setShadowEnabled(true);
        titleText.setColor(DrawableGetter.getColor(R.color.ui_color_white_100));
        titleText.setMarqueeRepeat(-1);
        titleText.setMaxLines(1);
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        titleText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

        leftText.setFontSize(28.0F);
        leftText.setBold(true);
        leftText.setShadowEnabled(true);
        leftText.setColor(DrawableGetter.getColor(R.color.ui_color_white_100));
        leftText.setMarqueeRepeat(-1);
        leftText.setMaxLines(1);
        leftText.setEllipsize(TextUtils.TruncateAt.END);
        leftText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

        rightText.setFontSize(28.0F);
        rightText.setVisible(false);
        rightText.setBold(true);
        rightText.setShadowEnabled(true);
        rightText.setColor(DrawableGetter.getColor(R.color.ui_color_white_100));
        rightText.setMarqueeRepeat(-1);
        rightText.setMaxLines(1);
        rightText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        rightText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

        logoImage.setScaleType(ImageView.ScaleType.FIT_START);

        // The resource has to resolve to an AnimationDrawable, or this cast throws.
        AnimationDrawable playingDrawable = (AnimationDrawable) DrawableGetter.getDrawable(R.drawable.animation_list_anim_playing_focused);
        playingAnim.setDrawable(playingDrawable);
        playingAnim.setVisible(false);
    }

    @Override
    protected void onLayoutItem(int w, int h, boolean changed, ComponentLayout.LayoutSize layout) {
        super.onLayoutItem(w, h, changed, layout);

        int mW = getWidth();
        int mH = getHeight();

        // Backing and shadow extend 20 and 60 past every edge.
        background.setDesignRect(-20, -20, mW + 20, mH + 20);
        focusShadow.setDesignRect(-60, -60, mW + 60, mH + 60);
        posterImage.setDesignRect(0, 0, mW, mH);


        // 没有logo时显示文字
        if (!logoImage.hasDrawable()) {
            logoImage.setVisible(false);
            // Style 1: leftText spans x 14..248 and rightText x 14..212, 36 narrower, leaving room
            // for the animation placed at the bottom right in this style.
            if (styleType == 1) {
                isStyleOne = true;
                leftText.setVisible(true);
                // Overrides the line above: leftText shows only while the animation is hidden,
                // rightText only while it is shown.
                updateTextVisibility();
                leftText.setMaxWidth(232);
                leftText.setDesignRect(14, mH - 10 - 32, 248, mH - 10 + 10);
                rightText.setMaxWidth(196);
                rightText.setDesignRect(14, mH - 10 - 32, 212, mH - 10 + 10);
            } else {
                leftText.setVisible(false);
                rightText.setVisible(false);

                titleText.setVisible(true);
                titleText.setMaxWidth(228);
                titleText.setDesignRect(16, mH - 16 - titleText.getDesignHeight() - 12, 244, mH - 16);
            }
        } else {
            logoImage.setVisible(true);
            titleText.setVisible(false);
            leftText.setVisible(false);

            // The logo fills the caption slot x 16..244, 32 high, ending 16 above the bottom.
            logoImage.setDesignRect(16, mH - 16 - 32, 244, mH - 16);
        }

        maskView.setDesignRect(0, 0, mW, mH);

        // Example, width 260: style 1 puts a 26-wide animation at x 220..246, ending 10 above the
        // bottom. Otherwise it is 36 wide at x 208..244, with its top at 16 or ending 12 above the
        // bottom, by layoutMode.
        if (styleType == 1) {
            playingAnim.setDesignRect(mW - 26 - 14, mH - 10 - 20,  mW - 14, mH - 10);
        } else {
            int top = layoutMode == 1 ? 16 : mH - 22 - 12;
            playingAnim.setDesignRect(mW - 36 - 16, top, mW - 16, top + 22);
        }

    }

    private boolean isStyleOne = false;

    @Override
    protected void onFocusChange(boolean hasFocus) {
        super.onFocusChange(hasFocus);
        // The title scrolls while focused and is cut with an ellipsis otherwise.
        titleText.setEllipsize(hasFocus ? TextUtils.TruncateAt.MARQUEE : TextUtils.TruncateAt.END);
    }


    private void updateTextVisibility () {
        leftText.setVisible(!playingAnim.isVisible());
        rightText.setVisible(playingAnim.isVisible());
    }

    public void setTexts(CharSequence text) {
        // One text feeds the content description and all three text canvases; onLayoutItem decides
        // which canvas shows.
        setContentDescription(text);

        titleText.setText(text);
        leftText.setText(text);
        rightText.setText(text);
        requestLayout();
    }

    public void setLogo(Drawable logo) {
        logoImage.setDrawable(logo);
        requestLayout();
    }

    public ImageCanvas getLogoImage() {
        return  logoImage;
    }

    public void setFocusShadow (Drawable shadow) {
        focusShadow.setDrawable(shadow);
    }

    public void setPosterDrawable(Drawable drawable) {
        posterImage.setDrawable(drawable);
    }

    public ImageCanvas getPosterImage() {
        return posterImage;
    }

    public ImageCanvas getMaskView() {
        return maskView;
    }

    public void setLayoutMode(int mode) {
        layoutMode = mode;
        // Always relayouts, even for the same mode, unlike setStyle, which skips an unchanged
        // style.
        requestLayout();
    }

    public void setStyle(int style) {
        if (styleType != style) {
            styleType = style;
            requestLayout();
        }
    }
}
