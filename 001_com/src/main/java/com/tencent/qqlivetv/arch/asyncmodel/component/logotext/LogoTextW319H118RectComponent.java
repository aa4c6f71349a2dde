/*
 * Lays out an animated rect card with a centred logo, a main caption (textView), an optional
 * subtitle and a top-right badge made of iconImage and titleText. layoutContent chooses one of
 * three arrangements from the highlighted flag and whether the subtitle is empty. Setters store
 * text or state, then request a layout or call layoutContent directly. The unfocused card drawable
 * and the focused backgroundImage both extend 20 beyond each edge.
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

public class LogoTextW319H118RectComponent extends CPBaseLogoTextAnimationRectComponent {

	private boolean highlighted=false;
	
	ImageComponent iconImage;
	protected MarqueeTextDrawable titleText;
	MarqueeTextDrawable subtitleText;
	
	 @Override
	    protected void onLayoutChanged(int l, int t, boolean changed, ComponentLayout.LayoutSize layoutSize)
	    {
	        super.onLayoutChanged(l, t, changed, layoutSize);
	    }

    @Override
    protected void onLayoutBackground()
    {
        super.onLayoutBackground();
		// The unfocused card overhangs by 20 on every side. A 319 by 118 card gets bounds -20,-20
		// to 339,138.
		int db=20;
        int nWidth = this.getDesignWidth();
        int nHeight = this.getDesignHeight();
        this.unfocusedElement.setVisibleBounds(-db, -db, nWidth + db, nHeight + db);
    }

	@Override
	protected void resetState()
	{
		super.resetState();
	}
	@Override
	protected void initBackground() {
		super.initBackground();
		this.unfocusedElement.setDrawable(DrawableGetter.getDrawable(R.drawable.card_background));
	}
	
	@Override
	public void layoutContent()
	{
		super.layoutContent();
		int db=20;
		int nWidth=getDesignWidth();
        int nHeight = this.getDesignHeight();
		this.backgroundImage.setVisibleBounds(-db, -db, nWidth + db, nHeight + db);
        // The logo is a 40-square centred horizontally and placed 20 to 60 from the top. At width
        // 319 it spans (279>>1)=139 to (359>>1)=179.
        this.logoImage.setVisibleBounds((nWidth - 40) >> 1, 20, (nWidth + 40) >> 1, 60);
		this.focusLogoImage.setVisibleBounds((nWidth - 40) >> 1, 20, (nWidth + 40) >> 1, 60);
		// When highlighted, the caption is size 26 and not bold, placed at top 72 just under the
		// logo, and the subtitle is hidden.
		if (highlighted) {
			this.textView.setTextSizeDesign(26f);
			this.textView.setFakeBold(false);
			int titleTop = 72;
			int viewj=titleTop ;
			this.textView.setVisibleBounds(20, viewj, nWidth - 20, viewj+this.textView.getHeightDesign());
			this.subtitleText.setVisible(false);
		} else {
			if (TextUtils.isEmpty(this.subtitleText.getText())) {
				// centred with the height measured before the size change
				int top = (nHeight - this.textView.getHeightDesign()) >> 1;
				this.textView.setTextSizeDesign(32f);
				this.textView.setFakeBold(true);
				this.textView.setVisibleBounds(20, top, nWidth - 20, top + this.textView.getHeightDesign());
				this.subtitleText.setVisible(false);
			} else {
				// Heights are read before the size is set to 32. Example: height 118, title 40 and
				// subtitle 30 give top (118-40-30-16)>>1 = 16, so the title spans 16..56 and the
				// subtitle 72..102, with a 16 gap between them.
				int titleHeight = this.textView.getHeightDesign();
				this.subtitleText.setVisible(true);
				int subtitleHeight = this.subtitleText.getHeightDesign();
				int top = (nHeight - titleHeight - subtitleHeight - 16) >> 1;
				this.textView.setTextSizeDesign(32f);
				this.textView.setFakeBold(true);
				this.textView.setVisibleBounds(20, top, nWidth - 20, top + titleHeight);
				top = top + titleHeight + 16;
				this.subtitleText.setVisibleBounds(20, top, nWidth - 20, top + subtitleHeight);
			}
		}
		
		// badge pinned to the top-right corner, partly outside the card
		 int nComponentWidth = nWidth;
            // The badge's right edge sits 16 past the card, its width is the title width plus 20,
            // and it starts 18 above the top. A 60 by 28 title at width 319 gives 255..335 by
            // -18..20, and titleText takes the same box.
            int nTitleTextWidth = this.titleText.getWidthDesign();
            int nTitleTextHeight = this.titleText.getHeightDesign();
			int del = 16;
            this.iconImage.setVisibleBounds(nComponentWidth + del - (nTitleTextWidth + 20), -18, nComponentWidth + del, nTitleTextHeight + 10 - 18);
            this.titleText.setVisibleBounds(this.iconImage.getVisibleLeft(), this.iconImage.getVisibleTop(), this.iconImage.getVisibleRight(), this.iconImage.getVisibleBottom());
	}
	/**
	 * Returns true only when titleText exists and its visible flag is set; the text itself may be
	 * empty.
	 */
	public boolean hasTitle() {
		return this.titleText != null && this.titleText.isVisibleFlag();
	}
	/**
	 * Calls layoutContent directly instead of requesting a layout, so positions are recomputed
	 * within this call.
	 */
	public void setHighlighted(boolean highlight) {
		this.highlighted = highlight;
		this.layoutContent();
	}	
	/**
	 * requestLayout is needed because layoutContent decides the subtitle's visibility and the
	 * caption's position from whether this text is empty.
	 */
	public void setSubtitle(String text) {
		this.subtitleText.setTextIfChanged(text);
		this.requestLayout();
	}	
	public void setSubtitleColor(int color) {
		this.subtitleText.setTextColor(color);
	}	
	/**
	 * Colors textView, the main caption, not the badge's titleText.
	 */
	public void setTitleColor(int color) {
		this.textView.setTextColor(color);
	}	
	/**
	 * Sets the badge text. An equal string returns early, and the icon is shown only for non-empty
	 * text while titleText's visible flag is set.
	 */
	public void setTitle(String text) {
        if (TextUtils.equals(text, this.titleText.getText())) {
            return;
        }
		this.titleText.setTextIfChanged(text);
        boolean titleLogoVisible = !TextUtils.isEmpty(text) && titleText.isVisibleFlag();
		this.iconImage.setVisible(titleLogoVisible);
		this.requestLayout();
	}	
	@Override
	public void setBackgroundDrawable(Drawable bgDrawable) {
		this.backgroundImage.setDrawable(bgDrawable);
		this.requestLayout();
	}	
	@Override
	public void initViews() {
		super.initViews();
		this.addElement(this.backgroundImage, this.logoImage, this.focusLogoImage, this.textView, subtitleText, iconImage, titleText);
		// backgroundImage and focusLogoImage form the focused set, and the card drawable alone
		// forms the unfocused set.
		this.setFocusedElements(this.backgroundImage, this.focusLogoImage);
		this.setUnfocusedElements(this.unfocusedElement);
		this.backgroundImage.setDrawable(DrawableGetter.getDrawable(R.drawable.card_focus_background));
		this.textView.setTextSizeDesign(26f);
		this.textView.setForceStateful(true);
		this.textView.setTextColor(DrawableGetter.getColor(R.color.text_stateful));
		this.textView.setEllipsize(TextUtils.TruncateAt.END);
		this.textView.setGravity(17);
		this.textView.setMaxLines(1);
		
		this.subtitleText.setTextSizeDesign(24f);
		this.subtitleText.setForceStateful(true);
		this.subtitleText.setTextColor(DrawableGetter.getColor(R.color.text_stateful));
		this.subtitleText.setEllipsize(TextUtils.TruncateAt.END);
		this.subtitleText.setGravity(17);
		this.subtitleText.setMaxLines(1);
		
		this.titleText.setTextSizeDesign(20.0f);
        this.titleText.setFakeBold(true);
        this.titleText.setTextColor(DrawableGetter.getColor(R.color.text_primary));
        this.titleText.setEllipsize(TextUtils.TruncateAt.END);
        this.titleText.setMaxLines(1);
        this.titleText.setGravity(17);
        this.titleText.setGravity(17);
        // Caps the badge text at 136, so by the layout above the badge is at most 156 wide.
        this.titleText.setMaxWidthDesign(136);
		this.iconImage.setDrawable(DrawableGetter.getDrawable(R.drawable.badge_background));
		this.iconImage.setVisible(false);
	}



}
