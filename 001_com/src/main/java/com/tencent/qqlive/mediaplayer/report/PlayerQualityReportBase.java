/*
 * Collects per-playback quality data from player messages and sends one custom key-value event per
 * playback to the statistics service. A disk copy of the report lets it be sent on a later start
 * if playback never reached its end. onEvent updates a CommonParameters instance from each message
 * ID. msgLoad turns that state into ReportProperties, and sendEvent adds network and device fields
 * on a pool thread before _sendEvent hands them to StatService. Snapshots are written by message
 * 16 into a DiskReadWrite cache shared by all instances, keyed by the flow id, and removed by
 * messages 901, 107, 108 and 113.
 */
package com.tencent.qqlive.mediaplayer.report;

import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import com.tencent.odk.player.StatService;
import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_UserInfo;
import com.tencent.qqlive.mediaplayer.config.MediaPlayerConfigBak;
import com.tencent.qqlive.mediaplayer.config.TencentVideo;
import com.tencent.qqlive.mediaplayer.live.LiveProgInfo;
import com.tencent.qqlive.mediaplayer.logic.PlayerStrategy;
import com.tencent.qqlive.mediaplayer.plugin.PluginBase;
import com.tencent.qqlive.mediaplayer.utils.DiskReadWrite;
import com.tencent.qqlive.mediaplayer.utils.MtaOptions;
import com.tencent.qqlive.mediaplayer.utils.QLogUtil;
import com.tencent.qqlive.mediaplayer.utils.ReportProperties;
import com.tencent.qqlive.mediaplayer.utils.ThreadUtil;
import com.tencent.qqlive.mediaplayer.utils.Utils;
import com.tencent.qqlive.mediaplayer.utils.VcSystemInfo;

import java.util.ArrayList;
import java.util.Map;
import java.util.Properties;

/**
 * Subclasses pass the context and the statistics event name to the constructor; all message
 * handling is done here in onEvent.
 */
public abstract class PlayerQualityReportBase implements PluginBase {
    private Context mCtx = null;
    /**
     * Set once the final report for the current playback is queued, so later end messages send
     * nothing until init clears it.
     */
    private Boolean mSendEnable = false;
    /**
     * Taken from the video info at message 12; its entries are appended to every report built by
     * msgLoad.
     */
    private Map<String, String> mExtraReportMap = null;

    private static final String FILE_NAME = "PlayerQualityReportBase.java";
    private static final String TAG = "PlayerQualityReportBase"; 

    /**
     * Per-playback values; init replaces the whole object, carrying over only mFlowId.
     */
    private static class CommonParameters {
        //  part 1: basic info
        private String mAppVer;
        private String mOmgid;
        private String mQQ;
        private String mDevMoel;
        private String mGuid;
        private int mPlayno;
        private String mAppId;
        private String mBizType;
        private String mPlayerVer;
        private String mPlaySource;
        private String mMarketId;
        private String mExtraInfo;

        // part 2: play info
        private String mPlayStep;
        private String mVid;
        private int mVodf;
        private int mCallType;
        private int mHotPlayFlag;
        private String mOsVer;
        private long mAppStartTime;
        private int mFrom;

        private int mPayType;
        private int mVtime;
        private String mIdfa;
        private String mNetType;
        private long mAdTime;
        private Boolean mIsVip;
        private String mLastPreviewSpan;
        private String mAblum;
        private long mPlay;
        private int mPlayStatus;
        /**
         * Starts at 50 for each playback and becomes 60 when message 503 arrives; reported as
         * ad_play_step.
         */
        private int mAdPlayStep = 50;
        private boolean mAdcall;
        private long mAdPlayTime;
        private String mVuserId;
        private String mOpenId;

        private String mPageId;
        private long mPageStep;
        private long mExitTime;
        private String mSeekRecord;
        private String mRefPageId;
        private int mLoginType;
        private String mTh3App;
        private boolean mUseDlna;
        private String mVodAddr;
        private int mReportType;
        private String mReportKey;
        private String mReportParams;
        private long mRealEventTime;
        private String mStaGuid;

        private String mFlowId;
        private int mMainLogin;
    }

    /**
     * Property names written into the report sent to the statistics service.
     */
    private static final String KEY_GUID = "guid";
    private static final String KEY_QQ = "qq";
    private static final String KEY_STA_GUID = "sta_guid";


