/*
 * Adds the badge title, badge icon and subtitle to what LogoTextRectComponentState sets up for a
 * LogoTextW319H118RectComponent. Attach fills the three fields after the base class has run.
 * Detach first runs the base class, then sends the texts to MarqueeTextDrawable.reinitialize and
 * the icon to ImageComponent.recycle.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.logotext;

import com.tencent.qqlivetv.arch.asyncmodel.component.LogoTextRectComponentState;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

public class LogoTextW319H118RectPool extends LogoTextRectComponentState {

	@Override
	public void onAttached(Object owner) {
		super.onAttached(owner);
		LogoTextW319H118RectComponent component = (LogoTextW319H118RectComponent) owner;
		component.titleText = MarqueeTextDrawable.obtain();
		component.iconImage = ImageComponent.obtain();
		component.subtitleText = MarqueeTextDrawable.obtain();
	}	

	@Override
	public void onDetached(Object owner) {
		super.onDetached(owner);
		LogoTextW319H118RectComponent component = (LogoTextW319H118RectComponent) owner;
		MarqueeTextDrawable.reinitialize(component.titleText);
		ImageComponent.recycle(component.iconImage);
		MarqueeTextDrawable.reinitialize(component.subtitleText);
	}
}
