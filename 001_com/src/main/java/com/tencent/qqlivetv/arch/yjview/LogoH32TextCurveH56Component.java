/*
 * Draws a pill button with a 32 by 32 icon, an optional Lottie animation and a single-line title
 * that switches to marquee on focus. alignLeft picks one of two layouts: left-aligned, where the
 * component's own width grows with the text, or centred, where icon and text are centred within
 * getWidth. The icon and iconHighlight share bounds, and setIcon mirrors into the highlight until
 * setIconHighlight supplies a non-null drawable. onDestroy resets alignLeft and the highlight
 * flag, so a reused instance starts left-aligned with mirroring.
 */
package com.tencent.qqlivetv.arch.yjview;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import app.ui.text.BaseDrawableView;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;
import layout.ComponentLayout;
import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.asyncmodel.component.CPLottieComponent;

public class LogoH32TextCurveH56Component extends CPLottieComponent {
    ImageComponent background;
    ImageComponent backgroundOverlay;
    ImageComponent icon;
    ImageComponent iconHighlight;
    MarqueeTextDrawable text;
    private boolean alignLeft = true;
    /**
     * Once true, setIcon stops copying its drawable into iconHighlight; only onDestroy clears it.
     */
    private boolean hasExplicitHighlight = false;

    /**
     * Copies all four visible bounds; a null source or target makes it a no-op.
     */
    protected static void copyBounds(BaseDrawableView src, BaseDrawableView dst) {
        if (src == null || dst == null) {
            return;
        }
        dst.setVisibleBounds(src.getVisibleLeft(), src.getVisibleTop(), src.getVisibleRight(), src.getVisibleBottom());
    }

