/*
 * Shows a prompt view with a background image, a self-start setting entry and two buttons, and
 * forwards each click to an ExitListener. initViews inflates the layout, loads the background
 * through Glide unless the device level is 2, and then wires the three click handlers. Every click
 * is first passed to EventCollector and then to the listener, if one is set.
 */
package com.tencent.qqlivetv.model.rotateplayer;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.bumptech.glide.RequestBuilder;
import com.lanvenex.video.R;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.tencent.qqlive.easyndk.AndroidNDKSyncHelper;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.config.ConfigHelper;
import com.tencent.qqlivetv.uikit.widget.TVCompatLinearLayout;

public class RotatePlayerExitSettingView extends TVCompatLinearLayout {

	private FrameLayout settingLayout;
	private Button positiveButton;
	private Button negativeButton;

	public RotatePlayerExitSettingView(Context context) {
		super(context);
		initViews(context);
	}

	public RotatePlayerExitSettingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public RotatePlayerExitSettingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}

	private void initViews(Context context) {

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (inflater != null) {
			inflater.inflate(R.layout.layout_rotate_player_exit_setting, this, true);
		}

		// At device level 2 no remote background is requested, and the layout's own background is
		// left as it is.
		if (AndroidNDKSyncHelper.getDevLevel() != 2) {
			// 加载背景
			final View view = findViewById(R.id.exit_background);
			// The image URL comes from the rotate_player_exit_bg config key. The bundled thumbnail
			// is shown while loading and also replaces a failed load.
			RequestBuilder<Drawable> request = GlideServiceHelper.getGlideService()
					.with(view)
					.load(ConfigHelper.getInstance().getConfig("rotate_player_exit_bg"))
					.placeholder(R.drawable.rotate_player_exit_bg_thumbnail)
					.error(R.drawable.rotate_player_exit_bg_thumbnail);
			// The loaded drawable becomes the view's background rather than an image source.
			// ViewCompat.setBackground is used so older API levels are covered.
			GlideServiceHelper.getGlideService()
					.into(view, request,
							drawable -> setBackgroundDrawable(view, drawable));
		}

		settingLayout = (FrameLayout) findViewById(R.id.setting_self_start_layout);
		positiveButton = (Button) findViewById(R.id.positive_button);
		negativeButton = (Button) findViewById(R.id.negative_button);

		// Each of the three handlers records the click with EventCollector before calling the
		// listener, which may be null.
		settingLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				EventCollector.getInstance().onViewClicked(v);
				if (listener != null) {
					listener.onSelfStartClicked();
				}
			}
		});

		positiveButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				EventCollector.getInstance().onViewClicked(v);
				if (listener != null) {
					listener.onPositiveClicked();
				}
			}
		});

		negativeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				EventCollector.getInstance().onViewClicked(v);
				if (listener != null) {
					listener.onNegativeClicked();
				}
			}
		});
	}

	private static void setBackgroundDrawable(View view, Drawable errorDrawable) {
		ViewCompat.setBackground(view, errorDrawable);
	}

	/**
	 * Set through setOnExitSettingViewListener; until then, clicks are only recorded.
	 */
	private ExitListener listener;

	public void setOnExitSettingViewListener(ExitListener listener) {
		this.listener = listener;
	}

	/**
	 * Gives focus to the positive button.
	 */
	public void focusPositiveButton() {
		positiveButton.requestFocus();
	}

	public interface ExitListener {
		void onSelfStartClicked();
		void onPositiveClicked();
		void onNegativeClicked();
	}
}
