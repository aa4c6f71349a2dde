/*
 * Builds a wide info card with a bold title, an optional subtitle, and an optional description
 * shown inside a gradient tag. An optional image sits on the right. Setters store text or a
 * drawable in the child elements and invalidate. onMeasure sizes the image from its drawable and
 * narrows all three texts so they stop short of it. It then stacks the title, subtitle and tag
 * from the top. Hidden parts get zero bounds, and the description and its tag background are shown
 * or hidden together.
 */
package com.tencent.qqlivetv.arch.yjview.cynezo;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;

import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.ui.view.component.TVBaseComponent;
import com.lanvenex.video.util.DrawableGetter;

import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

import layout.ComponentLayout;

public class MainPanelCardInfoComponent extends TVBaseComponent {
    ImageComponent background;
    MarqueeTextDrawable title;
    MarqueeTextDrawable subtitle;
    MarqueeTextDrawable description;
    ImageComponent image;

    public ImageComponent getImage() {
        return this.image;
    }

    /**
     * Builds a top-left to bottom-right gradient between two themed colors; onCreate uses it as
     * the tag background behind the description.
     */
    private Drawable createGradientBackground() {
        int[] colorArray = new int[]{
                DrawableGetter.getColor(ResourceIds.tagGradientStart),
                DrawableGetter.getColor(ResourceIds.tagGradientEnd)
        };
        return new GradientDrawable(GradientDrawable.Orientation.TL_BR, colorArray);
    }

    public void setTitle(CharSequence title) {
        // Clearing first means the second call differs from the stored text even when the same
        // title is passed again, so the title is reapplied every time.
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
        this.addElement(this.title, this.subtitle, this.background, this.description, this.image);
        this.title.setTextSizeDesign(32.0f);
        this.title.setFakeBold(true);
        this.title.setTextColor(getColor(ResourceIds.cardTitleText));
        this.subtitle.setTextSizeDesign(24.0f);
        this.subtitle.setTextColor(getColor(ResourceIds.secondaryText));
        this.description.setTextSizeDesign(18.0f);
        this.description.setTextColor(getColor(ResourceIds.tagText));
        this.background.setDrawable(createGradientBackground());
    }

    @Override
    protected void onMeasure(int left, int top, boolean changed, ComponentLayout.LayoutSize outSize) {
        super.onMeasure(left, top, changed, outSize);
        int totalWidth = getWidth();
        int totalHeight = getHeight();
        boolean hasImage = this.image.hasDrawable();
        int imageDisplayWidth;
        // Worked example: a 400x200 drawable gives 172*400/200 = 344. Integer division truncates.
        if (this.image.getDrawableHeight() > 0) {
            // scale to 172 design height, preserving aspect ratio
            imageDisplayWidth = 172 * this.image.getDrawableWidth() / this.image.getDrawableHeight();
        } else {
            // A zero drawable height would divide by zero, so the raw drawable width is used
            // instead.
            imageDisplayWidth = this.image.getDrawableWidth();
        }
        if (hasImage) {
            // The image box is 172 high (y 50..222) and its right edge sits 100 in from the card's
            // right edge.
            this.image.setVisibleBounds(totalWidth - 100 - imageDisplayWidth, 50, totalWidth - 100, 222);
        } else {
            this.image.setVisibleBounds(0, 0, 0, 0);
        }
        // Example: a card 1000 wide with a 344-wide image leaves 1000-50-444 = 506 for each text;
        // with no image it leaves 934.
        int imageGap = hasImage ? imageDisplayWidth + 100 : 16;
        this.title.setMaxWidthDesign(totalWidth - 50 - imageGap);
        this.subtitle.setMaxWidthDesign(totalWidth - 50 - imageGap);
        this.description.setMaxWidthDesign(totalWidth - 50 - imageGap);
        this.title.setVisibleBounds(50, 32,
                50 + this.title.getWidthDesign(), 32 + this.title.getHeightDesign());
        boolean hasSubtitle = !TextUtils.isEmpty(this.subtitle.getText());
        // Each present block moves the cursor down: 16 below the title, then 14 below the subtitle
        // when there is one.
        int bottomOffset = this.title.getVisibleBottom() + 16;
        if (hasSubtitle) {
            this.subtitle.setVisibleBounds(50, bottomOffset,
                    50 + this.subtitle.getWidthDesign(), bottomOffset + this.subtitle.getHeightDesign());
            bottomOffset = this.subtitle.getVisibleBottom() + 14;
        } else {
            // Zero bounds collapse the subtitle so the tag moves up to 16 below the title.
            this.subtitle.setVisibleBounds(0, 0, 0, 0);
        }
        // Always show description if it has text
        boolean hasDescription = !TextUtils.isEmpty(this.description.getText());
        // The tag background has no meaning without text, so both share one visibility flag.
        this.background.setVisible(hasDescription);
        this.description.setVisible(hasDescription);
        if (!hasDescription) {
            // Returning early leaves the description and background with their previous bounds,
            // but they are invisible.
            return;
        }
        int measuredTextWidth = this.description.getWidthDesign();
        int measuredTextHeight = this.description.getHeightDesign();
        // The tag is 32 high and 16 wider than the text, which gives 8 of padding on each side.
        this.background.setVisibleBounds(50, bottomOffset,
                50 + 16 + measuredTextWidth, bottomOffset + 32);
        // Centers the text in the 32-high tag. Example: a text height of 24 gives a top of
        // bottomOffset+4 and a bottom of bottomOffset+28.
        this.description.setVisibleBounds(50 + 8, bottomOffset + (32 - measuredTextHeight) / 2,
                50 + 8 + measuredTextWidth, bottomOffset + (measuredTextHeight + 32) / 2);
    }
}
