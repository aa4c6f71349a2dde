/*
 * Equips a CPLogoTextCircleW260H260Component with four image elements and one marquee title when
 * it is attached, and hands them back when it is detached. onAttached runs the base class first,
 * then fills each field from ImageComponent.obtain or MarqueeTextDrawable.obtain. onDetached runs
 * the base class, then passes the same five objects to ImageComponent.recycle or
 * MarqueeTextDrawable.reinitialize.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.logotext;

import app.lordato.LordaTo;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

public class CPLogoTextCircleW260H260Pool extends LordaTo {

	@Override
	public void onAttached(Object owner) {
		super.onAttached(owner);
		CPLogoTextCircleW260H260Component component = (CPLogoTextCircleW260H260Component) owner;
		component.imageMain = ImageComponent.obtain();
		component.imageRing = ImageComponent.obtain();
		component.imageShadow = ImageComponent.obtain();
		component.imageFocus = ImageComponent.obtain();
		component.titleText = MarqueeTextDrawable.obtain();
	}	
	@Override
	public void onDetached(Object owner) {
		super.onDetached(owner);
		CPLogoTextCircleW260H260Component component = (CPLogoTextCircleW260H260Component) owner;
		ImageComponent.recycle(component.imageMain);
		ImageComponent.recycle(component.imageRing);
		ImageComponent.recycle(component.imageShadow);
		ImageComponent.recycle(component.imageFocus);
		MarqueeTextDrawable.reinitialize(component.titleText);
	}

}
