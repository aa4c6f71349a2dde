/*
 * Shows a loading screen and registers its own class with FrameManager as the root activity class.
 * It records whether it has been resumed and whether it has been paused or stopped. Once both have
 * happened, a later resume or any incoming input calls FrameManager.moveToFrontIfNeed with this
 * activity. Any key, touch, generic motion or trackball event also finishes the activity.
 */
package com.lanvenex.video.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.tencent.qqlivetv.activity.TvBaseActivity;
import com.tencent.qqlivetv.framemgr.FrameManager;

public class AppstartActivity extends TvBaseActivity {
	private final static String TAG = "AppstartActivity";

	/**
	 * Set in both onPause and onStop and never cleared, so after the first pause every later
	 * resume or input passes the check in resumeFromBackground.
	 */
	boolean hasPaused = false;
	boolean hasResumed = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_main_loading_activity);

		FrameManager.getInstance().setRootActivityClass(getClass());

		TVCommonLog.i(TAG, "[framemgr] create root activity");
	}

	@Override
	protected void onResume() {
		super.onResume();

		TVCommonLog.i(TAG, "[framemgr] root activity onsresume");

		//resume from back ground
		resumeFromBackground();

		// Set only after the check has run, so the first resume never triggers it: create, resume
		// (skipped), pause, resume (calls moveToFrontIfNeed).
		hasResumed = true;
	}
	
	private void resumeFromBackground() {
		if(hasResumed && hasPaused){
			TVCommonLog.i(TAG, "[framemgr] root activity com to foregound");
			FrameManager.getInstance().moveToFrontIfNeed(this);
		}
	}

	@Override
	protected void onPause() {
		TVCommonLog.i(TAG, "[framemgr] root activity onpause");

		hasPaused = true;

		super.onPause();
	}

	@Override
	protected void onStop() {
		TVCommonLog.i(TAG, "[framemgr] root activity onstop");

		hasPaused = true;

		super.onStop();
	}

	@Override
	public void finish() {

		super.finish();

		TVCommonLog.i(TAG, "[framemgr] finish root activity");
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		resumeFromBackground();
		// finish is requested before the event reaches super, so the first input of any kind
		// closes this screen while the event is still dispatched normally.
		finish();
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean dispatchGenericMotionEvent(MotionEvent ev) {
		resumeFromBackground();
		finish();
		return super.dispatchGenericMotionEvent(ev);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		resumeFromBackground();
		finish();
		return super.dispatchKeyEvent(event);
	}

	@Override
	public boolean dispatchTrackballEvent(MotionEvent ev) {
		resumeFromBackground();
		finish();
		return super.dispatchTrackballEvent(ev);
	}
}