    private static final String KEY_PAY_TYPE = "pay_type";
    private static final String KEY_IS_VIP = "is_vip";
    private static final String KEY_AD_CALL = "adcall";
    private static final String KEY_AD_TIME = "ad_time";
    private static final String KEY_AD_PLAY_TIME = "ad_play_time";
    private static final String KEY_AD_COMPLETE = "ad_play_step";
    private static final String KEY_VUSER_ID = "vuserid";

    private static final String KEY_WX_OPENID = "openid";
    private static final String KEY_NETWORK_TYPE = "net_type";
    private static final String KEY_MOBLIE_NETWORK_TYPE = "network_type";
    private static final String KEY_BIZ_TYPE = "biz_type";
    private static final String KEY_PLAYER_VER = "player_ver";
    private static final String KEY_OS_VERSION = "os_ver";
    private static final String KEY_APP_VERSION = "app_ver";
    private static final String KEY_THRID_PARTY_APP_VERSION = "th3_app";
    private static final String KEY_DEVMODEL = "dev_model";
    private static final String KEY_MARKET_ID = "market_id";

    private static final String KEY_CURRENT_PLAY_COVER_ID = "ablum";
    private static final String KEY_PLAY_STATUS = "play_status";
    private static final String KEY_PLAY_DURATION = "play";
    private static final String KEY_IS_HOT_PLAY = "hot_play_flag";
    private static final String KEY_MAIN_LOGIN = "main_login";

    private static final String KEY_REAL_EVENT_TIME = "realEventTime";

    //  付费相关
    private final static int PAY_TYPE_NO_NEED_PAY = 0; // 当前视频无需付费，即免费
    private final static int PAY_TYPE_UNPAYED = 1; // 为付费
    private final static int PAY_TYPE_PAYED = 2; // 已付费
    private final static int PAY_TYPE_NO_DEFI = 9; // 尚未完成PUMA验证

    /**
     * Swapped for a fresh instance by init, so code must not keep references to an old one across
     * message 12.
     */
    private CommonParameters mCommonParams = new CommonParameters();

    private String mEventName;

    /**
     * Static, so every instance reads and writes the same cache; the first constructor creates it
     * under the class lock.
     */
    private static DiskReadWrite mCache = null;
    /**
     * Becomes true after the first instance has replayed the cached reports, so later instances
     * skip the replay.
     */
    private static boolean Init = false;

    /**
     * Start timestamps from elapsedRealtime; 0 means no segment is running, which the cal methods
     * check before adding.
     */
    private long mPreAdStartTime = 0;
    private long mPlayStartTime = 0;
    /**
     * True once message 16 has saved a snapshot; it stops repeated saves until 901 or init clears
     * it.
     */
    private boolean mSaveFin = false;

