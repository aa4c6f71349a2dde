/*
 * Connects a multi-screen casting server to the local video player. init builds a
 * MultiScreenServer, gives it device details from the build, the app globals and a saved room
 * label, then starts it with timeouts parsed from JSON preferences; a preference listener sends
 * label changes to the running server. Commands arriving through mScreenListener become
 * PlayerListener calls or, for a new play request, an IStartPlayerListener launch, and the sending
 * device's id is remembered. The player reports back through the rep methods, which forward to the
 * server only while that id is valid. Until init runs, restartServer and every report method do
 * nothing.
 */
package com.tencent.qqlivetv.model.multiscreen;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.util.NetworkUtils;
import com.tencent.qqlive.constants.AppFilePaths;
import com.tencent.qqlive.core.TenVideoGlobal;
import com.tencent.qqlivetv.model.multiscreen.logic.MultiScreenConfig;
import com.tencent.qqlivetv.model.multiscreen.logic.MultiScreenServer;
import com.tencent.qqlivetv.model.multiscreen.logic.OnErrorListener;
import com.tencent.qqlivetv.model.multiscreen.logic.OnMultiScreenListener;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide singleton that holds the server, the listener slots and the id of the device
 * currently driving playback, so all of them live as long as the process.
 */
public class MultiScreenManager {

    private static final String TAG = "MultiScreenManager";

    /**
     * Stored values of DEVICE_NAME_SETTING_KEY that getDeviceName turns into fixed room labels;
     * any other stored value yields an empty name.
     */
    public static final String LR = "lr";
    public static final String BR = "br";

    /**
     * Store that holds the device-name key and is watched by SpListener; the two config keys are
     * read from the default preferences instead, so changing them has no effect until
     * restartServer.
     */
    private static final String PREFS_NAME = "Cocos2dxPrefsFile";

    public static final String DEVICE_NAME_SETTING_KEY = "device_name_key";
    public static final String MULTI_SCREEN_TCP_CONFIG_KEY = "multi_screen_tcp_config";
    public static final String MULTI_SCREEN_DEVICE_FIND_CONFIG_KEY = "multi_screen_device_find_config";

    /**
     * notifyType codes in onSeek and onSpeakerVolume: CTRL_REAL_VALUE means the data is an
     * absolute target, and CTRL_ADD means a step up or forward. Any other value, including
     * CTRL_REDUCE, means a step down or back.
     */
    private static final int CTRL_ADD = 0;
    private static final int CTRL_REDUCE = 1;
    private static final int CTRL_REAL_VALUE = 2;

    private Context mContext;
    private SpListener mSpListener = null;
    private String mCurrentVideoFormat;
    /**
     * volatile so that a thread passing the unlocked null check in getInstance sees a fully
     * constructed object.
     */
    private  static volatile MultiScreenManager mInstance = null;
    public static MultiScreenManager getInstance()
    {
        // Double-checked locking: the lock is taken only while the instance is still null, and the
        // second check keeps two racing threads from each creating one.
        if (mInstance == null) {
            synchronized (MultiScreenManager.class) {
                if (mInstance == null) {
                    mInstance = new MultiScreenManager();
                }
            }
        }

        return mInstance;
    }

    private PlayerListener mPlayerListener = null;
    private IStartPlayerListener mStartPlayerListener = null;

    private MultiScreenServer mScreenServer = null;
    /**
     * Set by onReceivePlayReq and onDeviceAccept and reset to DEVICEID_INVALID by onConnectFailed;
     * every rep method sends nothing while it holds that value.
     */
    private int mCurrentDeviceId = -1;
    /**
     * Play type from the latest play request, sent again in repCtrlSwitchEpiso.
     */
    private int mCurrentPlayType = 0;
    private static final int DEVICEID_INVALID = -1;
    /**
     * Set only at the end of init, so restartServer is a no-op until a server exists and has been
     * started once.
     */
    private boolean mInitOK = false;

    /**
     * Platform state from the previous repSynInfo call; a change of state forces a log line right
     * away.
     */
    private int mLastState = 0;
    private int mSynInfoInterval = 0; // 同步信息日志的计数

    private MultiScreenManager()
    {

    }

