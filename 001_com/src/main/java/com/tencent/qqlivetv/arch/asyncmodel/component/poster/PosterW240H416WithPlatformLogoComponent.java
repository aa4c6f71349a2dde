/*
 * Configures a picture-above-text poster that carries a platform logo and a history mark on a
 * 240-wide card. Its getters return the card's measurements: a 217-high picture, a title at 238,
 * logo and history marks each 11 in from the left and 9 down, and a total height of 314. After the
 * parent creates its elements, onCreate recolours the title, alternate subtitle and tag texts and
 * makes the alternate subtitle scroll as a marquee. The badge image and the bottom bar each
 * receive a three-stop top-to-bottom gradient from createPosterGradient.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.poster;

import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;

import com.lanvenex.video.R;
import com.lanvenex.video.util.DrawableGetter;

import app.shapes.GradientBuilder;

public class PosterW240H416WithPlatformLogoComponent extends PosterTextBellowPicWithHistoryPlatformLogoComponent {

    @Override
    public int getPicHeight() {
        return 217;
    }

    protected int getTitleTop() {
        return 238;
    }

    protected int getTitleMargin() {
        return 12;
    }

    public int getLogoTop() {
        return 9;
    }

    protected int getLogoLeft() {
        return 11;
    }

    protected int getHistoryTop() {
        return 9;
    }

    protected int getHistoryLeft() {
        return 11;
    }

    protected int getTotalHeight() {
        return 314;
    }

    protected int getTextPadding() {
        return 12;
    }

    protected int getTextSpacing() {
        return 14;
    }

    /**
     * Creates a fresh builder on every call, with stops at 0, 0.5 and 1, so the badge and the
     * bottom bar in onCreate never share one builder instance.
     */
    private GradientBuilder createPosterGradient() {
        GradientBuilder gradientBuilder = GradientBuilder.create();
        gradientBuilder.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
        gradientBuilder.setColorsAndPositions(
                new int[]{
                        DrawableGetter.getColor(R.color.gradientStart),
                        DrawableGetter.getColor(R.color.gradientMiddle),
                        DrawableGetter.getColor(R.color.gradientEnd)
                }, new float[]{0.0f, 0.5f, 1.0f}
        );

        return gradientBuilder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        titleText.setTextColor(DrawableGetter.getColor(R.color.textPrimary));
        altSubtitleText.setTextColor(DrawableGetter.getColor(R.color.textAccent));
        altSubtitleText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        altSubtitleText.setMarqueeRepeatLimit(-1);
        tagText.setTextColor(DrawableGetter.getColor(R.color.textSecondary));
        altTagText.setTextColor(DrawableGetter.getColor(R.color.textSecondary));
        GradientBuilder gradientBuilderBadge = createPosterGradient();
        GradientBuilder gradientBuilderBottom = createPosterGradient();
        badgeImage.setDrawable(gradientBuilderBadge);
        bottomBar.setDrawable(gradientBuilderBottom);
    }
}
