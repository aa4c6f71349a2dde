/*
 * Lays out an account card on a component canvas: a background panel, a round-corner-free avatar
 * with a small badge on its lower right, and two centered single-line texts beneath. Setters push
 * drawables or text into the child elements, and the text setters invalidate so the change is
 * drawn. onCreate registers the children and styles both texts alike, and onMeasure places
 * everything at fixed design coordinates. The children are created and recycled from outside by
 * AccountInfoComponentLifecycle, so they must be set before onCreate or onMeasure runs.
 */
package com.tencent.qqlivetv.arch.yjview.blacklist;

import android.graphics.drawable.Drawable;
import android.view.Gravity;

import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.ui.view.component.TVBaseComponent;

import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

import layout.ComponentLayout;

public class AccountInfoComponent extends TVBaseComponent {
    /**
     * Package-private so AccountInfoComponentLifecycle can assign it from pooled instances; null
     * until that class's onAttached runs.
     */
    ImageComponent backgroundImage;
    ImageComponent avatar;
    ImageComponent badge;
    MarqueeTextDrawable title;
    MarqueeTextDrawable subtitle;

    public ImageComponent getBackgroundImage() {
        return backgroundImage;
    }

    public ImageComponent getAvatar() {
        return avatar;
    }

    public void setBackgroundImage(Drawable drawable) {
        backgroundImage.setDrawable(drawable);
    }

    public void setAvatar(Drawable drawable) {
        avatar.setDrawable(drawable);
    }

    public void setBadge(Drawable drawable) {
        badge.setDrawable(drawable);
    }

    public void setTitle(String title) {
        this.title.setTextIfChanged(title);
        invalidate();
    }

    public void setSubtitle(CharSequence subtitle) {
        this.subtitle.setTextIfChanged(subtitle);
        invalidate();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // All five children must be registered here, or they are neither drawn nor laid out by the
        // base component.
        this.addElement(backgroundImage, avatar, badge, this.title, this.subtitle);
        this.title.setTextColor(getColor(ResourceIds.accountNameText));
        this.title.setTextSizeDesign(36.0f);
        this.title.setGravity(Gravity.CENTER_HORIZONTAL);
        this.title.setMaxLines(1);
        this.title.setFakeBold(true);
        this.subtitle.setTextColor(getColor(ResourceIds.accountNameText));
        this.subtitle.setTextSizeDesign(36.0f);
        this.subtitle.setGravity(Gravity.CENTER_HORIZONTAL);
        this.subtitle.setMaxLines(1);
        this.subtitle.setFakeBold(true);
    }

    @Override
    protected void onMeasure(int width, int height, boolean changed, ComponentLayout.LayoutSize outSize) {
        super.onMeasure(width, height, changed, outSize);
        int componentHeight = getHeight();
        int componentWidth = getWidth();
        // Background starts at y=72, about halfway down the 140-high avatar, so the avatar's top
        // half overhangs the panel.
        backgroundImage.setVisibleBounds(0, 72, componentWidth, componentHeight);
        avatar.setVisibleBounds(430, 0, 430 + 140, 140);
        // Badge is 32x32 at x 538..570, y 108..140, so its lower-right corner matches the avatar's
        // lower-right corner.
        badge.setVisibleBounds(430 + 108, 108, 430 + 108 + 32, 108 + 32);

        // Leaves a 12-unit margin on each side; a wider title is clipped or scrolled by the
        // marquee drawable.
        title.setMaxWidthDesign(componentWidth - 12 * 2);
        // With the avatar bottom at 140, the title's top is 164 and its height is the measured
        // text height.
        title.setVisibleBounds(12, avatar.getVisibleBottom() + 24,
                componentWidth - 12, avatar.getVisibleBottom() + 24 + title.getHeightDesign());
        subtitle.setMaxWidthDesign(componentWidth - 12 * 2);
        // Subtitle sits 72 below the title bottom and uses the same side margins and width limit
        // as the title.
        subtitle.setVisibleBounds(12, title.getVisibleBottom() + 72,
                componentWidth - 12, title.getVisibleBottom() + 72 + subtitle.getHeightDesign());
    }
}