    /**
     * Must run before any other instance method that uses mScreenServer or mContext. The listener
     * is attached and device info is set before startServer, so the server starts with both in
     * place.
     */
    public void init(Context context)
    {
        TVCommonLog.d(TAG, "init.");
        mContext = context;
        mScreenServer = new MultiScreenServer(context);
        mScreenServer.setOnMultiScreenListener(mScreenListener);
        setDeviceInfo();
        mScreenServer.startServer(readConfig(), mErrorListener, getLogPath());
        mSpListener = new SpListener();
        // Registered on the same store getDeviceName reads, so a new room label reaches the
        // running server without a restart.
        mContext.getSharedPreferences(PREFS_NAME, 0).registerOnSharedPreferenceChangeListener(mSpListener);
        mInitOK = true;

    }

    /**
     * Stops the server with no error callback and unregisters the preference listener. mInitOK and
     * mScreenServer stay set, so restartServer can still call the stopped server.
     */
    public  void  destroy(){
        if (mScreenServer != null) {
           mScreenServer.killServer(null);
        }
        if (mSpListener != null && mContext != null) {
            mContext.getSharedPreferences(PREFS_NAME, 0).unregisterOnSharedPreferenceChangeListener(mSpListener);
            mSpListener = null;
        }
    }

    /**
     * Collects app version, account, guid, Wi-Fi MAC, OS release, display build and device name,
     * and passes them to the server. The trailing zeros and nulls are passed as they stand.
     */
    private void setDeviceInfo()
    {
        String platVersion = TenVideoGlobal.getAppVersion();
        String platGuid = TenVideoGlobal.getGUID();
        String deviceName = getDeviceName();
        // getDeviceName returns "" when no known label is stored, so the build model name is used
        // instead.
        if (TextUtils.isEmpty(deviceName))
        {
            deviceName = Build.MODEL;
        }

        mScreenServer.setDeviceInfo(platVersion, TenVideoGlobal.getQQ(), null, platGuid, NetworkUtils.getWifiMacAddressCanonical(mContext),
                Build.VERSION.RELEASE, deviceName , Build.DISPLAY, 0, 0, 0, 0, null);
    }

    /**
     * Maps the stored key to a label: "lr" and "br" each give a fixed label; a missing key or any
     * other value gives "", which callers treat as no name.
     */
    private String getDeviceName(){
        String s = "";
        String deviceName = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(DEVICE_NAME_SETTING_KEY, "");
        if (deviceName.equals(LR)){
            s = "客厅电视";
        }else if (deviceName.equals(BR)){
            s = "卧室电视";
        }
        TVCommonLog.i(TAG, "getDeviceName: " + s);
        return s;
    }

    /**
     * Kills and restarts the server so that device info and preference config are read again;
     * errors from both steps go to mErrorListener.
     */
    public  void restartServer(){
        TVCommonLog.e(TAG,"restartServer");
        if(mInitOK){
            mScreenServer.killServer(mErrorListener);
            setDeviceInfo();
            mScreenServer.startServer(readConfig(), mErrorListener, getLogPath());
        }
    }

    private void updateDeviceName(){
        String name = getDeviceName();
        // An empty label is not sent, so clearing or changing the key to an unknown value leaves
        // the server's current name in place.
        if (!TextUtils.isEmpty(name) && mScreenServer != null) {
            mScreenServer.updateDeviceName(name);
        }
    }

    /**
     * Returns "" if the log directory lookup throws, so startServer is never handed null from
     * here.
     */
    private String getLogPath()
    {
        String pathString = "";
        try {
            pathString = AppFilePaths.getDailyLogDir(mContext);
        } catch (Exception e){
            TVCommonLog.e(TAG,"getLogPath got exception: " + e.toString());
        }

        TVCommonLog.d(TAG, "pathString = " + pathString);
        return pathString;
    }

