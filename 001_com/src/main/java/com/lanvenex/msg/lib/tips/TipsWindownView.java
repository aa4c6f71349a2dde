/*
 * Shows one push message as a floating overlay window with a cover image, text and two buttons,
 * and handles the D-pad keys that pick and press those buttons. show(item) fills the views, adds
 * the window through WindowManager, posts MSG_APPEAR to run the entry animation, and schedules a
 * delayed MSG_DISAPPEAR as the auto close. handleDisappear plays the exit animation, reports the
 * close, and ends in hide(), which removes the window and after 5 seconds asks PushMsgService for
 * the next messages. All work goes through one Handler built with the callback below, so the key
 * listener, the timer and the buttons share one path. Shared state: animating, okBtnFocused,
 * attached and msgItem; reporting reads msgItem, so show must run before a close.
 */
package com.lanvenex.msg.lib.tips;

import report.ReportProperties;
import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.msg.lib.utils.AppUtils;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lanvenex.msg.lib.MsgLog;
import com.lanvenex.msg.lib.PushMsgService;
import com.lanvenex.msg.lib.R;
import com.lanvenex.msg.lib.item.PushMsgItem;
import com.lanvenex.msg.lib.utils.MsgFilterMng;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.logic.stat.StatHelper;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.tencent.qqlivetv.model.imageslide.NetworkImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatFrameLayout;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * An overlay view that is never placed in an activity layout; it lives only while added to the
 * window manager in show().
 */
public class TipsWindownView extends TVCompatFrameLayout {
	private static final String TAG = "TipsWindownView";

	/**
	 * Handler "what" codes dispatched by callback: MSG_APPEAR runs animateIn, MSG_DISAPPEAR runs
	 * handleDisappear, and the two focus codes switch the window flags.
	 */
	private static final int MSG_GET_FOCUS = 65537;
	private static final int MSG_CLEAR_FOCUS = 65538;
	private static final int MSG_DISAPPEAR = 65539;
	private static final int MSG_APPEAR = 65540;

	private Context context;

	private WindowManager.LayoutParams layoutParams;
	private WindowManager windowManager;

	private NetworkImageView bgImageView; // 背景
	private NetworkImageView imageView; // 左侧媒资边框
	private FrameLayout rootLayout; // 根布局
	private View tipsLayout;
	private Drawable defaultDrawable;

	private View coverLayout;
	View textLayout;
	private TextView titleView; // 标题
	private TextView infoView; // 内容
	private Button okButton; // 确定
	private Button cancelButton; // 退出

	private NetworkImageView logoImageView;

	private PushMsgItem msgItem;

	/**
	 * Tracks which flag set the focus methods last applied; it starts true to match
	 * FLAG_NOT_TOUCH_MODAL from initLayoutParams.
	 */
	private boolean focusable = true;
	/**
	 * True while this view is added to the window manager; show() removes it first when set, so a
	 * second show replaces the window instead of adding it twice.
	 */
	private boolean attached = false;
	
	/**
	 * Set for the length of the entry and exit animations; while true the key listener ignores
	 * every key.
	 */
	boolean animating = false;

	private Handler handler;

	/**
	 * Which of the two buttons the D-pad selection is on; Enter acts on this button, and show()
	 * resets it to the ok button.
	 */
	private boolean okBtnFocused = true;

	private static TipsWindownView sInstance;

