package com.lanvenex.aiagent.widget;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;

import com.lanvenex.aiagent.base.ui.widget.FocusAnimations;
import com.lanvenex.aiagent.base.ui.widget.FocusAnimator;
import com.lanvenex.aiagent.base.ui.widget.FocusZoomAnimation;
import com.lanvenex.aiagentui.R;
import util.LogUtil;

/**
 * @brief A button for TextView that uses a NinePatch bitmap as the skin.
 */
public class NinePatchTextButton extends Button {
	private float maximumScale = 1.1f;
	
	private Drawable ninePatch = null;//ninepatch background.
	private boolean stretchVertically = false;//If true, the ninepatch will be stretch in the vertical of TextView size.
	private boolean stretchHorizontally = false;
	private final Rect ninePatchPadding = new Rect();//Same as ninepatch padding.
	private FocusAnimator focusAnimator = null;//Animation when getFocus and loseFocus. 
	private boolean redrawToggle = false;//Call invalidateRoot() per 2 call of onDraw()
	private boolean clipApplied = false;//Flag of whether clip has been extended
		
	public NinePatchTextButton(Context context) {
		super(context);
		readAttributes(context, (AttributeSet) null, 0, 0);
	}
	public NinePatchTextButton(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		readAttributes(context, attrs, 0, 0);
	}
	public NinePatchTextButton(Context context, @Nullable AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		readAttributes(context, attrs, defStyle, 0);
	}
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public NinePatchTextButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		readAttributes(context, attrs, defStyleAttr, defStyleRes);
	}
	
	private void readAttributes(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
		TypedArray a = null;
		try {
			a = context.obtainStyledAttributes(attrs, R.styleable.NinePatchTextButton, defStyle, defStyleRes);
			
			// 0 means no stretch, 1 vertical, 2 horizontal, 3 both; unknown values fall back to no
			// stretch.
			int stretchDirection = a.getInteger(R.styleable.NinePatchTextButton_stretchDirection, 0);
			//stretch type.
			switch (stretchDirection) {
			case 1:
				stretchVertically = true;
				stretchHorizontally = false;
				break;
			case 2:
				stretchVertically = false;
				stretchHorizontally = true;
				break;
			case 3:
				stretchVertically = true;
				stretchHorizontally = true;
				break;
			case 0:
			default:
				stretchVertically = false;
				stretchHorizontally = false;
				break;
			}
			//focus animation type
			switch (a.getInteger(R.styleable.NinePatchTextButton_zoomWhenFocused, 0)) {
			case 1:
				focusAnimator = new FocusAnimations.ScaleFocusAnimation(false);
				break;
			case 2:
				focusAnimator = new FocusZoomAnimation(false);
				break;
			case 0:
			default:
				focusAnimator = null;
				break;
			}
			ninePatch = a.getDrawable(R.styleable.NinePatchTextButton_ninePatch);
			maximumScale = a.getFloat(R.styleable.NinePatchTextButton_maximumScale, 1.1f);
		} catch (Exception e) {
			LogUtil.e("NinePatchTextButton", e);
		} finally {
			if (a != null) {
				a.recycle();
			}
		}
		if (ninePatch != null) {
			invalidate();
		}
	}
	/**
	 * @brief set ninepatch for background.
	 * @param ninePatchRes drawable resource id of the ninepatch.
	 */
	@SuppressLint("ResourceType")
	public void setNinePatch(int ninePatchRes) {
		// A null drawable leaves the current ninepatch unchanged.
		Drawable drawable = getContext().getResources().getDrawable(ninePatchRes);
		if (drawable != null) {
			ninePatch = drawable;
			if (drawable.isStateful()) {
				// A new stateful drawable starts without the view's state, so it is given the
				// current state right away.
				drawable.setState(getDrawableState());
			}
			invalidate();
		}
	}

	
	
	@Override
	protected void onDraw(Canvas canvas) {
		// Alternates so the root is invalidated on every other draw only; invalidating each time
		// would make every frame trigger another one.
		if (redrawToggle) {
			redrawToggle = false;
		} else {
			// The ninepatch draws outside this view's bounds, so only invalidating the root
			// repaints the area it spills into.
			invalidateRoot();;
			redrawToggle = true;
		}
		
		// Restoring to the saved count undoes the scale and translate of drawNinePatch before the
		// text is drawn at normal size.
		int sc = canvas.getSaveCount();
		canvas.save();
		drawNinePatch(canvas);
		
		canvas.restoreToCount(sc);
		super.onDraw(canvas);
	}
	
	@Override
	public void refreshDrawableState() {
		super.refreshDrawableState();
		int[] state = getDrawableState();
		//If ninepatch is stateful drawable, need to let it know the change of state.
		final @Nullable Drawable np = ninePatch;
		// setState returns true only when the appearance changes, so a redraw is requested just
		// then.
		if (np != null && np.isStateful() && np.setState(state)) {
			invalidate();
		}
	}

	@Override
	protected void onFocusChanged(boolean gainFocus, int direction,
			@Nullable Rect previouslyFocusedRect) {
		// The animator is optional and runs only when zoomWhenFocused picked one of its types.
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
		if (focusAnimator != null) {
			focusAnimator.onFocusChanged(this, gainFocus);
		}
	}
	
	/**
	 * @return The rectangle of area to draw ninepatch
	 */
	private @NonNull Rect getDrawBound() {
		float tw = getWidth();
		float th = getHeight();
		if (ninePatch != null) {
			final @Nullable Drawable np = ninePatch.getCurrent();
			if (np != null) {
				np.getPadding(ninePatchPadding);
				
				//The size of ninepatch bitmap.
				int intrinsicWidth = np.getIntrinsicWidth();
				int intrinsicHeight = np.getIntrinsicHeight();
				//The center regions of ninepatch.
				float bw = intrinsicWidth - ninePatchPadding.left - ninePatchPadding.right;
				float bh = intrinsicHeight - ninePatchPadding.top - ninePatchPadding.bottom;
				//When stretching, set the center part of ninepatch as small as possible. 
				float sourceW = getWidth();
				float sourceH = getHeight();
				// A non-stretched axis contributes 0, so Math.max picks the factor of the
				// stretched axis only; with both stretched the larger factor wins, e.g. 200/50=4
				// vs 60/30=2 gives 4.
				float scaleW = stretchHorizontally? sourceW / bw : 0;
				float scaleH = stretchVertically? sourceH / bh : 0;
				float scale = Math.max(scaleW, scaleH);
				// Neither axis stretches, so the ninepatch stays at its natural scale and only the
				// padding is added around the view size.
				if (scale == 0) {
					scale = 1;
				}
				tw = stretchHorizontally? (int)(intrinsicWidth * scale) : (int)(ninePatchPadding.left * scale + sourceW + ninePatchPadding.right * scale);
				th = stretchVertically? (int)(intrinsicHeight * scale) : (int)(ninePatchPadding.top * scale + sourceH + ninePatchPadding.bottom * scale);
			}
		}
		
		// Half of the overflow on each side, so the enlarged rect stays centred on the view, e.g.
		// tw=120, scale 1.1, width 100 gives 16.
		float r2lRatio = (tw * maximumScale - getWidth()) / 2;
		float b2tRatio = (th * maximumScale - getHeight()) / 2;
		Rect rect = new Rect(0, 0, (int)(tw * maximumScale), (int)(th * maximumScale));
		rect.offset((int)-r2lRatio, (int)-b2tRatio);
		final View contentView = getAndroidContentView();
		if (contentView != null && contentView instanceof ViewGroup) {
			try {
				Rect contentRect = new Rect(0, 0, contentView.getWidth(), contentView.getHeight());
				((ViewGroup)contentView).offsetRectIntoDescendantCoords(this, contentRect);
				// Limits the bound to the content view, so clipping is never disabled beyond what
				// can be seen; no overlap yields an empty rect.
				boolean has_intersection = rect.intersect(contentRect);
				if (!has_intersection) {
					rect.setEmpty();
				}
			} catch (IllegalArgumentException e) {
				LogUtil.e("NinePatchTextButton", 
						"getDrawBound: this view is not a descendant of android.R.id.content!!??", e);
			}
		}
		return rect;
	}
	
	/**
	 * @brief Draw ninepatch background(if ninepatch is set). 
	 * @param canvas
	 */
	private void drawNinePatch(Canvas canvas) {
		if (ninePatch != null) {
			// getCurrent picks the active child of a state list; the drawable itself is used when
			// there is none.
			Drawable np = null != ninePatch.getCurrent()? ninePatch.getCurrent() : ninePatch;
			np.getPadding(ninePatchPadding);
			// With no padding the drawable is drawn with its existing bounds, without scaling,
			// centering or changing parent clipping.
			if (ninePatchPadding.left != 0 
					|| ninePatchPadding.right != 0
					|| ninePatchPadding.top != 0
					|| ninePatchPadding.bottom != 0) {
				
				//The size of ninepatch bitmap.
				int intrinsicWidth = np.getIntrinsicWidth();
				int intrinsicHeight = np.getIntrinsicHeight();
				// A zero intrinsic size would make the centre size and the scale meaningless, so
				// that case is skipped as well.
				if (intrinsicWidth != 0 && intrinsicHeight != 0) {
					//Disable clipping on the parents so the enlarged ninepatch can be drawn.
					applyClipToParents();
					
					//The center regions of ninepatch.
					float bw = intrinsicWidth - ninePatchPadding.left - ninePatchPadding.right;
					float bh = intrinsicHeight - ninePatchPadding.top - ninePatchPadding.bottom;
					//When stretching, set the center part of ninepatch as small as possible. 
					float sourceW = getWidth();
					float sourceH = getHeight();
					float scaleW = stretchHorizontally? sourceW / bw : 0;
					float scaleH = stretchVertically? sourceH / bh : 0;
					float scale = Math.max(scaleW, scaleH);
					// After scaling the canvas, the view size is divided back so the bounds below
					// stay in unscaled ninepatch units.
					if (scale != 0) {
						canvas.scale(scale, scale);
						sourceW /= scale;
						sourceH /= scale;
					}
					Rect r = np.copyBounds();
					r.top = 0;
					r.left = 0;
					r.right = stretchHorizontally? intrinsicWidth : (int)(ninePatchPadding.left + sourceW + ninePatchPadding.right);
					r.bottom = stretchVertically? intrinsicHeight : (int)(ninePatchPadding.top + sourceH + ninePatchPadding.bottom);
					// Moves the ninepatch so its centre lines up with the view's centre; it draws
					// out past the view by half of the extra size on each side.
					canvas.translate((sourceW - r.right) * 0.5f, (sourceH - r.bottom) * 0.5f);//Relocate ninepatch to the center.
					np.setBounds(r);
				}
			}
			np.draw(canvas);
		}
	}


	/**
	 * @brief Disable clipping on each parent, up to the android content view or the first parent that already contains the draw bound.
	 */
	private void applyClipToParents() {
		// Runs once per attachment; onDetachedFromWindow resets the flag, so a reattached view
		// walks its new parents again.
		if (!clipApplied) {
			Rect bound = getDrawBound();
			Rect tbound = new Rect();
			Rect pbound = new Rect();
			View target = this;
			ViewParent parent = target.getParent();
			// Each parent stops clipping its children and padding, so the ninepatch can draw
			// beyond this view and beyond the parents in turn.
			while (parent != null && parent instanceof ViewGroup) {
				ViewGroup parentGroup = (ViewGroup)parent;
				parentGroup.setClipChildren(false);
				parentGroup.setClipToPadding(false);
				// The content view is always the top of the walk, even when the bound still
				// overflows it.
				if (isAndroidContent(parentGroup)) {
					break;
				}
				//Stop once the parent already contains the draw bound.
				pbound.set(0, 0, parentGroup.getWidth(), parentGroup.getHeight());
				tbound.set(bound);
				// The bound is carried up into each parent's coordinates, so the containment check
				// works level by level.
				parentGroup.offsetDescendantRectToMyCoords(target, tbound);
				if (!pbound.contains(tbound)) {
					bound.set(tbound);
				} else {
					break;
				}
				target = parentGroup;
				parent = target.getParent();
			}
			clipApplied = true;
		}
	}
	
	
	/**
	 * @brief Remove from window.
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// A new parent chain after reattaching must have its clipping turned off again.
		clipApplied = false;
	}


	/**
	 * @return whether the view has the id android.R.id.content.
	 */
	@CheckResult
	private static boolean isAndroidContent(View contentView) {
		return android.R.id.content == contentView.getId();
	}

	/**
	 * @return the nearest parent with the id android.R.id.content, or null if there is none.
	 */
	private @Nullable View getAndroidContentView() {
		View androidContent = null;
		//Find a preceding parent with the ID of the android content. 
		ViewParent parent = getParent();
		while (parent != null && parent instanceof View) {
			if (isAndroidContent((View)parent)) {
				androidContent = (View)parent;
				break;
			}
			parent = parent.getParent();
		}
		return androidContent;
	}
	
	/**
	 * @brief Invalidate the root view, or this view if there is no root view.
	 */
	private void invalidateRoot() {
		View rootView = getRootView();
		if (rootView != null) {
			rootView.invalidate();
		} else {
			invalidate();
		}
	}

}
