/*
 * Draws a poster whose title and subtitle sit over the lower picture on a tinted gradient mask.
 * setMaskColor turns a color string into a four-stop gradient for maskView. layoutImages places
 * the texts from y 352 down, the mask from 274 to the content bottom, and a solid plate and frame
 * over the whole content area. setClipEnabled shows or hides the plate and frame, and clipEnabled
 * goes back to false on destroy.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.poster;

import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;

import com.lanvenex.video.R;
import com.lanvenex.video.kit.RoundType;
import com.lanvenex.video.util.ClipUtils;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.asyncmodel.component.CPPosterComponent;
import com.tencent.qqlivetv.arch.yjviewutils.DesignUIUtils;

import app.ui.text.ColorDrawableView;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;
import app.shapes.GradientBuilder;
import jq.ColorParser;

public class PosterW260PH364TH72WithMaskComponent extends CPPosterComponent {

    MarqueeTextDrawable titleView;
    MarqueeTextDrawable subtitleView;
    ImageComponent maskView;
    ColorDrawableView posterImageView;
    ImageComponent coverView;

    /**
     * Holds the last setClipEnabled value; onCreate reads it to set the initial visibility.
     */
    private boolean clipEnabled = false;
    /**
     * Last accepted color string; setMaskColor compares against it to skip rebuilding an unchanged
     * mask.
     */
    String maskColorValue;

    @Override
    public int getPicHeight() {
        // The picture fills the whole content height, with text drawn over it.
        return getContentHeight();
    }

    /**
     * Top to bottom: transparent at 0, alpha 153 at 22.7% and opaque from 43% to the end, so the
     * lower part behind the text is fully tinted.
     */
    protected GradientBuilder createMaskGradient(int color) {
        GradientBuilder builder = GradientBuilder.create();
        builder.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
        int sColor0 = androidx.core.graphics.ColorUtils.setAlphaComponent(color, 0);
        int sColor1 = androidx.core.graphics.ColorUtils.setAlphaComponent(color, (int) (153.0f));
        int sColor2 = androidx.core.graphics.ColorUtils.setAlphaComponent(color, (int) (255.0f));
        builder.setColorsAndPositions(new int[] {
                sColor0, sColor1, sColor2, sColor2
        }, new float[] {
                0.0f, 0.227f, 0.43f, 1.0f
        });
        return builder;
    }

    public void setTitle(CharSequence text) {
        titleView.setTextIfChanged(text);
        setContentDescription(text);
        requestLayout();
    }

    public void setSubtitle(CharSequence text) {
        subtitleView.setTextIfChanged(text);
        requestLayout();
    }

    public void setMaskColor(String colorValue) {
        // A null or empty value becomes transparent black, so the cache check and the parse always
        // get a string.
        if (TextUtils.isEmpty(colorValue)) colorValue = "#00000000";
        // Skips only when the string matches and a drawable is present; a cleared drawable forces
        // a rebuild.
        if (TextUtils.equals(colorValue, maskColorValue) && maskView.getDrawable() != null)
            return;

        maskColorValue = colorValue;
        int maskColor = 0x00000000;
        // On a parse failure the drawable is cleared and maskColor stays 0; the gradient built
        // from 0 below is then set in its place.
        try {
            maskColor = ColorParser.parse(colorValue);
        } catch (Throwable t) {
            maskView.setDrawable(null);
        }

        GradientBuilder maskDrawable = createMaskGradient(maskColor);
        maskView.setDrawable(maskDrawable);

        requestLayout();
    }

    public void setClipEnabled(boolean clipEnabled) {
        // The plate and frame are visible only while clipping is on. When ClipUtils reports a
        // clip-path error, the mask clips its own corners only while clipping is off.
        this.clipEnabled = clipEnabled;
        posterImageView.setVisible(clipEnabled);
        coverView.setVisible(clipEnabled);
        if (ClipUtils.isClipPathError()) {
            maskView.setCornerClipEnabled(!clipEnabled);
        }
    }

    @Override
    protected boolean shouldApplyMask() {
        return false;
    }

    @Override
    public void layoutImages(int w, int h) {
        super.layoutImages(w, h);
        // Text runs x 20..w-20; the max width w-40 matches that span.
        titleView.setMaxWidthDesign(w - 40);
        titleView.setVisibleBounds(20, 352, w - 20, 352 + titleView.getHeightDesign());
        // The title gets two lines only when the subtitle is empty.
        titleView.setMaxLines(TextUtils.isEmpty(subtitleView.getText()) ? 2 : 1);

        // The subtitle sits 12 below the title's visible bottom.
        int subTop = titleView.getVisibleBottom() + 12;
        subtitleView.setMaxWidthDesign(w - 40);
        subtitleView.setVisibleBounds(20, subTop, w - 20, subTop + subtitleView.getHeightDesign());

        posterImageView.setVisibleBounds(0, 0, w, getContentHeight());
        maskView.setVisibleBounds(0, 274, w, getContentHeight());
        // The frame extends one large border beyond each edge of the content.
        coverView.setVisibleBounds(-DesignUIUtils.getBorderLarge(), -DesignUIUtils.getBorderLarge(), w + DesignUIUtils.getBorderLarge(), getContentHeight() + DesignUIUtils.getBorderLarge());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Adds the elements ahead of clipMask in the element order.
        addElementBefore(clipMask, posterImageView, maskView, titleView, subtitleView, coverView);

        posterImageView.setColor(DrawableGetter.getColor(R.color.ui_color_mask_01));
        posterImageView.setRoundType(RoundType.ALL);
        maskView.setRoundType(RoundType.BOTTOM);
        titleView.setTextColor(DrawableGetter.getColor(R.color.ui_color_white));
        titleView.setTextSizeDesign(26);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setMaxLines(1);
        titleView.setFakeBold(true);

        subtitleView.setTextColor(DrawableGetter.getColor(R.color.ui_color_white_light));
        subtitleView.setTextSizeDesign(22);
        subtitleView.setEllipsize(TextUtils.TruncateAt.END);
        subtitleView.setMaxLines(1);
        coverView.setDrawable(DrawableGetter.getDrawable(R.drawable.poster_cover_frame));

        // Initial visibility follows clipEnabled, which is false for a fresh instance.
        posterImageView.setVisible(clipEnabled);
        coverView.setVisible(clipEnabled);
        if (ClipUtils.isClipPathError()) {
            maskView.setCornerClipEnabled(!clipEnabled);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        clipEnabled = false;
    }
}
