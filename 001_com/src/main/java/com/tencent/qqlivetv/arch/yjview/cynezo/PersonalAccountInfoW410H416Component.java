/*
 * Draws a centered account header: a 180x180 avatar background with a badge in its corner, then a
 * title line with an optional trailing icon, then a subtitle, all centered horizontally. The text
 * setters do nothing until the component is created, while the icon setter applies at once.
 * onMeasure places the avatar first and derives the badge from it. It then treats the title plus
 * the icon as one group to center, and puts the subtitle 12 below the title. Width limits come
 * from a fixed 410 design width, not the measured width.
 */
package com.tencent.qqlivetv.arch.yjview.cynezo;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.ui.view.component.TVBaseComponent;
import com.lanvenex.video.util.DrawableGetter;

import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

import layout.ComponentLayout;

public class PersonalAccountInfoW410H416Component extends TVBaseComponent {
    ImageComponent background;
    ImageComponent badge;
    ImageComponent icon;
    MarqueeTextDrawable title;
    MarqueeTextDrawable subtitle;

    public ImageComponent getBackground() {
        return this.background;
    }

    public ImageComponent getBadge() {
        return this.badge;
    }

    public ImageComponent getIcon() {
        return this.icon;
    }

    public void setSubtitle(CharSequence subtitle) {
        // Text passed before onCreate is dropped, not stored, so callers must set it again after
        // creation.
        if (!this.isCreated()) {
            return;
        }
        this.subtitle.setTextIfChanged(subtitle);
        invalidate();
    }

    public void setTitle(CharSequence title) {
        if (!this.isCreated()) {
            return;
        }
        this.title.setTextIfChanged(title);
        invalidate();
    }

    /**
     * Unlike the text setters, this has no creation check and always writes into the icon element.
     */
    public void setIcon(Drawable drawable) {
        this.icon.setDrawable(drawable);
        invalidate();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        this.addElement(this.background, this.badge, this.title, this.icon, this.subtitle);
        // The background element holds the default avatar drawable until a caller replaces it
        // through getBackground.
        this.background.setDrawable(getDrawable(R.drawable.defaultAvatar));
        this.title.setTextColor(getColor(ResourceIds.accountNameText));
        this.title.setMaxLines(1);
        this.title.setTextSizeDesign(32.0f);
        this.title.setEllipsize(TextUtils.TruncateAt.END);
        this.subtitle.setTextColor(DrawableGetter.getColor(ResourceIds.secondaryText));
        this.subtitle.setMaxLines(1);
        this.subtitle.setTextSizeDesign(22.0f);
        this.subtitle.setEllipsize(TextUtils.TruncateAt.END);
        this.icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
    }

    @Override
    protected void onMeasure(int left, int top, boolean changed, ComponentLayout.LayoutSize outSize) {
        super.onMeasure(left, top, changed, outSize);
        int width = getWidth();
        // Centers a 180x180 avatar. With a width of 410 it spans x 115..295 and y 0..180.
        this.background.setVisibleBounds((width - 180) / 2, 0, (width + 180) / 2, 180);
        // A 48x48 badge flush with the avatar's bottom-right corner.
        this.badge.setVisibleBounds(this.background.getVisibleRight() - 48, this.background.getVisibleBottom() - 48, this.background.getVisibleRight(), this.background.getVisibleBottom());
        boolean hasIcon = this.icon.hasDrawable();
        // With an icon, the title may use 256 (room for an 8 gap, the icon and margins); without
        // one it may use 334.
        this.title.setMaxWidthDesign(hasIcon ? 410 - 36 - 28 - 90 : 410 - 36 - 40);
        int iconVisibleWidth;
        if (this.icon.getDrawableHeight() > 0) {
            // Scales the icon to a height of 28, keeping its aspect ratio. Example: a 112x56
            // drawable gives 56; a zero height falls back to the raw width.
            iconVisibleWidth = this.icon.getDrawableWidth() * 28 / this.icon.getDrawableHeight();
        } else {
            iconVisibleWidth = this.icon.getDrawableWidth();
        }
        int titleActualWidth = this.title.getWidthDesign();
        // Centers the title and icon as one group. Example: a width of 410, a title of 200 and an
        // icon of 56 give a group of 264 and a start of (410-264)/2 = 73.
        int titleStartX = (width - (titleActualWidth + (hasIcon ? 8 + iconVisibleWidth : 0))) / 2;
        int titleTop = this.background.getVisibleBottom() + 30;
        int titleHeight = this.title.getHeightDesign();
        this.title.setVisibleBounds(titleStartX, titleTop, titleStartX + this.title.getWidthDesign(), titleTop + titleHeight);
        int iconStartX = titleStartX + this.title.getWidthDesign();
        if (hasIcon) {
            // Aligns the icon's vertical center with the title's. Example: a title height of 40
            // gives 6, so the icon spans bottom-34 to bottom-6.
            int iconVertical = (titleHeight - 28) / 2;
            this.icon.setVisibleBounds(iconStartX + 8, this.title.getVisibleBottom() - 28 - iconVertical, iconStartX + 8 + iconVisibleWidth, this.title.getVisibleBottom() - iconVertical);
        } else {
            this.icon.setVisibleBounds(0, 0, 0, 0);
        }
        // The subtitle never shares its line with the icon, so it always gets the full 334.
        this.subtitle.setMaxWidthDesign(410 - 36 - 40);
        int subTitleTop = this.title.getVisibleBottom() + 12;
        int subTitleActualWidth = this.subtitle.getWidthDesign();
        // Centered on its own measured width, 12 below the title bottom.
        this.subtitle.setVisibleBounds(
                (width - subTitleActualWidth) / 2, subTitleTop,
                (width + subTitleActualWidth) / 2, subTitleTop + this.subtitle.getHeightDesign());
    }
}
