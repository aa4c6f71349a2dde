/*
 * Replaces the inherited background and focus background with 152 by 56 round drawables in two
 * fixed colors. Each drawable is built once and cached, then stretched to the component's design
 * size on every layout. setBackgroundDrawable is overridden to do nothing, so callers cannot swap
 * the background.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.logotext;

import android.graphics.drawable.Drawable;

import com.lanvenex.video.R;
import com.lanvenex.video.ui.view.component.TVBaseComponent;
import com.tencent.qqlivetv.arch.yjviewutils.DesignUIUtils;
import app.ui.text.ImageComponent;

public class LogoTextW152H56Component extends CPLogoTextCurveH72Component {

	private Drawable backgroundDrawable;
	private Drawable focusDrawable;
	@Override
	public void setBackgroundDrawable(Drawable bgDrawable) {
		//禁用默认的background
		}
	@Override
	protected void onLayoutBackground()
	{
		super.onLayoutBackground();
		// The drawable is cached after the first layout, so later changes to the color resource
		// are not picked up.
		if(this.backgroundDrawable==null) {
			this.backgroundDrawable = DesignUIUtils.createSizedRoundDrawable(152, 56, TVBaseComponent.resolveColor(R.color.curve_background));
		}
		// setDrawable runs only when background is an ImageComponent, but the bounds are set in
		// every case.
		if(this.background instanceof ImageComponent) {
			this.background.setDrawable(this.backgroundDrawable);
		}
		this.background.setVisibleBounds(0,0,this.getDesignWidth(),this.getDesignHeight());
	}
	@Override
	protected void layoutFocusBackground() {
		if(this.focusDrawable==null) {
			this.focusDrawable = DesignUIUtils.createSizedRoundDrawable(152, 56, TVBaseComponent.resolveColor(R.color.curve_background_focused));
		}
		this.focusBackground.setDrawable(this.focusDrawable);
		this.focusBackground.setVisibleBounds(0,0,this.getDesignWidth(),this.getDesignHeight());
	}	

}