    /**
     * Returns null when neither JSON string is saved, so a server started without saved values
     * gets no config object. When either is present, both strings are parsed on their own and a
     * bad one does not stop the other.
     */
    private MultiScreenConfig readConfig()
    {
        MultiScreenConfig config = null;

        if (mContext != null) {

            String TCPStr = PreferenceManager.getDefaultSharedPreferences(mContext).
                    getString(MultiScreenManager.MULTI_SCREEN_TCP_CONFIG_KEY, "");
            String DFStr = PreferenceManager.getDefaultSharedPreferences(mContext).
                    getString(MultiScreenManager.MULTI_SCREEN_DEVICE_FIND_CONFIG_KEY, "");

            if (!TextUtils.isEmpty(TCPStr) || !TextUtils.isEmpty(DFStr)) {
                config = new MultiScreenConfig();
                TVCommonLog.d(TAG, "tcp config: " + TCPStr);
                TVCommonLog.d(TAG, "device find config: " + DFStr);
                if (!TextUtils.isEmpty(TCPStr)) {
                    try {
                        // The JSONObject constructor throws before any field is set, so a
                        // malformed string leaves all five TCP fields at the values the new config
                        // started with. optInt returns 0 for a missing key; for example
                        // {"connect":3000} gives a connect timeout of 3000 and 0 for the other
                        // four.
                        JSONObject obj = new JSONObject(TCPStr);
                        config.tcpSelectTimeout = obj.optInt("select");
                        config.tcpConnectTimeout = obj.optInt("connect");
                        config.tcpSendTimeout = obj.optInt("send");
                        config.tcpRecvTimeout = obj.optInt("recv");
                        config.tcpMaxRtyTimes = obj.optInt("retry");
                    } catch (JSONException e) {
                        TVCommonLog.e(TAG, "parse TCP config catch JOSNException: " + e.toString());
                    }
                }

                if (!TextUtils.isEmpty(DFStr)) {
                    try {
                        JSONObject obj = new JSONObject(DFStr);
                        // optString gives "" and optInt gives 0 for any key absent from the
                        // device-find JSON.
                        config.deviceFindSsdpIP = obj.optString("ip");
                        config.deviceFindSsdpPort = obj.optInt("port");
                        config.deviceFindSearchTimeout = obj.optInt("search");
                        config.deviceFindExpireTime = obj.optInt("expire");
                        config.deviceFindDeviceType = obj.optString("deviceType");
                        config.deviceFindCycleInterval = obj.optInt("cycle");
                        config.deviceFindUDPSendTimes = obj.optInt("sendTimes");
                        config.deviceFindUDPSendInterval = obj.optInt("sendInterval");
                    } catch (JSONException e) {
                        TVCommonLog.e(TAG, "parse Device find config catch JOSNException: " + e.toString());
                    }
                }
            }
        }

        return config;
    }


    /**
     * Shared error callback for every server call; code 0 is treated as success and not logged.
     */
    private OnErrorListener mErrorListener = new OnErrorListener() {
        @Override
        public void onError(int errorCode)
        {
            if (errorCode != 0) {
                TVCommonLog.e(TAG, "onError.errorCode=" + errorCode);
            }
        }
    };

    /**
     * Reacts only to DEVICE_NAME_SETTING_KEY; a null key or any other key is ignored.
     */
    public class SpListener implements SharedPreferences.OnSharedPreferenceChangeListener{
        public SpListener() {
            super();
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sp, String key) {
            if ((key != null) && (DEVICE_NAME_SETTING_KEY.equals(key))) {
                TVCommonLog.i(TAG, "onSharedPreferenceChanged: " + key);
                updateDeviceName();
            }
        }
    }


    /**
     * Implemented by the active player to carry out remote commands; only one is held at a time,
     * and setPlayerListener replaces the previous one.
     */
    public interface PlayerListener
    {
        void doStart();
        void doStop();
        void doPause();
        void doSeekTo(int pos);
        void doSeekForward(long value, boolean forward);
        void doSwitchDefinition(String def);
        void doVolumeTo(int vol);
        void doVolumeChange(int vol, boolean go_up);
    }

    public void setPlayerListener(PlayerListener listener)
    {
        mPlayerListener = listener;
    }

    public interface IStartPlayerListener{
        void startPlayer(Context context, String cid, String vid, String def, int playType, int playTime);
    }

    public void setStartPlayerListener(IStartPlayerListener listener){
        mStartPlayerListener = listener;
    }

    /**
     * Clears the slot only if the given listener is the one stored, so a player being closed
     * cannot remove a newer player that has already registered.
     */
    public void removePlayerListener(PlayerListener listener)
    {
        if (mPlayerListener == listener) {
            mPlayerListener = null;
        }
    }

    /**
     * Stops any current player before asking the start listener to launch a new one. If either
     * listener is unset, that step is skipped without notice.
     */
    public void startPlayActivity(Context context, String cid, String vid, String def, int playType, int playTime)
    {
        TVCommonLog.d(TAG, "startPlayActivity.cid=" + cid + ", vid=" + vid + ", pos=" + playType
                + ", playPos=" + playTime + ", definition = " + def);
        if (mPlayerListener != null) {
            mPlayerListener.doStop();
        }

        if (mStartPlayerListener != null) {
            mStartPlayerListener.startPlayer(context, cid, vid, def, playType, playTime);
        }

    }


