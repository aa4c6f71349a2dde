/*
 * Draws a viewing-history card. A mask image covers the top, a colour gradient rises from the
 * bottom, and a title and subtitle sit side by side just above a thin posterView strip near the
 * bottom edge. A small icon sits at the top-left, and a corner badge is shown only when focused.
 * All geometry comes from protected getters, so a subclass can resize the card by overriding them.
 * The poster size may be set before the component is created; it is cached in fields, and onCreate
 * replays it.
 */
package com.tencent.qqlivetv.arch.yjview;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;

import app.ui.text.ColorDrawableView;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;
import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.kit.DrawableTagSetter;
import com.lanvenex.video.kit.RoundType;
import com.lanvenex.video.ui.view.component.TVBaseComponent;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.yjviewutils.DesignUIUtils;
import app.shapes.GradientBuilder;
import layout.ComponentLayout;
import app.score.ProgressNode;

public class HomeChildHistoryMaskPosterComponent extends TVBaseComponent {

    /**
     * The gradient stays at full colour from the bottom up to 38% of its height, then fades to the
     * same RGB with zero alpha at the top.
     */
    private static final float[] GRADIENT_STOPS = new float[]{0, 0.38f, 1};

    ImageComponent maskImage;
    ImageComponent gradientView;
    MarqueeTextDrawable titleView;
    MarqueeTextDrawable subtitleView;
    ProgressNode posterView;
    ImageComponent icon;
    ImageComponent cornerBadge;

    /**
     * posterWidth and posterHeight hold the last size requested, so that onCreate can apply it
     * even when setPosterSize ran first.
     */
    private int posterWidth;

    private int posterHeight;


    /**
     * 海报圆角
     */
    public void setPosterRadius(int radius) {

        // The radius value is passed to posterView.setProgress; no invalidate is requested here.
        posterView.setProgress(radius);
    }

    /**
     * Default of 260; the 376×210 subclass lowers it to 228.
     */
    protected int getTitleMaxWidth() { // 标题的最大宽度
        return 260;
    }

    public void setPosterSize(int width, int height) {
        posterWidth = width;
        posterHeight = height;
        // Before onCreate the size is only stored; onCreate calls this method again to push it to
        // posterView.
        if (isCreated() && posterView != null) {

            posterView.setGradientColors(width, height);
            invalidate();
        }

    }

    @Override
    protected void onFocusChanged(boolean hasFocus) {
        super.onFocusChanged(hasFocus);
        // A focused title scrolls endlessly as a marquee; losing focus goes back to the end
        // ellipsis that onCreate sets.
        if (hasFocus) {
            titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            titleView.setLoopCount(-1);
        } else {
            titleView.setEllipsize(TextUtils.TruncateAt.END);
        }
    }

    public void setSubtitle(CharSequence title) {
        subtitleView.setTextIfChanged(title);
        requestUpdate();
    }

    @Override
    protected void onLayout(int l, int t, boolean changed, ComponentLayout.LayoutSize outWrapSize) {
        super.onLayout(l, t, changed, outWrapSize);

        // 宽度处理
        int titleWidth = titleView.getWidthDesign();
        int subtitleWidth = subtitleView.getWidthDesign();
        // Text that fits keeps its natural widths; otherwise the title gives way first. Example
        // with area 352 and subtitle max 172: title 260 and subtitle 120 give a title of 352-120 =
        // 232. Title 260 and subtitle 200 give a title of 352-172 = 180 and a subtitle clamped to
        // 172.
        int targetWidth = getTextAreaWidth();
        if (titleWidth + subtitleWidth > getTextAreaWidth()) {
            if (subtitleWidth <= getSubtitleMaxWidth()) { // 优先保留subtitle，压缩title的空间
                titleWidth = targetWidth - subtitleWidth;
            } else { // title/subtitle各用最大长度的空间
                titleWidth = targetWidth - getSubtitleMaxWidth();
                subtitleWidth = getSubtitleMaxWidth();
            }
        }
        // Both texts share a bottom edge 14 units above the posterView strip (254-14 = 240), so
        // the 28-size title and the 24-size subtitle line up at their bottoms.
        int textViewBottom = getTextTopOffset() - 14;
        int textViewTop = textViewBottom - titleView.getHeightDesign();
        titleView.setVisibleBounds(24, textViewTop, 24 + titleWidth, textViewBottom);
        // The subtitle starts 8 units after the title's right edge.
        subtitleView.setVisibleBounds(24 + titleWidth + 8, textViewBottom - subtitleView.getHeightDesign(),
                24 + titleWidth + 8 + subtitleWidth, textViewBottom);
        // The card always reports its fixed design size, whatever the text widths.
        outWrapSize.setSize(getDesignWidth(), getDesignHeight());
    }

