/*
 * Shows a one-time pop-up built from a push message that is stored as a string in
 * SharedPreferences. showDialogForceInQQLiveTV dismisses any current dialog. It then calls
 * showDialog, which reads and parses the stored message, turns it into OpAlertData through
 * OpAlertHelper, and posts a main-thread request asking the shared ImageLoader for the picture.
 * When a bitmap arrives, ImageResponseListener checks the mCanShowDialog switch and mShowFilter,
 * builds and shows an OpAlertDialog, sets mHasSHowedDialog and deletes the stored message. These
 * steps share the singleton's fields, and once mHasSHowedDialog is true no later call shows a
 * dialog.
 */
package com.tencent.qqlivetv.opalert;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.lanvenex.msg.lib.item.PushMsgItem;
import com.lanvenex.tencent.volley.VolleyError;
import com.lanvenex.tencent.volley.toolbox.BitmapLruCache;
import com.lanvenex.tencent.volley.toolbox.ImageLoader;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.utils.thread.ThreadPoolUtils;
import com.lanvenex.video.QQLiveTV;
import com.tencent.qqlivetv.GlobalManager;
import com.tencent.qqlivetv.model.multimode.MultiModeManager;
import com.tencent.qqlivetv.windowplayer.proxy.WindowPlayerProxy;
import com.tencent.qqlivetv.midelia.filter.CLayerFilter;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 活动弹窗类
 */
public class OpAlert {

	private final String TAG = "OpAlert";

	/**
	 * Created lazily by getInstance; the dialog, loader, listener and flags live here between
	 * calls.
	 */
	private static OpAlert sInstance;

	// 弹窗dialog
	private OpAlertDialog mOpAlertDialog = null;

	// 异步监听器
	private ImageResponseListener mImageListener;

	// 图片加载器
	private ImageLoader mImageLoader;

	// 弹窗所有者Activity
	private WeakReference<Activity> mDiaglogContext;
	
	/**
	 * Preference file holding the serialized message; getPushItem reads it and clearSp removes the
	 * key, both through the application context.
	 */
	private final String OPALERT_SHAREDPREFERENCE_NAME = "dialog_msg_shared_reference";
	private final String OPALERT_MESSAGE_KEY_NAME = "message_key_data";
	
	// 是否已经弹过窗啦
	private volatile boolean mHasSHowedDialog = false;
	
	/**
	 * Outside switch that is checked only when the image arrives; while false a loaded image is
	 * not shown and the stored message stays. AtomicBoolean makes a set from another thread
	 * visible to the callback.
	 */
	private AtomicBoolean mCanShowDialog = new AtomicBoolean(true);

	/**
	 * synchronized so two threads calling at once cannot create two instances.
	 */
	public static synchronized OpAlert getInstance() {
		if (sInstance == null) {
			sInstance = new OpAlert();
		}
		return sInstance;
	}
	
	public boolean getCanShowDialog(){
		return mCanShowDialog.get();
	}

	public void setCanShowDialog(boolean canShow){
		mCanShowDialog.set(canShow);
	}

	/**
	 * 从SharedPreferences获取msg
	 */
	private PushMsgItem getPushItem(Activity ctx) {
		// MODE_MULTI_PROCESS asks Android to reload the file when another process has changed it.
		SharedPreferences preference = ctx.getApplicationContext()
				.getSharedPreferences(OPALERT_SHAREDPREFERENCE_NAME,
						Context.MODE_MULTI_PROCESS);
		String msgText = preference.getString(OPALERT_MESSAGE_KEY_NAME, null);
		TVCommonLog.d(TAG, "getPushItem msg: [" + msgText + "]");
		// A missing or empty string gives null without parsing; otherwise the parser's result is
		// returned as is.
		return TextUtils.isEmpty(msgText) ? null : PushMsgItem.parseCommonMsg(msgText);
	}


	/**
	 * Returns true only when a picture load was queued, because the dialog itself appears later in
	 * onResponse; once a dialog has been shown this still returns false, since dismissing does not
	 * reset mHasSHowedDialog.
	 */
	public boolean showDialogForceInQQLiveTV(){
		dismissDialog();
		return showDialog();
	}

	/**
	 * 显示弹窗
	 */
	private boolean showDialog() {
		// 如果显示过直接返回
		boolean canShow = true;
		QQLiveTV currentContext = QQLiveTV.getInstance();
		// mHasSHowedDialog is set after the first successful show and nothing here clears it, so
		// every later call stops at this check.
		if (mHasSHowedDialog || currentContext == null) {
			TVCommonLog.i(TAG, "showDialog has showed ");
			return false;
		}
		// 获取Msg
		PushMsgItem msg = getPushItem(currentContext);
		if (msg == null) {
			TVCommonLog.i(TAG, "showDialog msg empty");
			return false;
		}

		// 转化为OpAlertData
		final OpAlertData opAlertData = OpAlertHelper.convertOpAlertData(msg);

		if (opAlertData == null) {
			TVCommonLog.i(TAG, "showDialog opAlertData empty");
			canShow = false;
		} else {

			TVCommonLog.i(TAG, "showDialog opAlertData=" + opAlertData.toString());

			// 装载bitMap
			if (mImageLoader == null) {
				// Built once and reused afterwards, on the app-wide request queue with an LRU
				// bitmap cache.
				mImageLoader = new ImageLoader(GlobalManager.getInstance().getRequestQueue(),
						new BitmapLruCache());
			}

			// 清空缓存
			mImageLoader.getCache().clearCache();

			// 装配请求
			if (mImageListener == null) {
				mImageListener = new ImageResponseListener();
			}

			// The single listener holds the data the dialog will show; each call replaces it.
			mImageListener.setData(opAlertData);

			// 使用主线程装载bitMap
			ThreadPoolUtils.postRunnableOnMainThread(new Runnable() {

				@Override
				public void run() {
					// The load starts on the main thread, and the result comes back through
					// mImageListener.onResponse.
					mImageLoader.get(opAlertData.getPic(), mImageListener,
							null);
				}
			});
		}

		// True here does not mean the dialog is visible; onResponse can still block it.
		return canShow;

	}

