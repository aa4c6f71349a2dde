/*
 * Forwards playback, download, live-stream and configuration requests from the in-app IPlayManager
 * API to an IPlayManagerAIDL binder. It wraps local listener and utility objects in AIDL stubs so
 * the other side of the binder can call back into the app. Most forwarding methods first check the
 * binder reference captured by the constructor; if it is absent they log and return a neutral
 * default (0, false, null or ""). Otherwise they catch any Throwable from the call, print it and
 * return the same default. Only startOnlineOrOfflinePlay and startAdvPlay turn failures into a
 * RemoteException. The constructor registers the utilities stub first, then reports the device
 * play-capacity level through setUserData.
 */
package com.tencent.httpproxy.Client;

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
 * Wraps one binder reference for its whole lifetime. That reference is assigned only in the
 * constructor, so a null binder turns every forwarding call into a logged no-op that returns its
 * default.
 */
public class PlayManager implements IPlayManager {
    /**
     * Tag string passed to every Utils.printTag call in this class, together with FILE_NAME below.
     */
    private static final String TAG = "downloadProxy";
    private static final String FILE_NAME = "PlayManager.java";
    /**
     * Binder to the real play manager. A null value here is the condition every method checks
     * before forwarding.
     */
    private IPlayManagerAIDL mPlayManagerAIDL = null;
    /**
     * Listener given to the most recent startOnlineOrOfflinePlay call. The stub built there
     * captures its own final copy, so reassigning this field later does not redirect an already
     * registered stub.
     */
    private IPlayListener mPlayListener = null;