    public void doStartPlay()
    {
        TVCommonLog.d(TAG, "startPlay.");
        if (mPlayerListener != null) {
            mPlayerListener.doStart();
        }
    }


    public void doPausePlay()
    {
        TVCommonLog.d(TAG, "pausePlay.");
        if (mPlayerListener != null) {
            mPlayerListener.doPause();
        }
    }


    public void doStopPlay()
    {
        TVCommonLog.d(TAG, "stopPlay.");
        if (mPlayerListener != null) {
            mPlayerListener.doStop();
        }
    }


    public void doSeekForwardPlay(long time, boolean forward)
    {
        TVCommonLog.d(TAG, "doSeekForwardPlay.forward = " + forward + ", value = " + time);
        if (mPlayerListener != null) {
            mPlayerListener.doSeekForward(time, forward);
        }
    }


    public void doSeekToPlay(int pos)
    {
        TVCommonLog.d(TAG, "doSeekToPlay: pos = " + pos);
        if (mPlayerListener != null) {
            mPlayerListener.doSeekTo(pos);
        }
    }


    public void doSwitchDefinition(String def)
    {
        TVCommonLog.d(TAG, "doSwitchDefinition.def=" + def);
        if (mPlayerListener != null) {
            mPlayerListener.doSwitchDefinition(def);
        }
    }


    public void doVolumeChange(int vol, boolean go_up)
    {
        TVCommonLog.d(TAG, "doVolumeChange.up = " + go_up + ", value = " + vol);
        if (mPlayerListener != null) {
            mPlayerListener.doVolumeChange(vol, go_up);
        }
    }


    public void doVolumeTo(int vol)
    {
        TVCommonLog.d(TAG, "doVolumeTo.vol=" + vol);
        if (mPlayerListener != null) {
            mPlayerListener.doVolumeTo(vol);
        }
    }



    /**
     * Reports the stop to the remote device, with 0 in the second argument and the final position.
     * Nothing is sent when no device is active.
     */
    public void repStopPlay(long playPos)
    {
        TVCommonLog.d(TAG, "repStopPlay: mCurrentDeviceId = " + mCurrentDeviceId);
        if (mScreenServer != null && mCurrentDeviceId != DEVICEID_INVALID) {
            mScreenServer.onStopPlay(mCurrentDeviceId, 0, playPos, mErrorListener);
        }
    }



    public void repCompletePlay()
    {
        TVCommonLog.d(TAG, "repCompletePlay: mCurrentDeviceId = " + mCurrentDeviceId);
        if (mScreenServer != null && mCurrentDeviceId != DEVICEID_INVALID) {
            mScreenServer.onPlayComplete(mCurrentDeviceId, mErrorListener);
        }
    }

    public void repNextPlay()
    {
        TVCommonLog.d(TAG, "repNextPlay: mCurrentDeviceId = " + mCurrentDeviceId);
    }


    /**
     * Sends the video format saved from the last play request together with the opened stream's
     * details.
     */
    public void repOpenSuccess(String def, ArrayList<String> defList, int width, int height, long duration)
    {
        TVCommonLog.d(TAG, "repOpenSuccess: mCurrentDeviceId = " + mCurrentDeviceId + ", definition = " + def + ", defList = " + (defList != null ? defList.toString() : "") + ", width = " + width + ", height = " + height + ", duration = " + duration );
        if (mScreenServer != null && mCurrentDeviceId != DEVICEID_INVALID) {
            this.mScreenServer.openSucceed(mCurrentDeviceId, def, defList, mCurrentVideoFormat, width, height, duration, mErrorListener);
        }
    }

    public void repErrorPlay(int errorType, int errorCode, String extra)
    {
        TVCommonLog.d(TAG, "repErrorPlay: mCurrentDeviceId = " + mCurrentDeviceId + ", model = " + errorType + ", code = " + errorCode + ", errorMsg = " + extra);
        if (mScreenServer != null && mCurrentDeviceId != DEVICEID_INVALID) {
            mScreenServer.onPlayFailed(mCurrentDeviceId, errorType, errorCode, mErrorListener);
        }
    }


