/*
 * Collects startup timings, ad results, encoding and decoder choices from player events, then
 * sends them as one key-value quality event through StatService. onEvent maps raw event codes to
 * message codes, or stores a field directly, and inform posts the messages to EvHandler on a
 * pooled HandlerThread, where the handler updates the shared fields one message at a time. A
 * report is built only once a flow id has arrived, either when the decoder changes or on a reset
 * that does not follow a definition switch. initHeaderParam fills the device header just before
 * dealReport reads it, and reset clears the per-play state afterwards.
 */
package com.tencent.qqlive.mediaplayer.report;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.tencent.odk.player.StatService;
import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.config.TencentVideo;
import com.tencent.qqlive.mediaplayer.logic.PlayerStrategy;
import com.tencent.qqlive.mediaplayer.player.self.HWUtils;
import com.tencent.qqlive.mediaplayer.plugin.PluginBase;
import com.tencent.qqlive.mediaplayer.utils.HandlerThreadPool;
import com.tencent.qqlive.mediaplayer.utils.MtaOptions;
import com.tencent.qqlive.mediaplayer.utils.QLogUtil;
import com.tencent.qqlive.mediaplayer.utils.ReportProperties;
import com.tencent.qqlive.mediaplayer.utils.Utils;
import com.tencent.qqlive.mediaplayer.utils.VcSystemInfo;
import com.tencent.qqlive.mediaplayer.vodcgi.VideoInfo;

import java.util.Map;
import java.util.Properties;

public class PlayerParamReportMgr implements PluginBase, IReportBase {

    public static final String TAG = "MediaPlayerMgr";
    public static final String FILE_NAME = "PlayerParamReportMgr.java";
    //event def
    public static final int CHANGE_DECODE = 4097 + 1;
    public static final int FLOW_ID = 4100;
    public static final int OPEN_MEDIA = 4099;
    public static final int GETVINFO_RES = 4101;
    public static final int PREPARE_DONE = 4102;
    public static final int GETLIVEINFO_RES = 4103;
    public static final int GETVINFO = 4104;
    public static final int CREATE_DONE = 4105;
    public static final int CREATE_PLAYER = 4106;
    public static final int SWITCH_DEFN = 4107;
    public static final int START_PLAY = 4108;
    public static final int AD_CGI = 4109;
    public static final int AD_LOADING = 4110;
    public static final int SKIP_FRAMS = 4111;
    public static final int SET_DECODE = 4112;
    public static final int NATIVE_CODEC = 4113;
    public static final int VINFO_REQ = 4114;
    public static final int VIDEO_INFO = 4115;
    public static final int AD_START = 4116;
    public static final int RESET = 4117;
    public static final int RELEASE = 4118;
    public static final int STOP = 4119;
    public static final int GETVINFO_REP = 4096 + 1;
    public static final int INDEX_BASE = 4096;

    /**
     * Keys used in the reported properties. Each is paired with the field of the same meaning in
     * dealReport.
     */
    public static final String GET_VINFO_RES_TIME = "getvinforesms";
    public static final String START_TO_FIRST_RENDER = "starttofirstpic";
    public static final String ONPREPARED_TIME = "openurltoprems";
    public static final String READ_HEAD_TIME = "readheadtms";
    public static final String RES_TO_CREAT_PLAYER = "vinfotoplayer";
    public static final String CREATE_PLAYER_TIME = "createplayerms";
    public static final String AD_CGI_TIME = "adcgims";
    public static final String PREPARED_TO_START = "preparetostart";
    public static final String HAS_PLAY_AD = "isplayad";
    public static final String AD_ERR_CODE = "aderrcode";
    public static final String AD_PLAY_ERR_CODE = "adplayerr";
    public static final String CUR_DEFN = "defn";
    public static final String SOFT_HEVC_LEVEL = "softhevclv";
    public static final String H264REA = "nohevcrea";
    public static final String HW_HEVC_LEVEL = "hwhevclv";
    public static final String SYS_REASON = "sysrea";
    public static final String ENC_TYPE = "venctype";
    public static final String AUDIO_NO_SYNC = "audionosync";
    public static final String VIDEO_NO_SYNC = "videonosync";
    public static final String SKIP_FRAMES = "skipframe";
    public static final String DEC_MODE = "decmode";
    public static final String SUB_DEC_MODE = "subdecmode";
    public static final String DEC_MODE_REA = "decmoderea";
    public static final String RENDER_MODE = "rendermode";
    public static final String DOBLY = "dobly";
    public static final String USE_LOGO = "logotype";
    public static final String FLOWID = "flowid";
    public static final String PLAY_TYPE = "playtype";
    public static final String TOTLE = "totle";

