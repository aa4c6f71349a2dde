/*
 * Lays out an information panel card with a cover image, a title row with an optional avatar, a
 * subtitle and tag below the cover, and a bottom bar that holds either a logo or an optional
 * poster with extra text. Most positions are worked out in onMeasure from the component width, so
 * the cover, title and texts scale with the card. The setters store content, and those that change
 * sizes invalidate the layout so that onMeasure places things again.
 */
package com.tencent.qqlivetv.arch.yjview;

import android.content.res.ColorStateList;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.util.DrawableGetter;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;
import layout.ComponentLayout;
import app.shapes.CornerBitmapDrawable;
import app.shapes.RoundCornerDrawable;

public class CPInformationPanelComponent extends AbstractLogoTextComponent {

    ImageComponent background;
    ImageComponent coverImage;

    ImageComponent titleIcon;
    ImageComponent avatarImage;
    MarqueeTextDrawable titleText;
    MarqueeTextDrawable subtitleText;
    MarqueeTextDrawable tagText;

    ImageComponent bottomBar;
    ImageComponent logoImage;
    ImageComponent posterImage;
    MarqueeTextDrawable extraText;

    /**
     * Placeholder drawn in the background element until a cover arrives; setCoverDrawable hides
     * the background whenever a non-null cover is set.
     */
    private RoundCornerDrawable placeholderDrawable = new RoundCornerDrawable(1);

    public void setIconDrawable(Drawable d) {

    }

    public void setSubtitleText(CharSequence value) {
        subtitleText.setTextIfChanged(value);
        invalidateLayout();
        // The subtitle also serves as the card's content description.
        setContentDescription(value);
    }

    public void setImageDrawable(Drawable drawable) {

    }

    public void setSelectedState(boolean value) {
// do nothing
    }

    public void setTextColors(ColorStateList color) {
// do nothing
    }

    public void setTagText(CharSequence value) {
        tagText.setTextIfChanged(value);
        invalidateLayout();
    }

    @Override
    public void onMeasure(int w, int h, boolean changed, ComponentLayout.LayoutSize layoutSize) {
        super.onMeasure(w, h, changed, layoutSize);
        int width = getWidth();
        int height = getHeight();
        // The background's bounds are only updated when the size changed, but the cover's bounds
        // are set on every pass. Both span the width with a 10 px inset on each side and are
        // width-20 tall.
        if (changed) {
            background.setVisibleBounds(10, 0, width - 10, width - 20);
        }
        coverImage.setVisibleBounds(10, 0, width - 10, width - 20);

        int wt = titleText.getWidthDesign();
        int ht = titleText.getHeightDesign();
        // The title row is wt+52 wide with or without an avatar (32 + 20 gap versus 52) and is
        // centred. Example: width 200, wt 100 gives titleAllWidth 152 and leftStart 24. With an
        // avatar, the avatar sits at 24..56 and the text starts at 63. Without one, the text
        // starts at 24+(152-100)/2=50.
        if (hasTitle()) {
            int titleAllWidth = 0;
            if (avatarImage.hasDrawable()) {
                titleAllWidth = wt + 32 + 20;
            } else {
                titleAllWidth = wt + 52;
            }
            int leftStart = (width - titleAllWidth) / 2;
            titleIcon.setVisibleBounds(leftStart, 88, width - leftStart, width - 20);
            int textStart = 0;
            if (avatarImage.hasDrawable()) {
                avatarImage.setVisibleBounds(leftStart, 88, leftStart + 32, width - 20);
                textStart = leftStart + 32 + 7;
            } else {
                textStart = leftStart + (titleAllWidth - wt) / 2;
            }
            // The text is centred vertically in a 32-high row that starts at y 88; for example, ht
            // 28 gives textTop 90.
            int textTop = 88 + (32 - ht) / 2;
            titleText.setVisibleBounds(textStart, textTop, textStart + wt, textTop + ht);
        } else {
            // With no title, a present avatar is centred on its own a little lower, at y 96.
            if (avatarImage.hasDrawable()) {
                int avatarLeft = (width - 32) / 2;
                avatarImage.setVisibleBounds(avatarLeft, 96, avatarLeft + 32, width - 12);
            }
        }
        int ws = subtitleText.getWidthDesign();
        int hs = subtitleText.getHeightDesign();
        // The subtitle starts just below the cover, at y width-4, and is centred horizontally. Its
        // width is capped at 150 in onCreate.
        int titleTop = width;
        int subtitleLeft = (width - ws) / 2;
        subtitleText.setVisibleBounds(subtitleLeft, titleTop - 4, subtitleLeft + ws, titleTop + hs - 4);

        int wg = tagText.getWidthDesign();
        int hg = tagText.getHeightDesign();
        tagText.setMaxWidthDesign(width);
        int tagLeft = (width - wg) / 2;
        // The tag goes 6 px below the subtitle and may be as wide as the card before it is
        // ellipsized.
        int tagTop = 6 + titleTop + hs;
        tagText.setVisibleBounds(tagLeft, tagTop, tagLeft + wg, tagTop + hg);

        // The bar and the logo share bounds that extend 20 px past the card on every side except
        // the top. onCreate registers them as the unfocused and focused elements.
        bottomBar.setVisibleBounds(-20, 198, width + 20, height + 20);
        logoImage.setVisibleBounds(-20, 198, width + 20, height + 20);

        int extraLeft = 0;
        // With a poster, a 24x24 image and a 10 px gap come before the text, and the pair is
        // centred. Example: width 200, text width 80 gives extraTextWidth 114 and textLeft 43, so
        // the poster sits at 43..67 and the text starts at 77. Without a poster, the text may be
        // up to 140 wide and is centred alone.
        if (posterImage.hasDrawable()) {
            extraText.setMaxWidthDesign(106);
            int extraTextWidth = 34 + extraText.getWidthDesign();
            int textLeft = (width - extraTextWidth) / 2;
            extraLeft = textLeft + 24 + 10;
            posterImage.setVisibleBounds(textLeft, 234, textLeft + 24, 234 + 24);
        } else {
            extraText.setMaxWidthDesign(140);
            int extraTextWidth = extraText.getWidthDesign();
            extraLeft = (width - extraTextWidth) / 2;
        }
        int we = extraText.getWidthDesign();
        int he = extraText.getHeightDesign();
        // Centres the extra text in a 56-high band that starts at y 218; for example, he 36 gives
        // a top of 228.
        extraText.setVisibleBounds(extraLeft, 218 + (56 - he) / 2, extraLeft + we, 218 + (56 - he) / 2 + he);
    }

