/*
 * Draws a wide banner card with one centred single-line title, a full-size logo image, a
 * light-sweep mask, and normal and focused shadows. The title string goes to titleText, shown
 * unfocused, and to subtitleText, shown focused; both are capped at 600 design units with an end
 * ellipsis. Image content enters only through setLogoDrawable, because three of the shared setters
 * are empty. onFocusChanged attaches the sweep drawable to maskImage only while focused.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.logotext;

import layout.ComponentLayout;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import app.ui.text.AnimatedDrawableView;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

import com.lanvenex.video.kit.RoundType;
import com.lanvenex.video.ui.canvas.LightAnimDrawable;
import com.lanvenex.video.util.ClipUtils;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.yjview.AbstractLogoTextComponent;
import com.tencent.qqlivetv.arch.yjviewutils.DesignUIUtils;

public class CPLogoTextRectW1444H146Component extends AbstractLogoTextComponent {
    ImageComponent logoImage;

    ImageComponent backgroundImage;
    MarqueeTextDrawable titleText;
    MarqueeTextDrawable subtitleText;
    ImageComponent posterImage;
    AnimatedDrawableView maskImage;
    private LightAnimDrawable lightDrawable = null;

    @Override
    protected void onMeasure(int l, int t, boolean changed, ComponentLayout.LayoutSize size) {
        super.onMeasure(l, t, changed, size);
    }

    public void setIconDrawable(Drawable drawable) {

    }

    public void setTitleTextColors(ColorStateList csl) {

    }

    public void setFocusedIconDrawable(Drawable drawable) {

    }

    public void setCornerMarkVisible(boolean visible) {

    }

    public ImageComponent getLogoImage() {
        return logoImage;
    }

    /**
     * The logo fills the whole card, as set in onLayout.
     */
    public void setLogoDrawable(Drawable drawable) {
        logoImage.setDrawable(drawable);
    }

    /**
     * The same text goes to both title drawables, and layout is requested because onLayout centres
     * them by their measured size.
     */
    public void setTitle(String title) {
        titleText.setTextIfChanged(title);
        subtitleText.setTextIfChanged(title);
        requestLayout();

        setContentDescription(title);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        addElement(logoImage, backgroundImage, subtitleText, titleText, posterImage, maskImage);

        setFocusedElement(maskImage, backgroundImage, subtitleText);
        setUnFocusElement(titleText);

        // The sweep drawable is built only once. onDestroy does not clear it, so a later onCreate
        // reuses the existing instance.
        if(lightDrawable == null) {
            Drawable drawable = DrawableGetter.getDrawable(com.lanvenex.video.R.drawable.lightAnim);
            if (drawable != null) {
                lightDrawable = new LightAnimDrawable(drawable);
            }
        }

        titleText.setTextSizeDesign(36.0f);
        titleText.setTextColor(DrawableGetter.getColor(com.lanvenex.video.ResourceIds.colorTitle));
        titleText.setMaxLines(1);
        titleText.setMaxWidthDesign(600);
        titleText.setEllipsize(TextUtils.TruncateAt.END);

        subtitleText.setTextSizeDesign(36.f);
        subtitleText.setTextColor(DrawableGetter.getColor(com.lanvenex.video.ResourceIds.colorTitle));
        subtitleText.setMaxLines(1);
        subtitleText.setMaxWidthDesign(600);
        subtitleText.setEllipsize(TextUtils.TruncateAt.END);

        // posterImage holds the normal shadow and is in neither focus set. backgroundImage holds
        // the larger focused shadow.
        posterImage.setDrawable(DrawableGetter.getDrawable(com.lanvenex.video.R.drawable.shadowNormal));
        backgroundImage.setDrawable(DrawableGetter.getDrawable(com.lanvenex.video.R.drawable.shadowFocusedLarge));

        maskImage.setCornerRadius(DesignUIUtils.DesignConstants.borderWidth);
        maskImage.setRoundType(RoundType.ALL);
    }

    @Override
    protected void onFocusChanged(boolean focused) {
        super.onFocusChanged(focused);
        if(focused){
            maskImage.setDrawable(lightDrawable);
        } else {
            maskImage.setDrawable(null);
        }

        // When clip paths fail, the mask is also hidden while unfocused.
        if (ClipUtils.isClipPathError()) {
            maskImage.setVisible(focused);
        }
    }

    @Override
    public void onLayout() {
        super.onLayout();

        final int w = getWidth();
        final int h = getHeight();

        // The normal shadow reaches 20 px past each edge, and the focused one reaches 60 px.
        posterImage.setVisibleBounds(-20, -20, w + 20, h + 20);

        backgroundImage.setVisibleBounds(-60, -60, w + 60, h + 60);

        logoImage.setVisibleBounds(0, 0, w, h);
        maskImage.setVisibleBounds(0, 0, w, h);

        // Centres titleText at its exact measured size. For w 1444 and a title 500 wide, wCenter
        // is 472 and the bounds run 472..972.
        int wCenter = (w - titleText.getWidthDesign()) / 2;
        int hCenter = (h - titleText.getHeightDesign()) / 2;
        titleText.setVisibleBounds(wCenter, hCenter, wCenter + titleText.getWidthDesign(), hCenter + titleText.getHeightDesign());

        // The focused text keeps at least 10 px on each side and mirrors its left edge on the
        // right. A computed left of 2 becomes 10, giving 10..w-10.
        if(wCenter < 10) {
            wCenter = 10;
        }
        subtitleText.setVisibleBounds(wCenter, hCenter, w - wCenter, hCenter + subtitleText.getHeightDesign());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
