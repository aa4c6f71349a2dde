/*
 * Overrides the parent's logo and text placement to stack a 40-square logo above the text with a
 * 12 gap.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.logotext;

// Logo on top, description text below it, the whole block centred vertically.
public class UpLogoTextRectH118Component extends CPLogoTextW147H140RectComponent {

	/**
	 * Set by layoutCenterImages and read by layoutTextView, so the images must be laid out first.
	 * With height 118 and text 30, offsetY is (118-40-12-30)/2 = 18, so the logo spans 18..58 and
	 * the text 70..100.
	 */
	private int offsetY;
	
	@Override
	protected void layoutTextView() {
		int nWidth = this.getDesignWidth();
		int nTextWidth = this.textView.getWidthDesign();
		int nTextHeight = this.textView.getHeightDesign();
		this.textView.setVisibleBounds((nWidth - nTextWidth) / 2, this.offsetY + 40 + 12, (nWidth - nTextWidth) / 2 + nTextWidth, this.offsetY + 40 + 12 + nTextHeight);
	}
	@Override
	protected void layoutCenterImages() {
		int nWidth = this.getDesignWidth();
		int nHeight = this.getDesignHeight();
		this.offsetY = (nHeight - 40 - 12 - this.textView.getHeightDesign()) / 2;
		this.logoImage.setVisibleBounds((nWidth - 40) >> 1, this.offsetY, (nWidth + 40) >> 1, this.offsetY + 40);
		this.focusLogoImage.setVisibleBounds((nWidth - 40) >> 1, this.offsetY, (nWidth + 40) >> 1, this.offsetY + 40);
	}	
}
