/*
 * Collects playback-quality telemetry for a media player and sends it as custom key-value events
 * through StatService. Callers pass numbered events to onEvent, which maps each to an internal
 * message id and posts it with inform onto a private HandlerThread. EvHandler then runs
 * _handleMessage there, so per-play state (the parameter holders, counters and status flags) is
 * changed on that one thread; the phone listener and release are the exceptions. Each report
 * builds a shared header with msgHeaderLoading and a JSON body, then either sends it at once or,
 * when saving, queues it in mSaveMsg for a disk cache keyed by the flow id, which the first
 * instance in a process replays. A flow-id message (4103) resets all state for a new play session.
 */
package com.tencent.qqlive.mediaplayer.report;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;
import android.util.SparseArray;

import com.tencent.httpproxy.apiinner.FactoryManager;
import com.tencent.odk.player.StatService;
import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_UserInfo;
import com.tencent.qqlive.mediaplayer.config.MediaPlayerConfigBak;
import com.tencent.qqlive.mediaplayer.config.TencentVideo;
import com.tencent.qqlive.mediaplayer.logic.LogReporter;
import com.tencent.qqlive.mediaplayer.logic.PlayerStrategy;
import com.tencent.qqlive.mediaplayer.plugin.PluginBase;
import com.tencent.qqlive.mediaplayer.utils.DiskReadWrite;
import com.tencent.qqlive.mediaplayer.utils.QLogUtil;
import com.tencent.qqlive.mediaplayer.utils.ReportProperties;
import com.tencent.qqlive.mediaplayer.utils.ThreadUtil;
import com.tencent.qqlive.mediaplayer.utils.Utils;
import com.tencent.qqlive.mediaplayer.utils.VcSystemInfo;
import com.tencent.qqlive.mediaplayer.vodcgi.VideoInfo;
import com.tencent.qqlive.mediaplayer.wrapper.SDKMgrWrapper;
import com.tencent.qqlive.ona.protocol.jce.TVK_FormatNode;
import com.tencent.qqlive.ona.protocol.jce.TVK_GetInfoResponse;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class ReportMgr implements PluginBase, IReportBase {
    private static final boolean BACKROUND = true;
    /**
     * sendEvent and the FIRST_ENTER replay use this id on TV builds and EVENT_ID_SDK otherwise, so
     * live and replayed events carry the same id on a given build.
     */
    private static final String EVENT_ID = "boss_cmd_player_quality_feitian";
    private static final String EVENT_ID_SDK = "boss_cmd_player_quality_feitian_sdk";
    private static final String EVENT_ID_TEST = "boss_cmd_player_quality_feitian_test";
    /**
     * Message id that release posts on devices below API 18 to learn that the handler thread has
     * drained its queue. It sits far above every id that _handleMessage switches on (the largest
     * is 14296), so it cannot collide with a real report message.
     */
    private static final int EXIT_THR = 2147483645;
    public static final String FILE_NAME = "ReportMgr.java";
    /**
     * Posted once per process from the constructor; EvHandler reacts by replaying every report
     * cached on disk by an earlier session.
     */
    private static final int FIRST_ENTER = 2147483644;
    private static final boolean FRONTGROUND = false;
    /**
     * These values match what updateNetworkType returns and what msgHeaderLoading writes into the
     * "network" header field.
     */
    public static final int NETWORK_TYPE_2G = 2;
    public static final int NETWORK_TYPE_3G = 3;
    public static final int NETWORK_TYPE_4G = 4;
    public static final int NETWORK_TYPE_LINE = 10;
    public static final int NETWORK_TYPE_UNKNOW = 0;
    public static final int NETWORK_TYPE_WIFI = 1;
    private static final boolean SWITCHDEFLOADING_STATUS_END = true;
    private static final boolean SWITCHDEFLOADING_STATUS_START = false;
    private static final boolean SWITCHDEF_STATUS_END = true;
    private static final boolean SWITCHDEF_STATUS_START = false;
    public static final String TAG = "MediaPlayerMgr";
    private static final boolean VIDEOFIRST_STATUS_END = true;
    private static final boolean VIDEOFIRST_STATUS_START = false;
    /**
     * Guards the two statics below, which all instances share: the disk cache is created once, and
     * only the first instance posts FIRST_ENTER.
     */
    private static final Object classLock = new Object();
    private static boolean Init = false;
    private static DiskReadWrite mCache = null;
    private UserDeviceParam mUserDev = new UserDeviceParam();
    private VideoParam mVideoParam = new VideoParam();
    private ExParam mExParam = new ExParam();
    private EnterDetailPageParam mEnterDetailPageParam = new EnterDetailPageParam();
    private PlayerCreateParam mPlayerCreateParam = new PlayerCreateParam();
    private AdCgiParam mAdCgiParam = new AdCgiParam();
    private GetvinfoParam mGetvinfoParam = new GetvinfoParam();
    private GetvkeyParam mGetvkeyParam = new GetvkeyParam();
    private AdLoadingParamRecord mAdLoadingParamRecord = new AdLoadingParamRecord();
    /**
     * Per-ad metadata keyed by the "Index" value from adLoadingUpdateInfo; adLoadingReport needs
     * at least one entry here before it will send anything.
     */
    private SparseArray<AdLoadingParam> mAdLoadingInfo = new SparseArray<>();
    /**
     * True from the first videoLoadingStart until the first-loading report resets it, so later
     * start messages in the same play are ignored.
     */
    private boolean mVideoFirstStatus = false;
    private VideoFirstLoadingParam mVideoFirstLoadingParam = new VideoFirstLoadingParam();
    private SecodeBufferingTotalParam mSecodeBufferingTotalParam = new SecodeBufferingTotalParam();
    private SeekRecordParam mSeekRecordParam = new SeekRecordParam();
    /**
     * Set while a definition-switch loading span is open; a new switch-loading start first closes
     * and reports the open one.
     */
    private boolean mSwitchLoadingStatus = false;
    private SwitchDefLoadingParam mSwitchDefLoadingParam = new SwitchDefLoadingParam();
    /**
     * Set while a definition switch is open; buffering start and end copy their times into
     * mSwitchDefParam only while this holds.
     */
    private boolean mSwitchStatus = false;
    private SwitchDefParam mSwitchDefParam = new SwitchDefParam();
    private PlayFinParam mPlayFinParam = new PlayFinParam();
    private EnterBackground mEnterBackground = new EnterBackground();
    private ReturnForeground mReturnForeground = new ReturnForeground();
    private PrivateData mPrivData = new PrivateData();
    /**
     * Play type from the last video info; when it equals 1, _handleMessage drops every message
     * except 4102 and the flow-id message 4103.
     */
    private int playType = 0;
    /**
     * True while the app is in the background; it makes the background and foreground reports fire
     * only on a real transition.
     */
    private boolean mAppState = false;
    /**
     * CDN entries parsed from the getvinfo response in response order; mUrlIndex and every
     * reported "urlindex" and "vt" refer to positions in this array.
     */
    private cdnInfo[] mCdnInfo = null;
    /**
     * Position in mCdnInfo of the CDN URL last reported through message 14097, or -1 when it is
     * unknown or did not match.
     */
    private int mUrlIndex = -1;
    private String mCurrentCdnUrl = null;
    /**
     * Header sequence number saved when a background snapshot is written, and restored into
     * mUserDev on return to the foreground so numbering continues from the snapshot point.
     */
    private int mSeq = 0;
    /**
     * Reports collected in save mode, waiting for saveMessage to write them to the disk cache; it
     * is null when nothing is queued.
     */
    private ArrayList<Properties> mSaveMsg = null;
    /**
     * Limits the background snapshot to one per stay in the background; the foreground message
     * clears it.
     */
    private boolean mSaveFin = false;
    /**
     * Monitor for the pre-API-18 shutdown handshake in release; the handler thread sets mQuit and
     * notifies under this lock.
     */
    private final Object mExitThread = new Object();
    private boolean mQuit = false;
    private boolean mRelease = false;
    /**
     * Value of SystemClock.elapsedRealtime when the current playing segment began; 0 means no
     * segment is being timed.
     */
    private long mStartTime = 0L;
    /**
     * Milliseconds of playback banked from finished segments; playFin turns this into the reported
     * play duration.
     */
    private long mPlayTimeTotal = 0L;
    private PLAYER_STATUS mPlayStatue = PLAYER_STATUS.PRAPARING;
    /**
     * Latest scene and user action, copied into each new buffering record so a stall can be tied
     * to what happened just before it.
     */
    private int mLastScene = 0;
    private int mLastEvent = 0;
    /**
     * Written by the telephony listener on its own callback thread and read by msgHeaderLoading on
     * the report thread.
     */
    private int mSignalStrength = 0;
    private TelephonyManager mTelMgr = null;
    /**
     * Turns each signal-strength callback into one integer for the header; any exception leaves
     * the previous value in place.
     */
    private PhoneStateListener mylistener = new PhoneStateListener() {
        @Override
        public void onSignalStrengthsChanged(SignalStrength signalStrength) {
            int strength;
            super.onSignalStrengthsChanged(signalStrength);
            try {
                // The text form of SignalStrength is split on spaces, and for LTE the tenth token
                // is read as an integer, defaulting to 0 when it does not parse.
                String[] split = signalStrength.toString().split(" ");
                int networkType = ReportMgr.this.mTelMgr.getNetworkType();
                // 13 = LTE; 3, 8, 9, 10 = UMTS / HSDPA / HSUPA / HSPA
                if (networkType == 13 && split.length > 9) {
                    strength = Utils.optInt(split[9], 0);
                } else if (networkType == 8 || networkType == 10 || networkType == 9 || networkType == 3) {
                    TelephonyManager telephonyManager = (TelephonyManager) ReportMgr.this.mCtx.getSystemService("phone");
                    if (telephonyManager == null) {
                        return;
                    }
                    String networkOperator = telephonyManager.getNetworkOperator();
                    // For these operator prefixes, a null operator, or any operator not listed,
                    // the strength is reported as 0; only the two exact operator matches below
                    // read a dBm value.
                    if (networkOperator == null || networkOperator.startsWith("46000") || networkOperator.startsWith("46002")) {
                        strength = 0;
                    } else if (networkOperator.startsWith("46007")) {
                        strength = 0;
                    } else if (networkOperator.equals("46001")) {
                        strength = signalStrength.getCdmaDbm();
                    } else if (networkOperator.equals("46003")) {
                        strength = signalStrength.getEvdoDbm();
                    } else {
                        strength = 0;
                    }
                } else {
                    // Converts the GSM signal level to dBm with 2 × level − 113; for example a
                    // level of 15 gives 30 − 113 = −83.
                    strength = (signalStrength.getGsmSignalStrength() * 2) - 113;
                }
                ReportMgr.this.mSignalStrength = strength;
            } catch (Throwable th) {
            }
        }
    };
    private Context mCtx;
    private HandlerThread mSyncThread;
    private EvHandler mEvHandler;

    /**
     * Runs on the caller thread; it must finish starting the handler thread before inform can post
     * anything, because mEvHandler is used by every report.
     */
    public ReportMgr(Context context) {
        this.mCtx = context;
        synchronized (classLock) {
            // The disk cache is static and created by the first instance only, so every ReportMgr
            // reads and writes the same store under the name "ReportMgr".
            if (mCache == null) {
                mCache = new DiskReadWrite(this.mCtx, "ReportMgr");
            }
        }
        // Report work runs on this dedicated looper thread so parsing, disk I/O and event sending
        // never block the caller.
        this.mSyncThread = new HandlerThread("TVK_reportsyncThread");
        this.mSyncThread.start();
        this.mEvHandler = new EvHandler(this.mSyncThread.getLooper());
        if (!PlayerStrategy.IS_TV) {
            // Signal strength and cell location are collected only on non-TV builds; release
            // unregisters the listener under the same condition.
            signalStrengthRegister(this.mCtx);
        }
        // Init is static, so FIRST_ENTER is posted by the first instance in the process only, and
        // the cache replay happens once per process.
        synchronized (classLock) {
            if (!Init) {
                Init = true;
                inform(FIRST_ENTER, null);
            }
        }
    }

    private int _findCurrentCdnInfo(String url, cdnInfo[] infos) {
        int index;
        if (infos == null || infos.length <= 0 || TextUtils.isEmpty(url)) {
            return -1;
        }
        try {
            Matcher matcher = Pattern.compile("://([^\\/]+)").matcher(url);
            if (!matcher.find()) {
                return -1;
            }
            for (index = 0; index < infos.length; index++) {
                // Entries with an empty URL or no host part are passed over, so they can never be
                // chosen.
                if (!TextUtils.isEmpty(infos[index].mUrl)) {
                    Matcher cdnMatcher = Pattern.compile("://([^\\/]+)").matcher(infos[index].mUrl);
                    if (cdnMatcher.find()) {
                        cdnMatcher.group(1);
                        matcher.group(1);
                        if (cdnMatcher.group(1).equalsIgnoreCase(matcher.group(1))) {
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            QLogUtil.e("MediaPlayerMgr", e);
            return -1;
        }
        // Running the loop to the end means no host matched; the miss is logged with the URL and
        // -1 is returned.
        if (index == this.mCdnInfo.length) {
            QLogUtil.printTag("ReportMgr.java", 0, 40, "MediaPlayerMgr", "find not current cdn from getvinfo reponse, current cdn:" + url);
            return -1;
        }
        return index;
    }

    /**
     * Remembers both the raw URL, which reports send as "url", and its index, which reports send
     * as "urlindex" and use to look up "vt".
     */
    private void findCurrentCdnInfo(String url) {
        this.mCurrentCdnUrl = url;
        this.mUrlIndex = _findCurrentCdnInfo(url, this.mCdnInfo);
    }

    /**
     * Sends the step-48 report when the app goes to the background. Map values override the stored
     * reason and times, and a missing key keeps the stored value. The holder is cleared after
     * sending, and a null map sends nothing.
     */
    private void exitBackgroundReport(Context context, Map<String, Object> map) {
        if (map != null) {
            this.mEnterBackground.mReason = Utils.getMapValueInteger(map, "reason", this.mEnterBackground.mReason);
            this.mEnterBackground.mPtime = Utils.getMapValueLong(map, "ptime", this.mEnterBackground.mPtime);
            this.mEnterBackground.mOptime = Utils.getMapValueLong(map, "optime", this.mEnterBackground.mOptime);
            getDownloadKitInfo(map);
            ReportProperties reportProperties = new ReportProperties();
            msgHeaderLoading(reportProperties, 48);
            JSONObject jSONObject = new JSONObject();
            try {
                jSONObject.put("reason", String.valueOf(this.mEnterBackground.mReason));
                jSONObject.put("ptime", String.valueOf(this.mEnterBackground.mPtime));
                jSONObject.put("optime", String.valueOf(this.mEnterBackground.mOptime));
            } catch (Exception e) {
                QLogUtil.e("MediaPlayerMgr", e);
            }
            sendEvent(reportProperties, context, jSONObject, false);
            enterBackgroundReset();
        }
    }

    /**
     * Foreground counterpart of exitBackgroundReport: it sends step 49 built from the same three
     * fields and then clears them.
     */
    private void enterForegoundReport(Context context, Map<String, Object> map) {
        if (map != null) {
            this.mReturnForeground.mReason = Utils.getMapValueInteger(map, "reason", this.mReturnForeground.mReason);
            this.mReturnForeground.mPtime = Utils.getMapValueLong(map, "ptime", this.mReturnForeground.mPtime);
            this.mReturnForeground.mOptime = Utils.getMapValueLong(map, "optime", this.mReturnForeground.mOptime);
            getDownloadKitInfo(map);
            ReportProperties reportProperties = new ReportProperties();
            msgHeaderLoading(reportProperties, 49);
            JSONObject jSONObject = new JSONObject();
            try {
                jSONObject.put("reason", String.valueOf(this.mReturnForeground.mReason));
                jSONObject.put("ptime", String.valueOf(this.mReturnForeground.mPtime));
                jSONObject.put("optime", String.valueOf(this.mReturnForeground.mOptime));
            } catch (Exception e) {
                QLogUtil.e("MediaPlayerMgr", e);
            }
            sendEvent(reportProperties, context, jSONObject, false);
            returnForegroundReset();
        }
    }

    /**
     * Runs on the report thread for every message except the first-entry and exit ids. Message
     * 4103 skips the switch and carries a new flow id; any other id is dropped when playType is 1
     * unless it is the video-info message 4102.
     */
    private void _handleMessage(Message message) {
        if (message.what != 4103) {
            QLogUtil.printTag("ReportMgr.java", 0, 40, "MediaPlayerMgr", "ReportMgr, handleMsg In id=" + message.what);
            if (message.what != 4102 && 1 == this.playType) {
                return;
            }
            QLogUtil.printTag("ReportMgr.java", 0, 40, "MediaPlayerMgr", "ReportMgr, handleMsg Out id=" + message.what);
            switch (message.what) {
                // A getvinfo response replaces the CDN list and video fields; version strings are
                // filled here too because the response may arrive before the video-info message.
                case 4097:
                    updateGetvinfoRep(message.obj);
                    updateVersionInfo();
                    return;
                case 4098:
                    updateUserInfo((TVK_UserInfo) message.obj);
                    return;
                case 4099:
                    updateDevInfo();
                    return;
                case 4101:
                    updateDownloadKitInfo((Map) message.obj);
                    return;
                case 4102:
                    updateDevInfo();
                    updateVersionInfo();
                    // updateVideoInfo sets playType, so the playType filter above takes effect
                    // from the next message onward.
                    updateVideoInfo((TVK_PlayerVideoInfo) message.obj);
                    return;
                case 5095:
                    enterDetailParamReport(this.mCtx, (Long) message.obj);
                    return;
                case 5097:
                    // The timestamp was taken in onEvent on the caller thread, so the
                    // player-creation start time reflects when the event happened, not when it was
                    // dequeued.
                    this.mPlayerCreateParam.mStime = (Long) message.obj;
                    return;
                case 5098:
                    // updatePlayerInfo must run first because it stores the player type and
                    // formats the error code that playerCreateReport then sends.
                    updatePlayerInfo((Map) message.obj);
                    playerCreateReport(this.mCtx, (Map) message.obj);
                    return;
                case 5106:
                    this.mAdCgiParam.mStime = (Long) message.obj;
                    return;
                case 5108:
                    adCgiReport(this.mCtx, (Map) message.obj);
                    return;
                case 5116:
                    getvinfoStart((Map) message.obj);
                    return;
                case 5117:
                    getvinfoReport(this.mCtx, (Map) message.obj);
                    return;
                case 5126:
                    this.mGetvkeyParam.mStime = System.currentTimeMillis();
                    return;
                case 5127:
                    getvkeyReport(this.mCtx);
                    return;
                case 5136:
                    adLoadingUpdateInfo(this.mCtx, (Map) message.obj);
                    return;
                case 5137:
                    // Starting a new ad sequence discards the previous one and any ad metadata, so
                    // a report covers only the ads of the current sequence.
                    _adLoadingReset();
                    adLoadingStart((Long) message.obj);
                    return;
                case 5138:
                    adLoadingEnd((Long) message.obj);
                    return;
                case 5139:
                    adPlayStart((Long) message.obj);
                    return;
                case 5140:
                    adLoadingReport(this.mCtx, (Map) message.obj, false);
                    _adLoadingReset();
                    return;
                case 5146:
                    videoLoadingStart((Map) message.obj);
                    return;
                case 5147:
                    // The same map is passed twice: once for the loading fields and once as the
                    // source of CDN and download-kit values.
                    videoLoadingReport(this.mCtx, (Map) message.obj, (Map) message.obj, false);
                    // Marking PREPARED is what lets the first playStart begin timing; playStart
                    // refuses to start from PRAPARING.
                    this.mPlayStatue = PLAYER_STATUS.PREPARED;
                    return;
                case 5156:
                    // If a switch-loading span is still open, it is closed with the current time
                    // and reported before the new one starts, so two spans never merge.
                    if (this.mSwitchLoadingStatus) {
                        Map<String, Object> hashMap = new HashMap<>();
                        hashMap.put("etime", System.currentTimeMillis());
                        switchDefLoadingReport(this.mCtx, hashMap, false);
                    }
                    switchDefLoadingStart((Map) message.obj);
                    return;
                case 5157:
                    switchDefLoadingReport(this.mCtx, (Map) message.obj, false);
                    return;
                case 5166:
                    // The status changes and the play timer pauses only when the buffering start
                    // was accepted; a rejected start (already buffering, null map, or near the end
                    // on TV) leaves timing running.
                    if (bufferingRecordStart((Map) message.obj) >= 0) {
                        this.mPlayStatue = PLAYER_STATUS.BUFFERING;
                        playInterrupt();
                    }
                    return;
                case 5167:
                    this.mPlayStatue = PLAYER_STATUS.PLAYING;
                    // playStart is called after PLAYING is set, because playStart only starts
                    // timing from PREPARED, PLAYING, PAUSE or BUFFERING.
                    playStart();
                    bufferingRecordEnd((Map) message.obj);
                    return;
                case 5168:
                    bufferingRecordReport(this.mCtx, (Map) message.obj, false);
                    return;
                case 5176:
                    // A seek becomes the last user event, so buffering that follows it is tagged
                    // with event 1.
                    this.mLastEvent = 1;
                    seekRecordStart((Map) message.obj);
                    return;
                case 5177:
                    seekRecordEnd((Map) message.obj);
                    return;
                case 5178:
                    seekRecordReport(this.mCtx, (Map) message.obj, false);
                    return;
                case 5179:
                    seekStartBuffing((Long) message.obj);
                    return;
                case 5180:
                    seekEndofBuffing((Long) message.obj);
                    return;
                case 5186:
                    // An unfinished definition switch is reported with an empty map, so its end
                    // time and code keep their stored values, before the new switch starts.
                    if (this.mSwitchStatus) {
                        HashMap<String, Object> hashMap2 = new HashMap<>();
                        switchDefReport(this.mCtx, hashMap2, false);
                    }
                    switchDefStart((Map) message.obj);
                    return;
                case 5187: {
                    // The empty map gives zero end times, so an open seek or buffering record is
                    // closed only when its recorded start time is also 0. The counts gathered so
                    // far are then reported and the switch report is sent with the caller's map.
                    HashMap<String, Object> endParams = new HashMap<>();
                    seekRecordEnd(endParams);
                    seekRecordReport(this.mCtx, (Map) message.obj, false);
                    bufferingRecordEnd(endParams);
                    bufferingRecordReport(this.mCtx, (Map) message.obj, false);
                    switchDefReport(this.mCtx, (Map) message.obj, false);
                    return;
                }
                case 5196:
                    // The cached snapshot for this flow is deleted first, so a finished play is
                    // not replayed from disk on the next start.
                    delMessage(this.mVideoParam.mFlowID);
                    playVideoFinish((Map) message.obj, false);
                    return;
                case 14097:
                    findCurrentCdnInfo((String) message.obj);
                    return;
                case 14098:
                    this.mPlayStatue = PLAYER_STATUS.PAUSE;
                    playInterrupt();
                    return;
                case 14099:
                    this.mPlayStatue = PLAYER_STATUS.PLAYING;
                    playStart();
                    return;
                case 14100:
                    this.mPlayStatue = PLAYER_STATUS.PLAYING;
                    playStart();
                    return;
                case 14106:
                    // Only the first background message in a row reports and banks play time;
                    // repeats just refresh the state and the last event.
                    if (!this.mAppState) {
                        exitBackgroundReport(this.mCtx, (Map) message.obj);
                        playInterrupt();
                    }
                    this.mAppState = true;
                    this.mLastEvent = 2;
                    return;
                case 14107:
                    if (this.mAppState) {
                        // Back in the foreground the snapshot is dropped, because the live reports
                        // will now be sent. Restoring the saved sequence makes numbering continue
                        // from the point where the snapshot was taken.
                        delMessage(this.mVideoParam.mFlowID);
                        this.mUserDev.mSeq = this.mSeq;
                        enterForegoundReport(this.mCtx, (Map) message.obj);
                        playStart();
                    }
                    this.mSaveFin = false;
                    this.mAppState = false;
                    this.mLastEvent = 2;
                    return;
                case 14116:
                    // Saves at most once per background stay. The current header sequence is kept
                    // so it can be restored on return to the foreground.
                    if (!this.mSaveFin) {
                        this.mSeq = this.mUserDev.mSeq;
                        saveMessage((Map) message.obj, this.mVideoParam.mFlowID);
                        this.mSaveFin = true;
                    }
                    return;
                case 14126:
                    handlePlayScene((Map) message.obj);
                    return;
                case 14127:
                    handleUserAction((Map) message.obj);
                    return;
                case 14196:
                    // Decode modes are joined with dots in arrival order; for example 3 and then 1
                    // give "3.1".
                    if (!TextUtils.isEmpty(this.mPrivData.mDecMode)) {
                        this.mPrivData.mDecMode = this.mPrivData.mDecMode + ".";
                    }
                    this.mPrivData.mDecMode = this.mPrivData.mDecMode + (Integer) message.obj;
                    return;
                case 14197:
                    // Only values 1 and 5 add an entry, and that entry is the fixed "2".
                    if (((Integer) message.obj).intValue() == 1 || ((Integer) message.obj).intValue() == 5) {
                        if (!TextUtils.isEmpty(this.mPrivData.mDecMode)) {
                            this.mPrivData.mDecMode = this.mPrivData.mDecMode + ".";
                        }
                        this.mPrivData.mDecMode = this.mPrivData.mDecMode + "2";
                    }
                    return;
                case 14296:
                    SwitchCdnReport((Map) message.obj);
                    return;
                default:
                    return;
            }
        }
        // The reset happens only when a flow id is supplied; a null id leaves the current
        // session's state untouched.
        if (message.obj != null) {
            allPramsReset();
            this.mVideoParam.mFlowID = (String) message.obj;
        }
    }

    /**
     * Sends a step-47 report for a CDN switch. The vt and urlindex values are looked up from the
     * URL in the map, not from the current CDN. A missing string key becomes "", and an empty URL
     * gives index and vt of -1.
     */
    private void SwitchCdnReport(Map<String, Object> map) {
        int vt = -1;
        if (map != null) {
            String stime = Utils.getMapValueString(map, "stime", "");
            String etime = Utils.getMapValueString(map, "etime", "");
            String url = Utils.getMapValueString(map, "url", "");
            String cdnIp = Utils.getMapValueString(map, "cdnip", "");
            String code = Utils.getMapValueString(map, "code", "");
            try {
                // Semicolons become dots and then the platform prefix is added; for example "1;2"
                // becomes "1.2" and then "101.2" on a non-TV build.
                code = errFormat(code.replace(";", "."));
            } catch (Exception e) {
            }
            int urlIndex;
            if (TextUtils.isEmpty(url)) {
                urlIndex = -1;
            } else {
                urlIndex = _findCurrentCdnInfo(url, this.mCdnInfo);
                if (urlIndex >= 0) {
                    vt = this.mCdnInfo[urlIndex].mVt;
                }
            }
            JSONObject jSONObject = new JSONObject();
            try {
                jSONObject.put("stime", stime);
                jSONObject.put("etime", etime);
                jSONObject.put("url", url);
                jSONObject.put("vt", vt);
                jSONObject.put("urlindex", urlIndex);
                jSONObject.put("cdnip", cdnIp);
                jSONObject.put("code", code);
            } catch (Exception e2) {
                QLogUtil.e("MediaPlayerMgr", e2);
            }
            ReportProperties reportProperties = new ReportProperties();
            msgHeaderLoading(reportProperties, 47);
            sendEvent(reportProperties, this.mCtx, jSONObject, false);
        }
    }

    /**
     * Records the last user action for later buffering records. Action 1 counts only with a
     * positive skip start position, actions 2 and 3 always count, and any other value keeps the
     * previous event.
     */
    private void handleUserAction(Map<String, Object> map) {
        if (map != null) {
            int actionType = Utils.getMapValueInteger(map, "action_type", 0);
            long skipStartPos = Utils.getMapValueLong(map, "skip_start_pos", 0L);
            if ((actionType == 1 && skipStartPos > 0L) || actionType == 2 || actionType == 3) {
                this.mLastEvent = actionType;
            }
        }
    }

    /**
     * Scene types 1 and 2 are stored; a speed ratio of exactly "1.0" then forces the scene back to
     * 0. Because of this order, a normal speed overrides a scene given in the same map.
     */
    private void handlePlayScene(Map<String, Object> map) {
        if (map != null) {
            int sceneType = Utils.getMapValueInteger(map, "scene_type", 0);
            String speedRatio = Utils.getMapValueString(map, "speed_ratio", "");
            if (sceneType == 1 || sceneType == 2) {
                this.mLastScene = sceneType;
            }
            if (!TextUtils.isEmpty(speedRatio) && speedRatio.equalsIgnoreCase("1.0")) {
                this.mLastScene = 0;
            }
        }
    }

    /**
     * Builds the full end-of-play report set in save mode, which fills mSaveMsg without sending or
     * clearing state, and writes it to the cache under the flow id. The live records stay in place
     * so the play can still be reported normally later.
     */
    private void saveMessage(Map<String, Object> map, String flowId) {
        if (!TextUtils.isEmpty(flowId)) {
            playVideoFinish(map, true);
            if (this.mSaveMsg != null && this.mSaveMsg.size() > 0) {
                // Nothing is written when save mode produced no messages, so an empty session
                // leaves no file behind.
                mCache.writeFile(flowId, this.mSaveMsg);
            }
            this.mSaveMsg = null;
        }
    }

    private void delMessage(String flowId) {
        if (!TextUtils.isEmpty(flowId)) {
            try {
                mCache.rmFile(flowId);
            } catch (Exception e) {
                QLogUtil.e("MediaPlayerMgr", e);
            }
        }
    }

    /**
     * Replays every report cached on disk under the given event id. Saved messages hold "data" and
     * "ext" as JSON text, so they are parsed back into JSONObject to give replayed events the same
     * shape as live ones. A message whose JSON does not parse is skipped.
     */
    private void handleLastMsg(Context context, String eventId) {
        ArrayList files;
        try {
            files = (ArrayList) mCache.readAllFile();
            if (files == null) {
                return;
            }
        } catch (Exception e) {
            QLogUtil.e("MediaPlayerMgr", e);
            return;
        }
        for (int i = 0; i < files.size(); i++) {
            ArrayList messages = (ArrayList) files.get(i);
            if (messages != null) {
                for (int j = 0; j < messages.size(); j++) {
                    Properties properties = (Properties) messages.get(j);
                    if (properties != null) {
                        try {
                            String data = (String) properties.remove("data");
                            properties.put("data", new JSONObject(data));
                            String ext = (String) properties.remove("ext");
                            if (!TextUtils.isEmpty(ext)) {
                                properties.put("ext", new JSONObject(ext));
                            }
                        } catch (JSONException e) {
                            QLogUtil.e("MediaPlayerMgr", e);
                            continue;
                        }
                        _sendEvent(context, eventId, properties);
                    }
                }
            }
        }
    }

    /**
     * Closes and reports every open record in a fixed order: ad loading, first loading, seeks,
     * buffering, switch loading, definition switch, and finally the play-finish report. Each gets
     * its own map sharing one timestamp. With save false each report clears its state; with save
     * true the state is kept for a later live report.
     */
    private void playVideoFinish(Map<String, Object> map, boolean save) {
        Float playDuration = null;
        String code = null;
        if (map != null) {
            code = (String) map.get("code");
            playDuration = (Float) map.get("playduration");
        }
        Long now = System.currentTimeMillis();
        Map<String, Object> hashMap = new HashMap<>();
        if (playDuration != null) {
            hashMap.put("playduration", playDuration);
        }
        if (!TextUtils.isEmpty(code)) {
            hashMap.put("code", code);
        }
        hashMap.put("petime", now);
        // The ad sequence is cleared only on a live report; a snapshot must leave it intact for
        // the eventual real finish.
        adLoadingReport(this.mCtx, hashMap, save);
        if (!save) {
            _adLoadingReset();
        }
        Map<String, Object> hashMap2 = new HashMap<>();
        if (!TextUtils.isEmpty(code)) {
            hashMap2.put("code", code);
        }
        hashMap2.put("etime", now);
        // End time and code come from the fresh map, while download-kit fields come from the
        // caller's map.
        videoLoadingReport(this.mCtx, hashMap2, map, save);
        Map<String, Object> hashMap3 = new HashMap<>();
        if (!TextUtils.isEmpty(code)) {
            hashMap3.put("code", code);
        }
        // This map carries no "letime", so an open seek is closed here only when its recorded load
        // start was also 0.
        seekRecordEnd(hashMap3);
        seekRecordReport(this.mCtx, map, save);
        Map<String, Object> hashMap4 = new HashMap<>();
        if (!TextUtils.isEmpty(code)) {
            hashMap4.put("code", code);
        }
        hashMap4.put("etime", now);
        // Closes an open buffering span at the shared timestamp, so its duration counts toward the
        // totals reported just below.
        bufferingRecordEnd(hashMap4);
        bufferingRecordReport(this.mCtx, map, save);
        Map<String, Object> hashMap5 = new HashMap<>();
        if (!TextUtils.isEmpty(code)) {
            hashMap5.put("code", code);
        }
        hashMap5.put("etime", now);
        switchDefLoadingReport(this.mCtx, hashMap5, save);
        switchDefReport(this.mCtx, map, save);
        playVideoFinishReport(this.mCtx, map, save);
    }

    private void finishPlayParamsReset() {
        this.mPlayFinParam.mReason = 0;
        this.mPlayFinParam.mPlayDuration = 0.0F;
        this.mPlayFinParam.mCode = "";
        this.mPlayFinParam.mEtime = 0L;
    }

    /**
     * Clearing mSwitchStatus here is what makes switchDefReport a one-shot until the next
     * switchDefStart.
     */
    private void switchDefParamsReset() {
        this.mSwitchDefParam.mReason = 0;
        this.mSwitchDefParam.mAuto = 0;
        this.mSwitchDefParam.mFormat = 0;
        this.mSwitchDefParam.mPstime = 0L;
        this.mSwitchDefParam.mPetime = 0L;
        this.mSwitchDefParam.mCode = "";
        this.mSwitchDefParam.mLstime = 0L;
        this.mSwitchDefParam.mLetime = 0L;
        this.mSwitchDefParam.mUrl = "";
        this.mSwitchDefParam.mVt = 0;
        this.mSwitchDefParam.mUrlIndex = 0;
        this.mSwitchStatus = false;
    }

    private void switchDefLoadingParamsReset() {
        this.mSwitchDefLoadingParam.mType = 0;
        this.mSwitchDefLoadingParam.mStime = 0L;
        this.mSwitchDefLoadingParam.mEtime = 0L;
        this.mSwitchDefLoadingParam.mBufferDuration = 0;
        this.mSwitchDefLoadingParam.mCode = "";
        this.mSwitchDefLoadingParam.mUrl = "";
        this.mSwitchDefLoadingParam.mVt = 0;
        this.mSwitchDefLoadingParam.mUrlIndex = 0;
        this.mSwitchLoadingStatus = false;
    }

    /**
     * Dropping the array, not just clearing it, makes the next bufferingRecordStart create a new
     * one and zero the totals.
     */
    private void secodeBufferingParamsReset() {
        if (this.mSecodeBufferingTotalParam.mBuffings != null) {
            this.mSecodeBufferingTotalParam.mBuffings.clear();
            this.mSecodeBufferingTotalParam.mBuffings = null;
        }
        this.mSecodeBufferingTotalParam.mTcount = 0;
        this.mSecodeBufferingTotalParam.mTduration = 0L;
        this.mSecodeBufferingTotalParam.mLastTime = 0L;
        this.mSecodeBufferingTotalParam.mCurStatus = false;
    }

    private void seekRecordParamsReset() {
        if (this.mSeekRecordParam.mSeeks != null) {
            this.mSeekRecordParam.mSeeks.clear();
            this.mSeekRecordParam.mSeeks = null;
        }
        this.mSeekRecordParam.mTcount = 0;
        this.mSeekRecordParam.mTbcount = 0;
        this.mSeekRecordParam.mLastTime = 0L;
        this.mSeekRecordParam.mTbDuration = 0L;
        this.mSeekRecordParam.mCurStatus = false;
        this.mSeekRecordParam.mLastTimeBuffering = 0L;
    }

    private void firstLoadingParamsReset() {
        this.mVideoFirstLoadingParam.mStime = 0L;
        this.mVideoFirstLoadingParam.mEtime = 0L;
        this.mVideoFirstLoadingParam.mBufferDuration = 0;
        this.mVideoFirstLoadingParam.mCode = "";
        this.mVideoFirstLoadingParam.mUrl = "";
        this.mVideoFirstLoadingParam.mVt = 0;
        this.mVideoFirstLoadingParam.mUrlIndex = 0;
        this.mVideoFirstStatus = false;
    }

    private void getvkeyParamsReset() {
        this.mGetvkeyParam.mStime = 0L;
        this.mGetvkeyParam.mEtime = 0L;
        this.mGetvkeyParam.mIp = "";
        this.mGetvkeyParam.mCode = "";
    }

    private void getVinfoParamsReset() {
        this.mGetvinfoParam.mStime = 0L;
        this.mGetvinfoParam.mEtime = 0L;
        this.mGetvinfoParam.mIp = "";
        this.mGetvinfoParam.mCode = "";
    }

    private void adCgiParamsReset() {
        this.mAdCgiParam.mStime = 0L;
        this.mAdCgiParam.mEtime = 0L;
        this.mAdCgiParam.mIp = "";
        this.mAdCgiParam.mCode = "";
    }

    private void playerCreateParamsReset() {
        this.mPlayerCreateParam.mStime = 0L;
        this.mPlayerCreateParam.mEtime = 0L;
        this.mPlayerCreateParam.mCode = "";
    }

    private void enterDetailPageParamsReset() {
        this.mEnterDetailPageParam.mStime = 0L;
        this.mEnterDetailPageParam.mCode = "";
    }

    /**
     * Returns all per-play state to its initial values for a new flow id. Header sequence
     * numbering restarts at 0, and cdnid returns to -2, a value no report sets. Device, version
     * and GUID fields are kept because they do not change between plays.
     */
    private void allPramsReset() {
        this.mUserDev.mSeq = 0;
        this.mUserDev.mCdnid = -2;
        this.mLastScene = 0;
        this.mLastEvent = 0;
        finishPlayParamsReset();
        switchDefParamsReset();
        switchDefLoadingParamsReset();
        secodeBufferingParamsReset();
        seekRecordParamsReset();
        firstLoadingParamsReset();
        _adLoadingReset();
        getvkeyParamsReset();
        getVinfoParamsReset();
        adCgiParamsReset();
        playerCreateParamsReset();
        enterDetailPageParamsReset();
        getvinfoRepReset();
        playerInfoReset();
        videoInfoReset();
        userInfoReset();
        downloadKitInfoReset();
        returnForegroundReset();
        enterBackgroundReset();
        privateParamReset();
        playInfoReset();
        extraInfoReset();
    }

    @Override
    public void inform(int id, Object params) {
        QLogUtil.printTag("ReportMgr.java", 0, 40, "MediaPlayerMgr", "ReportMgr, id=" + id + ", params:" + (params != null ? params.toString() : "null"));
        if (!this.mRelease) {
            this.mEvHandler.obtainMessage(id, params).sendToTarget();
        }
    }

    @Override
    public void release() {
        this.mRelease = true;
        if (!PlayerStrategy.IS_TV) {
            signalStrengthUnRegister();
        }
        if (this.mSyncThread != null) {
            if (Build.VERSION.SDK_INT >= 18) {
                this.mSyncThread.quitSafely();
            } else {
                synchronized (this.mExitThread) {
                    this.mQuit = false;
                    Message obtain = Message.obtain();
                    obtain.what = EXIT_THR;
                    this.mEvHandler.sendMessage(obtain);
                    // The wait wakes every 5 seconds to re-check mQuit, so a notify that arrives
                    // before waiting begins cannot leave this thread blocked forever.
                    while (!this.mQuit) {
                        try {
                            this.mExitThread.wait(5000L, 0);
                        } catch (InterruptedException e) {
                            QLogUtil.e("MediaPlayerMgr", e);
                        }
                    }
                }
                this.mSyncThread.quit();
            }
            try {
                // Joining makes release return only after the report thread has finished its last
                // message.
                this.mSyncThread.join();
            } catch (InterruptedException e2) {
                QLogUtil.e("MediaPlayerMgr", e2);
            }
            this.mSyncThread = null;
        }
    }

    /**
     * Fills the fields shared by every report. The sequence is read and then incremented, so with
     * mSeq at 0 the first report gets 0 and the next gets 1. The network class is computed fresh
     * for every report.
     */
    private void msgHeaderLoading(ReportProperties properties, int step) {
        properties.put("seq", this.mUserDev.mSeq++);
        properties.put("step", step);
        properties.put("loginid", this.mUserDev.mLoginId);
        properties.put("loginex", this.mUserDev.mLoginEx);
        properties.put("logintype", this.mUserDev.mLoginType);
        properties.put("guid", this.mUserDev.mGuid);
        properties.put("uip", this.mUserDev.mUip);
        properties.put("cdnuip", this.mUserDev.mCdnUip);
        properties.put("cdnip", this.mUserDev.mCdnIp);
        properties.put("longitude", String.valueOf(this.mUserDev.mLongitude));
        properties.put("latitude", String.valueOf(this.mUserDev.mLatitude));
        properties.put("vip", this.mUserDev.mVip);
        properties.put("downloadkit", this.mUserDev.mDownloadkit);
        properties.put("online", this.mUserDev.mOnline);
        properties.put("p2p", this.mUserDev.mP2p);
        properties.put("freetype", this.mUserDev.mFreeType);
        properties.put("sstrength", this.mUserDev.mSStrength);
        properties.put("network", updateNetworkType(this.mCtx));
        properties.put("speed", this.mUserDev.mSpeed);
        properties.put("device", this.mUserDev.mDeviceName);
        properties.put("resolution", this.mUserDev.mResolution);
        properties.put("osver", this.mUserDev.mOsVer);
        properties.put("testid", this.mUserDev.mTestId);
        properties.put("p2pver", this.mUserDev.mP2pVer);
        properties.put("appver", this.mUserDev.mAppVer);
        properties.put("playerver", this.mUserDev.mPlayerVer);
        properties.put("playertype", this.mUserDev.mPlayerType);
        properties.put("confid", this.mUserDev.mConfid);
        properties.put("cdnid", this.mUserDev.mCdnid);
        properties.put("flowid", this.mVideoParam.mFlowID);
        properties.put("platform", PlayerStrategy.getPlatform());
        properties.put("dltype", this.mVideoParam.mDltype);
        properties.put("vid", this.mVideoParam.mVid);
        properties.put("fmt", this.mVideoParam.mFormat);
        properties.put("rate", this.mVideoParam.mRate);
        properties.put("clip", this.mVideoParam.mClip);
        properties.put("status", this.mVideoParam.mStatus);
        properties.put("type", this.mVideoParam.mType);
        properties.put("duration", String.valueOf(this.mVideoParam.mDuration));
        properties.put("cid", this.mExParam.mCid);
        // On non-TV builds the cell description is added, and "sstrength" is overwritten with the
        // listener's latest value instead of the stored field.
        if (!PlayerStrategy.IS_TV) {
            properties.put("baseid", getPhoneInfo(this.mCtx));
            properties.put("sstrength", String.valueOf(this.mSignalStrength));
        }
    }

    /**
     * Builds the "ext" object for the play-finish report. An empty decode mode is set to "0" in
     * the stored data, so later reports see "0" as well. "omgid" comes from the caller-supplied
     * report map.
     */
    private JSONObject privateDataLoading() {
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("fastopen", String.valueOf(this.mPrivData.mFastOpen));
            if (TextUtils.isEmpty(this.mPrivData.mDecMode)) {
                this.mPrivData.mDecMode = "0";
            }
            jSONObject.put("decode_mode", String.valueOf(this.mPrivData.mDecMode));
            if (this.mPrivData.mSdkUpperParams != null) {
                jSONObject.put("omgid", this.mPrivData.mSdkUpperParams.get("omgid"));
            }
            jSONObject.put("offline", String.valueOf(this.mExParam.mOffline));
        } catch (Exception e) {
            QLogUtil.e("MediaPlayerMgr", e);
        }
        return jSONObject;
    }

    /**
     * Sends the properties through StatService and logs them; a failure is logged and not passed
     * back to the caller.
     */
    private void _sendEvent(Context context, String eventId, Properties properties) {
        try {
            StatService.trackCustomKVEvent(context, eventId, properties,
                    com.tencent.qqlive.mediaplayer.utils.MtaOptions.getMtaSpecifInfo());
        } catch (Exception e) {
            QLogUtil.e("MediaPlayerMgr", e);
        }
        if (SDKMgrWrapper.isDebug) {
        }
        QLogUtil.printTag("ReportMgr.java", 0, 40, "MediaPlayerMgr", "Event Msg ==> (" + properties.toString() + ")");
    }

    /**
     * In save mode the body is stored as JSON text and queued, but only while a flow id is set,
     * because the cache file is named by it. Otherwise the body object is sent at once.
     */
    private void sendEvent(ReportProperties properties, Context context, JSONObject jSONObject, boolean save) {
        if (save) {
            properties.put("data", jSONObject.toString());
            if (this.mSaveMsg == null) {
                this.mSaveMsg = new ArrayList<>();
            }
            if (!TextUtils.isEmpty(this.mVideoParam.mFlowID)) {
                this.mSaveMsg.add(properties.getProperties());
                QLogUtil.printTag("ReportMgr.java", 0, 40, "MediaPlayerMgr", "Write Disk Event Msg ==> (" + properties.toString() + ")");
            }
        } else {
            properties.put("data", jSONObject);
            _sendEvent(this.mCtx, PlayerStrategy.IS_TV ? EVENT_ID : EVENT_ID_SDK, properties.getProperties());
        }
        // CDN addresses, P2P flag and speed are cleared after every event, so download-kit values
        // apply only to the report they arrived with.
        downloadKitInfoReset();
    }

    /**
     * Prefixes an error code with 50 on TV builds and 10 otherwise; for example "1401" becomes
     * "101401" on a non-TV build.
     */
    private String errFormat(String code) {
        return PlayerStrategy.IS_TV ? String.format("%s%s", Integer.valueOf(50), code) : String.format("%s%s", Integer.valueOf(10), code);
    }

    /**
     * Step-0 report with the time the caller passed in and an empty code.
     */
    private void enterDetailParamReport(Context context, long stime) {
        ReportProperties reportProperties = new ReportProperties();
        msgHeaderLoading(reportProperties, 0);
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("stime", stime);
            jSONObject.put("code", "");
        } catch (Exception e) {
            QLogUtil.e("MediaPlayerMgr", e);
        }
        sendEvent(reportProperties, context, jSONObject, false);
        enterDetailPageParamsReset();
    }

    /**
     * Step-5 report pairing the start time from message 5097 with the end time in this map; a
     * missing etime keeps the stored value.
     */
    private void playerCreateReport(Context context, Map<String, Object> map) {
        if (map != null) {
            this.mPlayerCreateParam.mEtime = Utils.getMapValueLong(map, "etime", this.mPlayerCreateParam.mEtime);
            ReportProperties reportProperties = new ReportProperties();
            msgHeaderLoading(reportProperties, 5);
            JSONObject jSONObject = new JSONObject();
            try {
                jSONObject.put("stime", this.mPlayerCreateParam.mStime);
                jSONObject.put("etime", this.mPlayerCreateParam.mEtime);
                String code = this.mPlayerCreateParam.mCode;
                if (TextUtils.isEmpty(code)) {
                    code = "";
                }
                jSONObject.put("code", code);
            } catch (Exception e) {
                QLogUtil.e("MediaPlayerMgr", e);
            }
            sendEvent(reportProperties, context, jSONObject, false);
            playerCreateParamsReset();
        }
    }

    /**
     * Step-10 report; the start time comes from message 5106, and empty ip and code are sent as
     * "".
     */
    private void adCgiReport(Context context, Map<String, Object> map) {
        if (map != null) {
            this.mAdCgiParam.mIp = Utils.getMapValueString(map, "ip", this.mAdCgiParam.mIp);
            this.mAdCgiParam.mCode = Utils.getMapValueString(map, "code", this.mAdCgiParam.mCode);
            this.mAdCgiParam.mEtime = Utils.getMapValueLong(map, "etime", this.mAdCgiParam.mEtime);
            ReportProperties reportProperties = new ReportProperties();
            msgHeaderLoading(reportProperties, 10);
            JSONObject jSONObject = new JSONObject();
            try {
                jSONObject.put("stime", this.mAdCgiParam.mStime);
                jSONObject.put("etime", this.mAdCgiParam.mEtime);
                String ip = this.mAdCgiParam.mIp;
                if (TextUtils.isEmpty(ip)) {
                    ip = "";
                }
                jSONObject.put("ip", ip);
                String code = this.mAdCgiParam.mCode;
                if (TextUtils.isEmpty(code)) {
                    code = "";
                }
                jSONObject.put("code", code);
            } catch (Exception e) {
                QLogUtil.e("MediaPlayerMgr", e);
            }
            sendEvent(reportProperties, context, jSONObject, false);
            adCgiParamsReset();
        }
    }

    /**
     * Records the getvinfo start time and download-kit flag; the matching report comes from
     * message 5117.
     */
    private void getvinfoStart(Map<String, Object> map) {
        if (map != null) {
            this.mUserDev.mDownloadkit = Utils.getMapValueInteger(map, "downloadkit", this.mUserDev.mDownloadkit);
            this.mGetvinfoParam.mStime = Utils.getMapValueLong(map, "stime", this.mGetvinfoParam.mStime);
        }
    }

    /**
     * Step-15 report. A non-empty error code gets the platform prefix, and the holder is cleared
     * after sending.
     */
    private void getvinfoReport(Context context, Map<String, Object> map) {
        if (map != null) {
            this.mGetvinfoParam.mIp = Utils.getMapValueString(map, "ip", this.mGetvinfoParam.mIp);
            this.mGetvinfoParam.mCode = Utils.getMapValueString(map, "code", this.mGetvinfoParam.mCode);
            if (!TextUtils.isEmpty(this.mGetvinfoParam.mCode)) {
                this.mGetvinfoParam.mCode = errFormat(this.mGetvinfoParam.mCode);
            }
            this.mGetvinfoParam.mEtime = Utils.getMapValueLong(map, "etime", this.mGetvinfoParam.mEtime);
            ReportProperties reportProperties = new ReportProperties();
            msgHeaderLoading(reportProperties, 15);
            JSONObject jSONObject = new JSONObject();
            try {
                jSONObject.put("stime", this.mGetvinfoParam.mStime);
                jSONObject.put("etime", this.mGetvinfoParam.mEtime);
                String ip = this.mGetvinfoParam.mIp;
                if (TextUtils.isEmpty(ip)) {
                    ip = "";
                }
                jSONObject.put("ip", ip);
                String code = this.mGetvinfoParam.mCode;
                if (TextUtils.isEmpty(code)) {
                    code = "";
                }
                jSONObject.put("code", code);
            } catch (Exception e) {
                QLogUtil.e("MediaPlayerMgr", e);
            }
            sendEvent(reportProperties, context, jSONObject, false);
            getVinfoParamsReset();
        }
    }

    /**
     * Step-20 report. The end time is taken now on the report thread instead of from the caller,
     * and the start time comes from message 5126.
     */
    private void getvkeyReport(Context context) {
        ReportProperties reportProperties = new ReportProperties();
        msgHeaderLoading(reportProperties, 20);
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("stime", this.mGetvkeyParam.mStime);
            jSONObject.put("etime", System.currentTimeMillis());
            String ip = this.mGetvkeyParam.mIp;
            if (TextUtils.isEmpty(ip)) {
                ip = "";
            }
            jSONObject.put("ip", ip);
            jSONObject.put("code", this.mGetvkeyParam.mCode);
        } catch (Exception e) {
            QLogUtil.e("MediaPlayerMgr", e);
        }
        sendEvent(reportProperties, context, jSONObject, false);
        getvkeyParamsReset();
    }

    /**
     * Stores metadata for one ad under its "Index"; a missing or negative index drops it, and a
     * repeated index replaces the earlier entry.
     */
    private void adLoadingUpdateInfo(Context context, Map<String, Object> map) {
        if (map != null) {
            AdLoadingParam adLoadingParam = new AdLoadingParam();
            adLoadingParam.mFormat = Utils.getMapValueInteger(map, "format", adLoadingParam.mFormat);
            adLoadingParam.mDuration = Utils.getMapValueFloat(map, "duration", adLoadingParam.mDuration);
            adLoadingParam.mVid = Utils.getMapValueString(map, "vid", adLoadingParam.mVid);
            int index = Utils.getMapValueInteger(map, "Index", -1);
            if (index >= 0) {
                this.mAdLoadingInfo.put(index, adLoadingParam);
            }
        }
    }

    /**
     * Opens a new loading record under the next free key and moves the state to 3; the last time
     * anchors the order checks in the steps that follow.
     */
    private void adLoadingStart(long time) {
        AdLoadingParam adLoadingParam = new AdLoadingParam();
        adLoadingParam.mStime = time;
        this.mAdLoadingParamRecord.mLastTime = adLoadingParam.mStime;
        this.mAdLoadingParamRecord.mAdLoadingArray.put(this.mAdLoadingParamRecord.mAdLoadingArray.size(), adLoadingParam);
        this.mAdLoadingParamRecord.mCurStatus = 3;
    }

    /**
     * Closes the loading phase of the newest record. It is accepted only in state 3 and only when
     * the time does not go backwards, and then moves to state 4.
     */
    private int adLoadingEnd(long time) {
        AdLoadingParam adLoadingParam;
        if (this.mAdLoadingParamRecord.mAdLoadingArray == null || this.mAdLoadingParamRecord.mCurStatus != 3) {
            return -1;
        }
        if (time < this.mAdLoadingParamRecord.mLastTime || (adLoadingParam = this.mAdLoadingParamRecord.mAdLoadingArray.get(this.mAdLoadingParamRecord.mAdLoadingArray.size() - 1)) == null) {
            return -1;
        }
        adLoadingParam.mLEtime = time;
        this.mAdLoadingParamRecord.mLastTime = time;
        this.mAdLoadingParamRecord.mCurStatus = 4;
        return 0;
    }

    /**
     * Marks ad play start on the newest record. It is accepted only in state 4 and only when the
     * time does not go backwards, and then moves to state 5.
     */
    private int adPlayStart(long time) {
        AdLoadingParam adLoadingParam;
        if (this.mAdLoadingParamRecord.mAdLoadingArray == null || this.mAdLoadingParamRecord.mCurStatus != 4) {
            return -1;
        }
        if (time < this.mAdLoadingParamRecord.mLastTime || (adLoadingParam = this.mAdLoadingParamRecord.mAdLoadingArray.get(this.mAdLoadingParamRecord.mAdLoadingArray.size() - 1)) == null) {
            return -1;
        }
        this.mAdLoadingParamRecord.mCurStatus = 5;
        adLoadingParam.mPStime = time;
        this.mAdLoadingParamRecord.mLastTime = time;
        return 0;
    }

    /**
     * Sends the step-25 ad report and returns 0, or returns -1 without sending when no sequence
     * was started (state 2), no ad metadata exists, or the end time is before the last recorded
     * time.
     */
    private int adLoadingReport(Context context, Map<String, Object> map, boolean save) {
        if (map == null || this.mAdLoadingParamRecord.mAdLoadingArray == null || this.mAdLoadingParamRecord.mCurStatus == 2) {
            return -1;
        }
        if (this.mAdLoadingInfo.size() <= 0) {
            return -1;
        }
        String code = Utils.getMapValueString(map, "code", null);
        if (!TextUtils.isEmpty(code)) {
            code = errFormat(code);
        }
        float playDuration = Utils.getMapValueFloat(map, "playduration", 0.0f);
        long petime = Utils.getMapValueLong(map, "petime", 0L);
        if (petime < this.mAdLoadingParamRecord.mLastTime) {
            return -1;
        }
        // The newest loading record receives the end time, code and play duration, and its timings
        // are reported on the first ad entry.
        AdLoadingParam adLoadingParam = this.mAdLoadingParamRecord.mAdLoadingArray.get(this.mAdLoadingParamRecord.mAdLoadingArray.size() - 1);
        if (adLoadingParam == null) {
            return -1;
        }
        adLoadingParam.mPEtime = petime;
        adLoadingParam.mCode = code;
        adLoadingParam.mPlayDuration = playDuration;
        ReportProperties reportProperties = new ReportProperties();
        msgHeaderLoading(reportProperties, 25);
        JSONObject jSONObject = new JSONObject();
        try {
            JSONArray jSONArray = new JSONArray();
            // Entries are read by keys 0 to size − 1; for ads after the first, the timing fields
            // come from the info entry itself.
            for (int i = 0; i < this.mAdLoadingInfo.size(); i++) {
                JSONObject item = new JSONObject();
                AdLoadingParam info = this.mAdLoadingInfo.get(i);
                if (info != null) {
                    item.put("vid", info.mVid);
                    item.put("format", info.mFormat);
                    item.put("duration", info.mDuration);
                    if (i == 0) {
                        item.put("stime", adLoadingParam.mStime);
                        item.put("letime", adLoadingParam.mLEtime);
                        item.put("pstime", adLoadingParam.mPStime);
                        item.put("petime", adLoadingParam.mPEtime);
                        item.put("playduration", adLoadingParam.mPlayDuration);
                        String paramCode = adLoadingParam.mCode;
                        if (TextUtils.isEmpty(paramCode)) {
                            paramCode = "";
                        }
                        item.put("code", paramCode);
                    } else {
                        item.put("stime", info.mStime);
                        item.put("letime", info.mLEtime);
                        item.put("pstime", info.mPStime);
                        item.put("petime", info.mPEtime);
                        item.put("playduration", info.mPlayDuration);
                        String infoCode = info.mCode;
                        if (TextUtils.isEmpty(infoCode)) {
                            infoCode = "";
                        }
                        item.put("code", infoCode);
                    }
                    jSONArray.put(item);
                }
            }
            jSONObject.put("val", jSONArray);
        } catch (Exception e) {
            QLogUtil.e("MediaPlayerMgr", e);
        }
        sendEvent(reportProperties, context, jSONObject, save);
        return 0;
    }

    /**
     * State 2 is the "no sequence" value that makes adLoadingReport refuse to send. The array is
     * recreated so the start and end steps never see null.
     */
    private void _adLoadingReset() {
        if (this.mAdLoadingParamRecord.mAdLoadingArray != null) {
            this.mAdLoadingParamRecord.mAdLoadingArray.clear();
            this.mAdLoadingParamRecord.mAdLoadingArray = null;
        }
        this.mAdLoadingParamRecord.mCurStatus = 2;
        this.mAdLoadingParamRecord.mLastTime = 0L;
        this.mAdLoadingParamRecord.mCount = 0;
        this.mAdLoadingParamRecord.mAdLoadingArray = new SparseArray<>();
        this.mAdLoadingInfo.clear();
    }

    /**
     * Only the first start after a reset counts, so first-loading time measures the initial load
     * and not later rebuffers.
     */
    private void videoLoadingStart(Map<String, Object> map) {
        if (!this.mVideoFirstStatus && map != null) {
            this.mVideoFirstLoadingParam.mStime = Utils.getMapValueLong(map, "stime", this.mVideoFirstLoadingParam.mStime);
            this.mVideoFirstStatus = true;
        }
    }

    /**
     * Sends the step-30 first-loading report when a start was recorded. cdnid in the header
     * becomes the current CDN's vt, or -1 when no CDN matched, because msgHeaderLoading runs after
     * that is set.
     */
    private void videoLoadingReport(Context context, Map<String, Object> map, Map<String, Object> downloadKitMap, boolean save) {
        if (map != null && this.mVideoFirstStatus) {
            this.mVideoFirstLoadingParam.mBufferDuration = Utils.getMapValueInteger(map, "bufferduration", this.mVideoFirstLoadingParam.mBufferDuration);
            this.mVideoFirstLoadingParam.mEtime = Utils.getMapValueLong(map, "etime", this.mVideoFirstLoadingParam.mEtime);
            this.mVideoFirstLoadingParam.mCode = Utils.getMapValueString(map, "code", this.mVideoFirstLoadingParam.mCode);
            if (!TextUtils.isEmpty(this.mVideoFirstLoadingParam.mCode)) {
                this.mVideoFirstLoadingParam.mCode = errFormat(this.mVideoFirstLoadingParam.mCode);
            }
            getDownloadKitInfo(downloadKitMap);
            ReportProperties reportProperties = new ReportProperties();
            if (this.mUrlIndex >= 0) {
                this.mVideoFirstLoadingParam.mUrlIndex = this.mUrlIndex;
            } else {
                this.mVideoFirstLoadingParam.mUrlIndex = -1;
            }
            if (this.mUrlIndex >= 0) {
                this.mUserDev.mCdnid = this.mCdnInfo[this.mUrlIndex].mVt;
            } else {
                this.mUserDev.mCdnid = -1;
            }
            msgHeaderLoading(reportProperties, 30);
            JSONObject jSONObject = new JSONObject();
            try {
                jSONObject.put("stime", this.mVideoFirstLoadingParam.mStime);
                jSONObject.put("etime", this.mVideoFirstLoadingParam.mEtime);
                jSONObject.put("bufferduration", this.mVideoFirstLoadingParam.mBufferDuration);
                String url = this.mCurrentCdnUrl;
                if (TextUtils.isEmpty(url)) {
                    url = "";
                }
                jSONObject.put("url", url);
                jSONObject.put("urlindex", this.mVideoFirstLoadingParam.mUrlIndex);
                if (this.mVideoFirstLoadingParam.mUrlIndex >= 0) {
                    // Sends vt for every CDN up to and including the current one; for example
                    // index 2 gives vt0, vt1 and vt2.
                    for (int i = 0; i < this.mVideoFirstLoadingParam.mUrlIndex + 1; i++) {
                        jSONObject.put("vt" + String.valueOf(i), this.mCdnInfo[i].mVt);
                    }
                } else {
                    // Without a matched CDN a single vt0 of -1 is sent.
                    jSONObject.put("vt" + String.valueOf(0), -1);
                }
                String code = this.mVideoFirstLoadingParam.mCode;
                if (TextUtils.isEmpty(code)) {
                    code = "";
                }
                jSONObject.put("code", code);
            } catch (Exception e) {
                QLogUtil.e("MediaPlayerMgr", e);
            }
            sendEvent(reportProperties, context, jSONObject, save);
            // A snapshot keeps the start so the live finish can report the same span again.
            if (!save) {
                firstLoadingParamsReset();
            }
        }
    }

    /**
     * Opens a switch-loading span only if none is open; type and start time default to the stored
     * values when missing.
     */
    private void switchDefLoadingStart(Map<String, Object> map) {
        if (map != null && !this.mSwitchLoadingStatus) {
            this.mSwitchLoadingStatus = true;
            this.mSwitchDefLoadingParam.mType = Utils.getMapValueInteger(map, "type", this.mSwitchDefLoadingParam.mType);
            this.mSwitchDefLoadingParam.mStime = Utils.getMapValueLong(map, "stime", this.mSwitchDefLoadingParam.mStime);
        }
    }

    /**
     * Sends the step-31 report for an open switch-loading span with the current CDN's vt and
     * index, or -1 for both when no CDN matched.
     */
    private void switchDefLoadingReport(Context context, Map<String, Object> map, boolean save) {
        if (map != null && this.mSwitchLoadingStatus) {
            this.mSwitchDefLoadingParam.mBufferDuration = Utils.getMapValueInteger(map, "bufferduration", this.mSwitchDefLoadingParam.mBufferDuration);
            this.mSwitchDefLoadingParam.mEtime = Utils.getMapValueLong(map, "etime", this.mSwitchDefLoadingParam.mEtime);
            this.mSwitchDefLoadingParam.mCode = Utils.getMapValueString(map, "code", this.mSwitchDefLoadingParam.mCode);
            if (!TextUtils.isEmpty(this.mSwitchDefLoadingParam.mCode)) {
                this.mSwitchDefLoadingParam.mCode = errFormat(this.mSwitchDefLoadingParam.mCode);
            }
            getDownloadKitInfo(map);
            ReportProperties reportProperties = new ReportProperties();
            msgHeaderLoading(reportProperties, 31);
            if (this.mUrlIndex >= 0) {
                this.mSwitchDefLoadingParam.mVt = this.mCdnInfo[this.mUrlIndex].mVt;
                this.mSwitchDefLoadingParam.mUrlIndex = this.mUrlIndex;
            } else {
                this.mSwitchDefLoadingParam.mVt = -1;
                this.mSwitchDefLoadingParam.mUrlIndex = -1;
            }
            JSONObject jSONObject = new JSONObject();
            try {
                jSONObject.put("type", this.mSwitchDefLoadingParam.mType);
                jSONObject.put("stime", this.mSwitchDefLoadingParam.mStime);
                jSONObject.put("etime", this.mSwitchDefLoadingParam.mEtime);
                jSONObject.put("bufferduration", this.mSwitchDefLoadingParam.mBufferDuration);
                String url = this.mCurrentCdnUrl;
                if (TextUtils.isEmpty(url)) {
                    url = "";
                }
                jSONObject.put("url", url);
                jSONObject.put("vt", this.mSwitchDefLoadingParam.mVt);
                jSONObject.put("urlindex", this.mSwitchDefLoadingParam.mUrlIndex);
                String code = this.mSwitchDefLoadingParam.mCode;
                if (TextUtils.isEmpty(code)) {
                    code = "";
                }
                jSONObject.put("code", code);
            } catch (Exception e) {
                QLogUtil.e("MediaPlayerMgr", e);
            }
            sendEvent(reportProperties, context, jSONObject, save);
            if (!save) {
                switchDefLoadingParamsReset();
            }
        }
    }

    /**
     * Opens a buffering span and returns 0, or returns -1 when the map is null, a span is already
     * open, or on TV with player type 0 the distance to the end (duration − position) is within
     * the configured no-buffering interval.
     */
    private int bufferingRecordStart(Map<String, Object> map) {
        if (map == null) {
            return -1;
        }
        long position = Utils.getMapValueLong(map, "position", 0L);
        long duration = Utils.getMapValueLong(map, "duration", 0L);
        if (PlayerStrategy.IS_TV && this.mUserDev.mPlayerType == 0 && duration - position <= MediaPlayerConfigBak.PlayerConfig.no_buffering_interval_to_end.getValue().intValue()) {
            return -1;
        }
        if (this.mSecodeBufferingTotalParam.mCurStatus) {
            return -1;
        }
        this.mSecodeBufferingTotalParam.mCurStatus = true;
        if (this.mSecodeBufferingTotalParam.mBuffings == null) {
            this.mSecodeBufferingTotalParam.mBuffings = new SparseArray<>();
            this.mSecodeBufferingTotalParam.mTcount = 0;
            this.mSecodeBufferingTotalParam.mTduration = 0L;
        }
        int reason = 0;
        long stime = 0L;
        // Reason and start time are read with case-insensitive keys; a missing key leaves 0.
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            if (entry.getKey().equalsIgnoreCase("reason")) {
                reason = (Integer) entry.getValue();
            } else if (entry.getKey().equalsIgnoreCase("stime")) {
                stime = (Long) entry.getValue();
            }
        }
        if (this.mSwitchStatus) {
            this.mSwitchDefParam.mLstime = stime;
        }
        this.mSecodeBufferingTotalParam.mLastTime = stime;
        // Details are kept for at most 20 spans; later spans still count toward totals but get no
        // detail entry.
        if (this.mSecodeBufferingTotalParam.mTcount < 20) {
            SecodBufferingParam secodBufferingParam = new SecodBufferingParam();
            secodBufferingParam.mStime = stime;
            secodBufferingParam.mScene = this.mLastScene;
            secodBufferingParam.mLevent = this.mLastEvent;
            secodBufferingParam.mReason = reason;
            // The position is divided by 1000 with integer division; for example 12345 becomes 12.
            secodBufferingParam.mPtime = position / 1000L;
            this.mSecodeBufferingTotalParam.mBuffings.put(this.mSecodeBufferingTotalParam.mBuffings.size(), secodBufferingParam);
        }
        return 0;
    }

    /**
     * Closes the open buffering span when its end time is not before the start. The span length is
     * added to the total; for example start 1000 and end 1600 add 600. An end time that is earlier
     * leaves the span open.
     */
    private void bufferingRecordEnd(Map<String, Object> map) {
        SecodBufferingParam secodBufferingParam;
        if (map != null && this.mSecodeBufferingTotalParam.mBuffings != null && this.mSecodeBufferingTotalParam.mCurStatus) {
            long etime = Utils.getMapValueLong(map, "etime", 0L);
            String code = Utils.getMapValueString(map, "code", null);
            if (!TextUtils.isEmpty(code)) {
                code = errFormat(code);
            }
            if (etime >= this.mSecodeBufferingTotalParam.mLastTime && (secodBufferingParam = this.mSecodeBufferingTotalParam.mBuffings.get(this.mSecodeBufferingTotalParam.mBuffings.size() - 1)) != null) {
                this.mSecodeBufferingTotalParam.mTduration = this.mSecodeBufferingTotalParam.mTduration + (etime - this.mSecodeBufferingTotalParam.mLastTime);
                this.mSecodeBufferingTotalParam.mCurStatus = false;
                if (this.mSwitchStatus) {
                    this.mSwitchDefParam.mLetime = etime;
                }
                // The count is raised before the limit check, so the 21st span is counted but its
                // entry is not filled; with 20 or more, the newest entry stays the 20th.
                this.mSecodeBufferingTotalParam.mTcount++;
                if (this.mSecodeBufferingTotalParam.mTcount <= 20) {
                    secodBufferingParam.mEtime = etime;
                    secodBufferingParam.mFormat = this.mVideoParam.mFormat;
                    secodBufferingParam.mUrl = this.mSwitchDefParam.mUrl;
                    secodBufferingParam.mCode = code;
                }
            }
        }
    }

    /**
     * Sends the step-35 buffering report when at least one span was closed. Only entries with an
     * error code carry a URL; entries without one send empty url and code.
     */
    private void bufferingRecordReport(Context context, Map<String, Object> map, boolean save) {
        if (this.mSecodeBufferingTotalParam.mTcount != 0 && this.mSecodeBufferingTotalParam.mBuffings != null) {
            getDownloadKitInfo(map);
            ReportProperties reportProperties = new ReportProperties();
            msgHeaderLoading(reportProperties, 35);
            JSONObject jSONObject = new JSONObject();
            try {
                jSONObject.put("tcount", String.valueOf(this.mSecodeBufferingTotalParam.mTcount));
                jSONObject.put("tduration", String.valueOf(this.mSecodeBufferingTotalParam.mTduration));
                JSONArray jSONArray = new JSONArray();
                for (int i = 0; i < this.mSecodeBufferingTotalParam.mBuffings.size(); i++) {
                    JSONObject item = new JSONObject();
                    SecodBufferingParam secodBufferingParam = this.mSecodeBufferingTotalParam.mBuffings.get(i);
                    if (secodBufferingParam != null) {
                        item.put("reason", secodBufferingParam.mReason);
                        item.put("format", secodBufferingParam.mFormat);
                        item.put("ptime", secodBufferingParam.mPtime);
                        item.put("stime", secodBufferingParam.mStime);
                        item.put("etime", secodBufferingParam.mEtime);
                        item.put("scene", secodBufferingParam.mScene);
                        item.put("levent", secodBufferingParam.mLevent);
                        if (TextUtils.isEmpty(secodBufferingParam.mCode)) {
                            item.put("url", "");
                            item.put("code", "");
                        } else {
                            String url = secodBufferingParam.mUrl;
                            if (TextUtils.isEmpty(url)) {
                                url = "";
                            }
                            item.put("url", url);
                            item.put("code", secodBufferingParam.mCode);
                        }
                        jSONArray.put(item);
                    }
                }
                jSONObject.put("val", jSONArray);
            } catch (Exception e) {
                QLogUtil.e("MediaPlayerMgr", e);
            }
            sendEvent(reportProperties, context, jSONObject, save);
            // A live report with 600000 ms (ten minutes) or more of total buffering also triggers
            // a log upload.
            if (!save && this.mSecodeBufferingTotalParam.mTduration >= 600000L) {
                new LogReporter().logReport("9999999", "shd");
            }
            if (!save) {
                secodeBufferingParamsReset();
            }
        }
    }

    /**
     * While a seek is open, marks when loading began, both on the record and as the start used for
     * the buffering-duration total.
     */
    private void seekStartBuffing(long time) {
        SeekParam seekParam;
        if (this.mSeekRecordParam.mCurStatus) {
            this.mSeekRecordParam.mLastTimeBuffering = time;
            if (this.mSeekRecordParam.mSeeks != null && (seekParam = this.mSeekRecordParam.mSeeks.get(this.mSeekRecordParam.mSeeks.size() - 1)) != null) {
                seekParam.mLstime = time;
            }
        }
    }

    /**
     * Sets the load end on the newest seek only while the seek is open and the time is not before
     * the load start.
     */
    private void seekEndofBuffing(long time) {
        SeekParam seekParam;
        if (this.mSeekRecordParam.mCurStatus && time >= this.mSeekRecordParam.mLastTimeBuffering && this.mSeekRecordParam.mSeeks != null && (seekParam = this.mSeekRecordParam.mSeeks.get(this.mSeekRecordParam.mSeeks.size() - 1)) != null) {
            seekParam.mLetime = time;
        }
    }

    /**
     * Opens a seek if none is open. The load start becomes the lower bound for the end check, and
     * a detail entry is added only while fewer than 20 seeks have been counted.
     */
    private void seekRecordStart(Map<String, Object> map) {
        if (map != null && !this.mSeekRecordParam.mCurStatus) {
            long pstime = Utils.getMapValueLong(map, "pstime", 0L);
            long lstime = Utils.getMapValueLong(map, "lstime", 0L);
            this.mSeekRecordParam.mCurStatus = true;
            if (this.mSeekRecordParam.mSeeks == null) {
                this.mSeekRecordParam.mSeeks = new SparseArray<>();
                this.mSeekRecordParam.mTcount = 0;
                this.mSeekRecordParam.mTbcount = 0;
                this.mSeekRecordParam.mTbDuration = 0L;
            }
            this.mSeekRecordParam.mLastTime = lstime;
            if (this.mSeekRecordParam.mTcount < 20) {
                SeekParam seekParam = new SeekParam();
                seekParam.mPstime = pstime;
                this.mSeekRecordParam.mSeeks.put(this.mSeekRecordParam.mSeeks.size(), seekParam);
            }
        }
    }

    /**
     * Closes the open seek when its load end is not before the load start. Within the first 20
     * seeks, any loading seen during the seek adds (load end − load start) to the total; for
     * example 5000 to 5400 adds 400.
     */
    private void seekRecordEnd(Map<String, Object> map) {
        SeekParam seekParam;
        if (map != null && this.mSeekRecordParam.mSeeks != null && this.mSeekRecordParam.mCurStatus) {
            long petime = Utils.getMapValueLong(map, "petime", 0L);
            long letime = Utils.getMapValueLong(map, "letime", 0L);
            String code = Utils.getMapValueString(map, "code", null);
            if (!TextUtils.isEmpty(code)) {
                code = errFormat(code);
            }
            if (letime >= this.mSeekRecordParam.mLastTime && (seekParam = this.mSeekRecordParam.mSeeks.get(this.mSeekRecordParam.mSeeks.size() - 1)) != null) {
                this.mSeekRecordParam.mCurStatus = false;
                this.mSeekRecordParam.mTcount++;
                if (this.mSeekRecordParam.mTcount <= 20) {
                    if (this.mSeekRecordParam.mLastTimeBuffering > 0L) {
                        if (seekParam.mLetime == 0L) {
                            seekParam.mLetime = letime;
                        }
                        this.mSeekRecordParam.mTbDuration += seekParam.mLetime - this.mSeekRecordParam.mLastTimeBuffering;
                        this.mSeekRecordParam.mTbcount++;
                    }
                    this.mSeekRecordParam.mLastTimeBuffering = 0L;
                    seekParam.mFormat = this.mVideoParam.mFormat;
                    seekParam.mPetime = petime;
                    seekParam.mCode = code;
                    // A seek with no separate loading phase gets both load times set to its end
                    // time, so it reports zero load duration.
                    if (seekParam.mLetime == 0L && seekParam.mLstime == 0L) {
                        seekParam.mLetime = letime;
                        seekParam.mLstime = letime;
                    }
                }
            }
        }
    }

    /**
     * Sends the step-40 report with counts, total load duration and one entry for each stored
     * seek; state is cleared only on a live send.
     */
    private void seekRecordReport(Context context, Map<String, Object> map, boolean save) {
        if (this.mSeekRecordParam.mTcount != 0 && this.mSeekRecordParam.mSeeks != null) {
            getDownloadKitInfo(map);
            ReportProperties reportProperties = new ReportProperties();
            msgHeaderLoading(reportProperties, 40);
            JSONObject jSONObject = new JSONObject();
            try {
                jSONObject.put("tcount", String.valueOf(this.mSeekRecordParam.mTcount));
                jSONObject.put("tbcount", String.valueOf(this.mSeekRecordParam.mTbcount));
                jSONObject.put("tbduration", String.valueOf(this.mSeekRecordParam.mTbDuration));
                JSONArray jSONArray = new JSONArray();
                for (int i = 0; i < this.mSeekRecordParam.mSeeks.size(); i++) {
                    JSONObject item = new JSONObject();
                    SeekParam seekParam = this.mSeekRecordParam.mSeeks.get(i);
                    if (seekParam != null) {
                        item.put("format", seekParam.mFormat);
                        item.put("pstime", seekParam.mPstime);
                        item.put("petime", seekParam.mPetime);
                        item.put("lstime", seekParam.mLstime);
                        item.put("letime", seekParam.mLetime);
                        String code = seekParam.mCode;
                        if (TextUtils.isEmpty(code)) {
                            code = "";
                        }
                        item.put("code", code);
                        jSONArray.put(item);
                    }
                }
                jSONObject.put("val", jSONArray);
            } catch (Exception e) {
                QLogUtil.e("MediaPlayerMgr", e);
            }
            sendEvent(reportProperties, context, jSONObject, save);
            if (!save) {
                seekRecordParamsReset();
            }
        }
    }

    /**
     * Opens a definition switch only if none is open; auto flag and start time keep their stored
     * values when missing.
     */
    private void switchDefStart(Map<String, Object> map) {
        if (map != null && !this.mSwitchStatus) {
            this.mSwitchStatus = true;
            this.mSwitchDefParam.mAuto = Utils.getMapValueInteger(map, "auto", this.mSwitchDefParam.mAuto);
            this.mSwitchDefParam.mPstime = Utils.getMapValueLong(map, "pstime", this.mSwitchDefParam.mPstime);
        }
    }

    /**
     * Sends the step-45 report for an open definition switch. Format comes from the current video,
     * and vt and index from the current CDN, or -1 when no CDN matched.
     */
    private void switchDefReport(Context context, Map<String, Object> map, boolean save) {
        if (map != null && this.mSwitchStatus) {
            this.mSwitchDefParam.mPetime = Utils.getMapValueLong(map, "petime", this.mSwitchDefParam.mPetime);
            this.mSwitchDefParam.mCode = Utils.getMapValueString(map, "code", this.mSwitchDefParam.mCode);
            if (!TextUtils.isEmpty(this.mSwitchDefParam.mCode)) {
                this.mSwitchDefParam.mCode = errFormat(this.mSwitchDefParam.mCode);
            }
            getDownloadKitInfo(map);
            ReportProperties reportProperties = new ReportProperties();
            msgHeaderLoading(reportProperties, 45);
            this.mSwitchDefParam.mFormat = this.mVideoParam.mFormat;
            if (this.mUrlIndex >= 0) {
                this.mSwitchDefParam.mVt = this.mCdnInfo[this.mUrlIndex].mVt;
                this.mSwitchDefParam.mUrlIndex = this.mUrlIndex;
            } else {
                this.mSwitchDefParam.mVt = -1;
                this.mSwitchDefParam.mUrlIndex = -1;
            }
            JSONObject jSONObject = new JSONObject();
            try {
                jSONObject.put("reason", this.mSwitchDefParam.mReason);
                jSONObject.put("auto", this.mSwitchDefParam.mAuto);
                jSONObject.put("format", this.mSwitchDefParam.mFormat);
                jSONObject.put("pstime", this.mSwitchDefParam.mPstime);
                jSONObject.put("petime", this.mSwitchDefParam.mPetime);
                // Recorded load times are used; a time never recorded falls back to now.
                long now = System.currentTimeMillis();
                jSONObject.put("lstime", this.mSwitchDefParam.mLstime > 0L ? this.mSwitchDefParam.mLstime : now);
                jSONObject.put("letime", this.mSwitchDefParam.mLetime > 0L ? this.mSwitchDefParam.mLetime : now);
                String cdnUrl = this.mCurrentCdnUrl;
                if (TextUtils.isEmpty(cdnUrl)) {
                    cdnUrl = "";
                }
                jSONObject.put("url", cdnUrl);
                jSONObject.put("vt", this.mSwitchDefParam.mVt);
                jSONObject.put("urlindex", this.mSwitchDefParam.mUrlIndex);
                String switchCode = this.mSwitchDefParam.mCode;
                if (TextUtils.isEmpty(switchCode)) {
                    switchCode = "";
                }
                jSONObject.put("code", switchCode);
            } catch (Exception e) {
                QLogUtil.e("MediaPlayerMgr", e);
            }
            sendEvent(reportProperties, context, jSONObject, save);
            if (!save) {
                switchDefParamsReset();
            }
        }
    }

    /**
     * Sends the step-50 finish report with total play time in seconds; for example 90500 ms gives
     * 90.5. Unlike the others it runs even with a null map, and then reports reason 0.
     */
    private void playVideoFinishReport(Context context, Map<String, Object> map, boolean save) {
        getDownloadKitInfo(map);
        ReportProperties reportProperties = new ReportProperties();
        msgHeaderLoading(reportProperties, 50);
        this.mPlayFinParam.mPlayDuration = playFin() / 1000.0f;
        if (map != null) {
            this.mPlayFinParam.mReason = Utils.getMapValueInteger(map, "reason", this.mPlayFinParam.mReason);
            this.mPlayFinParam.mCode = Utils.getMapValueString(map, "code", this.mPlayFinParam.mCode);
            if (!TextUtils.isEmpty(this.mPlayFinParam.mCode)) {
                this.mPlayFinParam.mCode = errFormat(this.mPlayFinParam.mCode);
            }
        } else {
            this.mPlayFinParam.mReason = 0;
        }
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("reason", this.mPlayFinParam.mReason);
            jSONObject.put("etime", System.currentTimeMillis());
            jSONObject.put("playduration", String.valueOf(this.mPlayFinParam.mPlayDuration));
            String code = this.mPlayFinParam.mCode;
            if (TextUtils.isEmpty(code)) {
                code = "";
            }
            jSONObject.put("code", code);
        } catch (Exception e) {
            QLogUtil.e("MediaPlayerMgr", e);
        }
        if (save) {
            // Saved messages must hold "ext" as text so the cache can store it; handleLastMsg
            // parses it back before replay.
            reportProperties.put("ext", privateDataLoading().toString());
        } else {
            reportProperties.put("ext", privateDataLoading());
        }
        sendEvent(reportProperties, context, jSONObject, save);
        if (!save) {
            finishPlayParamsReset();
        }
    }

    /**
     * Fills video, user and CDN fields from an XML getvinfo response. Missing elements leave
     * fields unchanged, and the exceptions it declares are caught by updateGetvinfoRep.
     */
    private void getvinfoXmlParse(String xml) throws IOException, ParserConfigurationException, SAXException {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        try {
            // Turning off DOCTYPE declarations stops the parser from loading external entities; if
            // the parser lacks the feature, the error is logged and parsing continues.
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (ParserConfigurationException e) {
            QLogUtil.e("MediaPlayerMgr", e);
        }
        Document document = factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
        NodeList ipNodes = document.getElementsByTagName("ip");
        if (ipNodes.getLength() > 0) {
            this.mUserDev.mUip = ipNodes.item(0).getFirstChild().getNodeValue();
        }
        NodeList testIdNodes = document.getElementsByTagName("tstid");
        if (testIdNodes.getLength() > 0) {
            this.mUserDev.mTestId = Utils.optInt(testIdNodes.item(0).getTextContent(), 0);
        }
        NodeList formatNodes = document.getElementsByTagName("fi");
        // Takes format id and bitrate from the first "fi" whose "sl" child is 1; child order does
        // not matter because the choice is made after all children are read.
        for (int i = 0; i < formatNodes.getLength(); i++) {
            NodeList childNodes = formatNodes.item(i).getChildNodes();
            int bitrate = 0;
            int formatId = 0;
            int selected = -1;
            for (int j = 0; j < childNodes.getLength(); j++) {
                if (childNodes.item(j).getNodeName().equalsIgnoreCase("sl")) {
                    if (Utils.optInt(childNodes.item(j).getTextContent(), 0) == 1) {
                        selected = i;
                    }
                } else if (childNodes.item(j).getNodeName().equalsIgnoreCase("id")) {
                    formatId = Utils.optInt(childNodes.item(j).getTextContent(), 0);
                } else if (childNodes.item(j).getNodeName().equalsIgnoreCase("br")) {
                    bitrate = Utils.optInt(childNodes.item(j).getTextContent(), 0);
                }
            }
            if (selected >= 0) {
                this.mVideoParam.mFormat = formatId;
                this.mSwitchDefParam.mFormat = formatId;
                this.mVideoParam.mRate = bitrate;
                break;
            }
        }
        NodeList dltypeNodes = document.getElementsByTagName("dltype");
        if (dltypeNodes.getLength() > 0) {
            this.mVideoParam.mDltype = Utils.optInt(dltypeNodes.item(0).getFirstChild().getNodeValue(), 0);
        }
        NodeList videoNodes = document.getElementsByTagName("vi");
        for (int i = 0; i < videoNodes.getLength(); i++) {
            NodeList childNodes = videoNodes.item(i).getChildNodes();
            for (int j = 0; j < childNodes.getLength(); j++) {
                if (childNodes.item(j).getNodeName().equalsIgnoreCase("cl")) {
                    NodeList clipNodes = childNodes.item(j).getChildNodes();
                    for (int k = 0; clipNodes != null && k < clipNodes.getLength(); k++) {
                        if (clipNodes.item(k).getNodeName().equalsIgnoreCase("fc")) {
                            this.mVideoParam.mClip = Utils.optInt(clipNodes.item(k).getTextContent(), 0);
                            break;
                        }
                    }
                } else if (childNodes.item(j).getNodeName().equalsIgnoreCase("vst")) {
                    this.mVideoParam.mStatus = Utils.optInt(childNodes.item(j).getTextContent(), 0);
                } else if (childNodes.item(j).getNodeName().equalsIgnoreCase("type")) {
                    this.mVideoParam.mType = Utils.optInt(childNodes.item(j).getTextContent(), 0);
                } else if (childNodes.item(j).getNodeName().equalsIgnoreCase("td")) {
                    this.mVideoParam.mDuration = (float) Utils.optDouble(childNodes.item(j).getTextContent(), 0.0);
                } else if (childNodes.item(j).getNodeName().equalsIgnoreCase("vid") && TextUtils.isEmpty(this.mVideoParam.mVid)) {
                    this.mVideoParam.mVid = childNodes.item(j).getTextContent();
                }
            }
        }
        NodeList urlNodes = document.getElementsByTagName("ui");
        if (urlNodes.getLength() > 0) {
            // CDN entries are stored in document order; later URL matching turns a played URL into
            // its index in this order.
            this.mCdnInfo = new cdnInfo[urlNodes.getLength()];
            for (int i = 0; i < urlNodes.getLength(); i++) {
                this.mCdnInfo[i] = new cdnInfo();
                NodeList childNodes = urlNodes.item(i).getChildNodes();
                for (int j = 0; j < childNodes.getLength(); j++) {
                    if (childNodes.item(j).getNodeName().equalsIgnoreCase("vt")) {
                        this.mCdnInfo[i].mVt = Utils.optInt(childNodes.item(j).getTextContent(), 0);
                    } else if (childNodes.item(j).getNodeName().equalsIgnoreCase("url")) {
                        this.mCdnInfo[i].mUrl = childNodes.item(j).getTextContent();
                    }
                }
            }
        }
    }

    /**
     * Nulls each slot of the given array without replacing the array reference; updateGetvinfoRep
     * drops the reference next.
     */
    private void cdnInfoReset(cdnInfo[] infos) {
        if (infos != null) {
            for (int i = 0; i < infos.length; i++) {
                infos[i] = null;
            }
        }
    }

    /**
     * Fills the same fields from a JSON response, but only when "s" is "o". Unlike the XML path,
     * the format loop does not stop, so the last format with sl 1 wins. getInt and getString throw
     * when "dltype" or "ip" is missing, which stops the parse before the CDN list is built.
     */
    private void getvinfoJsonParse(String json) throws JSONException {
        JSONObject jSONObject = new JSONObject(json);
        if ("o".equals(jSONObject.getString("s"))) {
            JSONArray formats = jSONObject.getJSONObject("fl").getJSONArray("fi");
            for (int i = 0; i < formats.length(); i++) {
                if (formats.getJSONObject(i).has("sl") && formats.getJSONObject(i).optInt("sl") == 1) {
                    if (formats.getJSONObject(i).has("id")) {
                        this.mVideoParam.mFormat = formats.getJSONObject(i).optInt("id");
                        this.mSwitchDefParam.mFormat = this.mVideoParam.mFormat;
                    }
                    if (formats.getJSONObject(i).has("br")) {
                        this.mVideoParam.mRate = formats.getJSONObject(i).optInt("br");
                    }
                }
            }
            JSONArray videos = jSONObject.getJSONObject("vl").getJSONArray("vi");
            if (videos.length() > 0) {
                JSONObject video = videos.getJSONObject(0);
                if (video.has("td")) {
                    this.mVideoParam.mDuration = (float) video.optDouble("td");
                }
                if (video.has("type")) {
                    this.mVideoParam.mType = video.optInt("type");
                }
                if (video.has("vst")) {
                    this.mVideoParam.mStatus = video.optInt("vst");
                }
                if (video.has("cl")) {
                    this.mVideoParam.mClip = video.getJSONObject("cl").optInt("fc");
                }
                if (video.has("vid") && TextUtils.isEmpty(this.mVideoParam.mVid)) {
                    this.mVideoParam.mVid = video.getString("vid");
                }
            }
            if (jSONObject.has("tstid")) {
                this.mUserDev.mTestId = jSONObject.getInt("tstid");
            }
            this.mVideoParam.mDltype = jSONObject.getInt("dltype");
            this.mUserDev.mUip = jSONObject.getString("ip");
            JSONArray videos2 = jSONObject.getJSONObject("vl").getJSONArray("vi");
            if (videos2.length() > 0) {
                JSONArray urls = videos2.getJSONObject(0).getJSONObject("ul").getJSONArray("ui");
                if (urls.length() > 0) {
                    this.mCdnInfo = new cdnInfo[urls.length()];
                    for (int i = 0; i < urls.length(); i++) {
                        this.mCdnInfo[i] = new cdnInfo();
                        if (urls.getJSONObject(i).has("url")) {
                            this.mCdnInfo[i].mUrl = urls.getJSONObject(i).optString("url");
                        }
                        if (urls.getJSONObject(i).has("vt")) {
                            this.mCdnInfo[i].mVt = urls.getJSONObject(i).optInt("vt");
                        }
                    }
                }
            }
        }
    }

    private void extraInfoReset() {
        this.mExParam.mCid = "";
        this.mExParam.mOffline = 0;
    }

    private void privateParamReset() {
        this.mPrivData.mSdkUpperParams.clear();
        this.mPrivData.mDecMode = "";
        this.mPrivData.mFastOpen = 0;
    }

    /**
     * Clears everything a getvinfo response sets, so a new flow never reports the previous video's
     * format, CDN index or test id.
     */
    private void getvinfoRepReset() {
        this.mUserDev.mUip = "";
        this.mUserDev.mTestId = 0;
        this.mVideoParam.mFormat = 0;
        this.mVideoParam.mRate = 0;
        this.mVideoParam.mDltype = 0;
        this.mVideoParam.mDuration = 0.0F;
        this.mVideoParam.mType = 0;
        this.mVideoParam.mStatus = 0;
        this.mVideoParam.mClip = 0;
        this.mSwitchDefParam.mFormat = 0;
        this.mSwitchDefLoadingParam.mVt = 0;
        this.mSwitchDefLoadingParam.mUrlIndex = 0;
        this.mSwitchDefParam.mVt = 0;
        this.mSwitchDefParam.mUrlIndex = 0;
        this.mVideoFirstLoadingParam.mVt = 0;
        this.mVideoFirstLoadingParam.mUrlIndex = 0;
        this.mUserDev.mConfid = 0;
        this.mUserDev.mDownloadkit = -1;
    }

    private void userInfoReset() {
        this.mUserDev.mLoginType = 0;
        this.mUserDev.mLoginId = "";
        this.mUserDev.mLoginEx = "";
        this.mUserDev.mVip = 0;
        this.mUserDev.mFreeType = 0;
    }

    private void videoInfoReset() {
        this.mVideoParam.mVid = "";
        this.mUserDev.mOnline = 0;
        this.playType = 0;
    }

    private void playerInfoReset() {
        this.mUserDev.mPlayerType = -1;
    }

    private void downloadKitInfoReset() {
        this.mUserDev.mCdnUip = "";
        this.mUserDev.mCdnIp = "";
        this.mUserDev.mP2p = -1;
        this.mUserDev.mSpeed = 0;
    }

    /**
     * Clears the CDN list and index first, so if parsing fails no report uses stale CDN data. The
     * parser is chosen by content: text containing "<?xml" goes to the XML parser, other text to
     * the JSON parser, and no text to the binary response object.
     */
    private void updateGetvinfoRep(Object obj) {
        cdnInfoReset(this.mCdnInfo);
        this.mUrlIndex = -1;
        this.mCdnInfo = null;
        try {
            if (obj != null && obj instanceof VideoInfo) {
                VideoInfo videoInfo = (VideoInfo) obj;
                String xml = videoInfo.getXml();
                if (xml != null) {
                    if (xml.contains("<?xml")) {
                        getvinfoXmlParse(xml);
                    } else {
                        getvinfoJsonParse(xml);
                    }
                } else {
                    TVK_GetInfoResponse jceresponse = (TVK_GetInfoResponse) videoInfo.getJceresponse();
                    if (jceresponse != null) {
                        for (TVK_FormatNode formatNode : jceresponse.formatList) {
                            if (formatNode.selected == 1) {
                                this.mVideoParam.mFormat = formatNode.formatID;
                                this.mSwitchDefParam.mFormat = this.mVideoParam.mFormat;
                                if (formatNode.detail != null) {
                                    this.mVideoParam.mRate = formatNode.detail.bitrate;
                                }
                            }
                        }
                        this.mVideoParam.mDuration = jceresponse.vidNode.totalTime;
                        this.mVideoParam.mStatus = jceresponse.vidNode.status;
                        this.mVideoParam.mType = jceresponse.vidNode.mediaType;
                        this.mVideoParam.mClip = jceresponse.vidNode.clipNum;
                        if (TextUtils.isEmpty(this.mVideoParam.mVid)) {
                            this.mVideoParam.mVid = jceresponse.vidNode.vid;
                        }
                        this.mUserDev.mTestId = (int) jceresponse.baseInfo.testID;
                        this.mVideoParam.mDltype = jceresponse.vidNode.containerType;
                        this.mUserDev.mUip = jceresponse.baseInfo.userIp;
                        // Only the first URL group is read; an empty group list throws here and
                        // the error is logged by the catch below.
                        int size = jceresponse.urlList.get(0).urlList.size();
                        if (size >= 0) {
                            this.mCdnInfo = new cdnInfo[jceresponse.urlList.get(0).urlList.size()];
                            for (int i = 0; i < size; i++) {
                                this.mCdnInfo[i] = new cdnInfo();
                                this.mCdnInfo[i].mUrl = jceresponse.urlList.get(0).urlList.get(i).url;
                                this.mCdnInfo[i].mVt = jceresponse.urlList.get(0).urlList.get(i).vt;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            QLogUtil.printTag("ReportMgr.java", 0, 10, "MediaPlayerMgr", "getvinfo response ==> (" + obj + ")");
            QLogUtil.e("MediaPlayerMgr", e);
        }
    }

    /**
     * Maps login details to header fields. On TV, QQ login uses the open id; WX and other logins
     * use the vuserid cookie value with type 3 or 5. Elsewhere QQ and WX swap which id goes in
     * loginid and which in loginex. A null user info changes nothing.
     */
    private void updateUserInfo(TVK_UserInfo userInfo) {
        if (userInfo != null) {
            if (PlayerStrategy.IS_TV) {
                if (TVK_UserInfo.LOGINTYPE.LOGIN_QQ == userInfo.getLogintype()) {
                    this.mUserDev.mLoginType = 1;
                    this.mUserDev.mLoginId = userInfo.getOpenId();
                    this.mUserDev.mLoginEx = "";
                } else if (TVK_UserInfo.LOGINTYPE.LOGIN_WX == userInfo.getLogintype() || TVK_UserInfo.LOGINTYPE.OTHERS == userInfo.getLogintype()) {
                    this.mUserDev.mLoginType = TVK_UserInfo.LOGINTYPE.OTHERS == userInfo.getLogintype() ? 5 : 3;
                    String vuserId = null;
                    String loginCookie = userInfo.getLoginCookie();
                    if (loginCookie != null) {
                        try {
                            // Cookie pairs are split on ";" and "="; for "vuserid=42;x=1" the id
                            // becomes "42", and the last matching pair wins.
                            String[] split = loginCookie.split(";");
                            for (int i = 0; i < split.length; i++) {
                                String[] pair = split[i].split("=");
                                if (pair.length >= 2 && pair[0].equalsIgnoreCase("vuserid")) {
                                    vuserId = pair[1];
                                }
                            }
                        } catch (Exception e) {
                            QLogUtil.e("MediaPlayerMgr", e);
                        }
                    }
                    if (TextUtils.isEmpty(vuserId)) {
                        vuserId = "";
                    }
                    this.mUserDev.mLoginId = vuserId;
                    this.mUserDev.mLoginEx = "";
                }
            } else if (TVK_UserInfo.LOGINTYPE.LOGIN_QQ == userInfo.getLogintype()) {
                this.mUserDev.mLoginType = 1;
                this.mUserDev.mLoginId = userInfo.getUin();
                this.mUserDev.mLoginEx = userInfo.getWx_openID();
            } else if (TVK_UserInfo.LOGINTYPE.LOGIN_WX == userInfo.getLogintype()) {
                this.mUserDev.mLoginType = 3;
                this.mUserDev.mLoginId = userInfo.getWx_openID();
                this.mUserDev.mLoginEx = userInfo.getUin();
            } else {
                // Builds loginex from the available ids joined by ";"; for example WX id "w1" and
                // uin "7" give "w1;7", and only uin "7" gives "7".
                StringBuffer stringBuffer = new StringBuffer();
                if (!TextUtils.isEmpty(userInfo.getWx_openID())) {
                    stringBuffer.append(userInfo.getWx_openID());
                }
                if (!TextUtils.isEmpty(stringBuffer)) {
                    stringBuffer.append(";");
                }
                if (!TextUtils.isEmpty(userInfo.getUin())) {
                    stringBuffer.append(userInfo.getUin());
                }
                this.mUserDev.mLoginType = 0;
                this.mUserDev.mLoginEx = stringBuffer.toString();
            }
            this.mUserDev.mVip = !userInfo.isVip() ? 0 : 1;
            // The unicom type maps 0, 1 and 2 to 10, 11 and 12, and other values to 0, and returns
            // at once. Otherwise a telcom entry gives 20; with neither, the free type is
            // unchanged.
            if (TencentVideo.mFreeNetFlowRequestMap != null) {
                String unicomType = TencentVideo.mFreeNetFlowRequestMap.get("unicomtype");
                if (unicomType != null && !TextUtils.isEmpty(unicomType)) {
                    int freeType = 0;
                    switch (Utils.optInt(unicomType, -1)) {
                        case 0:
                            freeType = 10;
                            break;
                        case 1:
                            freeType = 11;
                            break;
                        case 2:
                            freeType = 12;
                            break;
                        default:
                            break;
                    }
                    this.mUserDev.mFreeType = freeType;
                    return;
                }
                String telcom = TencentVideo.mFreeNetFlowRequestMap.get("telcom");
                if (telcom != null && !TextUtils.isEmpty(telcom)) {
                    this.mUserDev.mFreeType = 20;
                }
            }
        }
    }

    /**
     * Sets vid, play type, cid and caller report parameters, then derives online and offline flags
     * from the play type. Types 2 and 8 stay online and all others go offline. The offline code is
     * set only when the file type matches the play type: 2 with file type 1, 3 with 2, and 4 with
     * 3.
     */
    private void updateVideoInfo(TVK_PlayerVideoInfo videoInfo) {
        int online = 1;
        int offline = 0;
        this.mVideoParam.mVid = videoInfo.getVid();
        this.playType = videoInfo.getPlayType();
        this.mExParam.mCid = videoInfo.getCid();
        Map<String, String> reportInfoMap = videoInfo.getReportInfoMap();
        if (reportInfoMap != null) {
            this.mPrivData.mSdkUpperParams.clear();
            for (Map.Entry<String, String> entry : reportInfoMap.entrySet()) {
                this.mPrivData.mSdkUpperParams.put(entry.getKey(), entry.getValue());
            }
        }
        int fileType = 0;
        try {
            fileType = Integer.parseInt(videoInfo.getConfigMapValue("file_type", "0"));
        } catch (Exception e) {
        }
        // A play of type 2 with no vid is marked as fast-open in the private data.
        if (TextUtils.isEmpty(videoInfo.getVid()) && videoInfo.getPlayType() == 2) {
            this.mPrivData.mFastOpen = 1;
        }
        switch (videoInfo.getPlayType()) {
            case 1:
                online = 0;
                break;
            case 2:
                if (fileType == 1) {
                    offline = 2;
                }
                break;
            case 3:
                online = 0;
                if (fileType == 2) {
                    offline = 1;
                }
                break;
            case 4:
                online = 0;
                if (fileType == 3) {
                    offline = 3;
                }
                break;
            case 5:
                online = 0;
                break;
            case 6:
                online = 0;
                break;
            case 7:
                online = 0;
                break;
            case 8:
                break;
            default:
                online = 0;
                break;
        }
        this.mExParam.mOffline = offline;
        this.mUserDev.mOnline = online;
    }

    /**
     * Mobile classes 2 to 4 pass through unchanged; otherwise network type 1 becomes WiFi (1),
     * type 5 becomes line (10), and anything else becomes unknown (0).
     */
    private int updateNetworkType(Context context) {
        int networkClass = VcSystemInfo.getNetworkClass(context);
        int netWorkType = VcSystemInfo.getNetWorkType(context);
        if (4 == networkClass) {
            networkClass = 4;
        } else if (3 == networkClass) {
            networkClass = 3;
        } else if (2 == networkClass) {
            networkClass = 2;
        } else if (netWorkType == 1) {
            networkClass = 1;
        } else if (netWorkType == 5) {
            networkClass = 10;
        } else {
            networkClass = 0;
        }
        return networkClass;
    }

    /**
     * Model, OS version, screen size and GUID are filled once and then kept; the resolution is
     * height*width, such as "1920*1080". The config id is refreshed on every call.
     */
    private void updateDevInfo() {
        if (TextUtils.isEmpty(this.mUserDev.mDeviceName)) {
            this.mUserDev.mDeviceName = Build.MODEL;
        }
        if (TextUtils.isEmpty(this.mUserDev.mOsVer)) {
            this.mUserDev.mOsVer = String.format("android %s", Build.VERSION.RELEASE);
        }
        if (TextUtils.isEmpty(this.mUserDev.mResolution)) {
            this.mUserDev.mResolution = String.valueOf(VcSystemInfo.getScreenHeight(this.mCtx)) + "*" + String.valueOf(VcSystemInfo.getScreenWidth(this.mCtx));
        }
        if (TextUtils.isEmpty(this.mUserDev.mGuid)) {
            this.mUserDev.mGuid = TencentVideo.getStaGuid();
        }
        this.mUserDev.mConfid = TencentVideo.getConfid();
    }

    /**
     * Version strings are read once and cleaned; for example "V1.2" becomes "1.2", and a P2P
     * version loses its "P2P." prefix. The P2P version stays empty until a play manager exists.
     */
    private void updateVersionInfo() {
        if (TextUtils.isEmpty(this.mUserDev.mPlayerVer)) {
            this.mUserDev.mPlayerVer = PlayerStrategy.getPlayerVersion();
            if (!TextUtils.isEmpty(this.mUserDev.mPlayerVer) && this.mUserDev.mPlayerVer.contains("V")) {
                this.mUserDev.mPlayerVer = this.mUserDev.mPlayerVer.replace("V", "");
            }
        }
        if (TextUtils.isEmpty(this.mUserDev.mAppVer)) {
            this.mUserDev.mAppVer = VcSystemInfo.getAppVersionName(this.mCtx);
            if (!TextUtils.isEmpty(this.mUserDev.mAppVer) && this.mUserDev.mAppVer.contains("V")) {
                this.mUserDev.mAppVer = this.mUserDev.mAppVer.replace("V", "");
            }
        }
        if (TextUtils.isEmpty(this.mUserDev.mP2pVer) && FactoryManager.getPlayManager() != null) {
            this.mUserDev.mP2pVer = FactoryManager.getPlayManager().getCurrentVersion();
            if (!TextUtils.isEmpty(this.mUserDev.mP2pVer) && this.mUserDev.mP2pVer.contains("P2P.")) {
                this.mUserDev.mP2pVer = this.mUserDev.mP2pVer.replace("P2P.", "");
            }
        }
    }

    /**
     * Stores the player type, which bufferingRecordStart checks on TV, and the player-creation
     * error code with the platform prefix.
     */
    private void updatePlayerInfo(Map<String, Object> map) {
        if (map != null) {
            this.mUserDev.mPlayerType = Utils.getMapValueInteger(map, "playertype", this.mUserDev.mPlayerType);
            this.mPlayerCreateParam.mCode = Utils.getMapValueString(map, "code", this.mPlayerCreateParam.mCode);
            if (!TextUtils.isEmpty(this.mPlayerCreateParam.mCode)) {
                this.mPlayerCreateParam.mCode = errFormat(this.mPlayerCreateParam.mCode);
            }
        }
    }

    private void updateDownloadKitInfo(Map<String, Object> map) {
        if (map != null) {
            this.mUserDev.mCdnUip = Utils.getMapValueString(map, "cdnuip", this.mUserDev.mCdnUip);
            this.mUserDev.mCdnIp = Utils.getMapValueString(map, "cdnip", this.mUserDev.mCdnIp);
            this.mUserDev.mP2p = Utils.getMapValueInteger(map, "p2p", this.mUserDev.mP2p);
        }
    }

    /**
     * Maps public event numbers to internal message ids and posts them. Timing events capture
     * System.currentTimeMillis here so the time reflects the call, not the queue delay. Events 102
     * and 601 keep the default id 5147, event 1000 starts release and posts nothing, and unknown
     * events are ignored.
     */
    @Override
    public void onEvent(int event, int arg1, int arg2, String info, Object obj) {
        int msgId = 5147;
        Object params = obj;
        switch (event) {
            case 0:
                msgId = 4097;
                break;
            case 10:
                msgId = 5095;
                break;
            case 11:
                msgId = 4098;
                break;
            case 12:
                msgId = 4102;
                break;
            case 13:
                msgId = 5136;
                break;
            case 14:
                msgId = 14097;
                break;
            case 15:
                msgId = 4103;
                break;
            case 16:
                msgId = 14116;
                break;
            case 100:
                params = System.currentTimeMillis();
                msgId = 5097;
                break;
            case 101:
                msgId = 5098;
                break;
            case 102:
            case 601:
                break;
            case 103:
                msgId = 14100;
                break;
            case 104:
                msgId = 14098;
                break;
            case 105:
                msgId = 14099;
                break;
            case 107:
                // A stop that belongs to a definition switch is dropped, so switching quality does
                // not send a play-finish report.
                if (params != null) {
                    String switchDefn = (String) ((Map) params).get("switchDefn");
                    if (!TextUtils.isEmpty(switchDefn) && switchDefn.equalsIgnoreCase("true")) {
                        return;
                    }
                }
                msgId = 5196;
                break;
            case 108:
                msgId = 5196;
                break;
            case 109:
                msgId = 5176;
                break;
            case 110:
                msgId = 5177;
                break;
            case 111:
                msgId = 5166;
                break;
            case 112:
                msgId = 5167;
                break;
            case 113:
                msgId = 5196;
                break;
            case 114:
                params = System.currentTimeMillis();
                msgId = 5179;
                break;
            case 115:
                params = System.currentTimeMillis();
                msgId = 5180;
                break;
            case 200:
                msgId = 5116;
                break;
            case 201:
                msgId = 5117;
                break;
            case 300:
                params = System.currentTimeMillis();
                msgId = 5106;
                break;
            case 301:
                msgId = 5108;
                break;
            case 400:
                msgId = 5126;
                break;
            case 401:
                msgId = 5127;
                break;
            case 500:
                params = System.currentTimeMillis();
                msgId = 5137;
                break;
            case 501:
                params = System.currentTimeMillis();
                msgId = 5138;
                break;
            case 502:
                params = System.currentTimeMillis();
                msgId = 5139;
                break;
            case 503:
                msgId = 5140;
                break;
            case 600:
                msgId = 5146;
                break;
            case 700:
                msgId = 5156;
                break;
            case 701:
                msgId = 5157;
                break;
            case 800:
                msgId = 5186;
                break;
            case 801:
                msgId = 5187;
                break;
            case 900:
                msgId = 14106;
                break;
            case 901:
                msgId = 14107;
                break;
            case 1000:
                reportRelease();
                msgId = -1;
                break;
            case 4000:
                msgId = 14126;
                break;
            case 4001:
                msgId = 14127;
                break;
            case 5300:
                msgId = 14196;
                break;
            case 5302:
                // For this event the integer argument, not the object, becomes the message
                // payload.
                params = arg1;
                msgId = 14197;
                break;
            case 5501:
                msgId = 14296;
                break;
            default:
                return;
        }
        if (msgId > 0) {
            inform(msgId, params);
        }
    }

    /**
     * release joins the report thread and may wait, so it runs on a pool thread instead of
     * blocking the thread that sent event 1000. If the task cannot be submitted because memory
     * runs out, the error is swallowed.
     */
    private void reportRelease() {
        try {
            ThreadUtil.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    ReportMgr.this.release();
                }
            });
        } catch (OutOfMemoryError e) {
        }
    }

    private void getDownloadKitInfo(Map<String, Object> map) {
        if (map != null) {
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                if (!TextUtils.isEmpty(entry.getKey())) {
                    if (entry.getKey().equalsIgnoreCase("cdnuip")) {
                        String cdnUip = (String) entry.getValue();
                        if (!TextUtils.isEmpty(cdnUip) && !cdnUip.equalsIgnoreCase("0.0.0.0")) {
                            this.mUserDev.mCdnUip = cdnUip;
                        }
                    } else if (entry.getKey().equalsIgnoreCase("cdnip")) {
                        String cdnIp = (String) entry.getValue();
                        if (!TextUtils.isEmpty(cdnIp) && !cdnIp.equalsIgnoreCase("0.0.0.0")) {
                            this.mUserDev.mCdnIp = cdnIp;
                        }
                    } else if (entry.getKey().equalsIgnoreCase("p2p")) {
                        this.mUserDev.mP2p = (Integer) entry.getValue();
                    } else if (entry.getKey().equalsIgnoreCase("speed")) {
                        this.mUserDev.mSpeed = (Integer) entry.getValue();
                    }
                }
            }
        }
    }

    private void enterBackgroundReset() {
        this.mEnterBackground.mReason = 0;
        this.mEnterBackground.mOptime = 0L;
        this.mEnterBackground.mPtime = 0L;
    }

    private void returnForegroundReset() {
        this.mReturnForeground.mReason = 0;
        this.mReturnForeground.mOptime = 0L;
        this.mReturnForeground.mPtime = 0L;
    }

    /**
     * Banks any running segment and returns the total play time in milliseconds, or 0 if playback
     * never got past PREPARED. For example, start 10000, now 15000 and a banked 3000 give 8000.
     */
    private long playFin() {
        if (this.mPlayStatue == PLAYER_STATUS.PRAPARING || this.mPlayStatue == PLAYER_STATUS.PREPARED) {
            return 0L;
        }
        long elapsedRealtime = SystemClock.elapsedRealtime() - this.mStartTime;
        if (elapsedRealtime > 0L && this.mStartTime > 0L) {
            this.mPlayTimeTotal += elapsedRealtime;
        }
        this.mStartTime = 0L;
        return this.mPlayTimeTotal;
    }

    /**
     * Banks the running segment, if any, and stops timing; it does nothing before playback has
     * started.
     */
    private void playInterrupt() {
        if (this.mPlayStatue != PLAYER_STATUS.PRAPARING && this.mPlayStatue != PLAYER_STATUS.PREPARED && this.mStartTime > 0L) {
            long elapsedRealtime = SystemClock.elapsedRealtime() - this.mStartTime;
            if (elapsedRealtime > 0L) {
                this.mPlayTimeTotal += elapsedRealtime;
            }
            this.mStartTime = 0L;
        }
    }

    /**
     * Starts a new segment from PREPARED (only when not already timing) or from PLAYING, PAUSE or
     * BUFFERING. Any running segment is banked first, so calling this twice in a row loses no
     * time.
     */
    private void playStart() {
        if ((this.mPlayStatue != PLAYER_STATUS.PREPARED || this.mStartTime > 0L) && this.mPlayStatue != PLAYER_STATUS.PLAYING && this.mPlayStatue != PLAYER_STATUS.PAUSE && this.mPlayStatue != PLAYER_STATUS.BUFFERING) {
            return;
        }
        playInterrupt();
        this.mStartTime = SystemClock.elapsedRealtime();
    }

    private void playInfoReset() {
        this.mStartTime = 0L;
        this.mPlayTimeTotal = 0L;
        this.mPlayStatue = PLAYER_STATUS.PRAPARING;
    }

    /**
     * 256 is the signal-strength listen flag; on non-TV builds without a telephony service only an
     * error is logged and strength stays 0.
     */
    private void signalStrengthRegister(Context context) {
        this.mTelMgr = (TelephonyManager) context.getSystemService("phone");
        if (this.mTelMgr == null) {
            QLogUtil.printTag("ReportMgr.java", 0, 10, "MediaPlayerMgr", "getSystemService TELEPHONY_SERVICE err.");
        } else {
            this.mTelMgr.listen(this.mylistener, 256);
        }
    }

    private void signalStrengthUnRegister() {
        if (this.mTelMgr != null) {
            // Listening with 0 removes every registration for this listener.
            this.mTelMgr.listen(this.mylistener, 0);
        }
    }

    private String getPhoneInfo(Context context) {
        String phoneInfo = "0.0.0.0";
        try {
            if (this.mTelMgr == null) {
                phoneInfo = "";
            } else {
                String networkOperator = this.mTelMgr.getNetworkOperator();
                String mcc;
                String mnc;
                if (!TextUtils.isEmpty(networkOperator)) {
                    mcc = networkOperator.substring(0, 3);
                    mnc = networkOperator.substring(3);
                } else {
                    mnc = "";
                    mcc = "";
                }
                CellLocation cellLocation = this.mTelMgr.getCellLocation();
                if (cellLocation instanceof GsmCellLocation) {
                    int lac = ((GsmCellLocation) cellLocation).getLac();
                    int cid = ((GsmCellLocation) cellLocation).getCid();
                    phoneInfo = String.format("%s.%s.%d.%d", mcc, mnc, Integer.valueOf(lac), Integer.valueOf(cid));
                } else if (cellLocation instanceof CdmaCellLocation) {
                    int baseStationId = ((CdmaCellLocation) cellLocation).getBaseStationId();
                    int systemId = ((CdmaCellLocation) cellLocation).getSystemId();
                    int networkId = ((CdmaCellLocation) cellLocation).getNetworkId();
                    phoneInfo = String.format("%s.%s.%d.%d.%d", mcc, mnc, Integer.valueOf(baseStationId),
                            Integer.valueOf(systemId), Integer.valueOf(networkId));
                } else {
                    QLogUtil.printTag("ReportMgr.java", 0, 10, "MediaPlayerMgr", "getPhoneInfo, unknown celllocation.");
                    phoneInfo = String.format("%s.%s.%d.%d", mcc, mnc, Integer.valueOf(0), Integer.valueOf(0));
                }
            }
        } catch (Exception e) {
        }
        return phoneInfo;
    }

    /**
     * Runs every report message on the report thread. The first-entry replay is guarded so it
     * happens at most once per handler, and the exit message only completes the handshake with
     * release.
     */
    private class EvHandler extends Handler {
        private boolean mFirst = true;

        public EvHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message message) {
            if (message.what == FIRST_ENTER && this.mFirst) {
                ReportMgr.this.handleLastMsg(ReportMgr.this.mCtx, PlayerStrategy.IS_TV ? EVENT_ID : EVENT_ID_SDK);
                this.mFirst = false;
            } else if (message.what == EXIT_THR) {
                // mQuit is set and notify is called while the lock is held, so release sees the
                // flag when its wait returns and ends its loop.
                synchronized (ReportMgr.this.mExitThread) {
                    ReportMgr.this.mExitThread.notify();
                    ReportMgr.this.mQuit = true;
                }
            } else {
                ReportMgr.this._handleMessage(message);
            }
        }
    }

    private class PrivateData {
        private String mDecMode = "";
        private int mFastOpen = 0;
        private Map<String, String> mSdkUpperParams = new HashMap<>();
    }

    /**
     * One CDN entry from the getvinfo response: its URL, used for host matching, and its vt value,
     * sent in reports.
     */
    private class cdnInfo {
        private String mUrl;
        private int mVt;
    }

    private class ReturnForeground {
        private long mOptime;
        private long mPtime;
        private int mReason;
    }

    private class EnterBackground {
        private long mOptime;
        private long mPtime;
        private int mReason;
    }

    private class PlayFinParam {
        private String mCode;
        private long mEtime;
        private float mPlayDuration;
        private int mReason;
    }

    private class SwitchDefParam {
        private int mAuto;
        private String mCode;
        private int mFormat;
        private long mLetime;
        private long mLstime;
        private long mPetime;
        private long mPstime;
        private int mReason;
        private int mUrlIndex;
        private int mVt;
        private String mUrl = "";
    }

    /**
     * Seek statistics for one play: open flag, load start lower bound, current loading start, up
     * to 20 detail entries, and totals for count, load count and load duration.
     */
    private class SeekRecordParam {
        private static final int MAX_SEEK_CNT = 20;
        private static final boolean SEEK_END = true;
        private static final boolean SEEK_START = false;
        private boolean mCurStatus;
        private long mLastTime;
        private long mLastTimeBuffering;
        private SparseArray<SeekParam> mSeeks;
        private long mTbDuration;
        private int mTbcount;
        private int mTcount;
    }

    private class SeekParam {
        private String mCode;
        private int mFormat;
        private long mPstime = 0L;
        private long mPetime = 0L;
        private long mLstime = 0L;
        private long mLetime = 0L;
    }

    /**
     * Buffering statistics for one play: open flag, start of the open span, up to 20 detail
     * entries, total count and total duration in milliseconds.
     */
    private class SecodeBufferingTotalParam {
        private static final boolean BUFFERING_END = true;
        private static final boolean BUFFERING_START = false;
        private static final int MAX_BUFFERING_CNT = 20;
        private SparseArray<SecodBufferingParam> mBuffings;
        private boolean mCurStatus;
        private long mLastTime;
        private int mTcount;
        private long mTduration;
    }

    private class SecodBufferingParam {
        private String mCode;
        private long mEtime;
        private int mFormat;
        private int mLevent;
        private long mPtime;
        private int mReason;
        private int mScene;
        private long mStime;
        private String mUrl = "";
    }

    private class SwitchDefLoadingParam {
        private int mBufferDuration;
        private String mCode;
        private long mEtime;
        private long mStime;
        private int mType;
        private int mUrlIndex;
        private int mVt;
        private String mUrl = "";
    }

    private class VideoFirstLoadingParam {
        private int mBufferDuration;
        private String mCode;
        private long mEtime;
        private long mStime;
        private int mUrlIndex;
        private int mVt;
        private String mUrl = "";
    }

    /**
     * The ad sequence state moves 2 → 3 → 4 → 5 as adLoadingStart, adLoadingEnd and adPlayStart
     * succeed; _adLoadingReset returns it to 2.
     */
    private class AdLoadingParamRecord {
        public static final int AD_LOADING_END = 3;
        public static final int AD_LOADING_START = 2;
        public static final int AD_PLAY_END = 5;
        public static final int AD_PLAY_START = 4;
        private SparseArray<AdLoadingParam> mAdLoadingArray;
        private int mCount;
        private int mCurStatus;
        private long mLastTime;
    }

    private class AdLoadingParam {
        private String mCode;
        private float mDuration;
        private int mFormat;
        private long mLEtime;
        private long mPEtime;
        private long mPStime;
        private float mPlayDuration;
        private long mStime;
        private String mVid = "";
    }

    private class GetvkeyParam {
        private String mCode;
        private long mEtime;
        private long mStime;
        private String mIp = "";
    }

    private class GetvinfoParam {
        private String mCode;
        private long mEtime;
        private long mStime;
        private String mIp = "";
    }

    private class AdCgiParam {
        private String mCode;
        private long mEtime;
        private long mStime;
        private String mIp = "";
    }

    private class PlayerCreateParam {
        private String mCode;
        private long mEtime;
        private long mStime;
    }

    private class EnterDetailPageParam {
        private String mCode;
        private long mStime;
    }

    private class ExParam {
        private String mUrl = "";
        private String mRefer = "";
        private String mUa = "";
        private String mPtag = "";
        private String mCid = "";
        private int mOffline = 0;
    }

    private class VideoParam {
        private int mClip;
        private int mDltype;
        private float mDuration;
        private int mFormat;
        private int mRate;
        private int mStatus;
        private int mType;
        private String mFlowID = "";
        private String mVid = "";
    }

    /**
     * Header fields shared by every report. The header sequence counts up per report and restarts
     * per flow; -1 in the download-kit, P2P and player-type fields and -2 in cdnid are initial
     * values that later updates replace.
     */
    private class UserDeviceParam {
        private int mConfid;
        private int mFreeType;
        private float mLatitude;
        private int mLoginType;
        private float mLongitude;
        private int mNetwork;
        private int mOnline;
        private int mSStrength;
        private int mSpeed;
        private int mTestId;
        private int mVip;
        private int mSeq = 0;
        private String mLoginId = "";
        private String mLoginEx = "";
        private String mGuid = "";
        private String mUip = "";
        private String mCdnUip = "";
        private String mCdnIp = "";
        private int mDownloadkit = -1;
        private int mP2p = -1;
        private String mDeviceName = "";
        private String mResolution = "";
        private String mOsVer = "";
        private String mP2pVer = "";
        private String mAppVer = "";
        private String mPlayerVer = "";
        private int mPlayerType = -1;
        private int mCdnid = -2;
    }

    /**
     * Play states that drive the play timer: timing can begin once the state is PREPARED or later,
     * and PRAPARING and PREPARED make playFin report zero.
     */
    enum PLAYER_STATUS {
        PRAPARING,
        PREPARED,
        PLAYING,
        PAUSE,
        BUFFERING,
        STOP
    }
}