	public void dismissDialog(){
		// Dismisses only while the owning activity is still reachable and not finishing; otherwise
		// the call does nothing.
		if(mOpAlertDialog != null && mOpAlertDialog.isShowing() && mDiaglogContext != null && mDiaglogContext.get() != null && !mDiaglogContext.get().isFinishing())
			mOpAlertDialog.dismiss();
	}

	public boolean isDialogShowing(){
		return  mOpAlertDialog != null && mOpAlertDialog.isShowing();
	}

	public void clearDialog(){
		// Called from OpAlertDialog.dismiss so isDialogShowing reports false afterwards.
		mOpAlertDialog = null;
	}

	/**
	 * 装载bitMap完成回调监听器
	 */
	private class ImageResponseListener implements ImageLoader.ImageListener {

		// 承载的数据
		private OpAlertData data;

		public void setData(OpAlertData data) {
			this.data = data;
		}

		@Override
		public void onResponse(ImageLoader.ImageContainer imageContainer, boolean isImmediate) {
			TVCommonLog.i(TAG, "onResponse:isImmediate=" + isImmediate + ",bitmap=" + imageContainer.getBitmap());
			QQLiveTV currentContext = QQLiveTV.getInstance();
			// Checked again because the state may have changed between sending the request and
			// getting the answer.
			if (mHasSHowedDialog || currentContext == null) {
				TVCommonLog.i(TAG, "onResponse has showed ");
				return;
			}
			// A response without a bitmap does nothing; only a response that carries the picture
			// can show the dialog.
			if (imageContainer.getBitmap() != null) {
				if( getCanShowDialog() && mShowFilter.canShow()) {
					// 显示dialog
					mDiaglogContext = new WeakReference<Activity>(currentContext);
					OpAlertDialog.Builder builder = new OpAlertDialog.Builder(currentContext);
					builder.setData(data);
					builder.imageLoader(mImageLoader);
					mOpAlertDialog = builder.create();
					mOpAlertDialog.show();
					mHasSHowedDialog = true;
					// The stored message is removed only after showing, so a message that was
					// blocked is tried again next time. The raldador_lottery branch below is the
					// exception.
					clearSp();
				}else if(data != null){
					// 不能显示时，raldador_lottery活动的消息仍然清除
					String activityId = data.getProperties().getProperty("activity_id");
					TVCommonLog.i(TAG,"activity_id : "+ activityId);
					if(TextUtils.equals("raldador_lottery",activityId)){
						clearSp();
					}
				}
			}
		}

		@Override
		public void onErrorResponse(VolleyError error) {
		}

	}

	/**
	 * Removes the message key so getPushItem returns null next time; commit writes synchronously.
	 * With no activity instance the message is left in place.
	 */
	private void clearSp(){
		// clear msg
		Activity ctx = QQLiveTV.getInstance();
		SharedPreferences preference;
		if (ctx != null) {
			preference = ctx.getApplicationContext()
					.getSharedPreferences(OPALERT_SHAREDPREFERENCE_NAME,
							Context.MODE_MULTI_PROCESS);
			SharedPreferences.Editor edit = preference.edit();
			edit.remove(OPALERT_MESSAGE_KEY_NAME);
			edit.commit();
		}
	}
	/**
	 * Allows the dialog only if the activity exists, is not finishing and is active, and then only
	 * if no multi-mode guide is running, CLayerFilter allows it and no full-screen playback is
	 * under way. The checks run in that order and the first one that blocks is logged.
	 */
	private OpAlertShowFilter mShowFilter = new OpAlertShowFilter(){

		@Override
		public boolean canShow() {
			boolean result = false;
			Activity activity = QQLiveTV.getInstance();
			if(activity != null && !activity.isFinishing() && QQLiveTV.getInstance().isActive()){
				if(MultiModeManager.getInstance().isGuiding()){
					TVCommonLog.i(TAG,"canShow:multimode now");
				}else if(!CLayerFilter.canShowOpalert()){
					TVCommonLog.i(TAG,"canShow:CLayerFilter now");
				}else if(WindowPlayerProxy.isFullScreen()){
					TVCommonLog.i(TAG,"canShow:isFullScreenPlaying now");
				}else{
					result = true;
				}
			}
			return result;
		}
	};

}
