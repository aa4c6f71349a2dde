/*
 * Shows one-line tip toasts at the bottom, at a given bottom margin, at the top or in the centre
 * of the screen, through one shared instance. Each show method first cancels and clears every
 * toast field, builds a fresh toast from the application context, inflates the tip layout and sets
 * the text. Then, depending on the "support_toast_possetting" value, it either nests that view
 * inside the toast's own layout or sets it as the toast's view. The isAvaibale flag gates every
 * show method. Empty text or a missing context only logs.
 */
package com.tencent.qqlivetv.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.utils.ui.ResHelper;
import com.lanvenex.video.QQLiveApplication;
import com.tencent.qqlivetv.model.capability.CapabilityProxy;

public class ToastTips {
	private String TAG = "ToastTips";
	/**
	 * Filled once in getInstance and used to inflate layouts and read resources for every toast.
	 */
	private static Context mContext = null;
	private Toast mToast = null;
	private Toast mTopToast = null;
	private Toast mBottomToast = null;
	private Toast mCenterToast = null;

	/**
	 * When false, every show method only logs; setTosatTipsAvailable changes it.
	 */
	private boolean isAvaibale = true;
	private static volatile ToastTips sInstance = null;

	/**
	 * Double-checked locking: the volatile field lets callers that find it non-null skip the lock
	 * and still see a fully built instance, while the inner check stops two threads from both
	 * constructing one.
	 */
	public static ToastTips getInstance() {
		
		if (sInstance == null) {// 避免重复锁定
			synchronized (ToastTips.class) {
				
				if (sInstance == null) {// 双重检验
					mContext = QQLiveApplication.getAppContext();
					sInstance = new ToastTips();
				}
			}
		}
		return sInstance;
	}

	/**
	 * 底部
	 */
	public void showToastTipsBottom(String text) {
		if(isAvaibale){
			showToastTipsBottom(text, Toast.LENGTH_LONG);
		}
	}
	
