/*
 * A 512×334 card with a title, a short centred subtitle to its right, a top-left badge and a fan
 * of five posters. The posters are a large centre one and two smaller pairs stepping outward, with
 * the side ones darkened by gradients or masks. Callers reach the poster slots by index through
 * getImage and fill them from outside. onMeasure sets fixed bounds. The placeholder is created in
 * onCreatePlaceholder and sized to the measured card; it shows only while the card has no
 * background drawable.
 */
package com.tencent.qqlivetv.arch.yjview;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;

import app.ui.text.ColorDrawableView;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.hive.BaseComponent;
import com.lanvenex.video.kit.RoundType;
import com.lanvenex.video.util.ClipUtils;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.yjviewutils.DesignUIUtils;

import app.shapes.GradientBuilder;
import layout.ComponentLayout;

import java.util.ArrayList;

public class FilmListPosterCardW512H334Component extends BaseComponent {
    /**
     * Index 0 is the 171×228 centre poster, indexes 1 and 2 are the 144×192 inner pair, and 3 and
     * 4 are the 114×152 outer pair; every rect ends at y 310, so all posters share one bottom
     * edge.
     */
    private static final Rect[] POSTER_RECTS = new Rect[] {
        new Rect(170, 82, 170 + 171, 82 + 228),
        new Rect(69, 118, 69 + 144, 118 + 192),
        new Rect(298, 118, 298 + 144, 118 + 192),
        new Rect(30, 158, 30 + 114, 158 + 152),
        new Rect(368, 158, 368 + 114, 158 + 152)
    };

    ImageComponent background;
    ImageComponent reservedImage;
    ImageComponent shadow;
    MarqueeTextDrawable title;
    MarqueeTextDrawable subtitle;
    ImageComponent posterA;
    ImageComponent posterB;
    ImageComponent gradientB;
    ImageComponent posterC;
    ImageComponent gradientC;
    ImageComponent posterD;
    ImageComponent fillD;
    ImageComponent posterE;
    ImageComponent fillE;
    ImageComponent badge;
    ColorDrawableView placeholder;

    /**
     * Order A to E matches POSTER_RECTS, so getImage(i) returns the slot drawn at POSTER_RECTS[i].
     */
    ArrayList<ImageComponent> imageList = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        // Outer posters are added first and posterA last, so each inner poster overlaps its outer
        // neighbours; every overlay follows its own poster so it covers that poster.
        addElement(background, shadow, badge, title, subtitle,
                posterE, fillE, posterD, fillD, posterC, gradientC, posterB, gradientB, posterA);
        setFocusedElement(shadow);

        background.setRoundType(RoundType.ALL);
        background.setRadius(DesignUIUtils.DesignConstants.borderWidth);
        background.setDrawable(new ColorDrawable(DrawableGetter.getColor(ResourceIds.cardBackgroundColor)));
        shadow.setDrawable(DrawableGetter.getDrawable(R.drawable.focusShadow));

        title.setTextColor(DrawableGetter.getColor(ResourceIds.cardTitleColor));
        title.setMaxWidthDesign(408);
        title.setEllipsize(TextUtils.TruncateAt.END);
        title.setTextSizeDesign(34.0F);
        title.setFakeBold(true);
        title.setMaxLines(1);

        subtitle.setTextColor(DrawableGetter.getColor(ResourceIds.cardTitleColor));
        subtitle.setAlpha(128);
        subtitle.setTextSizeDesign(24.0F);
        subtitle.setMaxWidthDesign(68);
        subtitle.setMaxLines(1);
        subtitle.setGravity(Gravity.CENTER);

        setupImageList();
        setupGradients();

