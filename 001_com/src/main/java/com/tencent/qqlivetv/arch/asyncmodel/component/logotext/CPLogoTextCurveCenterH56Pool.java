/*
 * Equips a CPLogoTextCurveCenterH56Component with a background image, an icon image, a title and a
 * subtitle when it is attached, and returns them on detach. Images come from ImageComponent.obtain
 * and go back through recycle. Both texts come from MarqueeTextDrawable.obtain and go back through
 * reinitialize, each after the base class has run.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.logotext;

import app.ui.text.MarqueeTextDrawable;

public class CPLogoTextCurveCenterH56Pool extends app.lordato.LordaTo {

	@Override
	public void onAttached(Object owner) {
		super.onAttached(owner);
		CPLogoTextCurveCenterH56Component component = (CPLogoTextCurveCenterH56Component) owner;
		component.backgroundImage = app.ui.text.ImageComponent.obtain();
		component.iconImage = app.ui.text.ImageComponent.obtain();
		component.titleText = MarqueeTextDrawable.obtain();
		component.subtitleText = MarqueeTextDrawable.obtain();
	}	
	@Override
	public void onDetached(Object owner) {
		super.onDetached(owner);
		CPLogoTextCurveCenterH56Component component = (CPLogoTextCurveCenterH56Component) owner;
		app.ui.text.ImageComponent.recycle(component.backgroundImage);
		app.ui.text.ImageComponent.recycle(component.iconImage);
		MarqueeTextDrawable.reinitialize(component.titleText);
		MarqueeTextDrawable.reinitialize(component.subtitleText);
	}
}