    /**
     * The string s and the map are not read here; they are only passed unchanged to setUtils on
     * the binder.
     */
    public PlayManager(IPlayManagerAIDL playManagerAIDL, IUtils utils, String s, Map<String, Object> map) {
        mPlayManagerAIDL = playManagerAIDL;
        // With no binder the constructor stops here, so neither the utilities stub nor the
        // play-capacity level is ever sent.
        if (mPlayManagerAIDL == null) {
            Utils.printTag(FILE_NAME, 0, 6, TAG, "playManagerAIDL is null");
            return;
        }
        try {
            // The utils argument may be null: each stub method below then answers false, null or 0
            // instead of delegating.
            final IUtils mUtils = utils;
            // This stub is what the binder side calls to log, check authorization and read app and
            // platform values. Each method delegates to the local IUtils when one was given.
            IUtilsAIDL.Stub util = new IUtilsAIDL.Stub() {
                @Override
                public void printLog(String fileName, int line, int level, String tag, String msg) throws RemoteException {
                    if (mUtils != null) {
                        mUtils.printLog(fileName, line, level, tag, msg);
                    }
                }

                @Override
                public boolean isAuthorized() throws RemoteException {
                    if (mUtils != null) {
                        return mUtils.isAuthorized();
                    }
                    return false;
                }

                @Override
                public String getStaGuid() throws RemoteException {
                    if (mUtils != null) {
                        return mUtils.getStaGuid();
                    }
                    return null;
                }

                @Override
                public String getPlayerVersion() throws RemoteException {
                    if (mUtils != null) {
                        return mUtils.getPlayerVersion();
                    }
                    return null;
                }

                @Override
                public String getPlatfrom() throws RemoteException {
                    if (mUtils != null) {
                        return mUtils.getPlatfrom();
                    }
                    return null;
                }

                @Override
                public String getOnlineSdtfrom() throws RemoteException {
                    if (mUtils != null) {
                        return mUtils.getOnlineSdtfrom();
                    }
                    return null;
                }

                @Override
                public String getHostConfig() throws RemoteException {
                    if (mUtils != null) {
                        return mUtils.getHostConfig();
                    }
                    return null;
                }

                @Override
                public int getEncryptVer() throws RemoteException {
                    if (mUtils != null) {
                        return mUtils.getEncryptVer();
                    }
                    return 0;
                }

                @Override
                public int getDownloadType() throws RemoteException {
                    if (mUtils != null) {
                        return mUtils.getDownloadType();
                    }
                    return 0;
                }

                @Override
                public int getOTTFlag() throws RemoteException {
                    if (mUtils != null) {
                        return mUtils.getOTTFlag();
                    }
                    return 0;
                }

                @Override
                public String getAppVer() throws RemoteException {
                    if (mUtils != null) {
                        return mUtils.getAppVer();
                    }
                    return null;
                }
            };
            Utils.printTag(FILE_NAME, 0, 4, TAG, "playManagerAIDL setUtils");
            // A failure in setUtils is printed and swallowed, so construction still goes on to
            // report the play capacity below.
            mPlayManagerAIDL.setUtils(util, s, map);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // The configured device level takes priority over the detected one. For example, a
        // configured value of 0 falls through to VcSystemInfo.getPlayerLevel(), and whatever that
        // returns is sent.
        int playCapacity = MediaPlayerConfigBak.PlayerConfig.vod_device_level.getValue().intValue();

        // Zero and negative configured values both count as "not configured".
        if (playCapacity <= 0) {
            playCapacity = VcSystemInfo.getPlayerLevel();
        }

        Map<String, Object> userData = new HashMap<String, Object>();
        // The level is stored as its decimal string, for example 3 becomes "3", not as an Integer
        // object.
        userData.put("play_capacity_level", Integer.toString(playCapacity));
        // Going through setUserData updates both the local ProxyConfig singleton and the binder
        // side with the capacity level.
        setUserData(userData);
    }

    /**
     * Sends the capacity straight to the binder. Unlike the constructor path, it does not record
     * the value in ProxyConfig.
     */
    public void setPlayCapacity(int capacity) {
        if (mPlayManagerAIDL == null) {
            Utils.printTag(FILE_NAME, 0, 6, TAG, "mPlayManagerAIDL is null");
            return;
        }
        try {
            mPlayManagerAIDL.setPlayCapacity(capacity);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    /**
     * Synchronized so that concurrent starts on one instance run one at a time and each pairs its
     * own listener write with its own binder call. The context argument is not forwarded. It
     * returns 0 only when no binder exists; otherwise it either returns a positive result from the
     * binder or throws RemoteException.
     */
    public synchronized int startOnlineOrOfflinePlay(Context context, int playType, String vid, String vid2, String reqsid,
                                                     boolean defined, boolean isDRM, int playMode, IPlayListener playListener, Map<String, String> playadCookie, Map<String, String> extraInfo) throws RemoteException {
        if (mPlayManagerAIDL == null) {
            Utils.printTag(FILE_NAME, 0, 6, TAG, "mPlayManagerAIDL is null");
            return 0;
        }
        mPlayListener = playListener;
        try {
            IPlayListenerAIDL playListen = null;
            // A null listener is allowed. The binder then receives a null callback stub rather
            // than a stub that ignores calls.
            if (playListener != null) {
                final IPlayListener listener = mPlayListener;
                // The stub methods call the captured listener without null checks; that is valid
                // only because this stub is built when the listener is non-null.
                playListen = new IPlayListenerAIDL.Stub() {
                    @Override
                    public long getPlayerBufferLength() {
                        return listener.getPlayerBufferLength();
                    }

                    @Override
                    public long getCurrentPosition() {
                        return listener.getCurrentPosition();
                    }

                    @Override
                    public int getCurrentPlayClipNo() {
                        return listener.getCurrentPlayClipNo();
                    }

                    @Override
                    public long getAdvRemainTime() {
                        return listener.getAdvRemainTime();
                    }

                    @Override
                    public void onPlayProgress(long duration, long currentPosition) {
                        listener.onPlayProgress(duration, currentPosition);
                    }

                    @Override
                    public void onPlayInfoData(int playID, String key, String obj) {
                        // The binder delivers the info payload as a String; it is wrapped in a new
                        // PlayDataInfo before reaching the local listener.
                        listener.onPlayInfoData(playID, key, new PlayDataInfo(obj));
                    }

                    @Override
                    public void onPlayInfoError(int ExtraData, String strPlayID, String errorType) {
                        listener.onPlayInfoError(ExtraData, strPlayID, errorType);
                    }

                    @Override
                    public void onPlayError(int part, int errorCode, String strMsgDetail) {
                        listener.onPlayError(part, errorCode, strMsgDetail);
                    }

                    @Override
                    public void onCurrentPlayClipDownLoadFinish(int iPlayID, int iClipNo) {
                        listener.onCurrentPlayClipDownLoadFinish(iPlayID, iClipNo);
                    }

                    @Override
                    public void onCurrentPlayClipConnectFailed(int iClipNo) {
                        listener.onCurrentPlayClipConnectFailed(iClipNo);
                    }

                    @Override
                    public void onCurrentPlayClipConnectSuccess(int iClipNo) {
                        listener.onCurrentPlayClipConnectSuccess(iClipNo);
                    }

                    @Override
                    public void onCurrentVideoAllDownloadFinish(int iPlayID) {
                        listener.onCurrentVideoAllDownloadFinish(iPlayID);
                    }

                    @Override
                    public void onLoopVideoStartPlay(String vid) {
                        listener.onLoopAdvStartPlay(vid);
                    }

                    @Override
                    public void onLoopAdvStartPlay(String vid) {
                        listener.onLoopAdvStartPlay(vid);
                    }

                    @Override
                    public void onPlayByUrlError(String vid, String errorCode) {
                        listener.onPlayByUrlError(vid, errorCode);
                    }

                    // Answers null for every request without consulting the local listener.
                    @Override
                    public String getPlayInfo(int ExtraData) {
                        return null;
                    }

                    @Override
                    public void onPlayRequestError(String errorCode, int errType) {
                        listener.onPlayRequestError(errorCode, errType);
                    }

                    // Spreads up to three list elements into positional arguments and pads the
                    // rest with null. For example, a list of ["a", "b"] becomes
                    // onPlayCallback(errorType, "a", "b", null). A list with more than three
                    // elements produces no callback at all.
                    @Override
                    public void onPlayCallback(int errorType, List extraInfo) {
                        // An empty list is ignored, so the listener never receives a call with all
                        // three extras null.
                        if (extraInfo.isEmpty())
                            return;

                        if (extraInfo.size() == 1) {
                            listener.onPlayCallback(errorType, extraInfo.get(0), null, null);
                        } else if (extraInfo.size() == 2) {
                            listener.onPlayCallback(errorType, extraInfo.get(0), extraInfo.get(1), null);
                        } else if (extraInfo.size() == 3) {
                            listener.onPlayCallback(errorType, extraInfo.get(0), extraInfo.get(1), extraInfo.get(2));
                        }
                    }

                    // The CDN URL notification is dropped by this stub. The stub built in
                    // setPlayListener forwards it instead.
                    @Override
                    public void onCurrentPlayCDNURLCallBack(int playID, String sCDNURL) {
                    }
                };
            }

            // Forwards every argument except the context, in the same order, together with the
            // stub built above (or null).
            int res = mPlayManagerAIDL.startOnlineOrOfflinePlay(playType, vid, vid2, reqsid, defined, isDRM, playMode, playListen, playadCookie, extraInfo);
            // Any result of zero or below counts as failure. For example, a result of 0 from the
            // binder logs an error and throws.
            if (res <= 0) {
                Utils.printTag(FILE_NAME, 0, 6, TAG, "startOnlineOrOfflinePlay return error");
                // This exception is thrown inside the try, so the catch below prints it and throws
                // a fresh RemoteException in its place. Callers therefore see the same bare
                // exception for a binder failure and for a rejected start.
                throw new RemoteException();
            }
            return res;
        } catch (Throwable e) {
            e.printStackTrace();
            throw new RemoteException();
        }
    }

    /**
     * Only the binder-relevant arguments are forwarded; the context and listener are not passed
     * on. It returns the binder's result, or 0 when there is no binder or the call fails.
     */
    @Override
    public int getDlnaUrl(Context context, final IPlayListener playListener, int adapIndex, String vid, String vid2, String reqsid, boolean defined, boolean isDRM, String realTimeVid, Map extraInfo) {
        if (mPlayManagerAIDL == null) {
            Utils.printTag(FILE_NAME, 0, 6, TAG, "mPlayManagerAIDL is null");
            return 0;
        }
        int res = 0;
        try {
            res = mPlayManagerAIDL.getDlnaUrl(adapIndex, vid, vid2, reqsid, defined, isDRM, realTimeVid, extraInfo);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Returns null only when no binder exists. Any failure of the binder call is printed and
     * surfaced as a new RemoteException rather than a default value.
     */
    public String startAdvPlay(String playInfo) throws RemoteException {
        if (mPlayManagerAIDL == null) {
            Utils.printTag(FILE_NAME, 0, 6, TAG, "mPlayManagerAIDL is null");
            return null;
        }
        try {
            return mPlayManagerAIDL.startAdvPlay(playInfo);
        } catch (Throwable e) {
            e.printStackTrace();
            throw new RemoteException();
        }
    }

    /**
     * Stops one play session on the binder side; failures are printed and ignored.
     */
    public void stopPlay(int playID) {
        if (mPlayManagerAIDL == null) {
            Utils.printTag(FILE_NAME, 0, 6, TAG, "mPlayManagerAIDL is null");
            return;
        }
        try {
            mPlayManagerAIDL.stopPlay(playID);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Empty body: no call is made to the binder, so sessions are not stopped through this method.
     */
    public void stopAllPlay() {

    }

    /**
     * Forwards the app's move to the background to the binder. Failures are printed and ignored.
     */
    public void appToBack() {
        if (mPlayManagerAIDL == null) {
            Utils.printTag(FILE_NAME, 0, 6, TAG, "mPlayManagerAIDL is null");
            return;
        }
        try {
            mPlayManagerAIDL.appToBack();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Counterpart of appToBack, forwarding the app's return to the foreground.
     */
    public void appToFront() {
        if (mPlayManagerAIDL == null) {
            Utils.printTag(FILE_NAME, 0, 6, TAG, "mPlayManagerAIDL is null");
            return;
        }
        try {
            mPlayManagerAIDL.appToFront();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes all eleven arguments to the binder in the same order. It returns 0 both when there is
     * no binder and when the call throws.
     */
    public int StartPlayByUrl(int playID, int urlType, int playType, String vecUrl, String token, int playMode, boolean isDowning, String playConfigInfo, int defaultClpiNo, int defaultOffset, String mimeType) {
        if (mPlayManagerAIDL == null) {
            Utils.printTag(FILE_NAME, 0, 6, TAG, "mPlayManagerAIDL is null");
            return 0;
        }
        try {
            return mPlayManagerAIDL.StartPlayByUrl(playID, urlType, playType, vecUrl, token, playMode, isDowning, playConfigInfo, defaultClpiNo, defaultOffset, mimeType);
        } catch (Throwable e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Returns the binder's speed value, or 0 when there is no binder or the call fails, so 0
     * cannot be told apart from a failure.
     */
    public int GetDownloadSpeed(int playID, int reconnectTime) {
        if (mPlayManagerAIDL == null) {
            Utils.printTag(FILE_NAME, 0, 6, TAG, "mPlayManagerAIDL is null");
            return 0;
        }
        try {
            return mPlayManagerAIDL.GetDownloadSpeed(playID, reconnectTime);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * The binder reference is kept after this call, so later calls on this object are still
     * forwarded to the binder.
     */
    public void deinit() {
        if (mPlayManagerAIDL == null) {
            Utils.printTag(FILE_NAME, 0, 6, TAG, "mPlayManagerAIDL is null");
            return;
        }
        try {
            mPlayManagerAIDL.deinit();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false both when the binder is missing and when the call fails.
     */
    public boolean isLocalVideo(int playID) {
        if (mPlayManagerAIDL == null) {
            Utils.printTag(FILE_NAME, 0, 6, TAG, "mPlayManagerAIDL is null");
            return false;
        }
        boolean res = false;
        try {
            res = mPlayManagerAIDL.isLocalVideo(playID);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Returns false when there is no binder or the call throws, so false also covers failures.
     */
    public boolean isPermitForceOnline(int playID) {
        if (mPlayManagerAIDL == null) {
            Utils.printTag(FILE_NAME, 0, 6, TAG, "mPlayManagerAIDL is null");
            return false;
        }
        boolean res = false;
        try {
            res = mPlayManagerAIDL.isPermitForceOnline(playID);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Returns "" when no binder exists but null when the binder call throws, so callers have to
     * handle both empty and null.
     */
    public String getCurrentPlayCDNURL(int playID) {
        if (mPlayManagerAIDL == null) {
            Utils.printTag(FILE_NAME, 0, 6, TAG, "mPlayManagerAIDL is null");
            return "";
        }
        String res = null;
        try {
            res = mPlayManagerAIDL.getCurrentPlayCDNURL(playID);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Returns "" when no binder exists and null when the binder call throws; otherwise it returns
     * the binder's string for this play ID and key.
     */
    public String getPlayInfo(int playID, String key) {
        if (mPlayManagerAIDL == null) {
            Utils.printTag(FILE_NAME, 0, 6, TAG, "mPlayManagerAIDL is null");
            return "";
        }
        String res = null;
        try {
            res = mPlayManagerAIDL.getPlayInfo(playID, key);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Same shape as getPlayInfo: "" without a binder, null on a failed call, otherwise the
     * binder's error-code string.
     */
    public String getPlayErrorCodeStr(int playID) {
        if (mPlayManagerAIDL == null) {
            Utils.printTag(FILE_NAME, 0, 6, TAG, "mPlayManagerAIDL is null");
            return "";
        }
        String res = null;
        try {
            res = mPlayManagerAIDL.getPlayErrorCodeStr(playID);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Returns the binder's current speed, or 0 when there is no binder or the call fails.
     */
    public int getAppCurrentSpeed() {
        if (mPlayManagerAIDL == null) {
            Utils.printTag(FILE_NAME, 0, 6, TAG, "mPlayManagerAIDL is null");
            return 0;
        }
        int res = 0;
        try {
            res = mPlayManagerAIDL.getAppCurrentSpeed();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Returns 0 when there is no binder or the call fails; otherwise it returns the binder's value
     * for the key and type.
     */
    public int getPlayPropertyInfo(int key, int type) {
        if (mPlayManagerAIDL == null) {
            Utils.printTag(FILE_NAME, 0, 6, TAG, "mPlayManagerAIDL is null");
            return 0;
        }
        int res = 0;
        try {
            res = mPlayManagerAIDL.getPlayPropertyInfo(key, type);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Empty body: the key and data are not sent anywhere.
     */
    public void setPlayInfo(int playID, String key, String data) {

    }

    /**
     * Returns 0 when there is no binder or the call fails, which is the same as a real offset of
     * zero.
     */
    public long getCurrentOffset(int playID) {
        if (mPlayManagerAIDL == null) {
            Utils.printTag(FILE_NAME, 0, 6, TAG, "mPlayManagerAIDL is null");
            return 0;
        }
        long res = 0;
        try {
            res = mPlayManagerAIDL.getCurrentOffset(playID);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Returns 0 when there is no binder or the call fails; otherwise it returns the binder's total
     * offset for the play ID.
     */
    public long getTotalOffset(int playID) {
        if (mPlayManagerAIDL == null) {
            Utils.printTag(FILE_NAME, 0, 6, TAG, "mPlayManagerAIDL is null");
            return 0;
        }
        long res = 0;
        try {
            res = mPlayManagerAIDL.getTotalOffset(playID);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Always returns false without consulting the binder, whatever the URL and header.
     */
    public boolean isCanDonwloadAndPlay(String url, String sHeader) {
        return false;
    }

    /**
     * Always returns null without consulting the binder.
     */
    public String getSubTitlePath(int playerIndex, String extraInfo) {
        return null;
    }

    /**
     * A null listener still registers a stub, whose single callback then does nothing. Each call
     * registers a new stub.
     */
    public void setAdvDownloadListener(final IAdvDownloadListener listener) {
        if (mPlayManagerAIDL == null) {
            Utils.printTag(FILE_NAME, 0, 6, TAG, "mPlayManagerAIDL is null");
            return;
        }
        try {
            IAdvDownloadListenerAIDL listen = new IAdvDownloadListenerAIDL.Stub() {
                @Override
                public void onAllAdvDownloadFinish() {
                    if (listener != null) listener.onAllAdvDownloadFinish();
                }
            };
            mPlayManagerAIDL.setAdvDownloadListener(listen);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Accepts a null listener: the registered stub then answers 0 to every query and ignores every
     * event. Unlike the stub in startOnlineOrOfflinePlay, this one forwards CDN URL callbacks and
     * checks for null before each delegation.
     */
    public void setPlayListener(final IPlayListener listener) {
        if (mPlayManagerAIDL == null) {
            Utils.printTag(FILE_NAME, 0, 6, TAG, "mPlayManagerAIDL || listener is null");
            return;
        }
        try {
            IPlayListenerAIDL listen = new IPlayListenerAIDL.Stub() {
                @Override
                public long getPlayerBufferLength() {
                    // A null listener reports a buffer length of 0 to the binder side.
                    return listener == null ? 0 : listener.getPlayerBufferLength();
                }

                @Override
                public long getCurrentPosition() {
                    return listener == null ? 0 : listener.getCurrentPosition();
                }

                @Override
                public int getCurrentPlayClipNo() {
                    return listener == null ? 0 : listener.getCurrentPlayClipNo();
                }

                @Override
                public long getAdvRemainTime() {

                    return listener == null ? 0 : listener.getAdvRemainTime();
                }

                @Override
                public void onPlayProgress(long duration, long currentPosition) {

                    if (listener != null) listener.onPlayProgress(duration, currentPosition);
                }

                @Override
                public void onPlayInfoData(int playID, String key, String obj) {
                    // Wraps the string payload in PlayDataInfo, just as the start-time stub does.
                    if (listener != null) listener.onPlayInfoData(playID, key, new PlayDataInfo(obj));
                }

                @Override
                public void onPlayInfoError(int ExtraData, String strPlayID, String errorType) {

                    if (listener != null) listener.onPlayInfoError(ExtraData, strPlayID, errorType);
                }

                @Override
                public void onPlayError(int part, int errorCode, String strMsgDetail) {

                    if (listener != null) listener.onPlayError(part, errorCode, strMsgDetail);
                }

                @Override
                public void onCurrentPlayClipDownLoadFinish(int iPlayID, int iClipNo) {

                    if (listener != null) listener.onCurrentPlayClipDownLoadFinish(iPlayID, iClipNo);
                }

                @Override
                public void onCurrentPlayClipConnectFailed(int iClipNo) {

                    if (listener != null) listener.onCurrentPlayClipConnectFailed(iClipNo);
                }

                @Override
                public void onCurrentPlayClipConnectSuccess(int iClipNo) {

                    if (listener != null) listener.onCurrentPlayClipConnectSuccess(iClipNo);
                }

                @Override
                public void onCurrentVideoAllDownloadFinish(int iPlayID) {

                    if (listener != null) listener.onCurrentVideoAllDownloadFinish(iPlayID);
                }

                @Override
                public void onLoopVideoStartPlay(String vid) {
                    if (listener != null) listener.onLoopAdvStartPlay(vid);
                }

                @Override
                public void onLoopAdvStartPlay(String vid) {
                    if (listener != null) listener.onLoopAdvStartPlay(vid);
                }

                @Override
                public void onPlayByUrlError(String vid, String errorCode) {
                    if (listener != null) listener.onPlayByUrlError(vid, errorCode);
                }

                // Always answers null, whether or not a listener is set.
                @Override
                public String getPlayInfo(int ExtraData) {
                    return null;
                }

                @Override
                public void onPlayRequestError(String errorCode, int errType) {
                    if (listener != null)
                        listener.onPlayRequestError(errorCode, errType);
                }

                // Forwards CDN URL callbacks to the listener, which the stub built in
                // startOnlineOrOfflinePlay does not do.
                @Override
                public void onCurrentPlayCDNURLCallBack(int playID,
                                                        String sPlayURL) {
                    if (listener != null)
                        listener.onCurrentPlayCDNURLCallBack(playID, sPlayURL);
                }

                // Returns early for a missing listener or an empty list. Lists of one to three
                // elements are padded with null into the listener's three extra slots, and longer
                // lists produce no callback.
                @Override
                public void onPlayCallback(int errorType, List extraInfo) {
                    if (listener == null || extraInfo.isEmpty())
                        return;

                    if (extraInfo.size() == 1) {
                        listener.onPlayCallback(errorType, extraInfo.get(0), null, null);
                    } else if (extraInfo.size() == 2) {
                        listener.onPlayCallback(errorType, extraInfo.get(0), extraInfo.get(1), null);
                    } else if (extraInfo.size() == 3) {
                        listener.onPlayCallback(errorType, extraInfo.get(0), extraInfo.get(1), extraInfo.get(2));
                    }
                }
            };

            // Each call registers a newly built stub on the binder. This is separate from the stub
            // passed with startOnlineOrOfflinePlay.
            mPlayManagerAIDL.setPlayListener(listen);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * A null listener is logged but still registered, as a stub that ignores both prepare
     * callbacks.
     */
    public void setPrepareListener(final IPrepareListener listener) {
        if (mPlayManagerAIDL == null) {
            Utils.printTag(FILE_NAME, 0, 6, TAG, "mPlayManagerAIDL is null");
            return;
        }
        if (listener == null)
            Utils.printTag(FILE_NAME, 0, 6, TAG, "prepareListener is null");
        try {
            IPrepareListenerAIDL listen = new IPrepareListenerAIDL.Stub() {

                @Override
                public void onPrepareOK(int playID) {
                    if (listener != null)
                        listener.onPrepareOK(playID);
                }

                @Override
                public void onPrepareError(int errorCode) {
                    if (listener != null)
                        listener.onPrepareError(errorCode);
                }
            };

            // Failures while registering the stub are printed and swallowed, so callers get no
            // signal that registration failed.
            mPlayManagerAIDL.setPrepareListener(listen);
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * Forwards the prepare request for one play ID; failures are printed and ignored.
     */
    public void prepareMP4(int playID) {
        if (mPlayManagerAIDL == null) {
            Utils.printTag(FILE_NAME, 0, 6, TAG, "mPlayManagerAIDL is null");
            return;
        }
        try {
            mPlayManagerAIDL.prepareMP4(playID);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the binder's URL, or null when there is no binder or the call fails.
     */
    public String buildPlayURLMP4(int playID, boolean isRandom) {
        if (mPlayManagerAIDL == null) {
            Utils.printTag(FILE_NAME, 0, 6, TAG, "mPlayManagerAIDL is null");
            return null;
        }
        String dlnaUrl = null;
        try {
            dlnaUrl = mPlayManagerAIDL.buildPlayURLMP4(playID, isRandom);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return dlnaUrl;
    }

    /**
     * Returns the binder's array, or null when there is no binder or the call fails.
     */
    public String[] buildPlayURLMP4Back(int playID) {
        if (mPlayManagerAIDL == null) {
            Utils.printTag(FILE_NAME, 0, 6, TAG, "mPlayManagerAIDL is null");
            return null;
        }
        String[] dlnaUrl = null;
        try {
            dlnaUrl = mPlayManagerAIDL.buildPlayURLMP4Back(playID);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return dlnaUrl;
    }

    /**
     * Returns the binder's capture URL, or null when there is no binder or the call fails.
     */
    public String buildCaptureImageURLMP4(int playID, boolean IsOnlyLocal) {
        if (mPlayManagerAIDL == null) {
            Utils.printTag(FILE_NAME, 0, 6, TAG, "mPlayManagerAIDL is null");
            return null;
        }
        String captureUrl = null;
        try {
            captureUrl = mPlayManagerAIDL.buildCaptureImageURLMP4(playID, IsOnlyLocal);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return captureUrl;
    }

    /**
     * Returns 0 when there is no binder or the call fails, which is the same value as "no error
     * code".
     */
    public int getErrorCode(int playID) {
        if (mPlayManagerAIDL == null) {
            Utils.printTag(FILE_NAME, 0, 6, TAG, "mPlayManagerAIDL is null");
            return 0;
        }
        int errorCode = 0;
        try {
            errorCode = mPlayManagerAIDL.getErrorCode(playID);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return errorCode;
    }

    /**
     * Turns the binder's ITimecostReportAIDL into a local ITimecostReport. It returns null when
     * there is no binder, when the binder returns no report, or when fetching the report fails.
     */
    public ITimecostReport getTimecostReport(int playID) {
        if (mPlayManagerAIDL == null) {
            Utils.printTag(FILE_NAME, 0, 6, TAG, "mPlayManagerAIDL is null");
            return null;
        }
        // Declared final so the anonymous adapter below can capture it; every adapter call goes
        // through this one remote report object.
        final ITimecostReportAIDL timeCostReportAIDL;
        try {
            timeCostReportAIDL = mPlayManagerAIDL.getTimecostReport(playID);
            // A null report from the binder is logged and passed to the caller as null instead of
            // being wrapped.
            if (timeCostReportAIDL == null) {
                Utils.printTag(FILE_NAME, 0, 6, TAG, "getTimeCostReport is null");
                return null;
            }

            // Each adapter method makes a fresh binder call and turns any failure into 0 or null.
            // A zero cost or missing URL is therefore indistinguishable from a failed call.
            ITimecostReport timecostReport = new ITimecostReport() {

                @Override
                public int syncTime() {
                    int returnValue = 0;
                    try {
                        returnValue = timeCostReportAIDL.syncTime();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }

                    return returnValue;
                }

                @Override
                public int getvinfo() {
                    int returnValue = 0;
                    try {
                        returnValue = timeCostReportAIDL.getvinfo();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }

                    return returnValue;
                }

                @Override
                public int getM3U8() {
                    int returnValue = 0;
                    try {
                        returnValue = timeCostReportAIDL.getM3U8();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }

                    return returnValue;
                }

                @Override
                public int getkey() {
                    int returnValue = 0;
                    try {
                        returnValue = timeCostReportAIDL.getkey();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }

                    return returnValue;
                }

                // The index is forwarded unchanged; no range check is done on this side.
                @Override
                public int getTS(int index) {
                    int returnValue = 0;
                    try {
                        returnValue = timeCostReportAIDL.getTS(index);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }

                    return returnValue;
                }

                @Override
                public int getErrorCode(int index) {
                    int returnValue = 0;
                    try {
                        returnValue = timeCostReportAIDL.getErrorCode(index);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }

                    return returnValue;
                }

                @Override
                public int getDNSTime(int index) {
                    int returnValue = 0;
                    try {
                        returnValue = timeCostReportAIDL.getDNSTime(index);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }

                    return returnValue;
                }

                @Override
                public int getConnectTime(int index) {
                    int returnValue = 0;
                    try {
                        returnValue = timeCostReportAIDL.getConnectTime(index);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }

                    return returnValue;
                }

                @Override
                public int getDataRecvTime(int index) {
                    int returnValue = 0;
                    try {
                        returnValue = timeCostReportAIDL.getDataRecvTime(index);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }

                    return returnValue;
                }

                @Override
                public String getPlayURL() {
                    String returnValue = null;
                    try {
                        returnValue = timeCostReportAIDL.getPlayURL();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }

                    return returnValue;
                }

                @Override
                public String getCDNID() {
                    String returnValue = null;
                    try {
                        returnValue = timeCostReportAIDL.getCDNID();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }

                    return returnValue;
                }

            };
            return timecostReport;

        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Forwards the cookie string unchanged; failures are printed and ignored.
     */
    public void setCookie(String cookie) {
        if (mPlayManagerAIDL == null) {
            Utils.printTag(FILE_NAME, 0, 6, TAG, "mPlayManagerAIDL is null");
            return;
        }
        try {
            mPlayManagerAIDL.setCookie(cookie);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes the four values to the binder in the same order, unchanged.
     */
    public void setOpenApi(String openid, String appid, String openkey, String pf) {
        if (mPlayManagerAIDL == null) {
            Utils.printTag(FILE_NAME, 0, 6, TAG, "mPlayManagerAIDL is null");
            return;
        }
        try {
            mPlayManagerAIDL.setOpenApi(openid, appid, openkey, pf);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the binder's resulting code, or 0 when there is no binder or the call fails.
     */
    public int setErrorCode(int errorType, int errorCode) {
        if (mPlayManagerAIDL == null) {
            Utils.printTag(FILE_NAME, 0, 6, TAG, "mPlayManagerAIDL is null");
            return 0;
        }
        int errorCodeInner = 0;
        try {
            errorCodeInner = mPlayManagerAIDL.setErrorCode(errorType, errorCode);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return errorCodeInner;
    }

    /**
     * Returns the binder's play ID for the live session, or 0 when there is no binder or the call
     * fails. Callers cannot tell a 0 ID from a failure.
     */
    public int startLivePlay(String url, String cid, String livekey, int isLive,
                             String configInfo) {
        if (mPlayManagerAIDL == null) {
            Utils.printTag(FILE_NAME, 0, 6, TAG, "mPlayManagerAIDL is null");
            return 0;
        }
        int playId = 0;

        try {
            playId = mPlayManagerAIDL.startLivePlay(url, cid, livekey, isLive, configInfo);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return playId;
    }

    /**
     * Forwards the event type unchanged; failures are printed and ignored.
     */
    public void pushEvent(int eventType) {
        if (mPlayManagerAIDL == null) {
            Utils.printTag(FILE_NAME, 0, 6, TAG, "mPlayManagerAIDL is null");
            return;
        }
        try {
            mPlayManagerAIDL.pushEvent(eventType);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops a live session by the ID that startLivePlay returned.
     */
    @Override
    public void stopLivePlay(int playId) {
        if (mPlayManagerAIDL == null) {
            Utils.printTag(FILE_NAME, 0, 6, TAG, "mPlayManagerAIDL is null");
            return;
        }
        try {
            mPlayManagerAIDL.stopLivePlay(playId);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the binder's result, or 0 when there is no binder or the call fails.
     */
    public int setLiveLibraryPath(String path) {
        if (mPlayManagerAIDL == null) {
            Utils.printTag(FILE_NAME, 0, 6, TAG, "mPlayManagerAIDL is null");
            return 0;
        }
        int res = 0;
        try {
            res = mPlayManagerAIDL.setLiveLibraryPath(path);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Returns false when there is no binder or the call fails, as well as when the binder reports
     * false.
     */
    public boolean isExistP2P() {
        if (mPlayManagerAIDL == null) {
            Utils.printTag(FILE_NAME, 0, 6, TAG, "mPlayManagerAIDL is null");
            return false;
        }
        boolean res = false;
        try {
            res = mPlayManagerAIDL.isExistP2P();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Forwards the pause request; failures are printed and ignored.
     */
    public void pauseDownloadOn3G() {
        if (mPlayManagerAIDL == null) {
            Utils.printTag(FILE_NAME, 0, 6, TAG, "mPlayManagerAIDL is null");
            return;
        }
        try {
            mPlayManagerAIDL.pauseDownloadOn3G();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Counterpart of pauseDownloadOn3G; failures are printed and ignored.
     */
    public void resumeDownloadOn3G() {
        if (mPlayManagerAIDL == null) {
            Utils.printTag(FILE_NAME, 0, 6, TAG, "mPlayManagerAIDL is null");
            return;
        }
        try {
            mPlayManagerAIDL.resumeDownloadOn3G();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes the limit through unchanged; no range check is done on this side.
     */
    public void setMaxUseMemory(int maxUseMemory) {
        if (mPlayManagerAIDL == null) {
            Utils.printTag(FILE_NAME, 0, 6, TAG, "mPlayManagerAIDL is null");
            return;
        }

        try {
            mPlayManagerAIDL.setMaxUseMemory(maxUseMemory);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the binder's URL, or null when there is no binder or the call fails.
     */
    public String getCurrentPlayURL() {
        if (mPlayManagerAIDL == null) {
            Utils.printTag(FILE_NAME, 0, 6, TAG, "mPlayManagerAIDL is null");
            return null;
        }
        String url = null;
        try {
            url = mPlayManagerAIDL.getCurrentPlayURL();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return url;
    }

    /**
     * Always returns 0 without consulting the binder.
     */
    public int getDWType() {
        return 0;
    }

    /**
     * Forwards the state and reason pair unchanged; failures are printed and ignored.
     */
    public void setPlayingState(int state, int reason) {
        if (mPlayManagerAIDL == null) {
            Utils.printTag(FILE_NAME, 0, 6, TAG, "mPlayManagerAIDL is null");
            return;
        }
        try {
            mPlayManagerAIDL.setPlayingState(state, reason);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards the configuration string unchanged.
     */
    public void setServerConfig(String strConfig) {
        if (mPlayManagerAIDL == null) {
            Utils.printTag(FILE_NAME, 0, 6, TAG, "mPlayManagerAIDL is null");
            return;
        }
        try {
            mPlayManagerAIDL.setServerConfig(strConfig);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the binder's version string, or null when there is no binder or the call fails.
     */
    public String getCurrentVersion() {
        if (mPlayManagerAIDL == null) {
            Utils.printTag(FILE_NAME, 0, 6, TAG, "mPlayManagerAIDL is null");
            return null;
        }
        String version = null;
        try {
            version = mPlayManagerAIDL.getCurrentVersion();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * Updates the local ProxyConfig singleton first and then the binder, so local settings change
     * even when no binder exists. A null or empty map returns immediately and nothing is sent
     * anywhere.
     */
    public void setUserData(Map<String, Object> userData) {
        if (userData == null || userData.isEmpty())
            return;

        for (Map.Entry<String, Object> entry : userData.entrySet()) {
            // A null entry is skipped rather than aborting the whole update.
            if (entry == null)
                continue;

            try {
                // Entries with null values are skipped locally. Each entry has its own try, so one
                // failing key does not stop the others from being stored.
                if (entry.getValue() != null)
                    ProxyConfig.getInstance().setUserData(entry.getKey(), entry.getValue());
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        // This check comes after the local loop on purpose: without a binder, ProxyConfig is still
        // updated.
        if (mPlayManagerAIDL == null) {
            Utils.printTag(FILE_NAME, 0, 6, TAG, "mPlayManagerAIDL is null");
            return;
        }
        try {
            // The whole map is sent, including entries with null values that the local loop
            // skipped.
            mPlayManagerAIDL.setUserData(userData);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards the flag unchanged; failures are printed and ignored.
     */
    public void setIsVip(boolean isVip) {
        if (mPlayManagerAIDL == null) {
            Utils.printTag(FILE_NAME, 0, 6, TAG, "mPlayManagerAIDL is null");
            return;
        }
        try {
            mPlayManagerAIDL.setIsVip(isVip);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards the configuration string unchanged.
     */
    public void setUpdateModleServerConfig(String config) {
        if (mPlayManagerAIDL == null) {
            Utils.printTag(FILE_NAME, 0, 6, TAG, "mPlayManagerAIDL is null");
            return;
        }
        try {
            mPlayManagerAIDL.setUpdateModleServerConfig(config);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false when there is no binder or the call fails, the same value as "no record".
     */
    public boolean isOfflineRecord(String vid, String vid2) {
        if (mPlayManagerAIDL == null) {
            Utils.printTag(FILE_NAME, 0, 6, TAG, "mPlayManagerAIDL is null");
            return false;
        }
        boolean res = false;
        try {
            res = mPlayManagerAIDL.isOfflineRecord(vid, vid2);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Returns 0 when there is no binder or the call fails, which matches a zero duration.
     */
    public int getRecordDuration(String vid, String vid2) {
        if (mPlayManagerAIDL == null) {
            Utils.printTag(FILE_NAME, 0, 6, TAG, "mPlayManagerAIDL is null");
            return 0;
        }
        int res = 0;
        try {
            res = mPlayManagerAIDL.getRecordDuration(vid, vid2);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Always returns 0 without consulting the binder.
     */
    public long getCurrentDuration(int iVideoSizeType) {
        return 0;
    }

    /**
     * Forwards the string unchanged; failures are printed and ignored.
     */
    public void setUpc(String upc) {
        if (mPlayManagerAIDL == null) {
            Utils.printTag(FILE_NAME, 0, 6, TAG, "mPlayManagerAIDL is null");
            return;
        }
        try {
            mPlayManagerAIDL.setUpc(upc);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards the path string unchanged.
     */
    public void setModuleUpdateP2PVersion(String strPath) {
        if (mPlayManagerAIDL == null) {
            Utils.printTag(FILE_NAME, 0, 6, TAG, "mPlayManagerAIDL is null");
            return;
        }
        try {
            mPlayManagerAIDL.setModuleUpdateP2PVersion(strPath);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards the string unchanged to the binder's setConfig.
     */
    public void setConfig(String nscd_guid) {
        if (mPlayManagerAIDL == null) {
            Utils.printTag(FILE_NAME, 0, 6, TAG, "mPlayManagerAIDL is null");
            return;
        }
        try {
            mPlayManagerAIDL.setConfig(nscd_guid);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Every argument except the context is passed to the binder in the same order. It returns the
     * binder's result, or 0 when there is no binder or the call fails.
     */
    public int setNextVid(Context context, String vidNext, String vid2Next, boolean isDefinitionNext, boolean definitionList, boolean defaultDefinitionIdx, long playParam, long endPos, Map<String, String> userData, Map<String, String> normalData) {
        if (mPlayManagerAIDL == null) {
            Utils.printTag(FILE_NAME, 0, 6, TAG, "mPlayManagerAIDL is null");
            return 0;
        }
        int res = 0;
        try {
            res = mPlayManagerAIDL.setNextVid(vidNext, vid2Next, isDefinitionNext, definitionList, defaultDefinitionIdx, playParam, endPos, userData, normalData);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Passes all eight arguments through in order. It returns 0 when there is no binder or the
     * call fails.
     */
    public int setNextVidByUrl(int playID, int urlType, String strUrl, String cookie, int flowType, boolean downloadPermited, String playConfigInfo, String extraData) {
        if (mPlayManagerAIDL == null) {
            Utils.printTag(FILE_NAME, 0, 6, TAG, "mPlayManagerAIDL is null");
            return 0;
        }
        int res = 0;
        try {
            res = mPlayManagerAIDL.setNextVidByUrl(playID, urlType, strUrl, cookie, flowType, downloadPermited, playConfigInfo, extraData);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Forwards the clear request; failures are printed and ignored.
     */
    public void clearChargeVideoInfo() {
        if (mPlayManagerAIDL == null) {
            Utils.printTag(FILE_NAME, 0, 6, TAG, "mPlayManagerAIDL is null");
            return;
        }
        try {
            mPlayManagerAIDL.clearChargeVideoInfo();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes both remaining times through unchanged.
     */
    public void setRemainTime(int vipRemainTime, int payRemainTime) {
        if (mPlayManagerAIDL == null) {
            Utils.printTag(FILE_NAME, 0, 6, TAG, "mPlayManagerAIDL is null");
            return;
        }
        try {
            mPlayManagerAIDL.setRemainTime(vipRemainTime, payRemainTime);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * After this request the binder reference is kept. If the other side goes away, later calls
     * fail inside their try blocks and return their defaults.
     */
    public void exitSubProcess() {
        if (mPlayManagerAIDL == null) {
            Utils.printTag(FILE_NAME, 0, 6, TAG, "mPlayManagerAIDL is null");
            return;
        }
        try {
            mPlayManagerAIDL.exitSubProcess();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the binder's value, or 0 when there is no binder or the call fails.
     */
    public int getCkeyVer() {
        if (mPlayManagerAIDL == null) {
            Utils.printTag(FILE_NAME, 0, 6, TAG, "mPlayManagerAIDL is null");
            return 0;
        }
        int res = 0;
        try {
            res = mPlayManagerAIDL.getCkeyVer();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return res;
    }

}
