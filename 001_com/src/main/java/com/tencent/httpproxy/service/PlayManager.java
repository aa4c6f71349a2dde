/*
 * Wraps a remote play-manager binder interface behind the local IPlayManager API, so callers work
 * with plain Java listeners and return values instead of AIDL types. The constructor stores the
 * binder and hands it an IUtilsAIDL stub that calls back into the caller's IUtils. It then pushes
 * a play capacity level through setUserData. Nearly every method follows one pattern: with a null
 * binder it logs and returns a default, otherwise it forwards the call and catches any Throwable,
 * returning that same default. The listener setters wrap local listeners in AIDL stubs so events
 * from the other side reach them, and getTimecostReport wraps the remote report in a local
 * adapter.
 */
package com.tencent.httpproxy.service;

import android.content.Context;
import android.os.RemoteException;

import com.tencent.httpproxy.ProxyConfig;
import com.tencent.httpproxy.aidl.IAdvDownloadListenerAIDL;
import com.tencent.httpproxy.aidl.IPlayListenerAIDL;
import com.tencent.httpproxy.aidl.IPlayManagerAIDL;
import com.tencent.httpproxy.aidl.IPrepareListenerAIDL;
import com.tencent.httpproxy.aidl.ITimecostReportAIDL;
import com.tencent.httpproxy.aidl.IUtilsAIDL;
import com.tencent.httpproxy.api.IUtils;
import com.tencent.httpproxy.apiinner.IAdvDownloadListener;
import com.tencent.httpproxy.apiinner.IPlayListener;
import com.tencent.httpproxy.apiinner.IPlayManager;
import com.tencent.httpproxy.apiinner.IPrepareListener;
import com.tencent.httpproxy.apiinner.ITimecostReport;
import com.tencent.httpproxy.apiinner.PlayDataInfo;
import com.tencent.httpproxy.utils.Utils;
import com.tencent.qqlive.mediaplayer.config.MediaPlayerConfigBak;
import com.tencent.qqlive.mediaplayer.utils.VcSystemInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds no state beyond the binder and the last play listener passed to startOnlineOrOfflinePlay.
 * The binder is fixed at construction, so one instance serves one remote manager for its whole
 * life.
 */
public class PlayManager implements IPlayManager {

	/**
	 * FILE_NAME and TAG are the first and fourth arguments of every Utils.printTag call in this
	 * class, so all of its log lines share one source name and tag.
	 */
	private static final String FILE_NAME = "PlayManager.java";
	private static final String TAG = "downloadProxy";
	
	/**
	 * Set only in the constructor. When it is null, every forwarding method logs and returns its
	 * default (0, false, null or an empty string) without calling out, so a PlayManager built
	 * without a binder does nothing.
	 */
	private IPlayManagerAIDL mPlayManagerAIDL = null;
	/**
	 * Written only by startOnlineOrOfflinePlay. The stub built there copies this value when it is
	 * created, so a later start that replaces the field does not redirect the callbacks of an
	 * earlier stub.
	 */
	private IPlayListener mPlayListener = null;

	/**
	 * utils may be null; url and _map are passed unchanged to the remote setUtils call.
	 * Construction never throws: a null binder returns early, and a failing setUtils is printed
	 * and skipped.
	 */
	public PlayManager(IPlayManagerAIDL playManagerAIDL, final IUtils utils, String url, Map<String, Object> _map) {
		mPlayManagerAIDL = playManagerAIDL;
		// Returning here also skips the capacity setup below, so a binder-less instance never
		// writes play_capacity_level into ProxyConfig.
		if (mPlayManagerAIDL == null) {
			Utils.printTag(FILE_NAME, 0, 6, TAG, "playManagerAIDL is null");
			return;
		}
		try {
			// Stub exported to the remote side. Each of its methods answers from the caller's
			// IUtils; when utils is null, it returns null for strings and 0 or false for numbers
			// and flags instead of failing.
			IUtilsAIDL utilsAIDL = new IUtilsAIDL.Stub() {

				@Override
				public void printLog(String path, int line, int level, String myTag,
						String log) {
					if (null != utils) {
						utils.printLog(path, line, level, myTag, log);
					}
				}

				@Override
				public boolean isAuthorized() {
					boolean ret = false;
					if (null != utils) {
						ret = utils.isAuthorized();
					}
					return ret;
				}

				@Override
				public String getStaGuid() {
					String ret = null;
					if (null != utils) {
						ret = utils.getStaGuid();
					}
					return ret;
				}

				@Override
				public String getPlayerVersion() {
					String ret = null;
					if (null != utils) {
						ret = utils.getPlayerVersion();
					}
					return ret;
				}

				@Override
				public String getPlatfrom() {
					String ret = null;
					if (null != utils) {
						ret = utils.getPlatfrom();
					}
					return ret;
				}

				@Override
				public String getOnlineSdtfrom() {
					String ret = null;
					if (null != utils) {
						ret = utils.getOnlineSdtfrom();
					}
					return ret;
				}

				@Override
				public String getHostConfig() {
					String ret = null;
					if (null != utils) {
						ret = utils.getHostConfig();
					}
					return ret;
				}

				@Override
				public int getEncryptVer() {
					int ret = 0;
					if (null != utils) {
						ret = utils.getEncryptVer();
					}
					return ret;
				}

				@Override
				public int getDownloadType() {
					int ret = 0;
					if (null != utils) {
						ret = utils.getDownloadType();
					}
					return ret;
				}
				
				@Override
				public int getOTTFlag() {
					int ret = 0;
					if (null != utils) {
						ret = utils.getOTTFlag();
					}
					return ret;
				}
				
				@Override
				public String getAppVer() {
					String ret = null;
					if (null != utils) {
						ret = utils.getAppVer();
					}
					return ret;
				}
				
			};
			Utils.printTag(FILE_NAME, 0, 4, TAG, "playManagerAIDL setUtils");
			// setUtils is sent before the setUserData call at the end of the constructor, so the
			// remote manager receives its helper callbacks before the capacity level. If this call
			// throws, the error is printed and construction goes on.
			mPlayManagerAIDL.setUtils(utilsAIDL, url, _map);
			
		} catch (Throwable e) {
			e.printStackTrace();
		}
		// fall back to the detected device level when none is configured
		int nIsp = MediaPlayerConfigBak.PlayerConfig.vod_device_level.getValue();
		// Worked example: with a configured level of 0 or below, the detected level is used, so a
		// getPlayerLevel() result of 3 sends play_capacity_level = "3". A configured positive
		// value such as 2 is sent as is.
		if (nIsp <= 0) {
			nIsp = VcSystemInfo.getPlayerLevel();
		}
		HashMap<String, Object> map = new HashMap<String, Object>();
		// The level is stored as a String, not an Integer, and that same String is what reaches
		// both ProxyConfig and the remote manager.
		map.put("play_capacity_level", Integer.toString(nIsp));
		// This goes through this class's own setUserData, so the local ProxyConfig copy is written
		// even if the remote call then fails.
		setUserData(map);
	}

