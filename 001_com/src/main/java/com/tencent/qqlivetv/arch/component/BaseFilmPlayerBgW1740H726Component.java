/*
 * Builds a film-player backdrop: a side image area pinned to the right edge, a left-to-right
 * colour gradient, a bottom shadow, a logo and two single-line text rows. Subclasses supply every
 * position and size through the abstract getters, and onMeasure places the views with them. Both
 * gradients are GradientBuilder objects owned by the component. The left one is reused each time
 * setBackgroundGradient recolours it, and both are detached and released in onDestroy.
 */
package com.tencent.qqlivetv.arch.component;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;

import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.tvVideoSuper.BackgroundColor;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.recycler.utils.RecyclerUtils;

import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;
import jq.ColorParser;
import androidx.core.graphics.ColorUtils;
import app.shapes.GradientBuilder;
import layout.ComponentLayout;

public abstract class BaseFilmPlayerBgW1740H726Component extends FilmPlayerBgBaseComponent {

    ImageComponent logoView;
    MarqueeTextDrawable titleView;
    MarqueeTextDrawable subtitleView;
    ImageComponent gradientView;//左侧背景渐变图
    ImageComponent bottomShadowView;//底部阴影图

    /**
     * Reused by createGradient instead of creating a new builder on each colour change.
     */
    private GradientBuilder leftGradient;//左边颜色渐变
    private GradientBuilder bottomGradient;//底部阴影渐变

    protected abstract int getSideWidth();

    protected abstract int getSideHeight();

    protected abstract int getContentRight();

    protected abstract int getContentX();

    protected abstract int getTitleY();

    protected abstract int getTextWidth();

    protected abstract int getSubtitleY();

    protected abstract int getBackgroundHeight();

    protected abstract float[] getGradientPositions();

    /**
     * Pairs four colours with the subclass's positions: the start colour twice, then the end
     * colour twice. This gives a solid band that fades into a second band, with stop points chosen
     * by getGradientPositions.
     */
    private GradientBuilder createGradient(int colorStart, int colorEnd) {
        if (leftGradient == null) {
            leftGradient = GradientBuilder.create();
        }
        leftGradient.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
        leftGradient.setColorsAndPositions(new int[]{colorStart, colorStart, colorEnd, colorEnd}, getGradientPositions());
        return leftGradient;
    }

    public ImageComponent getLogoView() {
        return logoView;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec, boolean changed, ComponentLayout.LayoutSize selfSize) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec, changed, selfSize);
        int right = getContentRight(), x = getContentX();
        // The side image area and its decoration share one rectangle, getSideWidth wide, ending at
        // getContentRight.
        decorView.setVisibleBounds(right - getSideWidth(), 0, right, getSideHeight());
        backgroundView.setVisibleBounds(right - getSideWidth(), 0, right, getSideHeight());
        bottomShadowView.setVisibleBounds(0, 0, right, getBackgroundHeight());
        gradientView.setVisibleBounds(0, 0, right, getBackgroundHeight());
        // The title row is 128 high and the subtitle row 56 high, both starting at getContentX and
        // getTextWidth wide.
        titleView.setVisibleBounds(x, getTitleY(), x + getTextWidth(), getTitleY() + 128);
        subtitleView.setVisibleBounds(x, getSubtitleY(), x + getTextWidth(), getSubtitleY() + 56);
        // The logo is drawn at its intrinsic size at the top. Without a drawable, its bounds are
        // left as they were.
        if (logoView.hasDrawable()) {
            logoView.setVisibleBounds(x, 0, x + logoView.getDrawable().getIntrinsicWidth(), logoView.getDrawable().getIntrinsicHeight());
        }
    }

    public void setTitle(CharSequence title) {
        titleView.setTextIfChanged(title);
        notifyContentChanged();
    }

    public void setSubtitle(CharSequence subtitle) {
        subtitleView.setTextIfChanged(subtitle);
        notifyContentChanged();
    }

    public void setLogo(Drawable drawable) {
        logoView.setDrawable(drawable);
        notifyContentChanged();
    }

    public void setBackgroundGradient(BackgroundColor color) {
        int colorStart = Color.BLACK, colorEnd = Color.TRANSPARENT;
        // Null or an empty start colour keeps the default black-to-transparent fade. Otherwise the
        // parsed colour fades to the same colour with alpha 0, so the hue does not shift towards
        // black.
        if (color != null && !TextUtils.isEmpty(color.startColor)) {
            colorStart = ColorParser.parse(color.startColor);
            colorEnd = ColorUtils.setAlphaComponent(colorStart, 0);//不透明度为0，即完全透明
        }
        GradientBuilder leftGradient = createGradient(colorStart, colorEnd);
        gradientView.setDrawable(leftGradient);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        addElement(backgroundView, decorView, gradientView, bottomShadowView, logoView, titleView, subtitleView);
        // The decoration view starts hidden; nothing here turns it back on.
        decorView.setVisible(false);
        titleView.setMaxLines(1);
        titleView.setTextSizeDesign(76.0F);
        titleView.setTextColor(DrawableGetter.getColor(R.color.title_text));
        titleView.setMaxWidthDesign(getTextWidth());
        titleView.setFakeBold(true);
        titleView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        subtitleView.setMaxLines(1);
        subtitleView.setTextSizeDesign(30.0F);
        subtitleView.setMaxWidthDesign(getTextWidth());
        subtitleView.setFakeBold(true);
        subtitleView.setTextColor(DrawableGetter.getColor(R.color.secondary_text));
        subtitleView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        subtitleView.setEllipsize(TextUtils.TruncateAt.END);
        //底部渐变阴影
        GradientBuilder bottomGradient = GradientBuilder.create();
        bottomGradient.setOrientation(GradientDrawable.Orientation.BOTTOM_TOP);
        // BOTTOM_TOP puts black at the bottom: solid up to 15% of the height, then fading to
        // transparent at 66%.
        bottomGradient.setColorsAndPositions(new int[]{Color.BLACK, Color.BLACK, Color.TRANSPARENT, Color.TRANSPARENT},
                new float[]{0f, 0.150f, 0.660f, 1f});
        bottomShadowView.setDrawable(bottomGradient);
        // Kept so onDestroy can release it.
        this.bottomGradient = bottomGradient;
        //左边渐变颜色
        GradientBuilder leftGradient = createGradient(Color.BLACK, Color.TRANSPARENT);
        gradientView.setDrawable(leftGradient);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each drawable is detached from its view before its builder is released, so no view keeps
        // drawing a released object.
        gradientView.setDrawable(null);
        RecyclerUtils.release(leftGradient);
        leftGradient = null;
        bottomShadowView.setDrawable(null);
        RecyclerUtils.release(bottomGradient);
        bottomGradient = null;
    }
}
