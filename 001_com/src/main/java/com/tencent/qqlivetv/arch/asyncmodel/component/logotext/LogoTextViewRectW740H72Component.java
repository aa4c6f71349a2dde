/*
 * Extends the parent card: the title is sized 28 after the parent's setup and is fake-bold exactly
 * while focused.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.logotext;

public class LogoTextViewRectW740H72Component extends CPLogoTextRectW260H96Component {

	@Override
	protected void onFocusChanged(boolean gainFocus)
	{
		super.onFocusChanged(gainFocus);
		titleText.setFakeBold(gainFocus);
	}
	@Override
	public void initViews() {
		super.initViews();
		this.titleText.setTextSizeDesign(28.0f);
	}

}
