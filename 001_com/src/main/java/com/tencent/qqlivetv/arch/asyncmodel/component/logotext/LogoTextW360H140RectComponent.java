/*
 * Lays out an animated rect card with a centred 56-square logo, a caption below it, a corner mark
 * that starts hidden, the lottieDrawable mask over the whole card and a top-right badge built from
 * badgeIcon and titleText. layoutContent positions everything and resets the animation progress.
 * setTitle fills the badge, and updateBadgeVisibility shows the badge icon only for non-empty
 * title text whose visible flag is set.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.logotext;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.lanvenex.video.R;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.asyncmodel.component.CPBaseLogoTextAnimationRectComponent;
import layout.ComponentLayout;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

public class LogoTextW360H140RectComponent extends CPBaseLogoTextAnimationRectComponent {

    protected ImageComponent badgeImage;
    protected MarqueeTextDrawable titleText;
    ImageComponent badgeIcon;

    @Override
    protected void onLayoutChanged(int l, int t, boolean changed, ComponentLayout.LayoutSize layoutSize) {
        super.onLayoutChanged(l, t, changed, layoutSize);
    }

    @Override
    protected void onLayoutBackground(){
        super.onLayoutBackground();
        // The card and the focused background overhang by 20 on each side; for example, 360 by 140
        // becomes -20,-20 to 380,160.
        int db=20;
        int nWidth = this.getDesignWidth();
        int nHeight = this.getDesignHeight();
        this.unfocusedElement.setVisibleBounds(-db, -db, nWidth + db, nHeight + db);
    }

    @Override
    protected void resetState() {
        super.resetState();
    }

    @Override
    protected void initBackground() {
        super.initBackground();
        this.unfocusedElement.setDrawable(DrawableGetter.getDrawable(R.drawable.card_background));
    }

    @Override
    public void layoutContent() {
        super.layoutContent();
        int db=20;
        int nWidth = getDesignWidth();
        int nHeight = getDesignHeight();
        this.backgroundImage.setVisibleBounds(-db, -db, nWidth + db, nHeight + db);
        // At width 360 the logo spans (304>>1)=152 to (416>>1)=208, and 24 to 80 from the top.
        this.logoImage.setVisibleBounds((nWidth - 56) >> 1, 24, (nWidth + 56) >> 1, 80);
        this.focusLogoImage.setVisibleBounds((nWidth - 56) >> 1, 24, (nWidth + 56) >> 1, 80);
        // The corner mark is 66 by 40, inset 6 from the right edge, and rises 26 above the top.
        this.badgeImage.setVisibleBounds(nWidth - 6 - 66, -26, nWidth - 6, 14);
        this.lottieDrawable.setVisibleBounds(0, 0, nWidth, nHeight);
        // The animation progress is reset to 0.45 on every content layout.
        this.setProgress(0.45f);
        int titleTop = 92;
        int viewj = titleTop;
        // The caption starts at 92, below the logo's bottom at 80, and is inset 5 on each side.
        // Its height follows the current text size.
        this.textView.setVisibleBounds(5, viewj, nWidth - 5, viewj + this.textView.getHeightDesign());
        // badge pinned to the top-right corner, partly outside the card
        int nComponentWidth = nWidth;
        int nTitleTextWidth = this.titleText.getWidthDesign();
        int nTitleTextHeight = this.titleText.getHeightDesign();
        int del = 16;
        // The badge width is the title width plus 20, with the right edge 16 past the card. A 60
        // by 28 title at width 360 gives 296..376 by -18..20.
        this.badgeIcon.setVisibleBounds(nComponentWidth + del - (nTitleTextWidth + 20), -18, nComponentWidth + del, nTitleTextHeight + 10 - 18);
        this.titleText.setVisibleBounds(this.badgeIcon.getVisibleLeft(), this.badgeIcon.getVisibleTop(), this.badgeIcon.getVisibleRight(), this.badgeIcon.getVisibleBottom());
    }

    /**
     * Colors the caption textView, not the badge titleText.
     */
    public void setTitleColor(int color) {
        this.textView.setTextColor(color);
    }

    /**
     * requestLayout is needed because the caption's bounds use its measured height.
     */
    public void setTitleSize(int size) {
        this.textView.setTextSizeDesign(size);
        this.requestLayout();
    }

    /**
     * An equal string returns early; otherwise the badge text changes and the icon's visibility is
     * recomputed.
     */
    public void setTitle(String text) {
        if (TextUtils.equals(text, this.titleText.getText())) {
            return;
        }
        this.titleText.setTextIfChanged(text);
        this.updateBadgeVisibility();
        this.requestLayout();
    }

    /**
     * Does nothing before the component is created; initViews calls it after setting the icon
     * drawable.
     */
    private void updateBadgeVisibility() {
        if (!isCreated()) {
            return;
        }
        boolean titleLogoVisible = !TextUtils.isEmpty(titleText.getText()) && titleText.isVisibleFlag();
        this.badgeIcon.setVisible(titleLogoVisible);
    }

    @Override
    public void setBackgroundDrawable(Drawable pBackgroundDrawable) {
        this.backgroundImage.setDrawable(pBackgroundDrawable);
        this.requestLayout();
    }

    @Override
    public void initViews() {
        super.initViews();
        this.addElement(this.backgroundImage, this.logoImage, this.focusLogoImage, this.lottieDrawable, this.textView, this.badgeImage, this.badgeIcon, this.titleText);
        this.setFocusedElements(this.backgroundImage, this.focusLogoImage);
        // Unlike the W319H118 card, logoImage joins the unfocused set here.
        this.setUnfocusedElements(this.unfocusedElement, this.logoImage);
        this.backgroundImage.setDrawable(DrawableGetter.getDrawable(R.drawable.card_focus_background));
        this.badgeImage.setDrawable(DrawableGetter.getDrawable(R.drawable.corner_mark));
        this.badgeImage.setVisible(false);
        this.textView.setTextSizeDesign(24f);
        this.textView.setForceStateful(true);
        this.textView.setTextColor(DrawableGetter.getColor(R.color.text_secondary));
        this.textView.setEllipsize(TextUtils.TruncateAt.END);
        this.textView.setGravity(17);
        this.textView.setMaxLines(1);

        this.titleText.setTextSizeDesign(20.0f);
        this.titleText.setFakeBold(true);
        this.titleText.setTextColor(DrawableGetter.getColor(R.color.text_primary));
        this.titleText.setEllipsize(TextUtils.TruncateAt.END);
        this.titleText.setMaxLines(1);
        this.titleText.setGravity(17);
        this.titleText.setGravity(17);
        // Caps the badge text at 136, so the badge is at most 156 wide.
        this.titleText.setMaxWidthDesign(136);

        this.badgeIcon.setDrawable(DrawableGetter.getDrawable(R.drawable.badge_background));
        updateBadgeVisibility();

    }

    /**
     * Changes only the mask; a later layoutContent resets it to 0.45 through setProgress.
     */
    public void setBackgroundAlpha(int alpha) {
        lottieDrawable.setAlpha(alpha);
    }


}