    /**
     * 收到请求切换清晰度
     * @param vid 视频ID
     * @param cid 剧集ID
     * @param requestDefinition 请求切换的清晰度
     * @param definiton 当前清晰度
     * @param currentTime 播放时间
     */
    public void repCtrlSwitchDefinition(String cid, String vid, String requestDefinition, String definiton, long currentTime)
    {
        // Forwards to the server only while a device is active; otherwise the request is logged
        // and dropped.
        TVCommonLog.d(TAG, "repCtrlSwitchDefinition: mCurrentDeviceId = " + mCurrentDeviceId + ", cid = " + cid + ", vid = " + vid + ", curDef = " + requestDefinition + ", lastDef = " + definiton + ", playPos = " + currentTime);

        if (mScreenServer != null && mCurrentDeviceId != DEVICEID_INVALID) {
            mScreenServer.onCtrlSwitchDefinition(mCurrentDeviceId, cid, vid, requestDefinition, definiton, currentTime, mErrorListener);
        }

    }

    /**
     * 切换清晰度成功
     */
    public void repSwitchDefinitionSucceed(long duration, ArrayList<String> defList, int height, int width, String requestDefinition, String definiton)
    {
        // Same device guard as the other reports; duration, definition list, size and both
        // definitions are passed unchanged.
        TVCommonLog.d(TAG, "repSwitchDefinitionSucceed: mCurrentDeviceId = " + mCurrentDeviceId + ", duration = " + duration + ", height = " + height + ", width = " + width + ", def = " + requestDefinition + ", format = " + definiton);
        if (mScreenServer != null && mCurrentDeviceId != DEVICEID_INVALID) {
            mScreenServer.onSwitchDefinitionSucceed(mCurrentDeviceId, duration, defList, height, width, requestDefinition, definiton, mErrorListener);
        }
    }

    /**
     * 收到请求切换剧集
     * @param vid 视频ID
     * @param cid 剧集ID
     * @param definition 清晰度
     * @param format 切换剧集的清晰格式
     * @param time 播放时间
     * @param title 视频title
     */
    public void repCtrlSwitchEpiso(String cid, String vid, String definition, String format , long time, String title)
    {
        // Replaces a null title with "" and adds the play type saved from the last play request.
        TVCommonLog.d(TAG, "repCtrlSwitchEpiso: mCurrentDeviceId = " + mCurrentDeviceId + ", cid = " + cid + ", vid = " + vid + ", def = " + definition + ", format = " + format + ", playPos = " + time + ", title = " + title);
        if (mScreenServer != null && mCurrentDeviceId != DEVICEID_INVALID) {
            mScreenServer.onCtrlSwitchEpiso(mCurrentDeviceId, cid, vid, definition, format, time, mCurrentPlayType, title != null ? title:"", mErrorListener);
        }
    }

    /**
     * 切换剧集成功
     * @param duration 播放时长
     * @param defList 清晰度列表
     * @param height 高
     * @param width 宽
     * @param def 清晰度
     * @param format 清晰格式
     * @param title 视频title
     */
    public void repSwitchEpisoSucceed(long duration, ArrayList<String> defList, int height, int width, String def, String format,String title)
    {
        // As in repCtrlSwitchEpiso, a null title is sent as "".
        TVCommonLog.d(TAG, "repSwitchEpisoSucceed: mCurrentDeviceId = " + mCurrentDeviceId + ", duration = " + duration + ", height = " + height + ", width = " + width + ", def = " + def + ", format = " + format + ", title = " + title);
        if (mScreenServer != null && mCurrentDeviceId != DEVICEID_INVALID) {
            mScreenServer.onCtrlSwitchEpisoSucceed(mCurrentDeviceId, duration, defList, height, width, def, format, title != null ? title:"", mErrorListener);
        }
    }

    /**
     * 同步平台状态
     * @param playPos 播放节点
     * @param speakerVolume 音量
     * @param screenBrightness 亮度
     * @param platState 平台状态
     * @param def 清晰度
     */
    public void repSynInfo(long playPos, long speakerVolume, long screenBrightness, int platState, String def)
    {
        // Throttles only the log, never the report. The post-increment compares the old count:
        // with an unchanged state, calls at counts 0 to 9 stay quiet and the 11th call logs and
        // resets to 0. A state change short-circuits the test, so the count is not bumped and the
        // log happens at once.
        if(mLastState != platState || mSynInfoInterval++ >= 10){
            mLastState = platState;
            mSynInfoInterval = 0;
            TVCommonLog.d(TAG, "repSynInfo: mCurrentDeviceId = " + mCurrentDeviceId + ", pos = " + playPos + ", volume = " + speakerVolume + ", brightness = "+ screenBrightness+", platState = " + platState + ", def = " + def);
        }
        if (mScreenServer != null && mCurrentDeviceId != DEVICEID_INVALID) {
            mScreenServer.onSynInfo(mCurrentDeviceId, playPos, speakerVolume, screenBrightness, platState, def, mErrorListener);
        }
    }

