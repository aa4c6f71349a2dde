/*
 * ViewSwitcher that applies one pair of in and out animations when moving forward and another when
 * moving back, setting the matching pair just before each switch.
 */
package com.tencent.qqlivetv.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.widget.ViewSwitcher;

/********************************
 ** 使用动画回收重用RecyclerView
 ********************************/
public class RecyclerViewSwitcher extends ViewSwitcher {

	public RecyclerViewSwitcher(Context context) {
		super(context);
	}
	
	public RecyclerViewSwitcher(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Null until the setters run; a null animation makes that side switch without animating.
	 */
	private Animation nextInAnimation;
	private Animation nextOutAnimation;
	private Animation previousInAnimation;
	private Animation previousOutAnimation;

	public void setNextAnimations(Animation inAnimation, Animation outAnimation) {
		nextInAnimation = inAnimation;
		nextOutAnimation = outAnimation;
	}

	public void setPreviousAnimations(Animation inAnimation,
			Animation outAnimation) {
		previousInAnimation = inAnimation;
		previousOutAnimation = outAnimation;
	}

	@Override
	public void showNext() {
		// Set on every call because the base class holds a single in/out pair, which the other
		// direction may have replaced.
		setInAnimation(nextInAnimation);
		setOutAnimation(nextOutAnimation);
		super.showNext();
	}

	@Override
	public void showPrevious() {
		setInAnimation(previousInAnimation);
		setOutAnimation(previousOutAnimation);
		super.showPrevious();
	}
}