    @Override
    protected void onCreateBackground() {
        // A rounded background in the history colour fills the whole card and is registered as the
        // default element.
        ColorDrawableView background = ColorDrawableView.obtain();
        background.setRadius(DesignUIUtils.DesignConstants.borderWidth);
        background.setRoundType(RoundType.ALL);
        background.setColor(DrawableGetter.getColor(ResourceIds.color_history_background));
        addElement(background);
        setDefaultElement(background);
        background.setVisibleBounds(0, 0, getDesignWidth(), getDesignHeight());
    }

    /**
     * The mask ImageComponent is returned through its DrawableTagSetter type.
     */
    public DrawableTagSetter getMaskImage() {
        return maskImage;
    }

    public void setMaskImage(Drawable maskImage) {
        this.maskImage.setDrawable(maskImage);
        invalidate();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        addElement(maskImage, icon, gradientView, titleView, subtitleView, posterView, cornerBadge);
        // The corner badge is the only focus-only element; all others are always drawn.
        setFocusedElement(cornerBadge);
        titleView.setTextSizeDesign(28);
        titleView.setTextColor(DrawableGetter.getColor(ResourceIds.color_history_title));
        titleView.setMaxLines(1);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setMaxWidthDesign(getTitleMaxWidth());
        titleView.setFakeBold(true);

        subtitleView.setTextSizeDesign(24);
        subtitleView.setTextColor(DrawableGetter.getColor(ResourceIds.color_history_subtitle));
        subtitleView.setMaxLines(1);
        subtitleView.setEllipsize(TextUtils.TruncateAt.END);

        // The mask fills the top 230 of the 274 height. The gradient covers the bottom 116 (y
        // 158..274) and so overlaps the mask. posterView spans x 24..384, y 254..258.
        maskImage.setVisibleBounds(0, 0, getDesignWidth(), getMaskHeight());
        gradientView.setVisibleBounds(0, getDesignHeight() - getGradientHeight(), getDesignWidth(), getDesignHeight());
        posterView.setVisibleBounds(24, getTextTopOffset(), getDesignWidth() - 24, getDesignHeight() - 16);
        icon.setDrawable(DrawableGetter.getDrawable(R.drawable.history_poster_icon));
        icon.setVisibleBounds(8, 12, 80, 84);

        cornerBadge.setDrawable(DrawableGetter.getDrawable(R.drawable.poster_focus_shadow));
        // The badge overhangs every edge by getBorderLarge().
        cornerBadge.setVisibleBounds(-DesignUIUtils.getBorderLarge(),
                -DesignUIUtils.getBorderLarge(), getDesignWidth() + DesignUIUtils.getBorderLarge(),
                getDesignHeight() + DesignUIUtils.getBorderLarge());
        // Applies any poster size that was cached before creation.
        setPosterSize(posterWidth, posterHeight);
    }

    public void setTitle(CharSequence title) {
        titleView.setTextIfChanged(title);
        requestUpdate();
    }

    public void setGradientColor(int color) {
        GradientBuilder gb = new GradientBuilder();
        gb.setOrientation(GradientDrawable.Orientation.BOTTOM_TOP);
        // Masking with 0x00ffffff clears only the alpha byte, so 0xFF112233 fades to 0x00112233:
        // the same colour, fully transparent.
        gb.setColorsAndPositions(new int[]{color, color, color & 0x00ffffff}, GRADIENT_STOPS);
        gradientView.setDrawable(gb);
    }

    /**
     * These getters are the geometry hooks that the subclass overrides.
     */
    protected int getGradientHeight() {
        return 116;
    }

    protected int getMaskHeight() {
        return 230;
    }

    protected int getTextAreaWidth() {
        return 352;
    }

    protected int getTextTopOffset() {
        return 254;
    }

    protected int getSubtitleMaxWidth() {
        return 172;
    }

    @Override
    public int getDesignHeight() {
        return 274;
    }

    @Override
    public int getDesignWidth() {
        return 408;
    }

}
