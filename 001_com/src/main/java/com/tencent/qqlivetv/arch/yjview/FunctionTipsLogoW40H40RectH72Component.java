/*
 * Builds a fixed-height, 72-unit function tip with an optional logo of up to 40×40 on the left and
 * a one-line title to its right, with the overall width derived from whichever parts are present.
 * Each visual part exists twice, one element for the focused state and one for the unfocused
 * state, and both copies get identical bounds in onLayout. setLogoImage and setTitle store content
 * and request a relayout. onLayout then recomputes the width, centres the logo and text
 * vertically, and stretches the two backgrounds 20 units past every edge.
 */
package com.tencent.qqlivetv.arch.yjview;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;
import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.hive.BaseComponent;
import com.lanvenex.video.util.DrawableGetter;
import layout.ComponentLayout;

public class FunctionTipsLogoW40H40RectH72Component extends BaseComponent {

    /**
     * Logo背景，有可能会设置为和logoImage一样的图片
     */
    ImageComponent logoBackground;

    /**
     * logo
     */
    ImageComponent logoImage;

    /**
     * 标题
     */
    MarqueeTextDrawable subtitleView;
    /**
     * titleView always holds the same text and bounds as subtitleView; onCreate registers it as
     * the focused copy, drawn in the focused colour with a marquee, while subtitleView is the
     * unfocused copy with an end ellipsis.
     */
    MarqueeTextDrawable titleView;

    /**
     * 背景
     */
    ImageComponent backgroundFront;
    /**
     * backgroundFront is registered for the unfocused state and backgroundBack for the focused
     * state; both get the same bounds.
     */
    ImageComponent backgroundBack;


    /**
     * Scales the logo to a width of 40 and keeps its aspect ratio, capping the height at 40. For
     * example, an 80×40 drawable gives 40/80*40 = 20, and a 20×60 drawable gives 120, which is
     * capped to 40. Without a drawable the height is 0.
     */
    private int getLogoHeight() {
        if (logoImage.getDrawable() == null) {
            return 0;
        }
        // 顶部图标等比例缩放，宽度为40像素，高度自适应，最大40像素
        float logoHeightF = 40.f / logoImage.getDrawable().getIntrinsicWidth()
                * logoImage.getDrawable().getIntrinsicHeight();
        return Math.round(logoHeightF > 40 ? 40 : logoHeightF);
    }

    @Override
    protected void onLayout(int l, int t, boolean changed, ComponentLayout.LayoutSize outWrapSize) {
        super.onLayout(l, t, changed, outWrapSize);

        // Layout constants in design units; SPACE and TEXT_MARGIN_HORIZONTAL are both 24, and
        // together they form the left and right padding of the tip.
        int SPACE = 24;
        int SPACE_LOGO_TO_TEXT = 8;
        int TEXT_MARGIN_HORIZONTAL = 24;
        int TEXT_MARGIN_DISTANCE = 20;
        int ITEM_HEIGHT = 72;

        int subtitleWidth = subtitleView.getWidthDesign();

        // The width counts only the parts that are shown. With a logo and a 100-wide title it is
        // 24+100+8+24+40 = 196. Without text it is 24+24+40 = 88. Without a logo it is 24+100+24 =
        // 148. The 8-unit gap appears only when both the logo and the text exist.
        int widthAll = SPACE + (TextUtils.isEmpty(subtitleView.getText()) ? 0 : subtitleWidth)
                + (TextUtils.isEmpty(subtitleView.getText()) || logoImage.getDrawable() == null ? 0
                        : SPACE_LOGO_TO_TEXT)
                + SPACE + (logoImage.getDrawable() == null ? 0 : 40);
        outWrapSize.setSize(widthAll, 72);

        int logoHeight = getLogoHeight();
        // Logo bounds start at x=24 and are vertically centred: a 20-high logo spans y 26..46.
        // Without a drawable, the right edge collapses to 24, giving zero width.
        logoBackground.setVisibleBounds(TEXT_MARGIN_HORIZONTAL, (ITEM_HEIGHT - logoHeight) / 2,
                (logoImage.getDrawable() == null ? 0 : 40) + TEXT_MARGIN_HORIZONTAL,
                (ITEM_HEIGHT + logoHeight) / 2);
        logoImage.setVisibleBounds(TEXT_MARGIN_HORIZONTAL, (ITEM_HEIGHT - logoHeight) / 2,
                (logoImage.getDrawable() == null ? 0 : 40) + TEXT_MARGIN_HORIZONTAL,
                (ITEM_HEIGHT + logoHeight) / 2);

        // Both backgrounds overhang the content by 20 on each side, so a 196-wide tip draws them
        // from (-20,-20) to (216,92).
        backgroundFront.setVisibleBounds(-TEXT_MARGIN_DISTANCE, -TEXT_MARGIN_DISTANCE, widthAll + TEXT_MARGIN_DISTANCE,
                ITEM_HEIGHT + TEXT_MARGIN_DISTANCE);
        backgroundBack.setVisibleBounds(-TEXT_MARGIN_DISTANCE, -TEXT_MARGIN_DISTANCE, widthAll + TEXT_MARGIN_DISTANCE,
                ITEM_HEIGHT + TEXT_MARGIN_DISTANCE);
        // The text starts right after the logo: 24+40+8 = 72 with a logo and text, or 24 when
        // there is no logo.
        int widthStart = (logoImage.getDrawable() == null ? 0 : 40) + TEXT_MARGIN_HORIZONTAL
                + (TextUtils.isEmpty(subtitleView.getText()) || logoImage.getDrawable() == null ? 0
                        : SPACE_LOGO_TO_TEXT);
        // 单行居中
        int startY = (ITEM_HEIGHT - subtitleView.getHeightDesign()) / 2;
        subtitleView.setVisibleBounds(widthStart, startY,
                widthStart + subtitleWidth, ITEM_HEIGHT - startY);
        titleView.setVisibleBounds(widthStart, startY,
                widthStart + subtitleWidth, ITEM_HEIGHT - startY);
    }

