/*
 * Builds and shows TV-style alert dialogs from a fluent Builder that collects title, message,
 * buttons, a custom content or title view, listeners, a timeout and a blur option. Nothing is laid
 * out until create() runs. create() fills the inflated root layout, or the bare content view,
 * wires the buttons through setDefaultBtns, schedules the optional auto-dismiss and shows the
 * screen blur. Each dialog owns a DismissHandler, and dismiss() both hides the blur and removes
 * that handler's pending timeout message, so a dialog closed by hand is not dismissed a second
 * time by its timer.
 */
package com.tencent.qqlivetv.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.DialogInterface.OnDismissListener;
import android.content.DialogInterface.OnKeyListener;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvenex.utils.ui.ResHelper;
import com.tencent.qqlivetv.utils.ScreenShootUtils;
import com.lanvenex.aiagent.base.ui.widget.FocusHighlightHelper;

import java.lang.ref.WeakReference;

/**
 * TVAlertDialog provides prefabricated TV Dialog
 * 
 */
@SuppressLint("InflateParams")
public class TVAlertDialog extends BaseDialog {
	
	/**
	 * Held statically, so the focus listeners of every dialog's buttons use whichever helper the
	 * most recently constructed dialog created.
	 */
	private static FocusHighlightHelper.DefaultItemFocusHighlight mFocusHighlight;
	/**
	 * Receives message 0 when the timeout set through Builder.setDismissTimeOut expires; created
	 * in init for every dialog.
	 */
	private  Handler handler;
	/**
	 * Set by create() only after the blur was shown, so dismiss() hides the blur only for dialogs
	 * that turned it on.
	 */
	private boolean mBlurBg = false;
	
	@Override
	public void dismiss() {
		if (mBlurBg) {
			ScreenShootUtils.hideScreenShootBlur();
		}
		super.dismiss();
		
		// Removing message 0 cancels a pending timeout, so the DismissHandler cannot call
		// dismiss() again after the dialog has already closed.
		if (handler != null) {
			handler.removeMessages(0);
		}
	}
	
	
	public TVAlertDialog(Context context) {
		super(context);
		init(context);
	}

	public TVAlertDialog(Context context, int theme) {
		super(context, theme);
		init(context);
	}

	/**
	 * The context is cast to Activity, so both constructors require an Activity; any other Context
	 * throws ClassCastException here.
	 */
	private void init(Context context){
		mFocusHighlight = new FocusHighlightHelper.DefaultItemFocusHighlight(false);
		handler = new DismissHandler((Activity)context, this);
	}

	/**
	 * Holds the Activity weakly, so a delayed timeout message does not keep a closed activity
	 * reachable.
	 */
	static class DismissHandler extends Handler{
		WeakReference<Activity> activityRef;
		TVAlertDialog dialog;
		
		DismissHandler(Activity c, TVAlertDialog dialog){
			this.dialog = dialog;
			activityRef = new WeakReference<Activity>(c);
		}
		@Override
		public void handleMessage(Message msg){
			Activity activity = activityRef.get();
			// A timeout that fires after the activity is gone or finishing does nothing.
			if(activity == null||activity.isFinishing()||dialog == null){
				return;
			}
			dialog.dismiss();
		}
	};
	
	/**
	 * 使用Builder进行实例化
	 * 
	 * 
	 */
	public static class Builder {
		private Context mContext;
		private String mTitle;
		private String mMessage;
		private int mTitleAlign = Gravity.CENTER_HORIZONTAL;
		private int mMsgAlign = Gravity.LEFT;
		private int style = 0;
		private TextView mTitleView;
		private TextView mMsgView;
		private String mPositiveButtonText;
		private String mNegativeButtonText;
		private View mContentView;
		private View mRootlayout;
		private LayoutInflater mInflater;
		private View mRTitleView;
		private boolean mDismissSelf = false;
		private OnClickListener mPositiveButtonClickListener;
		private OnClickListener mNegativeButtonClickListener;
		private OnKeyListener mOnKeyListener;
		private OnDismissListener mOnDismissListener;
		/**
		 * 0 means the positive button is the preferred focus and 1 the negative; create() only
		 * acts on 1.
		 */
		private int defaultFocusIndex = 0;
		/**
		 * Timeout in milliseconds; 0 disables the automatic dismiss.
		 */
		private int dismissTimeOut = 0;
		private boolean highlight = false;
		private boolean blurBg = false;
		/**
		 * Only when true does create() put the custom title view into the title area.
		 */
		private boolean isChange = false;

