/*
 * Display-only scroll view that, once its first child grows taller than the view, scrolls that
 * child's content up in 5-pixel steps every 100 ms. At the bottom it pauses 3 s, jumps back near
 * the top, pauses 3 s again and repeats until detached. Each layout registers a listener on the
 * child, and that listener measures the overflow and starts autoScroll, which reschedules itself
 * with postDelayed. Touch and generic motion input are ignored.
 */
package com.tencent.qqlivetv.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import com.lanvenex.utils.log.TVCommonLog;

public class AutoVerticalScrollView extends ScrollView {
	
	public View contentView;
	
	public int scrollDistance ;
	public boolean looping;
	
	public AutoVerticalScrollView(Context context) {
		this(context, null);
	}
	
	public AutoVerticalScrollView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public AutoVerticalScrollView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initScrollView();
	}
	
	private void initScrollView(){
		setClipToPadding(false);
	    setClipChildren(false);
		this.setFocusable(false);
		this.setClickable(false);
		setOverScrollMode(View.OVER_SCROLL_NEVER);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return false;
	}
	
	
	private final OnLayoutChangeListener layoutListener = new OnLayoutChangeListener() {
		
		@Override
		public void onLayoutChange(View v, int left, int top, int right,
				int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
			int contentHeight = contentView.getHeight();
			TVCommonLog.i("AutoVerticalScrollView", "contentView height : "+contentHeight + " AutoVerticalScrollView height"+ AutoVerticalScrollView.this.getHeight());
			if ( contentHeight > getHeight() ) {
				contentView.removeOnLayoutChangeListener(layoutListener);
				
				// The listener removes itself first, but observeContent adds it again on every
				// layout; looping keeps those later callbacks from starting a second chain of
				// posted calls.
				scrollDistance =bottom -  getHeight() ;
				if(looping) {
					return ;
				}
				autoScroll();
			}
		}
	};
	

	public void observeContent() {
		if(getChildCount()>0){
	        contentView = getChildAt(0);
	        contentView.addOnLayoutChangeListener(layoutListener);
		}
    }
	
	public void autoScroll() {
		
		// contentView is cleared on detach, so the posted chain stops at the next call.
		if (contentView == null) return;
		
		//总滚动距离
		final int contentHeight = contentView.getBottom();	
		if( contentHeight <= getHeight() ) return;
		
		// Example: content bottom 230 and view height 100 give a full distance of 130. The first
		// pass jumps to offset 1, leaving 129, and waits 3 s. Then 25 steps of 5 leave 4, which
		// one last step scrolls to reach 0. The zero branch resets the distance to 130 and waits 3
		// s, and the next call jumps back to offset 1.
		if( scrollDistance  == contentHeight -  getHeight() ) {
			looping = true; 
			contentView.scrollTo(0,1);
			scrollDistance -= 1;
			postDelayed( () -> autoScroll(), 3000);
		} else if( scrollDistance == 0 ) {
			scrollDistance = contentHeight -  getHeight() ;
			postDelayed( () -> autoScroll() , 3000);
		} else if (scrollDistance < 5 ) {
			contentView.scrollBy(0, scrollDistance);
			scrollDistance = 0 ; 
			postDelayed( () -> autoScroll(), 100);
		}else if(scrollDistance >= 5){
			contentView.scrollBy(0, 5);
			scrollDistance -= 5;
			postDelayed( () -> autoScroll() , 100);
		}
	}
	
	
	
	
	
	@Override
	public boolean onGenericMotionEvent(MotionEvent event) {
		return false;
	}

	@Override
	public void draw(Canvas canvas) {
		int count = canvas.save();
		// The clip is vertical only, to the view's height, with horizontal bounds unlimited, so
		// with child clipping off content can spill sideways but not above or below.
		canvas.clipRect(Integer.MIN_VALUE, 0, Integer.MAX_VALUE, getHeight());
		super.draw(canvas);
		canvas.restoreToCount(count);
	}
	
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		TVCommonLog.i("AutoVerticalScrollView","onDetachedFromWindows()");
		contentView = null;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		observeContent();
	}
	
	
}