    /**
     * 设置并更新LogoImage
     */
    public void setLogoImage(Drawable logoImageDrawable) {
        // The old drawable must be read before it is replaced; otherwise a background that was
        // merely mirroring the old logo could not be told apart from one set separately through
        // setLogoBackground.
        Drawable oldLogoDrawable = logoImage.getDrawable();
        logoImage.setDrawable(logoImageDrawable);
        // 没有提前单独设置背景的话，用相同的图标也作为背景
        if (!logoBackground.hasDrawable() || logoBackground.getDrawable() == oldLogoDrawable) {
            logoBackground.setDrawable(logoImageDrawable);
        }
        // Both the width and the logo height depend on the drawable, so a new layout pass is
        // needed.
        requestLayout();
    }

    /**
     * 设置背景图标
     */
    public void setLogoBackground(Drawable drawable) {
        // No relayout is requested, because the background always reuses the logo's bounds. A
        // later setLogoImage overwrites this drawable only if it is the same object as the old
        // logo.
        logoBackground.setDrawable(drawable);
    }


    public ImageComponent getLogoBackground() {
        return logoBackground;
    }

    public ImageComponent getLogoImage() {
        return logoImage;
    }

    public void setTitle(CharSequence title) {
        // The title also serves as the content description.
        setContentDescription(title);
        subtitleView.setTextIfChanged(title);
        // Empty text hides both text copies, and onLayout then drops the text width and the
        // logo-to-text gap.
        subtitleView.setVisible(!TextUtils.isEmpty(title));
        titleView.setTextIfChanged(title);
        titleView.setVisible(!TextUtils.isEmpty(title));
        requestLayout();
    }

    @Override
    public void onCreate() {
        addElement(backgroundFront, backgroundBack, logoImage, logoBackground, subtitleView, titleView);
        // Focused state shows backgroundBack, logoBackground and titleView; the unfocused state
        // shows the other three elements.
        setFocusedElement(backgroundBack, logoBackground, titleView);
        setUnFocusElement(backgroundFront, logoImage, subtitleView);
        // 背景
        backgroundFront.setDrawable(DrawableGetter.getDrawable(R.drawable.function_tips_bg_normal));
        backgroundBack.setDrawable(DrawableGetter.getDrawable(R.drawable.function_tips_bg_focused));

        titleView.setTextSizeDesign(28);
        titleView.setTextColor(DrawableGetter.getColor(ResourceIds.color_text_focused));
        // The title scrolls as a marquee within the 230 maximum width, while the subtitle copy
        // below is cut with an end ellipsis instead.
        titleView.setLoopCount(-1);
        titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        titleView.setMaxLines(1);
        titleView.setMaxWidthDesign(230);
        // Both text copies start hidden until setTitle supplies non-empty text.
        titleView.setVisible(false);

        subtitleView.setTextSizeDesign(28);
        subtitleView.setTextColor(DrawableGetter.getColor(ResourceIds.color_text_normal));
        subtitleView.setEllipsize(TextUtils.TruncateAt.END);
        subtitleView.setMaxLines(1);
        subtitleView.setMaxWidthDesign(230);
        subtitleView.setVisible(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