	/**
	 * The guard comes before the cancel here, so empty text or a disabled instance leaves any
	 * visible toast on screen.
	 */
	public void showToastTipsBottom(String text, int duration) {
		TVCommonLog.i(TAG,"showToastTipsBottom " + text);
		if ((!TextUtils.isEmpty(text)) && (mContext != null) && isAvaibale) {
			// cancelToastTips sets mBottomToast to null, so the null check below always creates a
			// new toast.
			cancelToastTips();
			
			if (mBottomToast == null) {
				mBottomToast = Toast.makeText(QQLiveApplication.getAppContext(), text, duration);
				// The y offset comes from the toast_tips_margin_bottom dimension in pixels,
				// measured up from the bottom edge.
				mBottomToast.setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL, 0, mContext.getResources().getDimensionPixelSize(
						ResHelper.getDimenResIDByName(mContext, "toast_tips_margin_bottom")));
			}

			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v = inflater.inflate(
					ResHelper.getLayoutResIDByName(mContext, "tvmediaplayer_module_toasttips_view"), null);
			v.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			TextView textView = (TextView) v.findViewById(ResHelper.getIdResIDByName(mContext, "toast_tips_text"));
			textView.setText(text);
			if (v != null) {
				// A value of 0 reuses the toast's own LinearLayout: the tip view replaces its
				// children and its background is made fully transparent. Any other value,
				// including the default 1, swaps the whole toast view instead.
				if (CapabilityProxy.getValue(QQLiveApplication.getAppContext(), "support_toast_possetting", 1) == 0) {
					// 复用系统toast的布局
					TVCommonLog.i(TAG,"showToastTipsBottom support_toast_possetting");
					LinearLayout linearLayout = (LinearLayout) mBottomToast.getView();
					linearLayout.setOrientation(LinearLayout.HORIZONTAL);
					linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
					linearLayout.getBackground().setAlpha(0);
					// Toast margins are fractions of the screen size, so 0.65 pushes the toast
					// about 65% of the height up from its gravity edge.
					mBottomToast.setMargin(0.0f, 0.65f);
					linearLayout.removeAllViews();
					linearLayout.addView(v);
				} else {
					mBottomToast.setView(v);
				}
				mBottomToast.setDuration(duration);
				// A failure to show is logged rather than thrown, so callers never need to guard
				// these calls.
				try{
					mBottomToast.show();
				}catch(Exception e){
					TVCommonLog.e(TAG, "showToastTipsBottom exception: "+e.getMessage());
				}
				
			}
		}else{
			TVCommonLog.i(TAG,"showToastTipsBottom unAvaible.");
		}
	}
	
	/**
	 * 距离底部
	 */
	public void showToastTipsMarginBottom(String text,int marginBottom) {
		if(isAvaibale){
			showToastTipsMarginBottom(text,marginBottom, Toast.LENGTH_LONG);
		}
	}

	/**
	 * Same flow as the bottom toast, but the y offset is the caller's marginBottom in pixels, and
	 * the capability value comes from TvBaseHelper.getIntegerForKey.
	 */
	public void showToastTipsMarginBottom(String text,int marginBottom, int duration) {
		TVCommonLog.i(TAG,"showToastTipsMarginBottom " + text);
		if ((!TextUtils.isEmpty(text)) && (mContext != null) && isAvaibale) {
			cancelToastTips();
			
			if (mBottomToast == null) {
				mBottomToast = Toast.makeText(QQLiveApplication.getAppContext(), text, duration);
				mBottomToast.setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL, 0, marginBottom);
			}

			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v = inflater.inflate(
					ResHelper.getLayoutResIDByName(mContext, "tvmediaplayer_module_toasttips_view"), null);
			TextView textView = (TextView) v.findViewById(ResHelper.getIdResIDByName(mContext, "toast_tips_text"));
			textView.setText(text);
			if (v != null) {
				if (TvBaseHelper.getIntegerForKey("support_toast_possetting", 1) == 0) {
					// 复用系统toast的布局
					LinearLayout linearLayout = (LinearLayout) mBottomToast.getView();
					linearLayout.setOrientation(LinearLayout.HORIZONTAL);
					linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
					linearLayout.getBackground().setAlpha(0);
					mBottomToast.setMargin(0.0f, 0.65f);
					linearLayout.removeAllViews();
					linearLayout.addView(v);
				} else {
					mBottomToast.setView(v);
				}
				mBottomToast.setDuration(duration);
				try{
					mBottomToast.show();
				}catch(Exception e){
					TVCommonLog.e(TAG,"showToastTipsMarginBottom exception: "+ e.getMessage());
				}
			}
		}else{
			TVCommonLog.i(TAG,"showToastTipsMarginBottom unAvaible.");
		}
	}
	
	/**
	 * 距离底部
	 */
	public void showToastTipsMarginBottom(CharSequence text,int marginBottom) {
		if(isAvaibale){
			showToastTipsMarginBottom(text,marginBottom, Toast.LENGTH_LONG);
		}
	}
	
	/**
	 * CharSequence overload, so styled text reaches the TextView unchanged; otherwise identical to
	 * the String version.
	 */
	public void showToastTipsMarginBottom(CharSequence text,int marginBottom, int duration) {
		TVCommonLog.i(TAG,"showToastTipsMarginBottom " + text);
		if ((!TextUtils.isEmpty(text)) && (mContext != null) && isAvaibale) {
			cancelToastTips();
			
			if (mBottomToast == null) {
				mBottomToast = Toast.makeText(QQLiveApplication.getAppContext(), text, duration);
				mBottomToast.setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL, 0, marginBottom);
			}

			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v = inflater.inflate(
					ResHelper.getLayoutResIDByName(mContext, "tvmediaplayer_module_toasttips_view"), null);
			TextView textView = (TextView) v.findViewById(ResHelper.getIdResIDByName(mContext, "toast_tips_text"));
			textView.setText(text);
			if (v != null) {
				if (TvBaseHelper.getIntegerForKey("support_toast_possetting", 1) == 0) {
					// 复用系统toast的布局
					LinearLayout linearLayout = (LinearLayout) mBottomToast.getView();
					linearLayout.setOrientation(LinearLayout.HORIZONTAL);
					linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
					linearLayout.getBackground().setAlpha(0);
					mBottomToast.setMargin(0.0f, 0.65f);
					linearLayout.removeAllViews();
					linearLayout.addView(v);
				} else {
					mBottomToast.setView(v);
				}
				mBottomToast.setDuration(duration);
				try{
					mBottomToast.show();
				}catch(Exception e){
					TVCommonLog.e(TAG,"showToastTipsMarginBottom exception: "+ e.getMessage());
				}
			}
		}else{
			TVCommonLog.i(TAG,"showToastTipsMarginBottom unAvaible.");
		}
	}

	/**
	 * 顶部显示
	 */
	public void showToastTipsTop(String text) {
		if(isAvaibale){
			showToastTipsTop(text, Toast.LENGTH_LONG);
		}
	}
	
	/**
	 * Here cancelToastTips runs before the guard, so even a rejected call, such as one with empty
	 * text, clears every visible toast.
	 */
	public void showToastTipsTop(String text, int duration) {
		TVCommonLog.i(TAG, "showToastTipsTop " + text);
		cancelToastTips();
		if ((!TextUtils.isEmpty(text)) && (mContext != null) && isAvaibale) {
			if (mTopToast == null) {
				mTopToast = Toast.makeText(
						QQLiveApplication.getAppContext(), "", duration);
				// Placed 160 pixels below the top edge.
				mTopToast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 160);
			}

			
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v = inflater.inflate(
					ResHelper.getLayoutResIDByName(mContext, "tvmediaplayer_module_toasttips_view"), null);
			v.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			TextView textView = (TextView) v.findViewById(ResHelper.getIdResIDByName(mContext, "toast_tips_text"));
			textView.setText(text);
			// When the value is 0, the tip view is added to the toast's own layout on a
			// transparent background, with a 0.18 vertical margin.
			if (CapabilityProxy.getValue(QQLiveApplication.getAppContext(), "support_toast_possetting", 1) == 0) {
				LinearLayout linearLayout = (LinearLayout) mTopToast.getView();
				linearLayout.setOrientation(LinearLayout.HORIZONTAL);
				linearLayout.setBackgroundColor(mContext.getResources()
						.getColor(android.R.color.transparent));
				linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
				linearLayout.addView(v);
				mTopToast.setMargin(0.0f, 0.18f);
			} else if (v != null) {
				mTopToast.setView(v);
			}
			mTopToast.setDuration(duration);
			try{
				mTopToast.show();
			}catch(Exception e){
				TVCommonLog.e(TAG, "showToastTipsTop exception: "+e.getMessage());
			}
		}else{
			TVCommonLog.i(TAG, "showToastTipsTop unAvaible.");
		}
	}
	
	/**
	 * 屏幕中部
	 */
	public void showToastTipsCenter(String text) {
		if(isAvaibale){
			showToastTipsCenter(text, Toast.LENGTH_LONG);
		}
	}

	/**
	 * Same shape as the top toast, centred with no offset; the reused-layout path uses a vertical
	 * margin of 0.5.
	 */
	public void showToastTipsCenter(String text, int duration) {
		TVCommonLog.i(TAG, "showToastTipsCenter " + text);
		cancelToastTips();
		if ((!TextUtils.isEmpty(text)) && (mContext != null) && isAvaibale) {
			if (mCenterToast == null) {
				mCenterToast = Toast.makeText(
						QQLiveApplication.getAppContext(), "", duration);
				mCenterToast.setGravity(Gravity.CENTER | Gravity.FILL_HORIZONTAL, 0, 0);
			}

			
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v = inflater.inflate(
					ResHelper.getLayoutResIDByName(mContext, "tvmediaplayer_module_toasttips_view"), null);
			v.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			TextView textView = (TextView) v.findViewById(ResHelper.getIdResIDByName(mContext, "toast_tips_text"));
			textView.setText(text);
			if (CapabilityProxy.getValue(QQLiveApplication.getAppContext(), "support_toast_possetting", 1) == 0) {
				LinearLayout linearLayout = (LinearLayout) mCenterToast.getView();
				linearLayout.setOrientation(LinearLayout.HORIZONTAL);
				linearLayout.setBackgroundColor(mContext.getResources()
						.getColor(android.R.color.transparent));
				linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
				linearLayout.addView(v);
				mCenterToast.setMargin(0.0f, 0.5f);
			} else if (v != null) {
				mCenterToast.setView(v);
			}
			mCenterToast.setDuration(duration);
			try{
				mCenterToast.show();
			}catch(Exception e){
				TVCommonLog.e(TAG, "showToastTipsCenter exception: "+e.getMessage());
			}
		}else{
			TVCommonLog.i(TAG, "showToastTipsCenter unAvaible.");
		}
	}
	/**
	 * 取消toast
	 */
	public void cancelToastTips() {
		TVCommonLog.i(TAG, "cancelToastTips");
		if (mToast != null) {
			mToast.cancel();
		}
		if (mBottomToast != null) {
			mBottomToast.cancel();
		}
		if (mTopToast != null) {
			mTopToast.cancel();
		}
		if ( mCenterToast != null) {
			mCenterToast.cancel();
		}
		mToast = null;
		mBottomToast = null;
		mTopToast = null;
		mCenterToast = null;
	}
	
	/**
	 * Clears only the centre toast, leaving bottom and top toasts on screen.
	 */
	public void cancelCenterToastTips() {
		TVCommonLog.i(TAG, "cancelCenterToastTips");
		if ( mCenterToast != null) {
			mCenterToast.cancel();
		}
		mCenterToast = null;
	}

	/**
	 * Passing false makes every show method a logged no-op until it is set back to true.
	 */
	public void setTosatTipsAvailable(boolean bool){
		isAvaibale = bool;
	}
	
	public boolean getTosatTipsAvailable(){
		return isAvaibale;
	}
}