	/**
	 * One tips window per process, created on the first call with the given context.
	 */
	public static synchronized TipsWindownView getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new TipsWindownView(context);
		}
		return sInstance;
	}

	/**
	 * Field initializers run after super(context), so callback is already set when the Handler is
	 * built here. The handler is bound to the looper of the thread that calls this constructor,
	 * and all later UI work runs there.
	 */
	public TipsWindownView(Context context) {
		super(context);

		this.context = context;
		handler = new Handler(callback);
		loadDefaultImage();
		initViews();
		initLayoutParams();
	}

	/**
	 * Centers the asset image on a new bitmap of 80 by 112 design px, converted to device px, and
	 * uses it as the placeholder for the cover. For example, with a target width of 80 px and an
	 * asset 60 px wide, dw is 20 and the asset is drawn at x = 10. An asset larger than the target
	 * gives negative offsets and is cropped. On an IOException, defaultDrawable stays null.
	 */
	private void loadDefaultImage() {

		InputStream stream = null;
		try {
			stream = context.getAssets().open("default_image_icon.png");
			if (stream != null) {
				BitmapDrawable bd = (BitmapDrawable) Drawable.createFromStream(stream, "");
				int width = AutoDesignUtils.designpx2px(80.0F);
				int height = AutoDesignUtils.designpx2px(112.0F);
				Bitmap resultBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
				Canvas canvas = new Canvas(resultBitmap);
				Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
				Bitmap orignalBitmap = bd.getBitmap();
				int dw = width - orignalBitmap.getWidth();
				int dh = height - orignalBitmap.getHeight();
				canvas.drawBitmap(orignalBitmap, dw / 2, dh / 2, paint);
				defaultDrawable = new BitmapDrawable(resultBitmap);

				// The asset bitmap is recycled once it has been copied onto the canvas; only
				// resultBitmap is kept.
				recycleBitmap(orignalBitmap);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void recycleBitmap(Bitmap orignalBitmap) {
		if (orignalBitmap != null && !orignalBitmap.isRecycled()) {
			orignalBitmap.recycle();
		}

	}

	/**
	 * Inflates the layout without a parent and attaches the key listener to the root.
	 * removeAllViews first makes sure this frame holds only rootLayout.
	 */
	private void initViews() {
		rootLayout = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.msg_lib_tips_float_layout, null);

		bgImageView = (NetworkImageView) rootLayout.findViewById(R.id.id_tips_imageView_bg);
		tipsLayout = rootLayout.findViewById(R.id.id_layout_tips);
		imageView = (NetworkImageView) rootLayout.findViewById(R.id.id_tips_imageView);
		coverLayout = rootLayout.findViewById(R.id.id_layout_cover);
		textLayout = rootLayout.findViewById(R.id.id_layout_text);
		titleView = (TextView) rootLayout.findViewById(R.id.id_tips_title);
		infoView = (TextView) rootLayout.findViewById(R.id.id_tips_info);

		okButton = (Button) rootLayout.findViewById(R.id.tips_btn_ok);
		cancelButton = (Button) rootLayout.findViewById(R.id.tip_btn_cancel);
		logoImageView = (NetworkImageView) rootLayout.findViewById(R.id.id_tips_imageView_logo);

		rootLayout.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {

				MsgLog.debug(TAG, "onKey==>" + keyCode);
				if (animating) {
					MsgLog.debug(TAG, "current view animation, don't dispatch key event!");
					return false;
				}
				// Only key-down events act. Back queues a manual close (arg1 0). Left and right
				// change the selection only when it actually moves, so pressing the same direction
				// again does not redraw.
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						handler.removeMessages(MSG_DISAPPEAR);
						Message msg = Message.obtain(handler, MSG_DISAPPEAR);
						msg.arg1 = 0;
						msg.obj = "backBtn";
						handler.sendMessage(msg);

					} else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
						MsgLog.debug(TAG, "left keycode:" + keyCode + "isBtnOkFocus:" + okBtnFocused);
						if (!okBtnFocused) {
							okBtnFocused = true;
							updateButtonFocus();
						}
					} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
						MsgLog.debug(TAG, "right keycode:" + keyCode + "isBtnOkFocus:" + okBtnFocused);
						if (okBtnFocused) {
							okBtnFocused = false;
							updateButtonFocus();
						}
					} else if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
						MsgLog.debug(TAG, "enter keycode:" + keyCode + "isBtnOkFocus:" + okBtnFocused);
						onEnterKey();
					}
				}
				// Returns false even for handled keys, so the event still goes on to the rest of
				// the dispatch chain.
				return false;
			}
		});

		removeAllViews();
		addView(rootLayout);
	}

	/**
	 * The selected button is shown by swapping background drawables, not by real view focus. The
	 * change is posted so it runs on the handler's thread after any queued messages.
	 */
	private void updateButtonFocus() {
		handler.post(new Runnable() {

			@Override
			public void run() {
				if (okBtnFocused) {
					okButton.setBackgroundResource(R.drawable.push_tips_btn_focused);
					cancelButton.setBackgroundResource(R.drawable.push_tips_btn_unfocused);
				} else {
					okButton.setBackgroundResource(R.drawable.push_tips_btn_unfocused);
					cancelButton.setBackgroundResource(R.drawable.push_tips_btn_focused);
				}
			}
		});

	}

	private void onEnterKey() {
		if (okBtnFocused) {
			jumpToMsgUri();
		} else {
			onCloseClicked();
		}

	}

	/**
	 * Runs only when a message with a non-empty appPath is held. It queues the close before
	 * starting the target, so the tip animates out whether or not the launch succeeds. Any
	 * exception from building or starting the intent is caught and printed, and then neither the
	 * state change nor the click report happens.
	 */
	private void jumpToMsgUri() {
		PushMsgItem item = msgItem;
		if (item == null) {
			return;
		}
		if (TextUtils.isEmpty(item.appPath)) {
			MsgLog.error(TAG, "jump2OtherApp, msg_uri is empty! return");
			return;
		}

		// The pull_from parameter is appended with '&', so appPath must already carry a query
		// string.
		Uri uri = Uri.parse(item.appPath + "&pull_from=100101");
		if (uri == null) {
			MsgLog.error(TAG, "msg_uri seems not good! return");
			return;
		}

		handler.removeMessages(MSG_DISAPPEAR);
		Message msg = Message.obtain(handler, MSG_DISAPPEAR);
		msg.arg1 = 0;
		msg.obj = "okBtn";
		handler.sendMessage(msg);

		MsgLog.info(TAG, "will jump to uri: " + item.appPath + ", mFromPkgName: " + context.getPackageName());

		try {
			Intent intent = new Intent();
			// In launcher mode the URI travels as an "uri" extra on a HOME intent flagged
			// home_fake; otherwise it becomes the intent data.
			if (TvBaseHelper.isLauncher()) {
				intent.putExtra("uri", uri.toString());
			} else {
				intent.setData(uri);
			}
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("scpoe", item.pushPlat);

			if (TvBaseHelper.isLauncher()) {
				intent.setAction(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_HOME);
				intent.putExtra("home_fake", true);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			}

			if (AppUtils.isAppOnForeground(context)) {
				intent.putExtra("from_package_name", context.getPackageName());
			}

			// Package choice. With any filter other than ALL, the intent stays in this app. With
			// ALL and the message center installed, only tenvideo2 URIs are pinned to the tvvideo
			// package, and only when that package is installed; other URIs stay implicit. Without
			// the message center, the intent stays in this app.
			if (MsgFilterMng.getInstance().getFilterType() != MsgFilterMng.MsgFilterType.ALL) {
				intent.setPackage(context.getPackageName());
			} else {
				if (AppUtils.getInstalledAppInfo(context, "com.lanvenex.message.center")) {
					String msgUri = item.appPath;
					if (msgUri.startsWith("tenvideo2")) {
						if (AppUtils.getInstalledAppInfo(context, "com.lanvenex.tvvideo")) {
							intent.setPackage("com.lanvenex.tvvideo");
						}
					}
				} else {
					intent.setPackage(context.getPackageName());
				}
			}

			context.startActivity(intent);

			// The stored message is marked only when it has a database row (dbRowId > 0) and the
			// service exists.
			if (PushMsgService.getInstance() != null && item.dbRowId > 0) {
				PushMsgService.getInstance().changeMsgState(item.pushPlat, item.msgId, item.dbRowId);
			}
			Properties page_prop = new Properties();
			page_prop = ReportProperties.create();
			page_prop.setProperty("pr", item.pushPlat);
			page_prop.setProperty("page", "tips");
			page_prop.setProperty("id", item.msgId);
			page_prop.setProperty("type", item.msgType + "");
			page_prop.setProperty("module", "tips");
			page_prop.setProperty("action", "click");
			// The reported jump URI also carries stay_flag=1, which the launched URI does not.
			page_prop.setProperty("jumpuri", item.appPath + "&stay_flag=1&pull_from=100101");
			page_prop.setProperty("date", AppUtils.getFormatTime());
			page_prop.setProperty("event_name", "tips_click");
			StatHelper.trackCustomEventProxy(context, "pushservices_manual_uastream", page_prop);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Same close path as the Back key, with arg1 0 so it is reported as manual; only the closeFlag
	 * text differs.
	 */
	private void onCloseClicked() {
		handler.removeMessages(MSG_DISAPPEAR);
		Message msg = Message.obtain(handler, MSG_DISAPPEAR);
		msg.arg1 = 0;
		msg.obj = "eixtBtn";
		handler.sendMessage(msg);
	}

	/**
	 * TYPE_APPLICATION_OVERLAY is used only when both the device and the target SDK are at O or
	 * later; every other case gets TYPE_PHONE.
	 */
	private void initLayoutParams() {
		layoutParams = new WindowManager.LayoutParams();
		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

		// 设置Window type
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.O) {
			layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
			layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
		} else {
			layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
		}

		layoutParams.format = PixelFormat.RGBA_8888;
		// Without FLAG_NOT_FOCUSABLE, the window can take key focus, which the D-pad handling
		// needs.
		layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		// With LEFT|BOTTOM gravity, x = 100 and y = 80 are pixel offsets from the left and bottom
		// screen edges.
		layoutParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
		layoutParams.x = 100;
		layoutParams.y = 80;
		layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
	}

	/**
	 * When overlay permission is missing on M or later, this opens the system settings page and
	 * returns without storing or showing the item.
	 */
	public void show(PushMsgItem item) {
		// support for android 6.0 overlay permission
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
			if (!Settings.canDrawOverlays(context)) {
				MsgLog.debug(TAG,"need to request for overlay permission");
				Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.getPackageName()));
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
				return;
			}
		}
		
		// The selection is reset to ok before the null check, so even a null item resets the
		// buttons.
		okBtnFocused = true;
		updateButtonFocus();

		if (item == null) {
			return;
		}
		msgItem = item;

		// msgItem is already stored at this point, so a tip blocked in the foreground still
		// replaces the item that later reports would read.
		if (AppUtils.isAppOnForeground(context) && item.tipsInApp == 0) {
			MsgLog.debug(TAG, "app is forground,but tips is not allowed show in app! tipsInfo.tipsinapp=" + item.tipsInApp);
			return;
		}

		// Each image view falls back to a bundled resource, or to defaultDrawable for the cover,
		// both while loading and when the URL is empty or fails.
		if (TextUtils.isEmpty(item.picBgRight)) {
			bgImageView.setDefaultImageResId(R.drawable.push_tips_cover_bg);
		} else {
			bgImageView.setErrorImageResId(R.drawable.push_tips_cover_bg);
			bgImageView.setDefaultImageResId(R.drawable.push_tips_cover_bg);
			bgImageView.setImageUrl(item.picBgRight);
		}

		if (TextUtils.isEmpty(item.picBgLeft)) {
			tipsLayout.setBackgroundResource(R.drawable.push_tips_text_bg);
		}

		if (TextUtils.isEmpty(item.picUrl)) {
			imageView.setDefaultImageDrawable(defaultDrawable);
		} else {
			imageView.setErrorImageDrawable(defaultDrawable);
			imageView.setDefaultImageDrawable(defaultDrawable);
			imageView.setImageUrl(item.picUrl);
		}

		if (TextUtils.isEmpty(item.logoUrl)) {
			MsgLog.debug(TAG, "logourl is null");
			logoImageView.setDefaultImageResId(R.drawable.push_tips_logo);
		} else {
			logoImageView.setErrorImageResId(R.drawable.push_tips_logo);
			logoImageView.setDefaultImageResId(R.drawable.push_tips_logo);
			logoImageView.setImageUrl(item.logoUrl);
		}

		// Without a title the content moves into the title view and infoView is cleared.
		if (TextUtils.isEmpty(item.titleTips)) {
			titleView.setText(item.context);
			infoView.setText("");
		} else {
			titleView.setText(item.titleTips);
			infoView.setText(item.context);
		}
		okButton.setText(item.clickText);
		cancelButton.setText(item.exitText);

		rootLayout.requestLayout();

		try {
			// Removing before adding refreshes the window with the new content. It also reapplies
			// layoutParams, including any flags changed by the focus methods.
			if (attached) {
				windowManager.removeView(this);
			}
			windowManager.addView(this, layoutParams);
			attached = true;

			// Tells the screensaver to finish and stop while the tip is on screen; handleDisappear
			// later broadcasts the matching start.
			Intent intent = new Intent("com.lanvenex.video.screensaver.finish");
			context.sendBroadcast(intent);
			Intent stopIntent = new Intent("com.lanvenex.video.screensaver.stop");
			context.sendBroadcast(stopIntent);

			handler.sendEmptyMessage(MSG_APPEAR);

			// showTime is turned into milliseconds and capped at 600000 (ten minutes); e.g. 30
			// gives 30000, 900 gives 600000. A value of 0 or below makes the auto close fire at
			// once.
			int delayTime = item.showTime * 1000;
			if (delayTime > 600 * 1000) {
				delayTime = 600 * 1000;
			}

			// Cancels any pending close, including the auto close of an earlier tip, so only this
			// tip's timer remains. arg1 1 marks the close as automatic for reporting.
			handler.removeMessages(MSG_DISAPPEAR);
			Message msg = Message.obtain(handler, MSG_DISAPPEAR);
			msg.arg1 = 1;
			msg.obj = "expiredTime";
			handler.sendMessageDelayed(msg, delayTime);

			if (PushMsgService.getInstance() != null) {
				PushMsgService.getInstance().setShowingTips(true);
			}
			reportShowEvent("tips_show");

		} catch (Exception e) {
			MsgLog.error(TAG, "showTipsException:" + e);
			reportShowEvent("tips_show_exception");
		}
	}

	/**
	 * Reads msgItem without a null check; show() sets it before both calls.
	 */
	private void reportShowEvent(String eventname) {
		Properties page_prop = new Properties();
		page_prop = ReportProperties.create();
		page_prop.setProperty("pr", msgItem.pushPlat);
		page_prop.setProperty("page", "tips");
		page_prop.setProperty("id", msgItem.msgId);
		page_prop.setProperty("type", msgItem.msgType + "");
		page_prop.setProperty("module", "tips");
		page_prop.setProperty("action", "show");
		page_prop.setProperty("date", AppUtils.getFormatTime());
		page_prop.setProperty("event_name", eventname);
		StatHelper.trackCustomEventProxy(context, "pushservices_auto_uastream", page_prop);
	}

	/**
	 * Returning false lets the Handler's own handleMessage also run. The base Handler class does
	 * nothing there.
	 */
	private Handler.Callback callback = new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_CLEAR_FOCUS:
				clearWindowFocus();
				break;
			case MSG_GET_FOCUS:
				getWindownManagerFocus();
				break;
			case MSG_DISAPPEAR:
				handleDisappear(msg);
				break;
			case MSG_APPEAR:
				animateIn();
				break;
			default:
				break;
			}
			return false;
		}
	};

	/**
	 * 获取为点器操作焦点
	 */
	final void getWindownManagerFocus() {
		if (focusable) {
			return;
		}
		focusable = true;
		if (windowManager != null) {
			layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
			windowManager.updateViewLayout(rootLayout, layoutParams);
		}
	}

	/**
	 * 清除为点器操作焦点
	 */
	final void clearWindowFocus() {
		if (!focusable) {
			return;
		}
		focusable = false;
		if (windowManager != null) {
			layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
			windowManager.updateViewLayout(rootLayout, layoutParams);
		}
	}

	/**
	 * A failed removal is only logged. The showing state is still cleared, and two separate 5000
	 * ms delays start that ask the service for the next tip and for the next non-real-time
	 * message.
	 */
	public void hide() {
		if (rootLayout != null) {
			try {
				windowManager.removeView(this);
				attached = false;
			} catch (Exception e) {
				MsgLog.error(TAG, "hideFloatView:" + e);
			}
			if (PushMsgService.getInstance() != null) {
				PushMsgService.getInstance().setShowingTips(false);
			}
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					if (PushMsgService.getInstance() != null) {
						PushMsgService.getInstance().triggerTipsMsg();
					}
				}
			}, 5000);

			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					if (PushMsgService.getInstance() != null) {
						PushMsgService.getInstance().triggerNotRTMsg();
					}
				}
			}, 5000);

		}
	}

	/**
	 * Sets animating at once, so keys are ignored until hide() runs. The screensaver start
	 * broadcast is limited to the application's package.
	 */
	private void handleDisappear(Message msg2) {
		animating = true;
		Intent i = new Intent("com.lanvenex.video.screensaver.start");
		i.setPackage(ApplicationConfig.getPackageName());
		context.sendBroadcast(i);
		
		// Measuring with UNSPECIFIED gives each layout its natural size, which is needed for the
		// animation distances even if the views have not been laid out yet.
		coverLayout.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		textLayout.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		// Exit runs in two stages. First the text shrinks horizontally while it slides left by 67%
		// of its width over 800 ms; for a width of 300 it ends at -201. Then the text is hidden,
		// the cover slides down by its own height over 500 ms, and hide() runs.
		final ObjectAnimator bodyAnimator = ObjectAnimator.ofFloat(coverLayout, "translationY", 0, coverLayout.getMeasuredHeight());
		final ObjectAnimator textAnimator = ObjectAnimator.ofFloat(textLayout, "translationX", 0, -textLayout.getMeasuredWidth() * 0.67f);
		final ObjectAnimator scaleAnimator = ObjectAnimator.ofFloat(textLayout, "scaleX", 1.0f, 0); 
		
		textAnimator.setDuration(800);
		scaleAnimator.setDuration(800);
		AnimatorSet set = new AnimatorSet();
		set.play(scaleAnimator).with(textAnimator);
		set.start();				
		textAnimator.addListener(new BaseAnimatorListener() {
				@Override
				public void onAnimationEnd(Animator animator) {
					textLayout.setVisibility(View.INVISIBLE);
					bodyAnimator.setDuration(500);
					bodyAnimator.addListener(new BaseAnimatorListener() {
						@Override
						public void onAnimationEnd(Animator animator) {
							animating = false;
							hide(); 
						}
					});
					bodyAnimator.start();
				}
			});
		Properties page_prop = new Properties();
		page_prop = ReportProperties.create();
		page_prop.setProperty("pr", msgItem.pushPlat);
		page_prop.setProperty("page", "tips");
		page_prop.setProperty("id", msgItem.msgId);
		page_prop.setProperty("type", msgItem.msgType + "");
		page_prop.setProperty("module", "tips");
		page_prop.setProperty("action", "disappear");
		page_prop.setProperty("jumpuri", msgItem.appPath);
		page_prop.setProperty("date",  AppUtils.getFormatTime());
		page_prop.setProperty("event_name", "tips_disappear");

		// arg1 picks the report stream: 1 (timer) goes to the auto stream, 0 (Back, ok or exit)
		// goes to the manual stream, and any other value is not reported. obj names what closed
		// the tip.
		int type = msg2.arg1;
		String flag = (String) msg2.obj;
		if (type == 1) {
			page_prop.setProperty("isAuto", "true");
			page_prop.setProperty("closeFlag", flag);

			StatHelper.trackCustomEventProxy(context, "pushservices_auto_uastream", page_prop);
		} else if (type == 0) {
			page_prop.setProperty("isAuto", "false");
			page_prop.setProperty("closeFlag", flag);

			StatHelper.trackCustomEventProxy(context, "pushservices_manual_uastream", page_prop);
		}
	}
	
	/**
	 * Mirrors the exit animation in reverse. The text is hidden while the cover rises from below
	 * over 500 ms. Then the text becomes visible and grows and slides in from -67% of its width
	 * over 800 ms, and animating is cleared at the end.
	 */
	final void animateIn() {
		animating = true;
		coverLayout.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		textLayout.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		MsgLog.debug(TAG, "mTextLayout.getMeasuredWidth()=" + textLayout.getMeasuredWidth());
		
		final ObjectAnimator bodyAnimator = ObjectAnimator.ofFloat(coverLayout, "translationY", coverLayout.getMeasuredHeight(), 0);
		final ObjectAnimator textAnimator = ObjectAnimator.ofFloat(textLayout, "translationX", -textLayout.getMeasuredWidth() * 0.67f,  0);
		final ObjectAnimator scaleAnimator = ObjectAnimator.ofFloat(textLayout, "scaleX", 0, 1.0f);
		
		
		textLayout.setVisibility(View.INVISIBLE); 
		bodyAnimator.setDuration(500);
		bodyAnimator.addListener(new BaseAnimatorListener() {
			@Override
			public void onAnimationEnd(Animator animator) {
				textLayout.setVisibility(View.VISIBLE); 
				textAnimator.setDuration(800);
				scaleAnimator.setDuration(800);
				AnimatorSet set = new AnimatorSet();
				set.play(scaleAnimator).with(textAnimator);
				set.start();
				
				textAnimator.addListener(new BaseAnimatorListener() {
					@Override
					public void onAnimationEnd(Animator animator) {						
						animating = false;
					}
				});				
			}
		});
		bodyAnimator.start();				
	}
	
	/**
	 * Empty defaults for the listener callbacks, so each animation only overrides onAnimationEnd.
	 * As an inner class it holds a reference to this view.
	 */
	abstract class BaseAnimatorListener implements Animator.AnimatorListener {
        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    }

}