		/**
		 * blurBg is always false while the constructor runs, so the root starts as tv_dialog;
		 * setBlurBg(true) later swaps in the transparent layout. The style resource is looked up
		 * by the name "Dialog" and can be replaced with setStyle.
		 */
		public Builder(Context context) {
			defaultFocusIndex = 0;
			mContext = context;
			style = ResHelper.getStyleResIDByName(mContext, "Dialog");
			mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			if (blurBg) {
				mRootlayout = mInflater.inflate(
						ResHelper.getLayoutResIDByName(mContext, "tv_transparent_dialog"),
						null);
			}else {
				mRootlayout = mInflater.inflate(
						ResHelper.getLayoutResIDByName(mContext, "tv_dialog"),
						null);
			}
			
		}

		public Builder setMessage(String message) {
			mMessage = message;
			return this;
		}

		public Builder setMessage(String message, int msgAlign) {
			mMessage = message;
			mMsgAlign = msgAlign;
			return this;
		}

		public Builder setMessage(int message) {
			mMessage = mContext.getText(message).toString();
			return this;
		}

		public Builder setMessage(int message, int msgAlign) {
			mMessage = mContext.getText(message).toString();
			mMsgAlign = msgAlign;
			return this;
		}

		public Builder setTitle(int title) {
			mTitle = mContext.getText(title).toString();
			return this;
		}

		public Builder setTitle(int title, int titleAlign) {
			mTitle = mContext.getText(title).toString();
			mTitleAlign = titleAlign;
			return this;
		}

		public Builder setTitle(String title) {
			this.mTitle = title;
			return this;
		}

		public Builder setTitle(String title, int titleAlign) {
			this.mTitle = title;
			this.mTitleAlign = titleAlign;
			return this;
		}
		/**
		 * 添加内容view
		 */
		public Builder setContentView(View v) {
			mContentView = v;
			return this;
		}

		public Builder setStyle(int style) {
			this.style = style;
			return this;
		}

		/**
		 * The delay is counted from create(), not from show().
		 */
		public Builder setDismissTimeOut(int timeOut){
			dismissTimeOut = timeOut;
			return this;
		}

		/**
		 * 设置自定义标题view
		 */
		public Builder setTitleView(View v) {
			mRTitleView = v;
			return this;
		}

		/**
		 * 是否用自定义标题view替换标题区域
		 */
		public Builder setChangButtonStyle(boolean bool) {
			isChange = bool;
			return this;
		}

		/**
		 * 设置Dialog的key监听器
		 */
		public Builder setOnKeyListener(OnKeyListener onKeyListener){
			mOnKeyListener = onKeyListener;
			return this;
		}
		/**
		 * 设置对话框消失时的监听器
		 */
		public Builder setDismissListener(OnDismissListener onDismissListener){
			mOnDismissListener = onDismissListener;
			return this;
		}
		public Builder setPositiveButton(int positiveButtonText,
				OnClickListener listener) {
			mPositiveButtonText = mContext.getText(positiveButtonText).toString();
			mPositiveButtonClickListener = listener;
			return this;
		}

		public Builder setPositiveButton(String positiveButtonText,
												 OnClickListener listener) {
			mPositiveButtonText = positiveButtonText;
			mPositiveButtonClickListener = listener;
			return this;
		}