	@Override
	public void setPlayCapacity(int speed) {
		if (mPlayManagerAIDL == null) {
			Utils.printTag(FILE_NAME,0,6,TAG,"mPlayManagerAIDL is null");
			return;
		}
		// As in most forwarders here, any Throwable from the binder, whether a RemoteException or
		// a runtime error, is printed and dropped. Callers get no signal that the call failed.
		try {
			mPlayManagerAIDL.setPlayCapacity(speed);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Unlike most methods here, this one reports failure by throwing. A remote result of 0 or
	 * less, or any Throwable during the call, surfaces as a new RemoteException without the
	 * original cause. Only a null binder gives a plain return of 0. synchronized keeps concurrent
	 * starts on one instance from interleaving the listener update with stub creation.
	 */
	@Override
	public synchronized int startOnlineOrOfflinePlay(Context context, int type, String url,
			String vid, String format, boolean loop, boolean clearLastVid,
			int playMode, IPlayListener listener, Map<String, String> p2pMap,
			Map<String,String> dlnaMap) throws RemoteException {
		int result=0;
		if (mPlayManagerAIDL == null) {
			Utils.printTag(FILE_NAME,0,6,TAG,"mPlayManagerAIDL is null");
			return result;
		}
		// Stored before the remote call so the stub can copy it. It stays set even when the start
		// fails.
		mPlayListener = listener;
		IPlayListenerAIDL playListenerAIDL = null;

		try {
			// With a null listener no stub is built and null is sent to the remote start. This is
			// why the stub methods below call mPlayListener without any null check.
			if (mPlayListener != null) {
				playListenerAIDL = new IPlayListenerAIDL.Stub() {
					// Shadows the outer field with a snapshot taken at creation time. Later starts
					// that change PlayManager.mPlayListener do not affect this stub.
					private IPlayListener mPlayListener = PlayManager.this.mPlayListener;

					@Override
					public void onPlayProgress(long total, long buffLength) {
						mPlayListener.onPlayProgress(total, buffLength);
					}

					@Override
					public void onPlayInfoData(int clipNo, String format, String playInfo) {
						// The raw playInfo string from the remote side is wrapped in a
						// PlayDataInfo before it reaches the listener.
						mPlayListener.onPlayInfoData(clipNo, format, new PlayDataInfo(playInfo));
					}

					@Override
					public void onPlayInfoError(int clipNo, String vid, String errMsg) {
						mPlayListener.onPlayInfoError(clipNo, vid, errMsg);
					}

					@Override
					public void onPlayError(int clipNo, int errType, String errCode) {
						mPlayListener.onPlayError(clipNo, errType, errCode);
					}

					@Override
					public void onCurrentPlayClipDownLoadFinish(int clipNo, int clipNum) {
						mPlayListener.onCurrentPlayClipDownLoadFinish(clipNo, clipNum);
					}

					@Override
					public void onCurrentPlayClipConnectFailed(int clipNo) {
						mPlayListener.onCurrentPlayClipConnectFailed(clipNo);
					}

					@Override
					public void onCurrentPlayClipConnectSuccess(int clipNo) {
						mPlayListener.onCurrentPlayClipConnectSuccess(clipNo);
					}

					@Override
					public void onCurrentVideoAllDownloadFinish(int clipNo) {
						mPlayListener.onCurrentVideoAllDownloadFinish(clipNo);
					}

					@Override
					public void onLoopVideoStartPlay(String vid) {
						mPlayListener.onLoopAdvStartPlay(vid);
					}

					@Override
					public void onLoopAdvStartPlay(String adv) {
						mPlayListener.onLoopAdvStartPlay(adv);
					}

					@Override
					public void onPlayByUrlError(String url, String error) {
						mPlayListener.onPlayByUrlError(url, error);
					}

					@Override
					public void onPlayRequestError(String url, int errorCode) {
						mPlayListener.onPlayRequestError(url, errorCode);
					}

					@Override
					public void onPlayCallback(int arg0, List arg1) {
						// Spreads up to three list items into the listener's fixed parameters and
						// pads the missing ones with null. For example, a list [a, b] becomes
						// onPlayCallback(arg0, a, b, null). An empty list, or one with more than
						// three items, produces no call at all.
						if (!arg1.isEmpty())
						{
							if(arg1.size() == 1)
							{
								mPlayListener.onPlayCallback(arg0, arg1.get(0), null, null);
							}
							else if(arg1.size() == 2)
							{
								mPlayListener.onPlayCallback(arg0, arg1.get(0), arg1.get(1), null);
							}
							else if(arg1.size() == 3)
							{
								mPlayListener.onPlayCallback(arg0, arg1.get(0), arg1.get(1), arg1.get(2));
							}
						}
					}

					@Override
					public void onCurrentPlayCDNURLCallBack(int clipNo, String fullUrl) {
					}

					@Override
					public long getPlayerBufferLength() {
						// These getters answer synchronous queries from the remote side, which
						// waits for the value the listener returns.
						return mPlayListener.getPlayerBufferLength();
					}

					@Override
					public long getCurrentPosition() {
						return mPlayListener.getCurrentPosition();
					}

					@Override
					public int getCurrentPlayClipNo() {
						return mPlayListener.getCurrentPlayClipNo();
					}

					@Override
					public String getPlayInfo(int clipNo) {
						return null;
					}

					@Override
					public long getAdvRemainTime() {
						return mPlayListener.getAdvRemainTime();
					}
				};
			}
			// The stub (possibly null) and both maps are sent unchanged; context and listener
			// themselves are never sent across.
			result = mPlayManagerAIDL.startOnlineOrOfflinePlay(type, url, vid,
					format, loop, clearLastVid, playMode, playListenerAIDL, p2pMap,dlnaMap);
			// Worked example: a remote result of 5 is returned to the caller. A result of 0 or -1
			// is logged and thrown as a RemoteException, which the catch below then replaces with
			// another RemoteException.
			if (result <= 0) {
				Utils.printTag(FILE_NAME, 0, 6, TAG, "startOnlineOrOfflinePlay return error");
				throw new RemoteException();
			}
		} catch (Throwable e) {
			e.printStackTrace();
			throw new RemoteException();
		}
		return result;
	}

	/**
	 * Returns the remote int, or 0 when there is no binder or the call throws. Callers cannot tell
	 * either failure apart from a genuine remote 0.
	 */
	@Override
	public int getDlnaUrl(Context context,IPlayListener listener, int type, String url,
			String vid, String format, boolean loop, boolean clearLastVid,
			String backupUrl, Map p2pMap) {
		int result=0;
		if (mPlayManagerAIDL == null) {
			Utils.printTag(FILE_NAME,0,6,TAG,"mPlayManagerAIDL is null");
			return result;
		}
		try {
			result = mPlayManagerAIDL.getDlnaUrl( type,  url,
					 vid,  format,  loop,  clearLastVid,
					 backupUrl,  p2pMap);

		} catch (Throwable e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Returns null when there is no binder, but throws a new RemoteException for any failure
	 * during the call, so callers have to handle both outcomes.
	 */
	@Override
	public String startAdvPlay(String vid) throws RemoteException {
		String result=null;
		if (mPlayManagerAIDL == null) {
			Utils.printTag(FILE_NAME,0,6,TAG,"mPlayManagerAIDL is null");
			return result;
		}
		try {
			result = mPlayManagerAIDL.startAdvPlay(vid);
		} catch (Throwable e) {
			e.printStackTrace();
			throw new RemoteException();
		}
		return result;
	}

	@Override
	public void stopPlay(int flags) {
		if (mPlayManagerAIDL == null) {
			Utils.printTag(FILE_NAME,0,6,TAG,"mPlayManagerAIDL is null");
			return;
		}
		try {
			mPlayManagerAIDL.stopPlay(flags);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	@Override
	public void prepareMP4(int nFlag) {
		if (mPlayManagerAIDL == null) {
			Utils.printTag(FILE_NAME,0,6,TAG,"mPlayManagerAIDL is null");
			return;
		}
		try {
			mPlayManagerAIDL.prepareMP4(nFlag);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns null both without a binder and when the call throws, so a null URL from this method,
	 * buildPlayURLMP4Back or buildCaptureImageURLMP4 can mean either case.
	 */
	@Override
	public String buildPlayURLMP4(int nFlag, boolean isMD5) {
		String result=null;
		if (mPlayManagerAIDL == null) {
			Utils.printTag(FILE_NAME,0,6,TAG,"mPlayManagerAIDL is null");
			return result;
		}
		try {
			result = mPlayManagerAIDL.buildPlayURLMP4(nFlag, isMD5);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * The array comes straight from the remote side. It is null on any failure, so callers must
	 * check it before indexing.
	 */
	@Override
	public String[] buildPlayURLMP4Back(int nFlag) {
		String[] result=null;
		if (mPlayManagerAIDL == null) {
			Utils.printTag(FILE_NAME,0,6,TAG,"mPlayManagerAIDL is null");
			return result;
		}
		try {
			result = mPlayManagerAIDL.buildPlayURLMP4Back(nFlag);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public String buildCaptureImageURLMP4(int nFlag, boolean isMD5) {
		String result=null;
		if (mPlayManagerAIDL == null) {
			Utils.printTag(FILE_NAME,0,6,TAG,"mPlayManagerAIDL is null");
			return result;
		}
		try {
			result = mPlayManagerAIDL.buildCaptureImageURLMP4(nFlag, isMD5);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Returns 0 on any failure, which looks the same as a remote error code of 0.
	 */
	@Override
	public int getErrorCode(int nFlag) {
		int result=0;
		if (mPlayManagerAIDL == null) {
			Utils.printTag(FILE_NAME,0,6,TAG,"mPlayManagerAIDL is null");
			return result;
		}
		try {
			result = mPlayManagerAIDL.getErrorCode(nFlag);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public boolean isLocalVideo(int nFlag) {
		boolean result=false;
		if (mPlayManagerAIDL == null) {
			Utils.printTag(FILE_NAME,0,6,TAG,"mPlayManagerAIDL is null");
			return result;
		}
		try {
			result = mPlayManagerAIDL.isLocalVideo(nFlag);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public boolean isPermitForceOnline(int nFlag) {
		boolean result=false;
		if (mPlayManagerAIDL == null) {
			Utils.printTag(FILE_NAME,0,6,TAG,"mPlayManagerAIDL is null");
			return result;
		}
		try {
			result = mPlayManagerAIDL.isPermitForceOnline(nFlag);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * This method and getTotalOffset return 0 when there is no binder or the call fails, so a 0
	 * offset is not proof of an empty download.
	 */
	@Override
	public long getCurrentOffset(int nFlag) {
		long result=0;
		if (mPlayManagerAIDL == null) {
			Utils.printTag(FILE_NAME,0,6,TAG,"mPlayManagerAIDL is null");
			return result;
		}
		try {
			result = mPlayManagerAIDL.getCurrentOffset(nFlag);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public long getTotalOffset(int nFlag) {
		long result=0;
		if (mPlayManagerAIDL == null) {
			Utils.printTag(FILE_NAME,0,6,TAG,"mPlayManagerAIDL is null");
			return result;
		}
		try {
			result = mPlayManagerAIDL.getTotalOffset(nFlag);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * A null listener still registers a stub, and that stub's finish callback then does nothing.
	 * Each call creates and registers a new stub.
	 */
	@Override
	public void setAdvDownloadListener(final IAdvDownloadListener listener) {
		if (mPlayManagerAIDL == null) {
			Utils.printTag(FILE_NAME,0,6,TAG,"mPlayManagerAIDL is null");
			return;
		}
		try {
			IAdvDownloadListenerAIDL advDownloadListenerAIDL = new IAdvDownloadListenerAIDL.Stub() {
				
				@Override
				public void onAllAdvDownloadFinish() {
					if(null != listener)
					{
						listener.onAllAdvDownloadFinish();
					}
				}
			};
			mPlayManagerAIDL.setAdvDownloadListener(advDownloadListenerAIDL);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Unlike the stub in startOnlineOrOfflinePlay, this one checks listener on every callback. A
	 * null listener therefore installs a stub that ignores events. This stub also forwards
	 * onCurrentPlayCDNURLCallBack, and this method leaves the mPlayListener field untouched.
	 */
	@Override
	public void setPlayListener(final IPlayListener listener) {
		if (mPlayManagerAIDL == null) {
			Utils.printTag(FILE_NAME,0,6,TAG,"mPlayManagerAIDL || listener is null");
			return;
		}

		try {
			IPlayListenerAIDL iPlayListenerAIDL = new IPlayListenerAIDL.Stub() {

				@Override
				public void onPlayProgress(long total, long buffLength) {
					if(null != listener)
					{
						listener.onPlayProgress(total, buffLength);
					}
				}

				@Override
				public void onPlayInfoData(int clipNo, String format, String playInfo) {
					if(null != listener)
					{
						listener.onPlayInfoData(clipNo, format, new PlayDataInfo(playInfo));
					}
				}

				@Override
				public void onPlayInfoError(int clipNo, String vid, String errMsg) {
					if(null != listener)
					{
						listener.onPlayInfoError(clipNo, vid, errMsg);
					}
				}

				@Override
				public void onPlayError(int clipNo, int errType, String errCode) {
					if(null != listener)
					{
						listener.onPlayError(clipNo, errType, errCode);
					}
				}

				@Override
				public void onCurrentPlayClipDownLoadFinish(int clipNo, int clipNum) {
					if(null != listener)
					{
						listener.onCurrentPlayClipDownLoadFinish(clipNo, clipNum);
					}
				}

				@Override
				public void onCurrentPlayClipConnectFailed(int clipNo) {
					if(null != listener)
					{
						listener.onCurrentPlayClipConnectFailed(clipNo);
					}
				}

				@Override
				public void onCurrentPlayClipConnectSuccess(int clipNo) {
					if(null != listener)
					{
						listener.onCurrentPlayClipConnectSuccess(clipNo);
					}
				}

				@Override
				public void onCurrentVideoAllDownloadFinish(int clipNo) {
					if(null != listener)
					{
						listener.onCurrentVideoAllDownloadFinish(clipNo);
					}
				}

				@Override
				public void onLoopVideoStartPlay(String vid) {
					if(null != listener)
					{
						listener.onLoopAdvStartPlay(vid);
					}
				}

				@Override
				public void onLoopAdvStartPlay(String adv) {
					if(null != listener)
					{
						listener.onLoopAdvStartPlay(adv);
					}
				}

				@Override
				public void onPlayByUrlError(String url, String error) {
					if(null != listener)
					{
						listener.onPlayByUrlError(url, error);
					}
				}

				@Override
				public void onPlayRequestError(String url, int errorCode) {
					if(null != listener)
					{
						listener.onPlayRequestError(url, errorCode);
					}
				}

				@Override
				public void onPlayCallback(int arg0, List arg1) {
					// Follows the same spreading rule as the start stub: one to three items fill
					// the listener's fixed parameters, and any other size makes no call.
					if (null!= listener && !arg1.isEmpty())
					{
						if(arg1.size() == 1)
						{
							listener.onPlayCallback(arg0, arg1.get(0), null, null);
						}
						else if(arg1.size() == 2)
						{
							listener.onPlayCallback(arg0, arg1.get(0), arg1.get(1), null);
						}
						else if(arg1.size() == 3)
						{
							listener.onPlayCallback(arg0, arg1.get(0), arg1.get(1), arg1.get(2));
						}
					}
				}

				@Override
				public void onCurrentPlayCDNURLCallBack(int clipNo, String fullUrl) {
					if(null != listener)
					{
						listener.onCurrentPlayCDNURLCallBack(clipNo, fullUrl);
					}
				}

				@Override
				public String getPlayInfo(int clipNo) {
					return null;
				}

				@Override
				public long getPlayerBufferLength() {
					// A null listener answers 0 to this query and to each of the other getters
					// below.
					return (listener == null) ? 0 : listener.getPlayerBufferLength();
				}

				@Override
				public long getCurrentPosition() {
					return (listener == null) ? 0 : listener.getCurrentPosition();
				}

				@Override
				public int getCurrentPlayClipNo() {
					return (listener == null) ? 0 : listener.getCurrentPlayClipNo();
				}

				@Override
				public long getAdvRemainTime() {
					return (listener == null) ? 0 : listener.getAdvRemainTime();
				}

			};
			mPlayManagerAIDL.setPlayListener(iPlayListenerAIDL);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * A null listener is logged but still registered, so prepare results from the remote side are
	 * then dropped.
	 */
	@Override
	public void setPrepareListener(final IPrepareListener listener) {
		if (mPlayManagerAIDL == null) {
			Utils.printTag(FILE_NAME,0,6,TAG,"mPlayManagerAIDL is null");
			return;
		}
		if (listener == null) {
			Utils.printTag(FILE_NAME,0,6,TAG,"prepareListener is null");
		}

		try {

			IPrepareListenerAIDL iPrepareListenerAIDL = new IPrepareListenerAIDL.Stub() {

				@Override
				public void onPrepareOK(int offset) {
					if(null != listener)
					{
						listener.onPrepareOK(offset);
					}
				}

				@Override
				public void onPrepareError(int error) {
					if(null != listener)
					{
						listener.onPrepareError(error);
					}
					
				}
			};
			mPlayManagerAIDL.setPrepareListener(iPrepareListenerAIDL);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns null in three cases: no binder, a null report from the remote side, or a failure
	 * while fetching it. Otherwise it returns a local adapter around the remote report, and each
	 * getter on that adapter makes its own remote call when invoked.
	 */
	@Override
	public ITimecostReport getTimecostReport(int nFlag) {
		ITimecostReport result=null;
		if (mPlayManagerAIDL == null) {
			Utils.printTag(FILE_NAME,0,6,TAG,"mPlayManagerAIDL is null");
			return result;
		}

		try {
			final ITimecostReportAIDL timeCostReportAIDL = mPlayManagerAIDL.getTimecostReport(nFlag);
			if(timeCostReportAIDL == null)
			{
				Utils.printTag(FILE_NAME,0,6,TAG,"getTimeCostReport is null");
				return result;
			}
			result = new ITimecostReport() {
				
				@Override
				public int syncTime() {
					// Every getter in this adapter catches any Throwable and returns 0 or null, so
					// a failed read looks the same as an empty measurement.
					int ret = 0;
					try {
						ret = timeCostReportAIDL.syncTime();
					} catch (Throwable e) {
						e.printStackTrace();
					}
					return ret;
				}
				
				@Override
				public int getvinfo() {
					int ret = 0;
					try {
						ret = timeCostReportAIDL.getvinfo();
					} catch (Throwable e) {
						e.printStackTrace();
					}
					return ret;
				}
				
				@Override
				public int getM3U8() {
					int ret = 0;
					try {
						ret = timeCostReportAIDL.getM3U8();
					} catch (Throwable e) {
						e.printStackTrace();
					}
					return ret;
				}
				
				@Override
				public int getkey() {
					int ret = 0;
					try {
						ret = timeCostReportAIDL.getkey();
					} catch (Throwable e) {
						e.printStackTrace();
					}
					return ret;
				}
				
				@Override
				public int getTS(int seg) {
					int ret = 0;
					try {
						// seg and clipNo are passed through unchanged in this getter and the ones
						// below; the adapter does no range checking of its own.
						ret = timeCostReportAIDL.getTS(seg);
					} catch (Throwable e) {
						e.printStackTrace();
					}
					return ret;
				}
				
				@Override
				public int getErrorCode(int clipNo) {
					int ret = 0;
					try {
						ret = timeCostReportAIDL.getErrorCode(clipNo);
					} catch (Throwable e) {
						e.printStackTrace();
					}
					return ret;
				}
				
				@Override
				public int getDNSTime(int seg) {
					int ret = 0;
					try {
						ret = timeCostReportAIDL.getDNSTime(seg);
					} catch (Throwable e) {
						e.printStackTrace();
					}
					return ret;
				}
				
				@Override
				public int getConnectTime(int seg) {
					int ret = 0;
					try {
						ret = timeCostReportAIDL.getConnectTime(seg);
					} catch (Throwable e) {
						e.printStackTrace();
					}
					return ret;
				}
				
				@Override
				public int getDataRecvTime(int seg) {
					int ret = 0;
					try {
						ret = timeCostReportAIDL.getDataRecvTime(seg);
					} catch (Throwable e) {
						e.printStackTrace();
					}
					return ret;
				}
				
				@Override
				public String getPlayURL() {
					String ret = null;
					try {
						ret = timeCostReportAIDL.getPlayURL();
					} catch (Throwable e) {
						e.printStackTrace();
					}
					return ret;
				}
				
				@Override
				public String getCDNID() {
					String ret = null;
					try {
						ret = timeCostReportAIDL.getCDNID();
					} catch (Throwable e) {
						e.printStackTrace();
					}
					return ret;
				}
			};
		} catch (Throwable e) {
			e.printStackTrace();
		}			
		return result;
	}

	@Override
	public void setCookie(String cookie) {
		if (mPlayManagerAIDL == null) {
			Utils.printTag(FILE_NAME,0,6,TAG,"mPlayManagerAIDL is null");
			return ;
		}
		try {
			mPlayManagerAIDL.setCookie(cookie);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	@Override
	public void setOpenApi(String openid, String openkey, String pf, String pfKey) {
		if (mPlayManagerAIDL == null) {
			Utils.printTag(FILE_NAME,0,6,TAG,"mPlayManagerAIDL is null");
			return ;
		}
		try {
			// The four strings are forwarded in the same order they are received, with no null
			// checks on this side.
			mPlayManagerAIDL.setOpenApi(openid,openkey,pf,pfKey);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	@Override
	public int getDWType() {
		return 0;
	}

	/**
	 * Returns the remote int, or 0 on failure.
	 */
	@Override
	public int setErrorCode(int clipNo, int errorNo) {
		int result=0;
		if (mPlayManagerAIDL == null) {
			Utils.printTag(FILE_NAME,0,6,TAG,"mPlayManagerAIDL is null");
			return result;
		}
		try {
			result = mPlayManagerAIDL.setErrorCode(clipNo,errorNo);
		} catch (Throwable e) {
			e.printStackTrace();
		}	
		return result;
	}

	/**
	 * Returns 0 when there is no binder or the remote start throws; no exception reaches the
	 * caller.
	 */
	@Override
	public int startLivePlay(String url, String key, String vid, int dwPlayTimes,
			String savePath) {
		int result=0;
		if (mPlayManagerAIDL == null) {
			Utils.printTag(FILE_NAME,0,6,TAG,"mPlayManagerAIDL is null");
			return result;
		}
		try {
			result = mPlayManagerAIDL.startLivePlay(url,key,vid,dwPlayTimes,savePath);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public void stopLivePlay(int clipNo) {
		if (mPlayManagerAIDL == null) {
			Utils.printTag(FILE_NAME,0,6,TAG,"mPlayManagerAIDL is null");
			return ;
		}
		try {
			mPlayManagerAIDL.stopLivePlay(clipNo);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return ;
	}

	@Override
	public int setLiveLibraryPath(String path) {
		int result=0;
		if (mPlayManagerAIDL == null) {
			Utils.printTag(FILE_NAME,0,6,TAG,"mPlayManagerAIDL is null");
			return result;
		}
		try {
			result = mPlayManagerAIDL.setLiveLibraryPath(path);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public void setMaxUseMemory(int time) {
		if (mPlayManagerAIDL == null) {
			Utils.printTag(FILE_NAME,0,6,TAG,"mPlayManagerAIDL is null");
			return ;
		}
		try {
			mPlayManagerAIDL.setMaxUseMemory(time);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	@Override
	public String getCurrentPlayURL() {
		String result=null;
		if (mPlayManagerAIDL == null) {
			Utils.printTag(FILE_NAME,0,6,TAG,"mPlayManagerAIDL is null");
			return result;
		}
		try {
			result = mPlayManagerAIDL.getCurrentPlayURL();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public void pauseDownloadOn3G() {
		if (mPlayManagerAIDL == null) {
			Utils.printTag(FILE_NAME,0,6,TAG,"mPlayManagerAIDL is null");
			return ;
		}
		try {
			mPlayManagerAIDL.pauseDownloadOn3G();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	@Override
	public void resumeDownloadOn3G() {
		if (mPlayManagerAIDL == null) {
			Utils.printTag(FILE_NAME,0,6,TAG,"mPlayManagerAIDL is null");
			return ;
		}
		try {
			mPlayManagerAIDL.resumeDownloadOn3G();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * All eleven arguments are forwarded in the same order. Unlike startOnlineOrOfflinePlay, a
	 * failure here returns 0 instead of throwing.
	 */
	@Override
	public int StartPlayByUrl(int playMode, int urlType, int clipNo, String url,
			String backupUrl, int videoType, boolean navigator,
			String isVipVod, int fmtType, int playCapacity, String CGI) {
		int result=0;
		if (mPlayManagerAIDL == null) {
			Utils.printTag(FILE_NAME,0,6,TAG,"mPlayManagerAIDL is null");
			return result;
		}
		try {
			result = mPlayManagerAIDL.StartPlayByUrl(playMode, urlType, clipNo, url,
					backupUrl,  videoType,  navigator,
					 isVipVod,  fmtType,  playCapacity, CGI);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * The eight arguments go across in order, and the method returns 0 if the call fails.
	 */
	@Override
	public int setNextVidByUrl(int urlType, int clipNo, String url,
			String backupUrl, int byteLength, boolean appChange,
			String optExtra, String vt) {
		int result=0;
		if (mPlayManagerAIDL == null) {
			Utils.printTag(FILE_NAME,0,6,TAG,"mPlayManagerAIDL is null");
			return result;
		}
		try {
			result = mPlayManagerAIDL.setNextVidByUrl(urlType, clipNo, url,
					 backupUrl,  byteLength,  appChange,
					optExtra,  vt);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Returns 0 on any failure, which callers cannot tell apart from a measured speed of 0.
	 */
	@Override
	public int GetDownloadSpeed(int nFlag, int uCurPlayTime) {
		int result=0;
		if (mPlayManagerAIDL == null) {
			Utils.printTag(FILE_NAME,0,6,TAG,"mPlayManagerAIDL is null");
			return result;
		}
		try {
			result = mPlayManagerAIDL.GetDownloadSpeed(nFlag,uCurPlayTime);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * This only tells the remote side to deinitialise. The binder reference is kept, so later
	 * calls on this instance still go to it.
	 */
	@Override
	public void deinit() {
		if (mPlayManagerAIDL == null) {
			Utils.printTag(FILE_NAME,0,6,TAG,"mPlayManagerAIDL is null");
			return ;
		}
		try {
			mPlayManagerAIDL.deinit();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Applies the map locally first and then remotely. An empty or null map returns before either
	 * step. Entries whose value is null are skipped for ProxyConfig, but the whole map, null
	 * values included, is still sent to the remote manager.
	 */
	@Override
	public void setUserData(Map<String, Object> map) {
		if (null == map || map.isEmpty()) {
			return;
		}
		for(Map.Entry<String, Object> entry : map.entrySet()) { 
			if (null != entry) {
			// Each entry has its own try, so one failing key does not stop the rest. For example,
			// if the second of three entries throws, the first and third are still stored.
			try {
				if (null != entry.getValue()) {
				ProxyConfig.getInstance().setUserData(entry.getKey(), entry.getValue());
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
			}
		}
		// The binder is checked only after the local loop, so ProxyConfig is updated even for a
		// binder-less instance, including the capacity level sent by the constructor.
		if (mPlayManagerAIDL == null) {
			Utils.printTag(FILE_NAME,0,6,TAG,"mPlayManagerAIDL is null");
			return ;
		}
		try {
			mPlayManagerAIDL.setUserData(map);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	@Override
	public void setIsVip(boolean isVip) {
		if (mPlayManagerAIDL == null) {
			Utils.printTag(FILE_NAME,0,6,TAG,"mPlayManagerAIDL is null");
			return ;
		}
		try {
			mPlayManagerAIDL.setIsVip(isVip);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	@Override
	public void setServerConfig(String config) {
		if (mPlayManagerAIDL == null) {
			Utils.printTag(FILE_NAME,0,6,TAG,"mPlayManagerAIDL is null");
			return ;
		}
		try {
			mPlayManagerAIDL.setServerConfig(config);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * This and getCurrentVersion below return 0 or null when there is no binder or the call fails.
	 */
	@Override
	public int getCkeyVer() {
		int result=0;
		if (mPlayManagerAIDL == null) {
			Utils.printTag(FILE_NAME,0,6,TAG,"mPlayManagerAIDL is null");
			return result;
		}
		try {
			result = mPlayManagerAIDL.getCkeyVer();
		} catch (Throwable e) {
			e.printStackTrace();
		}	
		return result;
	}

	@Override
	public String getCurrentVersion() {
		String result=null;
		if (mPlayManagerAIDL == null) {
			Utils.printTag(FILE_NAME,0,6,TAG,"mPlayManagerAIDL is null");
			return result;
		}
		try {
			result = mPlayManagerAIDL.getCurrentVersion();
		} catch (Throwable e) {
			e.printStackTrace();
		}	
		return result;
	}

	@Override
	public long getCurrentDuration(int videoClipNo) {
		return 0;
	}

	@Override
	public void pushEvent(int eventNo) {
		if (mPlayManagerAIDL == null) {
			Utils.printTag(FILE_NAME,0,6,TAG,"mPlayManagerAIDL is null");
			return ;
		}
		try {
			mPlayManagerAIDL.pushEvent(eventNo);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	@Override
	public void appToBack() {
		if (mPlayManagerAIDL == null) {
			Utils.printTag(FILE_NAME,0,6,TAG,"mPlayManagerAIDL is null");
			return ;
		}
		try {
			mPlayManagerAIDL.appToBack();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	@Override
	public void appToFront() {
		if (mPlayManagerAIDL == null) {
			Utils.printTag(FILE_NAME,0,6,TAG,"mPlayManagerAIDL is null");
			return ;
		}
		try {
			mPlayManagerAIDL.appToFront();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns false both without a binder and on failure, so false does not prove that P2P is
	 * absent.
	 */
	@Override
	public boolean isExistP2P() {
		boolean result=false;
		if (mPlayManagerAIDL == null) {
			Utils.printTag(FILE_NAME,0,6,TAG,"mPlayManagerAIDL is null");
			return result;
		}
		try {
			result = mPlayManagerAIDL.isExistP2P();
		} catch (Throwable e) {
			e.printStackTrace();
		}	
		return result;
	}

	/**
	 * A false result can also mean the question could not be asked, since failures return false.
	 */
	@Override
	public boolean isOfflineRecord(String vid, String format) {
		boolean result=false;
		if (mPlayManagerAIDL == null) {
			Utils.printTag(FILE_NAME,0,6,TAG,"mPlayManagerAIDL is null");
			return result;
		}
		try {
			result = mPlayManagerAIDL.isOfflineRecord(vid,format);
		} catch (Throwable e) {
			e.printStackTrace();
		}		
		return result;
	}

	/**
	 * Returns 0 when there is no binder or the call fails, the same value as a zero-length record.
	 */
	@Override
	public int getRecordDuration(String vid, String format) {
		int result=0;
		if (mPlayManagerAIDL == null) {
			Utils.printTag(FILE_NAME,0,6,TAG,"mPlayManagerAIDL is null");
			return result;
		}
		try {
			result = mPlayManagerAIDL.getRecordDuration(vid,format);
		} catch (Throwable e) {
			e.printStackTrace();
		}	
		return result;
	}

	@Override
	public void setUpc(String upc) {
		if (mPlayManagerAIDL == null) {
			Utils.printTag(FILE_NAME,0,6,TAG,"mPlayManagerAIDL is null");
			return ;
		}
		try {
			mPlayManagerAIDL.setUpc(upc);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	@Override
	public void setModuleUpdateP2PVersion(String version) {
		if (mPlayManagerAIDL == null) {
			Utils.printTag(FILE_NAME,0,6,TAG,"mPlayManagerAIDL is null");
			return ;
		}
		try {
			mPlayManagerAIDL.setModuleUpdateP2PVersion(version);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	@Override
	public void setConfig(String config) {
		if (mPlayManagerAIDL == null) {
			Utils.printTag(FILE_NAME,0,6,TAG,"mPlayManagerAIDL is null");
			return ;
		}
		try {
			mPlayManagerAIDL.setConfig(config);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * context is not sent. The other nine arguments go across in order, and any failure returns 0.
	 */
	@Override
	public int setNextVid(Context context, String url, String vid,
			boolean clearCacheVideo, boolean isOnline,
			boolean newAddToListIsPreLoad, long startTime, long taskID,
			Map<String, String> p2pMap, Map<String, String> params) {
		int result=0;
		if (mPlayManagerAIDL == null) {
			Utils.printTag(FILE_NAME,0,6,TAG,"mPlayManagerAIDL is null");
			return result;
		}
		try {
			result = mPlayManagerAIDL.setNextVid(url, vid, clearCacheVideo,
					isOnline, newAddToListIsPreLoad, startTime, taskID, p2pMap, params);
		} catch (Throwable e) {
			e.printStackTrace();
		}	
		return result;
	}

	@Override
	public void clearChargeVideoInfo() {
		if (mPlayManagerAIDL == null) {
			Utils.printTag(FILE_NAME,0,6,TAG,"mPlayManagerAIDL is null");
			return ;
		}
		try {
			mPlayManagerAIDL.clearChargeVideoInfo();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	@Override
	public void setRemainTime(int videoClipNo, int remainTimeMs) {
		if (mPlayManagerAIDL == null) {
			Utils.printTag(FILE_NAME,0,6,TAG,"mPlayManagerAIDL is null");
			return ;
		}
		try {
			mPlayManagerAIDL.setRemainTime(videoClipNo, remainTimeMs);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * This instance keeps its binder afterwards, so later calls still try it and fall back to
	 * their defaults if the call fails.
	 */
	@Override
	public void exitSubProcess() {
		if (mPlayManagerAIDL == null) {
			Utils.printTag(FILE_NAME,0,6,TAG,"mPlayManagerAIDL is null");
			return ;
		}
		try {
			mPlayManagerAIDL.exitSubProcess();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	@Override
	public void setPlayingState(int videoClipNo, int stateNo) {
		if (mPlayManagerAIDL == null) {
			Utils.printTag(FILE_NAME,0,6,TAG,"mPlayManagerAIDL is null");
			return ;
		}
		try {
			mPlayManagerAIDL.setPlayingState(videoClipNo, stateNo);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	@Override
	public void setUpdateModleServerConfig(String config) {
		if (mPlayManagerAIDL == null) {
			Utils.printTag(FILE_NAME,0,6,TAG,"mPlayManagerAIDL is null");
			return ;
		}
		try {
			mPlayManagerAIDL.setUpdateModleServerConfig(config);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	@Override
	public void stopAllPlay() {
	}

	/**
	 * The two failure paths give different results: an empty string when there is no binder, and
	 * null when the remote call throws. A successful call returns whatever the remote side gives.
	 */
	@Override
	public String getPlayInfo(int clipNo, String key) {
		String result = "";
		if (mPlayManagerAIDL == null) {
			Utils.printTag(FILE_NAME,0,6,TAG,"mPlayManagerAIDL is null");
			return result;
		}
		try {
			result = mPlayManagerAIDL.getPlayInfo(clipNo, key);
		} catch (Throwable e) {
			e.printStackTrace();
			result = null;
		}	
		return result;
	}

	@Override
	public void setPlayInfo(int clipNo, String key, String data) {
	}

	@Override
	public boolean isCanDonwloadAndPlay(String vid, String format) {
		return false;
	}

	/**
	 * Uses the same rule as getPlayInfo: an empty string without a binder, and null when the call
	 * throws.
	 */
	@Override
	public String getPlayErrorCodeStr(int errorNo) {
		String result = "";
		if (mPlayManagerAIDL == null) {
			Utils.printTag(FILE_NAME,0,6,TAG,"mPlayManagerAIDL is null");
			return result;
		}
		try {
			result = mPlayManagerAIDL.getPlayErrorCodeStr(errorNo);
		} catch (Throwable e) {
			e.printStackTrace();
			result = null;
		}	
		return result;
	}

	/**
	 * This and getPlayPropertyInfo below return 0 on failure, with no separate error signal.
	 */
	@Override
	public int getAppCurrentSpeed() {
		int result = 0;
		if (mPlayManagerAIDL == null) {
			Utils.printTag(FILE_NAME,0,6,TAG,"mPlayManagerAIDL is null");
			return result;
		}
		try {
			result = mPlayManagerAIDL.getAppCurrentSpeed();
		} catch (Throwable e) {
			e.printStackTrace();
		}	
		return result;
	}

	@Override
	public int getPlayPropertyInfo(int clipNo, int nInfo) {
		int result = 0;
		if (mPlayManagerAIDL == null) {
			Utils.printTag(FILE_NAME,0,6,TAG,"mPlayManagerAIDL is null");
			return result;
		}
		try {
			result = mPlayManagerAIDL.getPlayPropertyInfo(clipNo, nInfo);
		} catch (Throwable e) {
			e.printStackTrace();
		}	
		return result;
	}

	@Override
	public String getSubTitlePath(int videoClipNo, String formatId) {
		return null;
	}

	/**
	 * Returns an empty string when there is no binder and null when the call throws, matching
	 * getPlayInfo, so callers can tell the two apart.
	 */
	@Override
	public String getCurrentPlayCDNURL(int videoClipNo) {
		String result = "";
		if (mPlayManagerAIDL == null) {
			Utils.printTag(FILE_NAME,0,6,TAG,"mPlayManagerAIDL is null");
			return result;
		}
		try {
			result = mPlayManagerAIDL.getCurrentPlayCDNURL(videoClipNo);
		} catch (Throwable e) {
			e.printStackTrace();
			result = null;
		}	
		return result;
	}
}