    public void setLogoDrawable(Drawable logo) {
        logoImage.setDrawable(logo);
    }

    public ImageComponent getAvatarImage() {
        return avatarImage;
    }
    public ImageComponent getCoverImage() {
        return coverImage;
    }

    public boolean hasTitle()  {
        return !TextUtils.isEmpty(titleText.getText());
    }

    public void setTitleIcon(Drawable d) {
        // Relayout happens only when a drawable appears where there was none; replacing or
        // clearing one keeps the current bounds until something else invalidates.
        boolean hasDrawable = titleIcon.hasDrawable();
        titleIcon.setDrawable(d);
        if (d != null && !hasDrawable) {
            invalidateLayout();
        }
    }

    public void setAvatarDrawable(Drawable d) {
        boolean hasDrawable = avatarImage.hasDrawable();
        avatarImage.setDrawable(d);
        if (d != null && !hasDrawable) {
            invalidateLayout();
        }
    }

    public void setCoverDrawable(Drawable d) {
        coverImage.setDrawable(d);
        // The placeholder background is shown only while no cover is set.
        background.setVisible(d == null);
    }

    public void setPosterDrawable(Drawable d) {
        Drawable dd = d;
        // A BitmapDrawable poster is rebuilt as a CornerBitmapDrawable from its bitmap; any other
        // drawable is used as given.
        if (d instanceof BitmapDrawable) {
            dd = new CornerBitmapDrawable(((BitmapDrawable) d).getBitmap(), null, 0.0F);
        }
        posterImage.setDrawable(dd);
        invalidateLayout();
    }

    public void setExtraText(CharSequence value) {
        extraText.setTextIfChanged(value);
        invalidateLayout();
    }

    public void setExtraTextColor(int color) {
        extraText.setTextColor(color);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        addElement(background, coverImage, titleIcon, avatarImage, titleText, subtitleText, tagText, bottomBar,
                logoImage, posterImage, extraText);
        setFocusedElement(logoImage);
        setUnFocusElement(bottomBar);
        background.setDrawable(placeholderDrawable);

        titleIcon.setDrawable(DrawableGetter.getDrawable(R.drawable.icon_program_title));
        titleText.setTextSizeDesign(22);
        titleText.setTextColor(DrawableGetter.getColor(ResourceIds.normalTextColor));
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        titleText.setMaxLines(1);

        subtitleText.setTextSizeDesign(28);
        subtitleText.setTextColor(DrawableGetter.getColor(ResourceIds.panelTextColor));
        subtitleText.setMaxWidthDesign(150);
        subtitleText.setEllipsize(TextUtils.TruncateAt.END);
        subtitleText.setMaxLines(1);

        tagText.setTextSizeDesign(22);
        tagText.setTextColor(DrawableGetter.getColor(ResourceIds.tagTextColor));
        tagText.setEllipsize(TextUtils.TruncateAt.END);
        tagText.setMaxLines(1);

        bottomBar.setDrawable(DrawableGetter.getDrawable(R.drawable.cp_action_hotspot_bar));

        extraText.setTextSizeDesign(28);
        extraText.setTextColor(DrawableGetter.getColor(ResourceIds.panelTextColor));
        extraText.setEllipsize(TextUtils.TruncateAt.END);
        extraText.setMaxLines(1);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void setTitleText(CharSequence value) {
        titleText.setTextIfChanged(value);
        invalidateLayout();
    }
}