    @Override
    public void onFocusChanged(boolean gainFocus) {
        super.onFocusChanged(gainFocus);
        if (gainFocus) {
            text.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        }
        else {
            text.setEllipsize(TextUtils.TruncateAt.END);
        }
        // The colour is re-read from resources on every focus change rather than cached.
        int color;
        if (gainFocus) {
            color = DrawableGetter.getColor(ResourceIds.colorTextFocused);
        }
        else {
            color = DrawableGetter.getColor(ResourceIds.colorTextNormal);
        }
        text.setTextColor(color);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec, boolean widthChanged, ComponentLayout.LayoutSize out) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec, widthChanged, out);
        int width, height;
        int textWidth;
        width = getWidth();
        height = getHeight();

        final int expandWidth = 20;
        final int expandHeight = 20;

        // Left mode fixes the icon at 17..49 by 12..44 and computes the width from the text: empty
        // text gives 56, and text 100 wide gives 56 + 100 + 30 = 186.
        if (alignLeft) {
            int textHeight;
            textWidth = text.getWidthDesign();
            textHeight = text.getHeightDesign();
            // Centres the text vertically; height 56 and text 36 give 10.
            final int topPadding = (height - textHeight) / 2;
            // 此中尺寸为固定设计
            int left = 17;
            int top = 12;
            int right = 49;
            int bottom = 44;
            icon.setVisibleBounds(left, top, right, bottom);
            copyBounds(icon, iconHighlight);
            if (textWidth == 0) width = 56;
            else width = 56 + textWidth + 30;
            final int leftPadding = 20;
            final int rightPadding = 20;
            // The background overhangs 20 on each side; this mode uses leftPadding and
            // rightPadding instead of expandWidth, with the same value.
            background.setVisibleBounds(-leftPadding,-expandHeight, width+rightPadding, height+expandHeight);
            backgroundOverlay.setVisibleBounds(-leftPadding,-expandHeight, width+rightPadding, height+expandHeight);
            left = 56;
            top = topPadding;
            right = 56 + textWidth;
            bottom = height - topPadding;
            text.setVisibleBounds(left, top, right, bottom);

            out.setSize(width, height);
            // Only this mode reports a size. It returns before the Lottie bounds and scale are
            // set, so lottieDrawable is not positioned here.
            return;
        }

        background.setVisibleBounds(-expandWidth, -expandHeight, width + expandWidth, height + expandHeight);
        backgroundOverlay.setVisibleBounds(-expandWidth, -expandHeight, width + expandWidth, height + expandHeight);

        int left, top, right, bottom;
        textWidth = text.getWidthDesign();
        int textHeight = text.getHeightDesign();

        // With no text the icon is centred alone. Otherwise icon, 8 gap and text are centred as a
        // group: width 200 and text 100 give left (200 - 140) / 2 = 30.
        if (textWidth == 0) {
            left = (width - 32) / 2;
            top = (height - 32) / 2;
            right = left + 32;
            bottom = top + 32;
            icon.setVisibleBounds(left, top, right, bottom);
            copyBounds(icon, iconHighlight);
            // The Lottie box is the icon box shifted 4 up and left, and is drawn at half scale.
            lottieDrawable.setVisibleBounds(left - 4, top - 4, right - 4, bottom - 4);
        }
        else {
            final int padding = 8;
            left = (width - (32 + padding + textWidth)) / 2;
            top = (height - 32) / 2;
            right = left + 32;
            bottom = top + 32;
            icon.setVisibleBounds(left, top, right, bottom);
            copyBounds(icon, iconHighlight);
            lottieDrawable.setVisibleBounds(left - 4, top - 4, right - 4, bottom - 4);
        }
        lottieDrawable.setScale(0.5f);


        int textTop = (height - textHeight) / 2;
        int textLeft;
        int textRight;
        // With neither an icon drawable nor a Lottie composition, the text is centred alone.
        // Otherwise it starts 40 right of the icon's left edge (32 for the icon plus the 8 gap),
        // matching the group centring above.
        if (!icon.hasDrawable() && !lottieDrawable.hasComposition()) {
            textLeft = (width - textWidth) / 2;
            textRight = textLeft + textWidth;
            text.setVisibleBounds(textLeft, textTop, textRight, height - textTop);
        }
        else {
            // text starts after the icon
            final int padding = 40;
            textLeft = left + padding;
            textRight = textLeft + textWidth;
            text.setVisibleBounds(textLeft, textTop, textRight, height - textTop);
        }
    }

    public void setIcon(Drawable drawable) {
        icon.setDrawable(drawable);
        if (!hasExplicitHighlight) {
            iconHighlight.setDrawable(drawable);
        }
        invalidate();
    }

    public void setAlignLeft(boolean alignLeft) {
        // Takes effect at the next measure; no layout is requested here.
        this.alignLeft = alignLeft;
    }

    public void setTitle(CharSequence textStr) {
        setContentDescription(textStr);
        text.setTextIfChanged(textStr);
        invalidate();
    }

    public void setMaxTextWidth(int maxTitleWidth) {
        text.setMaxWidthDesign(maxTitleWidth);
    }

    @Override
    public void setFocusShadowDrawable(Drawable drawable) {
        // The focus shadow goes to the overlay in the focused set, leaving the unfocused pill
        // background intact.
        backgroundOverlay.setDrawable(drawable);
    }

    /**
     * Replaces the pill background that onCreate sets.
     */
    public void setBackground(Drawable drawable) {
        background.setDrawable(drawable);
        invalidate();
    }

    public void setIconHighlight(Drawable drawable) {
        // A null drawable is ignored, so mirroring from setIcon continues.
        if (drawable != null) {
            hasExplicitHighlight = true;
            iconHighlight.setDrawable(drawable);
            invalidate();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        alignLeft = true;
        hasExplicitHighlight = false;
    }

    @Override
    public void onLoaded() {
        super.onLoaded();
        // Only invalidates; the text position, which depends on hasComposition, is recomputed at
        // the next measure.
        invalidate();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // backgroundOverlay is added before background, so it draws beneath the pill.
        addElement(backgroundOverlay, background, icon, iconHighlight, text, lottieDrawable);
        setFocusedElement(backgroundOverlay, iconHighlight);
        setUnFocusElement(background, icon);

        background.setDrawable(DrawableGetter.getDrawable(R.drawable.h32Background));
        text.setTextSizeDesign(28);
        text.setTextColor(DrawableGetter.getColor(ResourceIds.colorTextNormal));

        text.setLoopCount(-1);
        text.setEllipsize(TextUtils.TruncateAt.END);
        text.setMaxLines(1);
    }
}
