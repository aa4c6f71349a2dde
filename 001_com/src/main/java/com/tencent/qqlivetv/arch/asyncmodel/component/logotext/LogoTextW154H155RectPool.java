/*
 * Extends the parent allocator so a LogoTextW154H155RectComponent also gets its two badge icons
 * and two badge texts. After the parent's own attach work, each field is filled from
 * ImageComponent.obtain or MarqueeTextDrawable.obtain. On detach the parent runs first, then the
 * four objects go to recycle or reinitialize.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.logotext;

import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

public class LogoTextW154H155RectPool extends CPLogoTextW147H140RectAllocator {

	@Override
	public void onAttached(Object owner) {
		super.onAttached(owner);
		LogoTextW154H155RectComponent component = (LogoTextW154H155RectComponent) owner;
		component.leftIcon = ImageComponent.obtain();
		component.leftText = MarqueeTextDrawable.obtain();
		component.rightIcon = ImageComponent.obtain();
		component.rightText = MarqueeTextDrawable.obtain();
	}	

	@Override
	public void onDetached(Object owner) {
		super.onDetached(owner);
		LogoTextW154H155RectComponent component = (LogoTextW154H155RectComponent) owner;
		ImageComponent.recycle(component.leftIcon);
		MarqueeTextDrawable.reinitialize(component.leftText);
		ImageComponent.recycle(component.rightIcon);
		MarqueeTextDrawable.reinitialize(component.rightText);
	}
}
