/*
 * Draws a poster card made of a shadow image, a rounded picture, a single-line title and a focus
 * border, each sized from the component's current width and height. onCreate registers the glow,
 * picture and title elements, styles them, and then calls createFocusImage, which adds the border
 * as the focused element while the glow is the unfocused one. onLayout places every element
 * relative to the component bounds and ends with layoutFocusImage, so createFocusImage must have
 * run before the first layout. Focus changes switch the title between marquee scrolling and end
 * ellipsis.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.poster;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.lanvenex.video.R;
import com.lanvenex.video.kit.RoundType;
import com.lanvenex.video.ui.view.component.TVBaseComponent;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.yjviewutils.DesignUIUtils;

import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

public class PosterW240H230Component extends TVBaseComponent {

    ImageComponent glowImage;
    ImageComponent posterImage;
    MarqueeTextDrawable titleText;
    ImageComponent focusImage;

    @Override
    protected void onFocusChanged(boolean focused) {
        super.onFocusChanged(focused);
        // Focused titles scroll instead of being cut, using the repeat limit set in onCreate;
        // unfocused titles return to an end ellipsis.
        this.titleText.setEllipsize(focused ? TextUtils.TruncateAt.MARQUEE : TextUtils.TruncateAt.END);
    }

    @Override
    protected void layoutFocusImage() {
        super.layoutFocusImage();
        int width = getWidth();
        int height = getHeight();
        // The border sticks out 20 units past every edge, so a 240x230 card gets a border rect
        // from (-20,-20) to (260,250).
        this.focusImage.setDesignRect(-20, -20, width + 20, height + 20);
    }

    @Override
    public void onLayout() {
        super.onLayout();
        int width = getWidth();
        int height = getHeight();
        // The glow spreads 60 units beyond each edge and is drawn only while unfocused, as
        // registered in onCreate.
        this.glowImage.setDesignRect(-60, -60, width + 60, height + 60);
        this.posterImage.setDesignRect(0, 0, width, height);
        // For a 240-wide card this caps the measured title at 200 units.
        this.titleText.setMaxWidth(width - 20 - 20);
        // For a 240x230 card the title box runs from (48,92) to (192,138), a band in the middle of
        // the picture.
        this.titleText.setDesignRect(48, 92, width - 48, height - 92);
        // Runs last so the border follows the size just applied to the other elements.
        layoutFocusImage();
    }

    @Override
    protected void createFocusImage() {
        super.createFocusImage();
        this.focusImage = ImageComponent.create();
        this.focusImage.setDrawable(DrawableGetter.getDrawable(R.drawable.focusBorder));
        addElement(this.focusImage);
        setFocusedElement(this.focusImage);
    }

    public void setShadowDrawable(Drawable drawable) {
        this.glowImage.setDrawable(drawable);
    }

    public ImageComponent getPosterImage() {
        return this.posterImage;
    }

    public void setTitle(CharSequence charSequence) {
        // Setting the same text again skips the update and the redraw; the content description is
        // changed together with the text so both always match.
        if (!TextUtils.equals(this.titleText.getText(), charSequence)) {
            setContentDescription(charSequence);
            this.titleText.setText(charSequence);
            invalidate();
        }
    }

    public void setPosterDrawable(Drawable drawable) {
        this.posterImage.setDrawable(drawable);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        addElement(glowImage, posterImage, titleText);
        setUnFocusElement(glowImage);
        glowImage.setDrawable(DrawableGetter.getDrawable(R.drawable.posterShadow));
        posterImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        posterImage.setRoundRadius(DesignUIUtils.DesignConstants.borderWidth);
        posterImage.setRoundType(RoundType.ALL);
        titleText.setTextSize(36.0F);
        titleText.setSingleLine(true);
        titleText.setTextColor(DrawableGetter.getColor(R.color.textPrimary));
        titleText.setMarqueeRepeatLimit(-1);
        titleText.setMaxLines(1);
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        titleText.setGravity(17);
        createFocusImage();
    }
}