    private Context mCtx;
    private HandlerThread mSyncThread;
    private EvHandler mEvHandler;
    private UserDeviceParam mUserDev;

    /**
     * Set by release, so inform drops every later event instead of posting to a recycled thread.
     */
    private boolean mRelease;
    /**
     * Gates every report: both report paths and dealReport return early while this is empty. It is
     * filled by FLOW_ID and cleared by reset.
     */
    private String mFlowID;
    private long mGetVinfoRespTimeMs = 0;
    private long mStartToFirstPicTimeMs = 0;
    private long mOnPreParedTimeMs = 0;
    private long mOpenFileIntervalMs = 0;
    private long mGetVinfoToCreatePlayerMs = 0;
    private long mCreatePlayerTimeMs = 0;
    private long mGetAdTimeMs = 0;
    private long mPreparedToStartMs = 0;
    private boolean mHasPlayAd = false;
    private int mGetAdErrCode = 0;
    private int mPlayAdErrCode = 0;
    private String mCurrentDefn = "";
    private int mPlayerType = -1;
    private String mUseSysReason = "";
    private int mEncType = -1;
    private int mAudioNotSyncCount =0;
    private int mVideoNotSyncCount = 0;
    private int mSkipFramesCount = 0;
    private int mDecMode = -1;
    private int mSubDecMode = -1;
    private int mUseThisDecModeReason = -1;
    private int mVideoRenderMode = -1;
    private int mLogoType = -1;
    /**
     * Counts the reports built since the last reset. initHeaderParam increments it, and dealReport
     * sends it as "step".
     */
    private int mStep;
    /**
     * Source of the header "seq". It is post-incremented, so the first report after a reset
     * carries 0 and the next carries 1.
     */
    private int mSeq;
    private String mReqDefn = "";
    /**
     * True after SWITCH_DEFN, or after a STOP whose map says "switchDefn" is "true". The next
     * RESET then sends no report and clears the flag.
     */
    private boolean mIsSwitchDefn = false;

    //request head
    private int mDownloadKit= -1;
    private int mPlayType = -1;
    private String mVid = "";
    private int mVideoType = -1;
    /**
     * Start point for the ad and total timings. -1 means no OPEN_MEDIA has been seen since the
     * last reset.
     */
    private long mOpenMediaTime = -1;
    /**
     * Moving stamp for the chained stage timings. Each stage subtracts it and then restamps it.
     */
    private long mLastStateTime = -1;
    private long mTotleTime = -1;
    /**
     * Reason code sent as "nohevcrea", chosen in the GETVINFO branch.
     */
    private long mNoHevcRea = -1;
    /**
     * Set when a definition switch forces H.264. Only reset clears it, so it still applies to
     * later video info in the same play.
     */
    private boolean mHevcToH264 = false;

    public PlayerParamReportMgr(Context _ctx)
    {
        mUserDev = new UserDeviceParam();

        mRelease = false;
        mFlowID = "";
        mCtx = _ctx;

        mSeq = 0;
        mStep = 0;



        // The handler is bound to the pooled thread's looper, so handleMessage runs serially off
        // the caller's thread.
        mSyncThread = HandlerThreadPool.getInstance().obtain("TVK_paramreportsyncThread");
        mEvHandler = new EvHandler(mSyncThread.getLooper());
    }

