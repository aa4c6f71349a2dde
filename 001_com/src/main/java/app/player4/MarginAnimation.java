/*
 * Animates a view inside a FrameLayout by rewriting its layout margins on each animation frame,
 * either the top and left margins together or the bottom margin alone. A constructor records the
 * start margins and the deltas to the targets. applyTransformation then interpolates between them
 * and requests a layout. animateMargins and animateBottomMargin build, time and start such an
 * animation in one call.
 */
package app.player4;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.Transformation;
import android.widget.FrameLayout;

import com.lanvenex.video.util.MathUtils;

public class MarginAnimation extends Animation {
	private View view;
	private int startTop;
	private int startLeft;
	private int startBottom;

	private int deltaTop;
	private int deltaLeft;
	private int deltaBottom;
	/**
	 * True selects the top and left mode and false the bottom mode; which one is set depends on
	 * the constructor that ran.
	 */
	private boolean horizontal;
	private boolean keepVisible;
	private int targetBottom;
	private int targetTop;
	private int targetLeft;

	public MarginAnimation(View view, int targetTop, int targetLeft, boolean keepVisible){
		this.view = view;
		this.targetTop = targetTop;
		this.targetLeft = targetLeft;

		// The cast assumes the view's parent is a FrameLayout; params of another type throw
		// ClassCastException. With no params the start margins stay 0, so each delta equals its
		// target.
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view.getLayoutParams();
		if(lp != null){
			this.startTop = lp.topMargin;
			this.startLeft = lp.leftMargin;
		}
		this.deltaTop = this.targetTop - this.startTop;
		this.deltaLeft = this.targetLeft - this.startLeft;

		horizontal = true;
		// The view becomes visible as soon as the animation is built, before it starts running.
		this.view.setVisibility(View.VISIBLE);
		this.keepVisible = keepVisible;
	}

	public static final void animateMargins(View view, int topTarget, int leftTarget, boolean keepVisible, int duration){
		MarginAnimation anim = new MarginAnimation(view, topTarget, leftTarget, keepVisible);
		anim.setDuration(duration);
		if(keepVisible){
			// An overshoot with tension 2 makes the margin pass the target and settle back; it is
			// used only when the view stays visible at the end.
			anim.setInterpolator(new OvershootInterpolator(2.0f));
		}
		view.startAnimation(anim);
	}

	public static final void animateBottomMargin(View view, int bottomTarget, boolean keepVisible, int duration){
		MarginAnimation anim = new MarginAnimation(view, bottomTarget, keepVisible);
		anim.setDuration(duration);
		if(keepVisible){
			anim.setInterpolator(new OvershootInterpolator(2.0f));
		}
		view.startAnimation(anim);
	}

	public MarginAnimation(View view, int targetBottom, boolean keepVisible){
		this.view = view;
		this.targetBottom = targetBottom;

		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view.getLayoutParams();
		if(lp != null){
			this.startBottom = lp.bottomMargin;
		}
		this.deltaBottom = this.targetBottom - this.startBottom;
		horizontal = false;

		this.view.setVisibility(View.VISIBLE);
		// Bottom animations always end with the view visible, whatever keepVisible is passed.
		this.keepVisible = true;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		if(horizontal){
			// The value is worked back from the target. For example, startTop 100 and targetTop 40
			// give deltaTop -60; at interpolatedTime 0.5 the top is 40 - (-60 * 0.5) = 70, and at
			// 1.0 it is exactly 40.
			int lastTop = (int) (this.targetTop - (deltaTop * (1 - interpolatedTime)));
			int lastLeft = (int) (this.targetLeft - (deltaLeft * (1 - interpolatedTime)));
			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view.getLayoutParams();
			if(lp != null){
				// In this mode the right and bottom margins are written as 0; the bottom mode
				// likewise writes 0 for left, top and right.
				lp.setMargins(lastLeft, lastTop,0,0);
			}
		}else{
			int lastBottom = (int) (this.targetBottom - (deltaBottom * (1 - interpolatedTime)));
			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view.getLayoutParams();
			if(lp != null){
				lp.setMargins(0/*left*/, 0/*top*/, 0, lastBottom/*bottom*/);
			}
		}

		// On the final frame a view without keepVisible is hidden instead of laid out again. Every
		// other frame requests a layout so the new margins take effect.
		if (MathUtils.isFloatEquals(interpolatedTime, 1.0f) && (!keepVisible)){
			view.setVisibility(View.INVISIBLE);
		}else{
			view.requestLayout();
		}
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
	}
}
