/*
 * Adapts GetVideoInfo to the TVK_IUrlMgr interface. Each request method forwards its arguments
 * unchanged to one GetVideoInfo instance and returns that call's play id. Results come back
 * asynchronously through an inner listener, which the constructor registers once, and that
 * listener relays them to whatever caller listener is current.
 */
package com.tencent.qqlive.mediaplayer.backupapi;

import android.content.Context;

import com.tencent.qqlive.mediaplayer.api.TVK_NetVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_UserInfo;
import com.tencent.qqlive.mediaplayer.cgilogic.GetVideoInfo;
import com.tencent.qqlive.mediaplayer.cgilogic.IGetVideoInfoListener;

public class UrlMgrImpl implements TVK_IUrlMgr {

	/**
	 * Caller's listener. While it is null, success and failure results are dropped without error.
	 */
	private TVK_IUrlMgr.OnGetUrlListener mListener;

	/**
	 * Bridge that adds this manager as the source argument, so a caller holding several managers
	 * can tell which one reported.
	 */
	private IGetVideoInfoListener getVideoInfoListener = new IGetVideoInfoListener() {

		@Override
		public void onGetUrl(int playId, String url, TVK_NetVideoInfo videoInfo) {
			if (UrlMgrImpl.this.mListener != null) {
				UrlMgrImpl.this.mListener.onGetUrl(UrlMgrImpl.this, playId, url, videoInfo);
			}
		}

		@Override
		public void onGetUrlFailed(int playId, int iErrorCode, int iLogicCode, Object paramObject) {
			if (UrlMgrImpl.this.mListener != null) {
				UrlMgrImpl.this.mListener.onGetUrlFailed(UrlMgrImpl.this, playId, iErrorCode, iLogicCode, paramObject);
			}
		}
	};

	private GetVideoInfo mGetVideoInfo = new GetVideoInfo();

	public UrlMgrImpl() {
		// Registering here means GetVideoInfo's null-listener check always passes, so requests
		// made before setOnGetUrlListener do not throw IllegalArgumentException.
		mGetVideoInfo.setOnGetUrlListener(getVideoInfoListener);
	}

	@Override
	public int getPlayInfo(Context context, TVK_UserInfo userInfo, TVK_PlayerVideoInfo videoInfo, String definition,
			int fmtId) throws IllegalAccessException {
		return mGetVideoInfo.getPlayInfo(context, userInfo, videoInfo, definition, fmtId);
	}

	@Override
	public int getPlayUrl(Context context, TVK_UserInfo userInfo, TVK_PlayerVideoInfo videoInfo, String definition,
			int fmtId) throws IllegalAccessException {
		return mGetVideoInfo.getPlayUrl(context, userInfo, videoInfo, definition, fmtId);
	}

	@Override
	public int getDlnaUrl(Context context, TVK_UserInfo userInfo, TVK_PlayerVideoInfo videoInfo, String definition,
			int fmtId) throws IllegalAccessException {
		return mGetVideoInfo.getDlnaUrl(context, userInfo, videoInfo, definition, fmtId);
	}

	@Override
	public void setOnGetUrlListener(OnGetUrlListener listener) {
		mListener = listener;
	}
}
