/*
 * Shows a guide image that slides up into view and slides back out six seconds later, on at most
 * three calls. The count is kept in default SharedPreferences under
 * rotate_player_guider_tip_times, so it carries across app starts. showGuide posts the two
 * animation runnables through getHandler, which falls back to one cached main-looper Handler while
 * the view is detached.
 */
package com.tencent.qqlivetv.model.rotateplayer;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.lanvenex.video.R;
import com.tencent.qqlivetv.uikit.widget.TVCompatLinearLayout;

public class RotatePlayerGuideTipsView extends TVCompatLinearLayout {
	// 操作指引图片
	private ImageView guideImage;

	private Handler fallbackHandler;

	public RotatePlayerGuideTipsView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}

	public RotatePlayerGuideTipsView(Context context) {
		super(context);
		initViews(context);
	}

	public RotatePlayerGuideTipsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	private void initViews(Context context) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.layout_rotate_player_guide_tips_view,
				this, true);

		guideImage = (ImageView) findViewById(R.id.guide_image);
	}

	@Override
	public Handler getHandler() {
		if (super.getHandler() != null) {
			return super.getHandler();
		} else {
			// The fallback Handler is created once and reused, so removeCallbacks in showGuide
			// targets the same Handler that posted while detached.
			if (fallbackHandler == null) {
				fallbackHandler = new Handler(getContext().getMainLooper());
			}
			return fallbackHandler;
		}
	}

	public void showGuide() {
		SharedPreferences pro = PreferenceManager
				.getDefaultSharedPreferences(getContext());
		int tipTimes = pro.getInt("rotate_player_guider_tip_times", 0);
		// 达到三次直接退出
		if (tipTimes >= 3) {
			return;
		} else {
			// 设置可见
			setVisibility(VISIBLE);
			// 移除动效设置，保证动画的连贯性
			getHandler().removeCallbacks(slideInRunnable);
			getHandler().removeCallbacks(slideOutRunnable);
			// 设置动效
			getHandler().post(slideInRunnable);
			// slideOutRunnable runs 6000 ms after the slide-in is posted, so after the 1000 ms
			// slide-in the image rests for about 5 seconds.
			getHandler().postDelayed(slideOutRunnable, 6000);
			// 提醒次数
			pro.edit().putInt("rotate_player_guider_tip_times", ++tipTimes)
					.apply();
		}
	}

	private Runnable slideInRunnable = new Runnable() {
		@Override
		public void run() {
			// Slides from one image height below its place up to its place over 1000 ms. The
			// height is read when the runnable runs, so an image not yet laid out has height 0 and
			// shows no movement.
			TranslateAnimation animation = new TranslateAnimation(0, 0,
					guideImage.getHeight(), 0);
			animation.setDuration(1000);
			guideImage.startAnimation(animation);
			guideImage.setVisibility(VISIBLE);
		}
	};

	private Runnable slideOutRunnable = new Runnable() {
		@Override
		public void run() {
			// Moves down by the image's own height. GONE is set only when the animation ends, so
			// the image stays visible during the slide.
			TranslateAnimation animation = new TranslateAnimation(0, 0, 0,
					guideImage.getHeight());
			animation.setDuration(1000);
			animation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// 动画结束后设置不可见
					guideImage.setVisibility(GONE);
				}
			});
			guideImage.startAnimation(animation);
		}
	};

}