    /**
     * Callbacks from the server. Control commands are passed to the player through the do methods,
     * and device-id state is kept here so later reports reach the right device.
     */
    private OnMultiScreenListener mScreenListener = new OnMultiScreenListener() {

        @Override
        public void onReceivePlayReq(int deviceID, int playType, String cid, String vid, String definition,
                                     String videoFormat, long playPos)
        {
            TVCommonLog.i(TAG,"onReceivePlayReq: deviceID = " + deviceID + ", playType = " + playType + ", cid = " + cid + ", vid = " + vid + ", definition = " + definition + ", format = " + videoFormat + ", startPosition = " + playPos);
            // Records the requesting device, format and play type before launching, so reports
            // from the new player go to this device.
            mCurrentDeviceId = deviceID;
            mCurrentVideoFormat = videoFormat;
            mCurrentPlayType = playType;

            // Passes -1 in the play-type slot, while the requested type is kept in
            // mCurrentPlayType. The position is narrowed from long to int.
            startPlayActivity(mContext,cid,vid,definition,-1,(int)playPos);

            // The request is accepted after the launch has been started.
            if (mScreenServer != null) {
                mScreenServer.acceptPlayRequest(deviceID, mErrorListener);
            }
        }

        @Override
        public void onSeek(int deviceID, int notifyType, long notifyData)
        {
            // An absolute position seeks directly. Otherwise the value is a relative step whose
            // direction is CTRL_ADD; for example type 0 with data 30 calls doSeekForwardPlay(30,
            // true), and type 1 seeks back by 30.
            if (notifyType == CTRL_REAL_VALUE) {
                doSeekToPlay((int)notifyData);
            }
            else {
                doSeekForwardPlay(notifyData, notifyType == CTRL_ADD);
            }
        }

        @Override
        public void onPauseOrResume(int deviceID, boolean isPaused)
        {
            // true pauses, false resumes through doStart.
            if (isPaused) {
                doPausePlay();
            }
            else {
                doStartPlay();
            }
        }
        @Override
        public void onEndPlay(int deviceID)
        {
            doStopPlay();
        }
        @Override
        public void onSpeakerVolume(int deviceID, int notifyType, int notifyData)
        {
            // Same decoding as onSeek: an absolute level, or a step up for CTRL_ADD and down for
            // any other type.
            if (notifyType == CTRL_REAL_VALUE) {
                doVolumeTo(notifyData);
            }
            else {
                doVolumeChange(notifyData, notifyType == CTRL_ADD);
            }
        }
        @Override
        public void onSwitchDefinition(int deviceID, String definition)
        {
            doSwitchDefinition(definition);
        }
        // Another way the current device is set, without starting playback.
        @Override
        public void onDeviceAccept(int deviceID)
        {
            TVCommonLog.d(TAG, "onDeviceAccept: deviceid = " + deviceID);
            mCurrentDeviceId = deviceID;
        }
        @Override
        public void onConnectFailed(int deviceID, int errorCode)
        {
            TVCommonLog.e(TAG, "onConnectFailed: deviceid = " + deviceID + ", mCurrentDeviceId = " + mCurrentDeviceId+", errorCode="+errorCode);

            // Clears the id only when the failed device is the current one, so a failure from
            // another device does not cut off reports to the active device.
            if (mCurrentDeviceId == deviceID)
            {
                mCurrentDeviceId = DEVICEID_INVALID;
            }
        }
        // Extended action data is only logged; its bytes are not read.
        @Override
        public void onReceiveActionEx(int deviceID, byte[] actionData, int actionLen)
        {
            TVCommonLog.d(TAG, "onReceiveActionEx: deviceid = " + deviceID);
        }
        // Brightness commands are only logged, with no change made on this side.
        @Override
        public void onScreenBrightness(int deviceID, int notifyType, int brightness)
        {
            TVCommonLog.d(TAG, "onScreenBrightness: deviceid = " + deviceID + ", ctrlMode = " + notifyType + ", brightness = "+ brightness);
        }

    };

}