		public Builder setNegativeButton(int negativeButtonText,
				OnClickListener listener) {
			mNegativeButtonText = mContext.getText(negativeButtonText).toString();
			mNegativeButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(String negativeButtonText,
										 OnClickListener listener) {
			mNegativeButtonText = negativeButtonText;
			mNegativeButtonClickListener = listener;
			return this;
		}



		public Builder setHighlight(boolean bool) {
			highlight = bool;
			return this;
		}

		/**
		 * true re-inflates the root as tv_transparent_dialog; false only clears the flag and keeps
		 * the current root.
		 */
		public Builder setBlurBg(boolean bool) {
			blurBg = bool;

			if(bool){
				mRootlayout = mInflater.inflate(
						ResHelper.getLayoutResIDByName(mContext, "tv_transparent_dialog"),
						null);
			}
			
			return this;
		}

		/**
		 * Returns void, so it cannot be chained. With true, button clicks no longer dismiss the
		 * dialog and the click listener must do it.
		 */
		public void setDismissSelf(boolean mDismissSelf) {
			this.mDismissSelf = mDismissSelf;
		}
		
		public Builder setPositiveButtonFocusDefault() {
			defaultFocusIndex = 0;
			return this;
		}
		
		public Builder setNegativeButtonFocusDefault() {
			defaultFocusIndex = 1;
			return this;
		}
		
		/**
		 * A button whose text was never set is hidden with GONE. A button with text dismisses the
		 * dialog unless mDismissSelf is set, then reports BUTTON_POSITIVE or BUTTON_NEGATIVE to
		 * its listener.
		 */
		private void setDefaultBtns(final TVAlertDialog dialog) {
			Button positiveButton = (Button) mRootlayout.findViewById(ResHelper.getIdResIDByName(mContext, "positiveButton"));
			if (mPositiveButtonText != null) {
				positiveButton.setText(mPositiveButtonText);
				positiveButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// dismiss() runs before the listener, so the listener sees a dialog that
						// is already closing and whose blur is already hidden.
						if (!mDismissSelf) {
							dialog.dismiss();
						}
						if (mPositiveButtonClickListener != null) {
							mPositiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
						}
					}
				});

