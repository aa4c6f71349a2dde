/*
 * Lays out a 260-wide landscape poster with a title row (an optional 32-unit icon, then the title)
 * at y 152 to 184, a subtitle at y 116, a dark gradient, a shadow cover image, and an animated
 * border that shows while playing. onCreate adds and styles these elements after the parent's own.
 * layoutImages, called with the picture size, picks compact or normal mode and then places the
 * text rows and the border. The title's width and left offset depend on both the focus state and
 * the icon flag. onDestroy stops the animation and resets compact mode.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.poster;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;

import com.lanvenex.video.R;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.asyncmodel.component.CPPosterComponent;
import com.tencent.qqlivetv.arch.yjviewutils.DesignUIUtils;
import com.tencent.qqlivetv.arch.yjviewutils.UiTypeCompat;

import app.ui.text.AnimatedDrawableView;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;
import app.shapes.GradientBuilder;

public class PosterW260H186Component extends CPPosterComponent {

    /**
     * When true, the next layout hides the cover and gradient images and collapses the clip mask;
     * onDestroy sets it back to false.
     */
    private boolean compact = false;
    /**
     * Can be set before onCreate, which then applies it to the icon's visibility.
     */
    private boolean showIcon;

    protected MarqueeTextDrawable subtitleText;
    protected MarqueeTextDrawable titleText;

    ImageComponent coverImage;
    ImageComponent gradientImage;
    ImageComponent iconImage;
    AnimatedDrawableView animatedBorder;

    private Drawable borderDrawable;
    /**
     * The item's payload the card hands over; the card clears it when it is reset.
     */
    private Object payload;


    /**
     * Width left for the title after the icon and the left offset from layoutTitleAndIcon: 260
     * with no icon, 236 focused (12 in), 220 with the icon (32 plus an 8 gap), 196 with the icon
     * and focus.
     */
    private int getTitleMaxWidth() {
        boolean focused = isFocused();
        if (showIcon) {
            return focused ? 196 : 220;
        } else {
            return focused ? 236 : 260;
        }
    }

    public ImageComponent getIconImage() {
        return iconImage;
    }

    @Override
    public void onFocusChanged(boolean focus) {
        super.onFocusChanged(focus);
        titleText.setBold(focus);
        titleText.setEllipsize(focus ? TextUtils.TruncateAt.MARQUEE : TextUtils.TruncateAt.END);
        // The width has to be recomputed here because the focused widths are 24 units narrower
        // than the unfocused ones.
        titleText.setMaxWidth(getTitleMaxWidth());
        layoutTitleAndIcon();
    }

    public void setTitle(String s) {
        titleText.setText(s);
        invalidate();
    }

    public void setTitleColor(int color) {
        titleText.setTextColor(color);
    }

    public void setShowIcon(boolean show) {
        this.showIcon = show;
        // Before onCreate the elements are not set up yet; onCreate reads showIcon itself, so only
        // the stored flag is needed at that point.
        if (isCreated()) {
            iconImage.setVisible(showIcon);
            titleText.setMaxWidth(getTitleMaxWidth());
        }
    }

    public void setCompact(boolean flag) {
        compact = flag;
        invalidate();
    }

    public void setSubtitle(String s) {
        subtitleText.setText(s);
        invalidate();
    }

    @Override
    public int getDesignHeight() {
        return getContentHeight();
    }

    @Override
    public void layoutImages(int width, int height) {
        super.layoutImages(width, height);

        gradientImage.setVisible(!compact);
        coverImage.setVisible(!compact);

        if (compact) {
            // Compact mode gives the clip mask zero height at the bottom edge and rings the whole
            // area with the highlight, the large border wide on each side.
            this.clipMask.setDesignRect(0, height, width, height);
            this.highlightImage.setDesignRect(-DesignUIUtils.getBorderLarge(), -DesignUIUtils.getBorderLarge(), width + DesignUIUtils.getBorderLarge(), height + DesignUIUtils.getBorderLarge());
        } else {
            // The shadow cover spans from 4 units plus the large border left of x 0 to the same
            // distance past 260, and from y 146 down to 190, widened by the border, so it sits
            // behind the title band.
            this.coverImage.setDesignRect(-4 - DesignUIUtils.getBorderLarge(), 146 - DesignUIUtils.getBorderLarge(), 260 + 4 + DesignUIUtils.getBorderLarge(), 186 + 4 + DesignUIUtils.getBorderLarge());
        }
        // The gradient is placed in both modes but is only visible outside compact mode; it shades
        // y 90 to 146 above the title band.
        this.gradientImage.setDesignRect(0, 90, 260, 146);

        layoutTitleAndIcon();
        // The subtitle is inset 8 on each side, which matches the 244 max width set in onCreate,
        // and is exactly one text line high.
        subtitleText.setDesignRect(8, 116, 260 - 8, 116 + subtitleText.getTextHeight());

        // Margins of 8 keep the border 8 units in from the right and bottom edges of the picture
        // area.
        layoutAnimatedBorder(height, width, 8, 8);
    }

    private void layoutTitleAndIcon() {
        // The left offset is 8 for focus with an icon, 12 for focus without one, and 0 when
        // unfocused; with icon and focus, the icon covers x 8 to 40 and the title starts at 48.
        int left = showIcon ? (isFocused() ? 8 : 0) : (isFocused() ? 12 : 0);
        if (showIcon) {
            iconImage.setDesignRect(left, 152, left + 32, 184);
            left = iconImage.getRight() + 8;
        }
        // The title box is exactly as wide as its measured text, which getTitleMaxWidth limits.
        titleText.setDesignRect(left, 152, left + titleText.getTextWidth(), 184);
    }

    // Anchors the animated border to the bottom-right corner with the given margins
    private void layoutAnimatedBorder(int areaHeight, int areaWidth, int rightMargin, int bottomMargin) {
        // With a 260x186 area, 8 margins and a 40x40 drawable, the border rect is (212,138) to
        // (252,178).
        int width = animatedBorder.getDrawableWidth();
        int height = animatedBorder.getDrawableHeight();
        // The first parameter is the height and the second the width, which is why the call above passes them as (height, width).
        animatedBorder.setDesignRect(areaWidth - rightMargin - width, areaHeight - bottomMargin - height, areaWidth - rightMargin, areaHeight - bottomMargin);
    }




    public void setPayload(Object payload) {
        this.payload = payload;
    }

    @Override
    public void setPlaying(boolean visible) {
        super.setPlaying(visible);
        // The border is shown only while playing; it was set to auto-start in onCreate.
        animatedBorder.setVisible(visible);
        invalidate();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        addElement(coverImage, gradientImage, titleText, subtitleText, iconImage, animatedBorder);

        // The shadow cover is drawn only while the card is unfocused.
        setUnFocusElement(coverImage);

        coverImage.setDrawable(DrawableGetter.getDrawable(R.drawable.titleShadow));

        GradientBuilder gb = GradientBuilder.create();
        gb.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
        gb.setColorsAndPositions(new int[]{DrawableGetter.getColor(R.color.shadeStart), DrawableGetter.getColor(R.color.gradientEnd)}, new float[]{0f, 1f});
        gradientImage.setDrawable(gb);

        titleText.setTextSize(26.0F);
        titleText.setMaxWidth(getTitleMaxWidth());
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        titleText.setMaxLines(1);
        titleText.setTextColor(DrawableGetter.getColor(R.color.textLight));
        titleText.setGravity(16);

        subtitleText.setTextSize(24.0F);
        subtitleText.setMaxWidth(260 - 8 - 8);
        subtitleText.setEllipsize(TextUtils.TruncateAt.END);
        subtitleText.setMaxLines(1);
        subtitleText.setTextColor(DrawableGetter.getColor(R.color.textLight));

        iconImage.setVisible(showIcon);

        // The border drawable comes from UiTypeCompat with the flag false and stays hidden until
        // setPlaying(true).
        borderDrawable = DrawableGetter.getDrawable(UiTypeCompat.getColorByFlag(false));
        animatedBorder.setDrawable(borderDrawable);
        animatedBorder.setVisible(false);
        animatedBorder.setAutoStart(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The animation is stopped only if it is running, then the border is hidden and compact
        // mode is cleared, so a reused component starts in normal mode.
        if (animatedBorder.isRunning()) {
            animatedBorder.stop();
        }
        animatedBorder.setVisible(false);

        compact = false;
    }
}