    /**
     * Header snapshot for one report. initHeaderParam fills it just before dealReport copies it
     * into the properties, and reset clears it.
     */
    private static class UserDeviceParam
    {
        private int mSeq ;
        private String mGuid ;
        private String mUip ;
        private int mDownloadkit ;
        private int mFreeType ;
        private int mNetwork ;
        private String mDeviceName ;
        private String mResolution ;
        private String mOsVer ;
        private String mAppVer;
        private String mPlayerVer ;
        private int mPlayType;
        private int mPlatform;
        private String mVid;
        private int mType;
        private int mConfid;
        public UserDeviceParam()
        {
            mSeq = 0;
            mGuid = "";
            mUip = "";
            mDownloadkit = -1;
            mFreeType = -1;
            mNetwork = -1;
            mDeviceName = "";
            mResolution = "";
            mOsVer = "";
            mAppVer = "";
            mPlayerVer = "";
            mPlayType = -1;
            mVid = "";
            mPlatform = 0;
            mType = 0;
        }
    }

    private void initHeaderParam()
    {

        // Post-increment: the header takes the current value, and the counter moves on for the
        // next report.
        mUserDev.mSeq = mSeq++;
        mStep++;
        mUserDev.mGuid = TencentVideo.getStaGuid();
        mUserDev.mUip = "";
        mUserDev.mDownloadkit = mDownloadKit;
        // When the free-flow map exists, a numeric unicom type 0, 1 or 2 gives 10, 11 or 12, and
        // any other value gives 0. A telecom entry gives 20. If neither entry is set, the previous
        // mFreeType stays.
        if(TencentVideo.mFreeNetFlowRequestMap != null )
        {
            String unicomtype = TencentVideo.mFreeNetFlowRequestMap.get("unicomtype");
            String telcomtype = TencentVideo.mFreeNetFlowRequestMap.get("telcom");

            if ((null != unicomtype) && !TextUtils.isEmpty(unicomtype)) {
                int type = Utils.optInt(unicomtype, -1);
                int freeType = 0;
                // Example: a unicomtype of "1" converts to 1 and falls on case 1, giving freeType
                // 11.
                switch(type) {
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
                mUserDev.mFreeType = freeType;
            } else if ((null != telcomtype) && !TextUtils.isEmpty(telcomtype)){
                mUserDev.mFreeType = 20;
            }
        }else{
            mUserDev.mFreeType = 0;
        }
        mUserDev.mNetwork = VcSystemInfo.getNetworkClass(mCtx);
        mUserDev.mDeviceName = android.os.Build.MODEL;
        // Height comes first. A screen height of 1920 and width of 1080 gives "1920*1080".
        mUserDev.mResolution= String.format("%d*%d", VcSystemInfo.getScreenHeight(mCtx), VcSystemInfo.getScreenWidth(mCtx));
        mUserDev.mOsVer = android.os.Build.VERSION.RELEASE;
        mUserDev.mAppVer = VcSystemInfo.getAppVersionName(mCtx);
        mUserDev.mPlayerVer = "V5.9.000.3601";
        mUserDev.mPlayType = mPlayType;
        mUserDev.mConfid = TencentVideo.getConfid();
        mUserDev.mPlatform = Utils.optInt(PlayerStrategy.getPlatform(), 0);
        mUserDev.mVid = mVid;
        mUserDev.mType = mVideoType;
    }

    @Override
    public void inform(int what, Object o) {
        if(!mRelease){
            Message m = Message.obtain();
            m.what = what;
            m.obj = o;
            mEvHandler.sendMessage(m);
        }

    }
    @Override
    public void release() {
        mRelease = true;
        if(mSyncThread != null){
            HandlerThreadPool.getInstance().recycle(mSyncThread, mEvHandler);
            mSyncThread = null;
        }
    }

    // Maps incoming player events to internal handler messages
    @Override
    public void onEvent(int type, int subType, int arg1, String errStr, Object obj) {
        // eventType stays -1 for codes that only store a field, so the check at the end sends
        // nothing for them.
        int eventType = -1;
        Object object = errStr;
        switch (type) {
            case 0:
                eventType = GETVINFO;
                object = obj;
                break;
            case 1:
                eventType = GETLIVEINFO_RES;
                object = obj;
                break;
            case 102:
                eventType = PREPARE_DONE;
                object = obj;
                break;
            case 15:
                eventType = FLOW_ID;
                object = obj;
                break;

            case 503:
                eventType = AD_LOADING;
                object= obj;
                break;
            case 301:
                eventType = AD_CGI;
                object  = obj;
                break;
            case 502:
                // These cases write fields directly on the calling thread and post no message.
                // dealReport reads the values later on the handler thread.
                mHasPlayAd = true;
                break;

            case 101:
                eventType = CREATE_DONE;
                object = obj;
                break;
            case 100:
                eventType = CREATE_PLAYER;
                object = obj;
                break;

            case 5 :
                eventType = OPEN_MEDIA;
                object = obj != null ? obj:errStr;
                break;
            case 2001 :
                eventType = RESET;
                object = obj;
                break;

            case 1000:
                eventType = RELEASE;
                object = obj;
                break;

            case 800:
                eventType = SWITCH_DEFN;
                object = obj;
                break;

            case 103 :
                eventType = START_PLAY;
                object = obj;
                break;

            case 201:
                eventType = GETVINFO_RES;
                object = obj;
                break;

            case 5301:
                eventType = SKIP_FRAMS;
                object = obj;
                break;

            case 12:
                // Keeps the play type and vid for the next header. obj must be a
                // TVK_PlayerVideoInfo for these casts.
                mPlayType = ((TVK_PlayerVideoInfo)obj).getPlayType();
                mVid = ((TVK_PlayerVideoInfo)obj).getVid();
                break;
            case 107:
                eventType = STOP;
                object = obj;
                break;
            case 5300:
            {
                mDecMode = (Integer) obj;
                // The decode mode is always recorded, but value 6 posts no CHANGE_DECODE, so it
                // produces no report of its own.
                if(mDecMode != 6)
                {
                    QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "PlayerParamReportMgr:report15300");
                    eventType = CHANGE_DECODE;
                }

                object = obj;
            }
            break;
            case 5302:
            {
                mSubDecMode = subType;

                // Sub-decoder 1 or 5 sets render mode 1. Any other value sets 0.
                if((mSubDecMode == 1) || (mSubDecMode == 5)){
                    mVideoRenderMode = 1;
                }else{
                    mVideoRenderMode = 0;
                }

                QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "PlayerParamReportMgr:report25302");
                eventType = CHANGE_DECODE;

                object = obj;
            }
            break;
            case 200:
            {
                // The download kit is read from the "downloadkit" entry of the map and copied into
                // the header on the next report.
                mDownloadKit = (Integer)((Map)obj).get("downloadkit");
            }
            break;
            default:
                return;
        }
        // Only positive codes are posted, so codes that only set fields reach no handler case.
        if (eventType > 0) {
            inform(eventType, object);

        }
    }
    /**
     * Runs every message on the pooled thread, which keeps the timing stamps and counters in the
     * order the events arrived.
     */
    private class EvHandler extends Handler {
        public EvHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case GETVINFO:
                {
                    VideoInfo vinfo = null;
                    // A failed cast leaves vinfo null, and the whole case is then skipped.
                    try {
                        vinfo = (VideoInfo)msg.obj;
                    } catch (Exception e) {
                    }
                    if(vinfo != null)
                    {
                        // Logo type: 2 when an action URL is present, 1 when the logo list is
                        // non-empty, and 0 otherwise.
                        if(!TextUtils.isEmpty(vinfo.getActionUrl()))
                        {
                            mLogoType = 2;
                        }else if(vinfo.getmLogoList() != null && vinfo.getmLogoList().size() > 0)
                        {
                            mLogoType = 1;
                        }else{
                            mLogoType = 0;
                        }
                        if(vinfo.getCurDefinition() != null)
                        {
                            mCurrentDefn = vinfo.getCurDefinition().getmDefn();
                        }
                        // HEVC gives enc type 2 and reason 0. Otherwise enc type is 1, and the
                        // reason is 3 if a switch forced H.264, 2 if the device's HEVC level for
                        // the requested definition is above 0, and 1 otherwise.
                        if (vinfo.isHevc())
                        {
                            mEncType = 2;
                            mNoHevcRea = 0;
                        }else{
                            mEncType = 1;
                            if(mHevcToH264)
                            {
                                mNoHevcRea = 3;
                            }else
                            {
                                // Uses mReqDefn, which comes from the most recent OPEN_MEDIA.
                                int starlv = VcSystemInfo.getDefnHevcLevel(mReqDefn, 0);
                                if(starlv > 0)
                                {
                                    mNoHevcRea = 2;
                                }else
                                {
                                    mNoHevcRea = 1;
                                }
                            }

                        }
                        mVideoType = vinfo.getDownloadType();
                    }
                }
                break;
                case OPEN_MEDIA:
                {
                    try {
                        // If obj is not a String, the cast fails and the previous requested
                        // definition stays.
                        mReqDefn =  (String)msg.obj;
                    } catch (Exception e) {


                    }
                    // Both stamps start here. The stage timings that follow assume OPEN_MEDIA
                    // arrived first, while mLastStateTime is still -1 after a reset.
                    mOpenMediaTime = System.nanoTime();
                    mLastStateTime = System.nanoTime();
                }
                break;
                case GETLIVEINFO_RES:
                case GETVINFO_RES:{
                    // Each stage measures from mLastStateTime and then restarts it. The stages
                    // chain: open, info response, create player, create done, prepared, start.
                    // Values are System.nanoTime differences turned into milliseconds. Example:
                    // two stamps 350,000,000 apart store 350.
                    mGetVinfoRespTimeMs = (System.nanoTime() - mLastStateTime) / 1000000;
                    mLastStateTime = System.nanoTime();
                }
                break;
                case CREATE_PLAYER:{
                    mGetVinfoToCreatePlayerMs = (System.nanoTime() - mLastStateTime) / 1000000;
                    mLastStateTime = System.nanoTime();
                }
                break;
                case CREATE_DONE:{

                    mCreatePlayerTimeMs = (System.nanoTime() - mLastStateTime) / 1000000;
                    mLastStateTime = System.nanoTime();
                    // The player type comes from the map's "playertype" entry. Only type 0 records
                    // the reason string from PlayerStrategy.
                    mPlayerType = (Integer)((Map)msg.obj).get("playertype");
                    if(mPlayerType == 0){
                        mUseSysReason = PlayerStrategy.getPlayerListReason;
                    }
                }
                break;
                case START_PLAY:{
                    mPreparedToStartMs = (System.nanoTime() - mLastStateTime) / 1000000;
                    mLastStateTime = System.nanoTime();
                }
                break;
                case AD_CGI:{

                    // Measured from mOpenMediaTime rather than the moving stamp, so the ad request
                    // does not disturb the stage chain.
                    mGetAdTimeMs = (System.nanoTime()-mOpenMediaTime) / 1000000;
                    try{
                        // "code" must be a String. Any other type throws, the exception is
                        // swallowed, and the previous code stays.
                        mGetAdErrCode = Utils.optInt((String) ((Map) msg.obj).get("code"), 0);
                    }catch (Exception e){}
                }
                break;

                case AD_LOADING:{
                    try {
                        // The code arrives as a Float and is truncated, so 3.7 becomes 3.
                        Float errCode = (Float) ((Map) msg.obj).get("code");
                        mPlayAdErrCode = errCode.intValue();
                    }catch(Exception e){}
                }
                break;
                case SKIP_FRAMS:{
                    mSkipFramesCount++;
                }
                break;
                case SWITCH_DEFN: {
                    // Restamps only the open time, so the ad and total timings for the new
                    // definition count from the switch. mLastStateTime is left as it was.
                    mOpenMediaTime = System.nanoTime();
                    try {
                        // Any value other than the string "true", or a missing entry, leaves
                        // mHevcToH264 unchanged.
                        if (msg.obj != null && "true".equals(((Map) msg.obj).get("isforceh264"))) {
                            mHevcToH264 = true;
                        }
                    } catch (Exception e) {
                    }
                    mIsSwitchDefn = true;
                }
                break;
                case PREPARE_DONE:
                    if (null != msg.obj)
                    {
                        // "readheadertime" must be a numeric string, and it is parsed to a long.
                        mOpenFileIntervalMs = Long.valueOf((String) ((Map) msg.obj).get("readheadertime"));
                    }
                    // mLastStateTime is not restamped here, so the START_PLAY interval still runs
                    // from the CREATE_DONE stamp.
                    mOnPreParedTimeMs = (System.nanoTime() - mLastStateTime) / 1000000;
                    // Total time from open to prepared. Opening at t and preparing 1.2 s later
                    // gives 1200.
                    mTotleTime = (System.nanoTime() - mOpenMediaTime) / 1000000;
                    break;
                case FLOW_ID:
                {
                    if (null != msg.obj) {
                        // A null obj keeps any earlier flow id.
                        mFlowID = (String)(msg.obj);
                    }
                }
                break;
                case RESET: {
                    // A reset that follows a definition switch neither reports nor clears state,
                    // so the timings carry over to the new definition.
                    if(!mIsSwitchDefn)
                    {
                        // Without a flow id the case breaks early. That skips reset() and also
                        // leaves mIsSwitchDefn as it was.
                        if (TextUtils.isEmpty(mFlowID)) {
                            break;
                        }
                        initHeaderParam();
                        dealReport();
                        reset();
                    }
                    mIsSwitchDefn = false;
                }
                break;
                case RELEASE:
                    // Runs on the handler thread itself. After this, inform drops every later
                    // event.
                    release();
                    break;
                case STOP:
                {
                    // The flag is recomputed on every STOP, so a STOP with no map or no "true"
                    // value clears an earlier switch flag.
                    boolean isSwitchDefn = false;
                    if(msg.obj != null)
                    {
                        String  temp = (String)((Map)msg.obj).get("switchDefn");
                        if(!TextUtils.isEmpty(temp) && temp.equals("true"))
                        {
                            isSwitchDefn = true;
                        }
                    }
                    mIsSwitchDefn = isSwitchDefn;
                }
                break;
                case CHANGE_DECODE:
                {
                    // A decoder change reports the current state but does not call reset, so the
                    // later RESET report carries the same timings again.
                    if (TextUtils.isEmpty(mFlowID)) {
                        break;
                    }
                    initHeaderParam();
                    dealReport();
                }
                break;
                default:

                    break;
            }
        }
    }

    /**
     * Returns the header and per-play fields to their start values, including the flow id. Further
     * reports are then blocked until a new FLOW_ID arrives.
     */
    private void reset() {
        mUserDev.mSeq = 0;
        mUserDev.mGuid = "";
        mUserDev.mUip = "";
        mUserDev.mDownloadkit = -1;
        mUserDev.mFreeType = -1;
        mUserDev.mNetwork = -1;
        mUserDev.mDeviceName = "";
        mUserDev.mResolution = "";
        mUserDev.mOsVer = "";
        mUserDev.mAppVer = "";
        mUserDev.mPlayerVer = "";
        mUserDev.mPlayType = -1;
        mUserDev.mConfid = -1;
        mUserDev.mPlatform = 0;
        mUserDev.mVid = "";
        mUserDev.mType = -1;

        mGetVinfoRespTimeMs = 0;
        mStartToFirstPicTimeMs = 0;
        mOnPreParedTimeMs = 0;
        mOpenFileIntervalMs = 0;
        mGetVinfoToCreatePlayerMs = 0;
        mCreatePlayerTimeMs = 0;
        mGetAdTimeMs = 0;
        mPreparedToStartMs = 0;
        mHasPlayAd = false;
        mGetAdErrCode = -1;
        mCurrentDefn = "";
        mPlayerType = -1;
        mUseSysReason = "";
        mEncType = -1;
        mAudioNotSyncCount = -1;
        mVideoNotSyncCount = -1;

        mDownloadKit = -1;
        mPlayerType = -1;
        mVid = "";
        mVideoType = -1;
        mOpenMediaTime = -1;
        mLastStateTime = -1;

        mStep = 0;
        mSeq = 0;
        mTotleTime = 0;
        mFlowID = "";
        mReqDefn = "";
        mHevcToH264 = false;
        mNoHevcRea = -1;
    }
    /**
     * Copies the header filled by initHeaderParam, the stored timings and codes, and live HEVC and
     * Dolby capability queries into one property set.
     */
    private void dealReport() {
        if (TextUtils.isEmpty(mFlowID)) {
            return;
        }
        ReportProperties reporter = new ReportProperties();
        reporter.put("vid", mUserDev.mVid);
        reporter.put("seq", mUserDev.mSeq);
        reporter.put("guid", mUserDev.mGuid);
        reporter.put("uip", mUserDev.mUip);
        reporter.put("downloadkit", mUserDev.mDownloadkit);
        reporter.put("confid", 	mUserDev.mConfid);
        reporter.put("appver", mUserDev.mAppVer);
        reporter.put("device", mUserDev.mDeviceName);
        reporter.put("freetype", mUserDev.mFreeType);
        reporter.put("platform", mUserDev.mPlatform);
        reporter.put("playtype",mUserDev.mPlayType);
        reporter.put("playerver",  mUserDev.mPlayerVer);
        reporter.put("osver",mUserDev.mOsVer);
        reporter.put("resolution", mUserDev.mResolution);
        reporter.put("network", mUserDev.mNetwork);
        reporter.put("type", mUserDev.mType);

        reporter.put(GET_VINFO_RES_TIME, mGetVinfoRespTimeMs);
        reporter.put(START_TO_FIRST_RENDER, mStartToFirstPicTimeMs);
        reporter.put(ONPREPARED_TIME, mOnPreParedTimeMs);
        reporter.put(READ_HEAD_TIME, mOpenFileIntervalMs);
        reporter.put(RES_TO_CREAT_PLAYER, mGetVinfoToCreatePlayerMs);
        reporter.put(CREATE_PLAYER_TIME, mCreatePlayerTimeMs);
        reporter.put(AD_CGI_TIME, mGetAdTimeMs);
        reporter.put(PREPARED_TO_START, mPreparedToStartMs);
        reporter.put(HAS_PLAY_AD, String.valueOf(mHasPlayAd));
        reporter.put(AD_ERR_CODE, mGetAdErrCode);
        reporter.put(AD_PLAY_ERR_CODE, mPlayAdErrCode);
        reporter.put(CUR_DEFN, mCurrentDefn);
        reporter.put(SOFT_HEVC_LEVEL, VcSystemInfo.getPlayerHevcLevel());
        reporter.put(HW_HEVC_LEVEL, HWUtils.getHevcHWDecLevel());
        reporter.put("playertype",mPlayerType);//播放器类型
        reporter.put(SYS_REASON, mUseSysReason);
        reporter.put(ENC_TYPE,mEncType);
        reporter.put(AUDIO_NO_SYNC,mAudioNotSyncCount);//音频不同步
        reporter.put(VIDEO_NO_SYNC,mVideoNotSyncCount);//视频不同步
        reporter.put(SKIP_FRAMES,mSkipFramesCount);//跳帧统计
        reporter.put(DEC_MODE,mDecMode);//解码方式
        reporter.put(SUB_DEC_MODE, mSubDecMode);//解码器
        reporter.put(DEC_MODE_REA, mUseThisDecModeReason);//解码原因
        reporter.put(RENDER_MODE,mVideoRenderMode);//渲染器
        reporter.put(DOBLY, String.valueOf(HWUtils.isSupportDDPlus()));//是否支持杜比音效
        reporter.put(USE_LOGO, mLogoType);
        reporter.put(FLOWID,mFlowID);
        reporter.put("step", mStep);
        reporter.put("totle", mTotleTime);
        reporter.put("nohevcrea", mNoHevcRea);
        // Sends the properties on the handler thread, using the context passed to the constructor.
        _sendEvent(mCtx, reporter.getProperties());

    }
    private void _sendEvent(Context mContext, Properties properties)
    {
        // Exceptions from logging or from StatService are caught and logged, so a failed send
        // never stops the handler from processing later messages.
        try {
            QLogUtil.printTag(FILE_NAME, 0, 40, TAG, new StringBuilder().append("PlayerParamReportMgr:report").append(properties == null ? "" : properties.toString()).toString());
            StatService.trackCustomKVEvent(mContext, "boss_cmd_player_quality_feitian_player", properties, MtaOptions.getMtaSpecifInfo());
        } catch (Exception e) {

            QLogUtil.e(TAG, e);
        }
    }
}