        badge.setRoundType(RoundType.TOP_LEFT);
        badge.setRadius(DesignUIUtils.DesignConstants.borderWidth);
    }

    private void setupGradients() {
        // Left to right, so posterB (x 69 to 213) darkens towards its right edge, which lies under
        // the centre poster starting at x 170; gradientC mirrors this for posterC.
        GradientBuilder b = GradientBuilder.create();
        b.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
        b.setColorsAndPositions(new int[] {Color.TRANSPARENT, 0xE6000000}, new float[] {0, 1});
        gradientB.setDrawable(b);

        b = GradientBuilder.create();
        b.setOrientation(GradientDrawable.Orientation.RIGHT_LEFT);
        b.setColorsAndPositions(new int[] {Color.TRANSPARENT, 0xE6000000}, new float[] {0, 1});
        gradientC.setDrawable(b);

        fillD.setDrawable(DrawableGetter.getDrawable(R.drawable.posterSideMask));
        fillE.setDrawable(DrawableGetter.getDrawable(R.drawable.posterSideMask));
        // Turning the same side mask by 180 degrees makes it face the opposite way for the
        // right-hand poster.
        fillE.setRotation(180.0F);
    }

    private void setupImageList() {
        posterA.setClipEnabled(false);
        posterB.setClipEnabled(false);
        posterC.setClipEnabled(false);
        posterD.setClipEnabled(false);
        posterE.setClipEnabled(false);

        imageList.add(posterA);
        imageList.add(posterB);
        imageList.add(posterC);
        imageList.add(posterD);
        imageList.add(posterE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After this, getImage returns null for every index.
        imageList.clear();
    }

    @Override
    protected void onFocusChanged(boolean focused) {
        super.onFocusChanged(focused);
        if (focused) {
            title.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        } else {
            title.setEllipsize(TextUtils.TruncateAt.END);
        }
        // Only when ClipUtils reports a clip-path error is background clipping turned off while
        // focused, and turned back on when focus leaves.
        if (ClipUtils.isClipPathError()) {
            background.setClipEnabled(!focused);
        }
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec, boolean changed, ComponentLayout.LayoutSize preferSize) {
        super.onMeasure(widthSpec, heightSpec, changed, preferSize);
        // The placeholder is resized only when the measure reports a change.
        if (changed) {
            updateColorBounds(getWidth(), getHeight());
        }

        background.setVisibleBounds(0, 0, 512, 334);
        shadow.setVisibleBounds(-DesignUIUtils.getBorderLarge(), -DesignUIUtils.getBorderLarge(),
                512 + DesignUIUtils.getBorderLarge(), 334 + DesignUIUtils.getBorderLarge());

        int titleHeight = title.getHeightDesign();
        title.setVisibleBounds(24, 22, 432, 22 + titleHeight);

        int subtitleHeight = subtitle.getHeightDesign();
        // The subtitle is centred on the title line. Example: a title 40 tall and a subtitle 30
        // tall give a top of (40-30)/2+22 = 27 and a bottom of 70/2+22 = 57. With no title height,
        // it is top-aligned at 22.
        if (titleHeight > 0) {
            subtitle.setVisibleBounds(437, (titleHeight - subtitleHeight) / 2 + 22,
                    505, (titleHeight + subtitleHeight) / 2 + 22);
        } else {
            subtitle.setVisibleBounds(437, 22, 505, 22 + subtitleHeight);
        }

        posterA.setVisibleRect(POSTER_RECTS[0]);
        posterB.setVisibleRect(POSTER_RECTS[1]);
        gradientB.setVisibleRect(POSTER_RECTS[1]);
        posterC.setVisibleRect(POSTER_RECTS[2]);
        gradientC.setVisibleRect(POSTER_RECTS[2]);
        posterD.setVisibleRect(POSTER_RECTS[3]);
        fillD.setVisibleRect(POSTER_RECTS[3]);
        posterE.setVisibleRect(POSTER_RECTS[4]);
        fillE.setVisibleRect(POSTER_RECTS[4]);

        badge.setVisibleBounds(0, 0, 189, 204);
    }

    @Override
    protected void onCreatePlaceholder() {
        // placeholder stays null until this runs; updateColorBounds checks for that.
        ColorDrawableView colorView = ColorDrawableView.obtain();
        placeholder = colorView;
        colorView.setRadius(DesignUIUtils.DesignConstants.borderWidth);
        colorView.setRoundType(RoundType.ALL);
        colorView.setColor(DrawableGetter.getColor(ResourceIds.panelColor));
        addElement(placeholder);
        setEasyDrawElement(placeholder);
    }

    /**
     * Returns null for an out-of-range index or after onDestroy has cleared the list.
     */
    public ImageComponent getImage(int position) {
        if (position >= 0 && position < imageList.size()) {
            return imageList.get(position);
        }
        return null;
    }

    public ImageComponent getBackgroundImage() {
        return background;
    }

    public ImageComponent getBadge() {
        return badge;
    }

    public void setBackgroundDrawable(Drawable drawable) {
        background.setDrawable(drawable);
        // The placeholder colour shows exactly when there is no background drawable.
        placeholder.setVisible(drawable == null);
        requestInnerSizeChanged();
    }


    protected void updateColorBounds(int w, int h) {
        if (placeholder != null) {
            placeholder.setVisibleBounds(0, 0, w, h);
        }
    }

    public void setTitle(CharSequence text) {
        if (title != null) {
            title.setTextIfChanged(text);
            requestInnerSizeChanged();
        }
    }


    public void setBadgeDrawable(Drawable drawable) {
        badge.setDrawable(drawable);
        requestInnerSizeChanged();
    }

    public void setSubtitle(CharSequence text) {
        if (subtitle != null) {
            subtitle.setTextIfChanged(text);
            requestInnerSizeChanged();
        }
    }
}
