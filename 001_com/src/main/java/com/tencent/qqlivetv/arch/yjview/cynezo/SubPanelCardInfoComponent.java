/*
 * Lays out a card with a title, a small image to the right of the title, a subtitle and a
 * description, all left-aligned at a common margin. Compact mode changes three layout fields (left
 * margin, top margin and vertical gap), which onMeasure reads on the next pass, and it also hides
 * the description. Setters store text or a drawable and invalidate. onMeasure derives the text
 * widths from the margin and the image width, then stacks the title, subtitle and description.
 */
package com.tencent.qqlivetv.arch.yjview.cynezo;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.ui.view.component.TVBaseComponent;

import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

import layout.ComponentLayout;

/**
 * Card info component: Title + image, Subtitle and Description.
 * Supports a compact mode with smaller margins and spacing.
 */
public class SubPanelCardInfoComponent extends TVBaseComponent {
    MarqueeTextDrawable title;
    MarqueeTextDrawable subtitle;
    MarqueeTextDrawable description;
    ImageComponent image;

    /**
     * Changed only through setCompact, which keeps the three margin fields in step with this flag.
     */
    private boolean compact = false;

    // Layout margins, changed by compact mode
    private int topMargin = 32;
    private int leftMargin = 50;
    private int spacing = 16;

    /**
     * The values it sets are read only by onMeasure, so they take effect on the next measure pass.
     */
    private void applyCompactLayout(boolean isCompact) {
        // Compact mode: left=32, top=24, gap=8
        leftMargin = isCompact ? 32 : 50;
        topMargin = isCompact ? 24 : 32;
        spacing = isCompact ? 8 : 16;
    }

    @Override
    protected void onMeasure(int left, int top, boolean changed, ComponentLayout.LayoutSize outSize) {
        super.onMeasure(left, top, changed, outSize);
        int totalWidth = getWidth();
        boolean hasImage = image.hasDrawable();
        int imageDisplayWidth;
        if (image.getDrawableHeight() > 0) {
            // scale to 32px design height, preserving aspect ratio
            imageDisplayWidth = 32 * image.getDrawableWidth() / image.getDrawableHeight();
        } else {
            // Guards against division by zero when the drawable height is 0.
            imageDisplayWidth = image.getDrawableWidth();
        }

        int startX = leftMargin;
        int availableWidth = totalWidth - startX;
        int rightPadding = 16;

        // Title width: accounts for image
        int titleAvailWidth = availableWidth - rightPadding - (hasImage ? imageDisplayWidth + 12 : 0);
        title.setMaxWidthDesign(titleAvailWidth);
        subtitle.setMaxWidthDesign(availableWidth - rightPadding);
        description.setMaxWidthDesign(availableWidth - rightPadding);

        // Image sits right of the title, vertically centered on it
        title.setVisibleBounds(startX, topMargin,
                startX + title.getWidthDesign(), topMargin + title.getHeightDesign());
        // Centers the 32-high image on the title. A title height of 40 gives an offset of 4; a
        // title shorter than 32 gives a negative offset.
        int imgY = (title.getHeightDesign() - 32) / 2;
        // Bounds are set from imageDisplayWidth whether or not hasImage is true, so visibility
        // rests on the image element itself.
        image.setVisibleBounds(title.getVisibleRight() + 12, title.getVisibleTop() + imgY,
                title.getVisibleRight() + 12 + imageDisplayWidth, title.getVisibleTop() + imgY + 32);

        boolean hasSubTitle = !TextUtils.isEmpty(subtitle.getText());
        // The cursor starts one gap below the title and advances past the subtitle only when the
        // subtitle has text.
        int subtitleTop = title.getVisibleBottom() + spacing;
        if (hasSubTitle) {
            subtitle.setVisibleBounds(startX, subtitleTop,
                    startX + subtitle.getWidthDesign(), subtitleTop + subtitle.getHeightDesign());
            subtitleTop = subtitle.getVisibleBottom() + spacing;
        } else {
            // Zero bounds collapse an empty subtitle so the description moves up into its slot.
            subtitle.setVisibleBounds(0, 0, 0, 0);
        }

        // Compact mode doesn't show description
        boolean hasDescription = !isCompact() && !TextUtils.isEmpty(description.getText());
        if (hasDescription) {
            description.setVisibleBounds(startX, subtitleTop,
                    startX + description.getWidthDesign(), subtitleTop + description.getHeightDesign());
        } else {
            description.setVisibleBounds(0, 0, 0, 0);
        }
    }

    public ImageComponent getImage() {
        return image;
    }

    public boolean isCompact() {
        return compact;
    }

    /**
     * Only a real change updates the margins and invalidates, so repeated calls with the same
     * value cost nothing.
     */
    public void setCompact(boolean compact) {
        if (this.compact != compact) {
            this.compact = compact;
            applyCompactLayout(compact);
            invalidate();
        }
    }

    public void setTitle(CharSequence title) {
        // Clearing first makes the second call differ from the stored text even when the same
        // title is passed again.
        this.title.setTextIfChanged(null);
        this.title.setTextIfChanged(title);
        invalidate();
    }

    public void setSubtitle(CharSequence subtitle) {
        this.subtitle.setTextIfChanged(subtitle);
        invalidate();
    }

    public void setDescription(CharSequence description) {
        this.description.setTextIfChanged(description);
        invalidate();
    }

    public void setImage(Drawable drawable) {
        this.image.setDrawable(drawable);
        invalidate();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        this.addElement(this.title, this.subtitle, this.description, this.image);

        this.title.setTextSizeDesign(32.0f);
        this.title.setFakeBold(true);
        this.title.setTextColor(getColor(ResourceIds.cardTitleText));
        this.subtitle.setTextSizeDesign(24.0f);
        this.subtitle.setTextColor(getColor(ResourceIds.secondaryText));
        this.description.setTextSizeDesign(24.0f);
        this.description.setTextColor(getColor(ResourceIds.secondaryText));
    }
}
