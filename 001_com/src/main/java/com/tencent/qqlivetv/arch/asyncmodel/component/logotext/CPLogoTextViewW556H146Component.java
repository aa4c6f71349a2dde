/*
 * A wide focusable card with the same layering as the 260-wide card: glow layers, a fixed 210 by
 * 180 background panel, a rounded poster area, three text lines, a tag, and corner icon images.
 * onCreate registers the elements, splits them into focused and unfocused groups, loads defaults
 * and builds the light-sweep animation. onVisibilityChanged attaches that animation to the poster
 * only while visible. onLayout places elements from the component size and the measured text
 * sizes. Compared with the 260-wide card, the description column is 346 wide, the unfocused title
 * is sized to its own measured width, and isWideLayout reports true.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.logotext;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.kit.RoundType;
import com.lanvenex.video.ui.canvas.LightAnimDrawable;
import com.lanvenex.video.util.ClipUtils;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.yjview.AbstractLogoTextComponent;
import com.tencent.qqlivetv.arch.yjviewutils.DesignUIUtils;

import app.ui.text.AnimatedDrawableView;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;
import layout.ComponentLayout;

public class CPLogoTextViewW556H146Component extends AbstractLogoTextComponent {
    // 外发光
    ImageComponent outerGlow;
    // 背景图
    ImageComponent cardBackground;
    // 图片背景
    ImageComponent wideGlow;
    ImageComponent focusImage;
    ImageComponent focusMask;
    ImageComponent tagImage;
    ImageComponent iconImage;
    ImageComponent iconMask;
    // 图片
    AnimatedDrawableView posterImage;
    // 标题
    MarqueeTextDrawable titleText;
    MarqueeTextDrawable subtitleText;
    MarqueeTextDrawable descText;
    /**
     * Stays null when the light-sweep drawable is unavailable, in which case the poster receives
     * null when visible.
     */
    private LightAnimDrawable lightAnim = null;
    /**
     * Chooses the onLayout arrangement; onDestroy sets it back to false.
     */
    private boolean focused = false;

    @Override
    public void onVisibilityChanged(boolean isVisible) {
        super.onVisibilityChanged(isVisible);
        if (isVisible) {
            posterImage.setDrawable(lightAnim);
        } else {
            posterImage.setDrawable(null);
        }
        // Only when ClipUtils reports a clip-path error is poster clipping switched off while
        // visible.
        if (ClipUtils.isClipPathError()) {
            posterImage.setClipEnabled(!isVisible);
        }
    }

    @Override
    protected void onMeasure(int viewType, int subViewType, boolean near, ComponentLayout.LayoutSize outSize) {
        super.onMeasure(viewType, subViewType, near, outSize);
    }

    public void setTitleTextSize(int textSize) {
        titleText.setFontSize(textSize);
    }

    public void setFocusImage(Drawable drawable) {
        focusImage.setDrawable(drawable);
        requestUpdate();
    }

    public void setTitleColorStateList(ColorStateList colorState) {
        titleText.setTextColorStateList(colorState);
    }

    @Override
    public void onLayout() {
        super.onLayout();
        int w = getWidth();
        int h = getHeight();
        // The glows overhang by 20 and 60. For 556 by 146, outerGlow spans -20,-20 to 576,166 and
        // wideGlow spans -60,-60 to 616,206.
        outerGlow.setDesignRect(-20, -20, w + 20, h + 20);
        cardBackground.setDesignRect(0, 0, 210, 180);
        wideGlow.setDesignRect(-60, -60, w + 60, h + 60);
        posterImage.setDesignRect(0, 0, w, h);

        int tw = titleText.getMeasuredWidth();
        int th = titleText.getMeasuredHeight();
        if (focused) {
            // Title and subtitle are both centred in the 210-wide left column; a width of 110
            // gives x 50.
            int x = (210 - tw) / 2;
            titleText.setDesignRect(x, 36, x + tw, 36 + th);
            tw = subtitleText.getMeasuredWidth();
            th = subtitleText.getMeasuredHeight();
            x = (210 - tw) / 2;
            subtitleText.setDesignRect(x, 122, x + tw, 122 + th);
            tw = descText.getMeasuredWidth();
            th = descText.getMeasuredHeight();
            // Centres the description in a 346-wide column starting at 210; a measured width of
            // 200 gives x 283 and a right edge of 483.
            x = (346 - tw) / 2 + 210;
            descText.setDesignRect(x, 125, x + tw, 125 + th);
            // The 108 by 97 bottom-right box for 556 by 146 runs from 448,49 to 556,146.
            x = w - 108;
            int y = h - 97;
            focusImage.setDesignRect(x, y, w, h);
            focusMask.setDesignRect(x, y, w, h);
            if (tagImage.isVisible()) {
                // For width 556 the tag spans x 322 to 444 and y 15 to 123.
                tagImage.setDesignRect(w - 112 - 122, 15, w - 112, 123);
            }
        } else {
            // The unfocused title starts at 30,28 and is exactly its measured size; a width of 300
            // ends at x 330.
            titleText.setDesignRect(30, 28, tw + 30, th + 28);
            int x = w - 108;
            int y = h - 97;
            iconImage.setDesignRect(x, y, w, h);
            iconMask.setDesignRect(x, y, w, h);
        }
    }

    public void setWideGlowDrawable(Drawable drawable) {
        wideGlow.setDrawable(drawable);
    }

    public void setFocusMask(Drawable drawable) {
        focusMask.setDrawable(drawable);
        requestUpdate();
    }

    public ImageComponent getIconMask() {
        return iconMask;
    }

    public ImageComponent getIconImage() {
        return iconImage;
    }

    public void setIconMask(Drawable drawable) {
        iconMask.setDrawable(drawable);
        requestUpdate();
    }

    public void setIconImage(Drawable drawable) {
        iconImage.setDrawable(drawable);
        requestUpdate();
    }

    public void setGlowVisible(boolean visible) {
        cardBackground.setVisible(visible);
    }

    public void setTitle(CharSequence text) {
        // Keeps the content description in step with the displayed title.
        setContentDescription(text);
        titleText.setTextIfChanged(text);
        requestUpdate();
    }

    public void setTitleMarquee(boolean marquee) {
        titleText.setMarqueeRunning(marquee);
    }

    public void setTitleColor(int color) {
        titleText.setTextColor(color);
    }

    public boolean isWideLayout() {
        // Always true for this card.
        return true;
    }

    public void onMarqueeChanged(boolean marquee) {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        addElement(wideGlow, outerGlow, cardBackground, tagImage, titleText, subtitleText, descText, focusMask, iconMask, focusImage, iconImage, posterImage);
        // Mask, icon mask and wide glow are focused-only; focus image and icon image are
        // unfocused-only.
        setFocusedElement(focusMask, iconMask, wideGlow);
        setUnFocusElement(focusImage, iconImage);
        if (lightAnim == null) {
            Drawable drawable = DrawableGetter.getDrawable(R.drawable.lightSweep);
            if (drawable != null) {
                lightAnim = new LightAnimDrawable(drawable);
            }
        }
        outerGlow.setDrawable(DrawableGetter.getDrawable(R.drawable.outerGlow));
        wideGlow.setDrawable(DrawableGetter.getDrawable(R.drawable.wideGlow));
        cardBackground.setDrawable(DrawableGetter.getDrawable(R.drawable.cardBackground));
        tagImage.setDrawable(DrawableGetter.getDrawable(R.drawable.tagBackground));
        titleText.setFontSize(60.0F);
        titleText.setTextColor(DrawableGetter.getColor(ResourceIds.titleTextColor));
        titleText.setMaxLines(1);
        subtitleText.setFontSize(28.0F);
        subtitleText.setMaxLines(1);
        subtitleText.setTextColor(DrawableGetter.getColor(ResourceIds.subtitleTextColor));
        descText.setFontSize(24.0F);
        descText.setTextColor(DrawableGetter.getColor(ResourceIds.descTextColor));
        // 346 matches the description column width used in onLayout, so centring never gets a
        // negative offset from an over-wide text.
        descText.setMaxWidth(346);
        descText.setEllipsize(TextUtils.TruncateAt.END);
        posterImage.setRoundRadius(DesignUIUtils.DesignConstants.borderWidth);
        posterImage.setRoundType(RoundType.ALL);
    }

    public void setTagVisible(boolean visible) {
        tagImage.setVisible(visible);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ensures the unfocused arrangement is used on the next layout after destroy.
        focused = false;
    }
}
