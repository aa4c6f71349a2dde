/*
 * Obtains a ChinaDRM licence for a stream and exposes the resulting MediaCrypto to the player.
 * getChinaDrmLicence builds a session manager that reports to an internal listener, then acquires
 * a session on the given handler's looper. Key-loaded and error events reach that listener and are
 * forwarded to the callback set by setDrmKeyLoadCallback. getMediaCrypto returns null until a
 * session has been acquired, and release hands the session back to the manager.
 */
package com.tencent.qqlive.mediaplayer.player.self;

import android.media.MediaCrypto;
import android.os.Handler;

import com.tencent.qqlive.mediaplayer.drm.DrmInitData;
import com.tencent.qqlive.mediaplayer.drm.DrmSession;
import com.tencent.qqlive.mediaplayer.drm.DrmSessionManager;
import com.tencent.qqlive.mediaplayer.drm.FrameworkMediaCrypto;
import com.tencent.qqlive.mediaplayer.drm.KeyRequestException;
import com.tencent.qqlive.mediaplayer.drm.MediaDrmSessionFactory;
import com.tencent.qqlive.mediaplayer.drm.StreamingDrmSessionManager;
import com.tencent.qqlive.mediaplayer.drm.UnsupportedDrmException;
import com.tencent.qqlive.mediaplayer.drm.util.C;
import com.tencent.qqlive.mediaplayer.utils.QLogUtil;

public class ChinaDrmVerify {
	private static final String TAG = "ChinaDrmVerify";
	private static final String FILE_NAME = "ChinaDrmVerify.java";
	
	private DrmSessionManager<FrameworkMediaCrypto> mDrmSessionMgr = null;
	private DrmSession<FrameworkMediaCrypto> mDrmSession = null;
	
	private DrmKeyLoadCallback mLoadCb;
	
	interface DrmKeyLoadCallback {
		public void onDrmKeysLoadSucc();
		public void onDrmSessionError(int DRMFailedResult);
	}
	
	private StreamingDrmSessionManager.EventListener mDrmEvCallback = new StreamingDrmSessionManager.EventListener() {
		@Override
		public void onDrmKeysLoaded() {
			QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "ChinaDrmVerify, onDrmKeysLoaded.");
			if (mLoadCb != null) {
				mLoadCb.onDrmKeysLoadSucc();
			}
		}
		
		@Override
		public void onDrmSessionManagerError(Exception e) {
			// The reason stays 0 unless the error is a KeyRequestException, in which case its
			// getReason value is passed to the callback.
			int DRMFailedResult = 0;
			
			if (e != null && e instanceof KeyRequestException) {
				DRMFailedResult = ((KeyRequestException)e).getReason();
			}
			
			QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "ChinaDrmVerify, onDrmSessionManagerError.");
			if (mLoadCb != null) {
				mLoadCb.onDrmSessionError(DRMFailedResult);
			}
		}
	};
	
	/**
	 * With a null callback, key-loaded and error events are only logged.
	 */
	public void setDrmKeyLoadCallback(DrmKeyLoadCallback cb) {
		mLoadCb = cb;
	}
	
	public int getChinaDrmLicence(byte[] tpsId,String licUrl,Handler handler) {
		try {
			mDrmSessionMgr = MediaDrmSessionFactory.buildChinaDrmDrmSessionManager(
										C.CHINADRM_UUID,
										"https://203.0.113.10:443/proxy",
										null,
										handler,
										mDrmEvCallback,
										"APP_ID_PLACEHOLDER"); //appid.
		} catch(UnsupportedDrmException e) {
			QLogUtil.e(TAG, e);
			return -1;
		}
		
		DrmInitData.SchemeData data = new DrmInitData.SchemeData(C.CHINADRM_UUID,licUrl,tpsId);
		DrmInitData initData = new DrmInitData(data);
		
		// Returns -1 when the manager gives no session and 0 otherwise; an unsupported DRM scheme
		// also returns -1, from the catch above.
		mDrmSession = mDrmSessionMgr.acquireSession(handler.getLooper(), initData);
		if (mDrmSession == null) {
			return -1;
		} else {
			return 0;
		}
	}
	
	public MediaCrypto getMediaCrypto() {
		if (mDrmSessionMgr != null && mDrmSession != null) {
			return mDrmSession.getMediaCrypto().getWrappedMediaCrypto();
		} else {
			return null;
		}
	}
	
	/**
	 * Only the session is cleared and the manager is kept, so getMediaCrypto returns null after
	 * this call.
	 */
	public void release() {
		if (mDrmSessionMgr != null) {
			mDrmSessionMgr.releaseSession(mDrmSession);
			mDrmSession = null;
		}
	}
}
