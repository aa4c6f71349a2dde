/*
 * Lays out a 260 by 64 entrance tile in which background, primary image and primary text are
 * registered as the unfocused elements, and the focus shadow, secondary image and secondary text
 * as the focused ones. Each image and text pair gets an optional 32px icon followed by text, both
 * centered vertically. setTitle and setPrimaryImage also fill the secondary element while it is
 * empty, so setSubtitle or setSecondaryImage must be called first to give the focused state its
 * own content. The text and image setters call requestLayout so that onUpdateLayout runs again.
 */
package com.tencent.qqlivetv.statusbar.view;

import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.kit.RoundType;
import com.tencent.qqlivetv.arch.yjview.AbstractLogoTextComponent;
import com.tencent.qqlivetv.arch.yjviewutils.DesignUIUtils;

import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;
import layout.ComponentLayout.LayoutSize;

public class StatusBarW260H64EntranceComponent extends AbstractLogoTextComponent {
    ImageComponent background;
    ImageComponent focusImage;
    MarqueeTextDrawable primaryText;
    MarqueeTextDrawable secondaryText;

    ImageComponent primaryImage;
    ImageComponent secondaryImage;

    // Places a 32px icon (only when it is visible and has a drawable) followed by the text,
    // both vertically centered in the 64px high entrance.
    private void layoutImageAndText(ImageComponent image, MarqueeTextDrawable text) {
        // Both icon dimensions are 32 only when the icon is visible and has a drawable, otherwise
        // 0, so an empty icon takes no space.
        int imageWidth = image.isVisibleFlag() && image.hasDrawable() ? 32 : 0;
        int imageHeight = image.isVisibleFlag() && image.hasDrawable() ? 32 : 0;
        // 212 is 260 minus 24px on each side; with an icon the text loses 40 (the 32px icon plus
        // an 8px gap) and gets 172, without one it gets 212, so the text always ends at x=236.
        int textWidth = 212 - (imageWidth > 0 ? imageWidth + 8 : 0);

        text.setMaxWidthDesign(textWidth);

        int paddingStart = 24;

        // Shift binds looser than minus, so this is (64 - imageHeight) >> 1; a 32px icon spans 16
        // to 48, and a hidden one collapses to 32..32.
        final int imageTop = 64 - imageHeight >> 1;
        final int imageBottom = (64 + imageHeight) >> 1;
        image.setVisibleBounds(paddingStart, imageTop, paddingStart + imageWidth, imageBottom);

        int paddingLeft = 0;
        if (imageWidth > 0) {
            paddingLeft += imageWidth + 8;
        }
        final int textStart = paddingStart + paddingLeft;
        final int textHeight = text.getHeightDesign();
        final int textTop = (64 - textHeight) >> 1;
        final int textBottom = (64 + textHeight) >> 1;
        text.setVisibleBounds(textStart, textTop, textStart + textWidth, textBottom);
    }

    public void setTitle(CharSequence title) {
        primaryText.setTextIfChanged(title);
        // The title is copied into the secondary text only while that is empty, so setTitle("A")
        // then setTitle("B") leaves the focused text at "A" unless setSubtitle replaces it.
        if (TextUtils.isEmpty(secondaryText.getText())) {
            secondaryText.setTextIfChanged(title);
        }
        requestLayout();
    }

    @Override
    protected void onUpdateLayout(int level, int edge, boolean focused, LayoutSize baseSize) {
        super.onUpdateLayout(level, edge, focused, baseSize);

        background.setVisibleBounds(0, 0, 260, 64);

        // The focus shadow extends 20px past every edge of the tile, to -20,-20,280,84.
        focusImage.setVisibleBounds(-20, -20, 260 + 20, 64 + 20);

        layoutImageAndText(primaryImage, primaryText);
        layoutImageAndText(secondaryImage, secondaryText);

        // The reported size stays 260 by 64 whatever the content, and the shadow overflow is not
        // counted.
        baseSize.setSize(260, 64);
    }

    @Override
    public void setLogoDrawable(Drawable drawable) {
        setPrimaryImage(drawable);
    }

    @Override
    public void setFocusShadowDrawable(Drawable drawable) {
        focusImage.setDrawable(drawable);
    }

    @Override
    public void setFocusLogoDrawable(Drawable drawable) {
        setSecondaryImage(drawable);
    }

    @Override
    public void onFocusChange(boolean focused) {

    }

    public ImageComponent getSecondaryImage() {
        return secondaryImage;
    }

    public ImageComponent getPrimaryImage() {
        return primaryImage;
    }

    public void setBackgroundVisible(boolean visible) {
        background.setVisible(visible);
    }

    public void setSubtitle(CharSequence title) {
        secondaryText.setTextIfChanged(title);
        requestLayout();
    }

    public void setSecondaryImage(Drawable drawable) {
        secondaryImage.setDrawable(drawable);
        requestLayout();
    }

    public void setPrimaryImage(Drawable drawable) {
        primaryImage.setDrawable(drawable);
        // Same fallback as setTitle: setPrimaryImage(a) then setPrimaryImage(c) leaves the
        // secondary image at a, because it already has a drawable.
        if (secondaryImage != null && !secondaryImage.hasDrawable()) {
            secondaryImage.setDrawable(drawable);
        }
        requestLayout();
    }

    public void setRoundedCorners(boolean round) {
        // 17 design px are converted to screen px; the false branch only resets the round type and
        // leaves any radius already set.
        if (round) {
            primaryImage.setRoundType(RoundType.ALL);
            primaryImage.setRoundRadius(AutoDesignUtils.designpx2px(17.0F));
            secondaryImage.setRoundType(RoundType.ALL);
            secondaryImage.setRoundRadius(AutoDesignUtils.designpx2px(17.0F));
        } else {
            primaryImage.setRoundType(RoundType.NONE);
            secondaryImage.setRoundType(RoundType.NONE);
        }
    }

    @Override
    public void onInitView() {
        super.onInitView();
        addElement(background, focusImage, primaryImage, secondaryImage,
                primaryText, secondaryText);
        setUnfocusedElements(background, primaryImage, primaryText);
        setFocusedElements(focusImage, secondaryImage, secondaryText);

        background.setDrawable(new ColorDrawable(getColor(ResourceIds.entranceBackgroundColor)));
        focusImage.setDrawable(getDrawable(R.drawable.entranceFocusShadow));

        primaryText.setTextColor(getColor(ResourceIds.entranceTextColor));
        primaryText.setMaxLines(1);
        primaryText.setTextSizeDesign(26.0F);
        primaryText.setEllipsize(TextUtils.TruncateAt.END);

        secondaryText.setTextColor(getColor(ResourceIds.entranceFocusedTextColor));
        secondaryText.setMaxLines(1);
        secondaryText.setTextSizeDesign(26.0F);
        // The focused text runs as a bold marquee while the unfocused text truncates with an
        // ellipsis; both are single-line at 26 design px.
        secondaryText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        secondaryText.setLoopCount(-1);
        secondaryText.setFakeBold(true);

        background.setRoundType(RoundType.ALL);
        background.setRoundRadius(DesignUIUtils.DesignConstants.borderWidth);
    }

    @Override
    public void setTitleColor(ColorStateList colorStateList) {

    }

    public void setPrimaryTextFocused(boolean focused) {
        primaryText.setTextColor(getColor(focused ? ResourceIds.entranceTextColor : ResourceIds.entranceTextDimColor));
    }

    @Override
    protected void onReset() {
        super.onReset();
    }

    public void setPrimaryTextEmphasis(boolean emphasis) {
        primaryText.setFakeBold(emphasis);
    }
}