    public PlayerQualityReportBase(Context ctx, String eventName) {
        mCtx = ctx;
        // The class lock keeps two constructors on different threads from each creating a cache.
        synchronized (PlayerQualityReportBase.class) {
            if (mCache == null) {
                mCache = new DiskReadWrite(mCtx,TAG);
            }
        }

        mEventName = eventName;
        // The replay of cached reports runs on the pool, so constructing an instance does not wait
        // for disk reads or sends.
        ThreadUtil.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // Checked and set under the class lock, so only one instance replays the cache,
                // using its own mEventName.
                synchronized (PlayerQualityReportBase.class) {
                    if (!Init) {
                        handleLastMsg(mCtx);
                        Init = true;
                    }
                }
            }
        });
    }

    /**
     * Reads every cached Properties object and sends each under this instance's event name; null
     * entries are skipped.
     */
    private void handleLastMsg(Context ctx) {
        ArrayList<?> list;
        try {
            // A null list or a read exception ends the replay with nothing sent; exceptions are
            // only logged.
            list = (ArrayList<?>) mCache.readAllFile();
            if (list == null) {
                return;
            }
        } catch (Exception e) {
            QLogUtil.e(TAG, e);
            return;
        }
        for (int index = 0; index < list.size(); index++) {
            Properties properties = (Properties) list.get(index);
            if (properties != null) {
                _sendEvent(ctx, mEventName, properties);
            }
        }
    }

    protected void init() {
        // The flow id can arrive through message 15 before message 12, so it is kept across the
        // reset.
        String tempFlowId = mCommonParams.mFlowId;
        mCommonParams = new CommonParameters();
        mCommonParams.mFlowId = tempFlowId;
        mSendEnable = false;
        mExtraReportMap = null;
        mPreAdStartTime = 0;
        mPlayStartTime = 0;
        mSaveFin = false;
    }

    /**
     * Fills the report from current state and global device and player info; the network and
     * device fields are added later by sendEvent or saveMessage.
     */
    protected void msgLoad(ReportProperties properties) {
        properties.put(KEY_QQ, mCommonParams.mQQ);
        properties.put(KEY_STA_GUID, TencentVideo.getStaGuid());
        // The guid key is written only when a device id is available.
        if (null != VcSystemInfo.getDeviceID(TencentVideo.getApplicationContext())) {
            properties.put(KEY_GUID, VcSystemInfo.getDeviceID(TencentVideo.getApplicationContext()));
        }
        if (!TextUtils.isEmpty(PlayerStrategy.getPlayerChannelId())) {
            properties.put(KEY_BIZ_TYPE, PlayerStrategy.getPlayerChannelId());
        }
        // app_ver and player_ver both come from the player version; th3_app holds the host app's
        // version name.
        properties.put(KEY_APP_VERSION, PlayerStrategy.getPlayerVersion());
        properties.put(KEY_THRID_PARTY_APP_VERSION, VcSystemInfo.getAppVersionName(TencentVideo.getApplicationContext()));
        properties.put(KEY_PLAYER_VER, PlayerStrategy.getPlayerVersion());
        if (!TextUtils.isEmpty(String.valueOf(VcSystemInfo.getMarketId(TencentVideo.getApplicationContext())))) {
            properties.put(KEY_MARKET_ID, String.valueOf(VcSystemInfo.getMarketId(TencentVideo.getApplicationContext())));
        }

        properties.put(KEY_IS_HOT_PLAY, mCommonParams.mHotPlayFlag);
        if (!TextUtils.isEmpty(mCommonParams.mAblum)) {
            properties.put(KEY_CURRENT_PLAY_COVER_ID, mCommonParams.mAblum);
        }
        properties.put(KEY_WX_OPENID, mCommonParams.mOpenId);
        // Accumulated milliseconds from calPlayTime; a segment still running is not counted until
        // it is closed.
        properties.put(KEY_PLAY_DURATION, mCommonParams.mPlay);
        properties.put(KEY_PLAY_STATUS, mCommonParams.mPlayStatus);
        properties.put(KEY_AD_CALL, mCommonParams.mAdcall ? 1 : 0);
        properties.put(KEY_AD_TIME, mCommonParams.mAdTime);
        properties.put(KEY_AD_PLAY_TIME, mCommonParams.mAdPlayTime);
        properties.put(KEY_AD_COMPLETE, mCommonParams.mAdPlayStep);

        properties.put(KEY_VUSER_ID, mCommonParams.mVuserId);
        // mIsVip is a Boolean set only by msg 11; init() leaves it null, which is reported as 0
        // if no user info arrived first.
        properties.put(KEY_IS_VIP, Boolean.TRUE.equals(mCommonParams.mIsVip) ? 1 : 0);
        properties.put(KEY_PAY_TYPE, mCommonParams.mPayType);

        // Wall-clock time at build time, while the durations above are measured with
        // elapsedRealtime.
        properties.put(KEY_REAL_EVENT_TIME, System.currentTimeMillis());
        properties.put(KEY_MAIN_LOGIN, mCommonParams.mMainLogin);

        // extra report entries supplied with the video info
        if (mExtraReportMap != null && mExtraReportMap.size() > 0) {
            for (Map.Entry<String, String> entry : mExtraReportMap.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                if (key != null && value != null) {
                    properties.put(key, value);
                }
            }
        }
    }

    /**
     * A failure in the statistics call is logged, and the content log line is printed either way.
     */
    private void _sendEvent(Context ctx, String eventName, Properties properties) {

        String cmd = eventName;
        try {
            StatService.trackCustomKVEvent(ctx, cmd, properties, MtaOptions.getMtaSpecifInfo());
        } catch (Exception e) {
            QLogUtil.e(TAG, e);
        }
        QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "PlayerQuality, Cmd:" + cmd + ", Msg Content =>{" + properties.toString() + "}");
    }

    /**
     * Network type, network class, OS version and model are read on the pool thread, so they
     * reflect the moment the task runs.
     */
    private void sendEvent(final Context ctx, final ReportProperties params, final String cmd){
        ThreadUtil.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                params.put(KEY_NETWORK_TYPE, VcSystemInfo.getNetWorkType(TencentVideo.getApplicationContext()));
                params.put(KEY_MOBLIE_NETWORK_TYPE, VcSystemInfo.getNetworkClass(TencentVideo.getApplicationContext()));
                params.put(KEY_OS_VERSION, Build.VERSION.RELEASE);
                params.put(KEY_DEVMODEL, Build.MODEL);
                _sendEvent(ctx, cmd, params.getProperties());
            }
        });
    }

    /**
     * The removal runs on the pool; the key is the flow id given by the caller.
     */
    private void delMessage(final String key) {
        ThreadUtil.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                mCache.rmFile(key);
            }
        });
    }

    /**
     * msgLoad runs on the calling thread so the snapshot matches the state now, but the file name
     * mFlowId is read when the task runs.
     */
    private void saveMessage() {
        final ReportProperties params = new ReportProperties();
        msgLoad(params);

        ThreadUtil.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                params.put(KEY_NETWORK_TYPE, VcSystemInfo.getNetWorkType(TencentVideo.getApplicationContext()));
                params.put(KEY_MOBLIE_NETWORK_TYPE, VcSystemInfo.getNetworkClass(TencentVideo.getApplicationContext()));
                params.put(KEY_OS_VERSION, Build.VERSION.RELEASE);
                params.put(KEY_DEVMODEL, Build.MODEL);
                mCache.writeFile(mCommonParams.mFlowId, params.getProperties());
            }
        });
    }

    /**
     * Builds and sends the final report at most once per playback, because mSendEnable stays true
     * until init.
     */
    private void playVideoFinish() {
        if (!mSendEnable) {
            mSendEnable = true;
            ReportProperties properties = new ReportProperties();
            msgLoad(properties);
            sendEvent(mCtx, properties, mEventName);
        }
    }

    /**
     * Adds the elapsed pre-ad span and clears the start; e.g. start 10000, call at 25000 adds
     * 15000 ms, and a second call adds nothing.
     */
    private void calPreAdPlayTime() {
        if (mPreAdStartTime > 0) {
            mCommonParams.mAdPlayTime += (SystemClock.elapsedRealtime() - mPreAdStartTime);
            mPreAdStartTime = 0;
        }
    }

    /**
     * Same scheme for content play time: each closed segment adds (now - start) to mPlay, so pause
     * and resume sum correctly.
     */
    private void calPlayTime() {
        if (mPlayStartTime > 0) {
            mCommonParams.mPlay += (SystemClock.elapsedRealtime() - mPlayStartTime);
            mPlayStartTime = 0;
        }
    }

    @Override
    public void onEvent(int msgID, int param1, int param2, String param3, Object param4) {
        if (!MediaPlayerConfigBak.PlayerConfig.is_use_new_vod_report.getValue()) {
            return;
        }
        QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "MsgID:" + msgID);
        switch(msgID) {
            // Start of a new playback: resets all state and reads the album id and extra report
            // entries from the video info.
            case 12:
                init();
                if(param4 instanceof TVK_PlayerVideoInfo) {
                    TVK_PlayerVideoInfo info = (TVK_PlayerVideoInfo) param4;
                    // The cid counts as the album only when it is non-empty and differs from the
                    // vid.
                    if(!TextUtils.isEmpty(info.getCid()) && !info.getCid().equals(info.getVid())) {
                        mCommonParams.mAblum = (info.getCid());
                    }
                    mExtraReportMap = info.getReportInfoMap();
                }
                break;
            // param4 is read as a Map; unless its switchDefn value is "true" in any case, control
            // falls through to the end-of-playback handling below.
            case 107:
                if (param4!= null) {
                    String para = (String) ((Map)param4).get("switchDefn");
                    // a definition switch does not end the playback
                    if (!TextUtils.isEmpty(para) && para.equalsIgnoreCase("true")) {
                        break;
                    }
                }
            // End of playback: close both timers, drop the disk copy for this flow and send the
            // final report once.
            case 108:
            case 113:
                calPreAdPlayTime();
                calPlayTime();
                delMessage(mCommonParams.mFlowId);
                playVideoFinish();
                break;
            // main_login is 1 for a QQ login, 2 for a WeChat login and 0 otherwise.
            case 11:
                if (param4 instanceof TVK_UserInfo) {
                    mCommonParams.mQQ = ((TVK_UserInfo) param4).getUin();
                    mCommonParams.mVuserId = (((TVK_UserInfo) param4).getVuserId());
                    mCommonParams.mOpenId = (((TVK_UserInfo) param4).getWx_openID());
                    mCommonParams.mIsVip = (((TVK_UserInfo) param4).isVip());
                    mCommonParams.mMainLogin = (TVK_UserInfo.LOGINTYPE.LOGIN_QQ == ((TVK_UserInfo) param4).getLogintype() ? 1 :
                            (TVK_UserInfo.LOGINTYPE.LOGIN_WX == ((TVK_UserInfo) param4).getLogintype() ? 2 : 0));
                }
                break;
            // isPay 0 with needPay 1 gives 1; isPay 1 with needPay 1 gives 2; any other pair, e.g.
            // needPay 0, gives 0.
            case 1:
                if (param4 instanceof LiveProgInfo) {
                    int isPay =((LiveProgInfo) param4).getIsPay();
                    int needPay = ((LiveProgInfo) param4).getNeedPay();
                    mCommonParams.mPayType =(0 == isPay && 1 == needPay) ? PAY_TYPE_UNPAYED :
                            ((1 == isPay && 1 == needPay) ? PAY_TYPE_PAYED : PAY_TYPE_NO_NEED_PAY);
                }
                break;
            // The current flag is passed as the fallback to getMapValueInteger.
            case 5:
                mCommonParams.mHotPlayFlag = Utils.getMapValueInteger((Map) param4, "hotvideoflag", mCommonParams.mHotPlayFlag);
                break;
            // The flow id names the disk copy written by message 16 and removed by 901 and the end
            // messages.
            case 15:
                if (param4 != null) {
                    mCommonParams.mFlowId = (String) param4;
                }
                break;
            // Closes the running play segment; 105 opens a new one.
            case 104:
                calPlayTime();
                break;
            case 105:
                mPlayStartTime = SystemClock.elapsedRealtime();
                break;
            case 103:
                mCommonParams.mPlayStatus = Utils.getMapValueInteger((Map) param4, "playstatus", mCommonParams.mPlayStatus);
                // Play start also restarts the timer. A still-running segment is added first, so
                // it is not overwritten.
                calPlayTime();
                mPlayStartTime = SystemClock.elapsedRealtime();
                break;
            // Sets the pay type from the map's paytype value, passing the current value as the
            // fallback; whichever of messages 1 and 201 comes last decides the reported value.
            case 201:
                mCommonParams.mPayType = Utils.getMapValueInteger((Map) param4, "paytype", mCommonParams.mPayType);
                break;
            case 300:
                mCommonParams.mAdcall = true;
                break;
            // Ad duration is read from the map as a long, keeping the old value as the fallback.
            case 301:
                mCommonParams.mAdTime = (Utils.getMapValueLong((Map) param4, "adduration", mCommonParams.mAdTime));
                break;
            // 502 opens the pre-ad span and 503 closes it and moves the ad step from 50 to 60.
            case 502:
                mPreAdStartTime = SystemClock.elapsedRealtime();
                break;
            case 503:
                calPreAdPlayTime();
                mCommonParams.mAdPlayStep = 60;
                break;
            // Closes both timers without sending, so the durations so far are counted once.
            case 900:
                calPreAdPlayTime();
                calPlayTime();
                break;
            // Clears the save flag so a later message 16 saves again, and deletes the stored copy
            // for this flow.
            case 901:
                mSaveFin = false;
                delMessage(mCommonParams.mFlowId);
                break;
            case 16:
                // keep the report on disk once, so it can be sent on the next start
                if (!mSaveFin) {
                    // Closing the play segment first puts the running time into the snapshot; play
                    // time after this is not counted until 103 or 105 restarts the timer.
                    calPlayTime();
                    saveMessage();
                    mSaveFin = true;
                }
                break;
            default:
                break;
        }
    }

}