				// The focus listener is only attached when setHighlight(true) was called;
				// otherwise the button keeps its default focus look.
				if (highlight) {
					positiveButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
						@Override
						public void onFocusChange(View v, boolean hasFocus) {
							if (mFocusHighlight != null) {
								mFocusHighlight.onItemFocused(v, hasFocus);
							}
						}
					});
				}
			}else {
				positiveButton.setVisibility(View.GONE);
			}
			

			Button negativeButton = (Button) mRootlayout.findViewById(ResHelper.getIdResIDByName(mContext, "negativeButton"));
			if (mNegativeButtonText != null) {
				negativeButton.setText(mNegativeButtonText);
				negativeButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (!mDismissSelf) {
							dialog.dismiss();
						}
						if (mNegativeButtonClickListener != null) {
							mNegativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
						}
					}
				});

				if (highlight) {
					negativeButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
						@Override
						public void onFocusChange(View v, boolean hasFocus) {
							mFocusHighlight.onItemFocused(v, hasFocus);
						}
					});
				}
			}else {
				negativeButton.setVisibility(View.GONE);
			}
		}
		/**
		 * Builds a new dialog in one of two layouts, then applies listeners, the timeout, the
		 * default focus and the blur in that order.
		 */
		public TVAlertDialog create() {

			TVAlertDialog dialog = new TVAlertDialog(mContext, style);

			//如果有contentView，并且没有取消按钮、标题和消息，就作为整体内容显示
			if (mContentView != null && (mNegativeButtonText == null && mTitle == null && mMessage == null)) {
				// Taken only when a content view is set and the negative text, title and message
				// are all null, for example setContentView(v) with nothing else. The custom view
				// becomes the dialog content and setDefaultBtns is not called, so positive-button
				// settings have no effect on this path.
				dialog.addContentView(mRootlayout, new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				dialog.setContentView(mContentView);

			}else{
				dialog.addContentView(mRootlayout,
				new LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT));

				// The title text wins over a custom title view. When neither is set, the title
				// TextView is hidden.
				mTitleView = ((TextView) mRootlayout.findViewById(ResHelper.getIdResIDByName(mContext, "title")));

				if (mTitle != null) {
					mTitleView.setText(mTitle);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					params.gravity = mTitleAlign;
					mTitleView.setLayoutParams(params);
				} else if (mRTitleView != null) {
					// With a custom title view but isChange false, the area is left untouched and
					// the custom view is not shown.
					if(isChange){
						((LinearLayout) mRootlayout.findViewById(ResHelper.getIdResIDByName(mContext, "dialog_title_area"))).removeAllViews();
						((LinearLayout) mRootlayout.findViewById(ResHelper.getIdResIDByName(mContext, "dialog_title_area")))
						.addView(mRTitleView,
								new LayoutParams(
										LayoutParams.MATCH_PARENT,
										LayoutParams.WRAP_CONTENT));
					}
				} else {
					mTitleView.setVisibility(View.GONE);
				}
				// Runs for both buttons, so any button without text is hidden before the focus
				// check below reads visibility.
				setDefaultBtns(dialog);

				// The message text wins over the content view. A content view replaces every child
				// of dialog_msg_area.
				if (mMessage != null) {
					mMsgView = ((TextView) mRootlayout.findViewById(ResHelper.getIdResIDByName(mContext, "message")));
					mMsgView.setText(mMessage);
					mMsgView.setGravity(mMsgAlign);
				} else if(mContentView != null){
					((LinearLayout) mRootlayout.findViewById(ResHelper.getIdResIDByName(mContext, "dialog_msg_area"))).removeAllViews();
					((LinearLayout) mRootlayout.findViewById(ResHelper.getIdResIDByName(mContext, "dialog_msg_area")))
					.addView(mContentView,
							new LayoutParams(
									LayoutParams.WRAP_CONTENT,
									LayoutParams.WRAP_CONTENT));
				}
				dialog.setContentView(mRootlayout);
			}

			//设置OnKeyListener
			if (mOnKeyListener != null) {
				dialog.setOnKeyListener(mOnKeyListener);
			}
			//设置OnDismissListener
			if (mOnDismissListener != null) {
				dialog.setOnDismissListener(mOnDismissListener);
			}
			//设置超时消失
			if (dismissTimeOut != 0 && dialog.handler != null) {
				// For example, a timeout of 3000 delivers message 0 three seconds after create().
				// The handler then dismisses the dialog unless the activity is finishing or
				// dismiss() has already removed the message.
				dialog.handler.sendEmptyMessageDelayed(0, dismissTimeOut);
			}

			//设置默认聚焦
			if (defaultFocusIndex == 1
				&& mRootlayout.findViewById(ResHelper.getIdResIDByName(mContext, "positiveButton")).getVisibility()  == View.VISIBLE
				&& mRootlayout.findViewById(ResHelper.getIdResIDByName(mContext, "negativeButton")).getVisibility() == View.VISIBLE) {
                // Focus moves to the negative button only when it was chosen and both buttons are
                // visible. With a single button, the layout's own focus order applies.
                Button negativeButton = (Button) mRootlayout.findViewById(ResHelper.getIdResIDByName(mContext, "negativeButton"));
                negativeButton.requestFocus();
            }

			// The blur is shown when the dialog is created rather than when it is shown. mBlurBg
			// lets dismiss() undo it.
			if (blurBg) {
				ScreenShootUtils.showScreenShootBlur();
				dialog.mBlurBg = true;
			}

			return dialog;
		}

	}

}
