/*
 * Adds two identical badges to the parent card, on the top edge near the right corner. A left icon
 * and text belong to the unfocused set, and a right pair, shifted 7 further right, belongs to the
 * focused set. setSubtitle writes one string to both texts, and hideContent and showContent toggle
 * all four badge elements together. The inherited description text is kept empty and hidden.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.logotext;

import android.text.TextUtils;

import com.lanvenex.video.R;
import com.lanvenex.video.util.DrawableGetter;
import layout.ComponentLayout;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

public class LogoTextW154H155RectComponent extends CPLogoTextW147H140RectComponent {

	ImageComponent leftIcon;
	MarqueeTextDrawable leftText;
	ImageComponent rightIcon;
	MarqueeTextDrawable rightText;

	@Override
	protected void onLayoutChanged(int l, int t, boolean changed, ComponentLayout.LayoutSize layoutSize)
	{
		super.onLayoutChanged(l,t,changed,layoutSize);		
		int nWidth = this.getDesignWidth();
		// Both badges use the left text's measurements; setSubtitle gives both texts the same
		// string, so these match the right text. Example with width 154 and text 40 by 24:
		// leftText spans 118..158 by -12..12, and leftIcon spans 106..170 by -17..17.
		int nLeftTextWidth = this.leftText.getWidthDesign();
		int nLeftTextHeight = this.leftText.getHeightDesign();
		// tags are centred on the top edge, the icon slightly larger than its text
		this.leftText.setVisibleBounds(nWidth - nLeftTextWidth + 4, -nLeftTextHeight / 2, nWidth + 4,  nLeftTextHeight / 2);
		this.leftIcon.setVisibleBounds(this.leftText.getVisibleLeft() - 12, -17, nWidth + 16, 17);
		// The right pair is the left pair moved by 14 - 7 = 7. In the same example rightText spans
		// 125..165 and rightIcon 113..177.
		this.rightText.setVisibleBounds(nWidth + 14 - 7 - nLeftTextWidth + 4, -nLeftTextHeight / 2, nWidth + 14 - 7 + 4,  nLeftTextHeight / 2);
		this.rightIcon.setVisibleBounds(this.rightText.getVisibleLeft() - 12, -17, nWidth + 14 - 7 + 16, 17);
	}
	@Override
	public void setDescText(String strText) {
		this.descText.setTextIfChanged("");
		this.requestLayout();
	}	
	public void hideContent() {
		this.leftText.setVisible(false);
		this.leftIcon.setVisible(false);
		this.rightText.setVisible(false);
		this.rightIcon.setVisible(false);
	}	
	@Override
	public boolean hasDescText() {
		return false;
	}
	@Override
	public void setDescVisible(boolean bVisible) {
		this.descText.setVisible(false);
		this.requestLayout();
	}	
	public void setSubtitle(CharSequence text) {
		this.leftText.setTextIfChanged(text);
		this.rightText.setTextIfChanged(text);
		this.requestLayout();
	}	
	public void showContent() {
		this.leftText.setVisible(true);
		this.leftIcon.setVisible(true);
		this.rightText.setVisible(true);
		this.rightIcon.setVisible(true);
	}	
	@Override
	public void initViews() {
		super.initViews();
		this.descText.setVisible(false);
		this.addElement(this.leftIcon, this.rightIcon, this.leftText, this.rightText);
		this.setFocusedElements(this.rightIcon, this.rightText);
		this.setUnfocusedElements(this.leftIcon, this.leftText);
		this.leftText.setTextSizeDesign(20.0f);
		this.leftText.setTextColor(DrawableGetter.getColor(R.color.text_primary));
		this.leftText.setMaxLines(1);
		this.leftText.setEllipsize(TextUtils.TruncateAt.END);
		this.rightText.setTextSizeDesign(20.0f);
		this.rightText.setTextColor(DrawableGetter.getColor(R.color.text_primary));
		this.rightText.setMaxLines(1);
		this.rightText.setEllipsize(TextUtils.TruncateAt.END);
		this.leftIcon.setDrawable(DrawableGetter.getDrawable(R.drawable.badge_background));
		this.rightIcon.setDrawable(DrawableGetter.getDrawable(R.drawable.badge_background));
		
	}

}
