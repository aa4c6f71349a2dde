/*
 * Collects quality statistics for live playback and sends them as key-value reports: cmd 205 once
 * playback first starts, cmd 263 every 60 seconds and on stop, and cmd 150 for errors that carry a
 * message. onEvent updates a few timing fields on the caller's thread, then posts an EventMessage
 * to a task pool. There a handler, looked up by event id plus 0x10000000, updates the shared
 * ReportParams and the play, buffer and loading state. buildProperties turns the accumulated
 * ReportParams into the property set that sendHitTap passes to ReportSdk. onOpen begins each
 * session by replacing ReportParams, and release stops the periodic timer and any later dispatch.
 */
package com.tencent.qqlive.tvkplayer.plugin.report.quality;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKProperties;
import com.tencent.qqlive.tvkplayer.api.TVKUserInfo;
import com.tencent.qqlive.tvkplayer.plugin.DownloadStats;
import com.tencent.qqlive.tvkplayer.plugin.PluginErrorInfo;
import com.tencent.qqlive.tvkplayer.plugin.PluginEntry;
import com.tencent.qqlive.tvkplayer.plugin.PluginEvent;
import com.tencent.qqlive.tvkplayer.plugin.PluginEventListener;
import com.tencent.qqlive.tvkplayer.plugin.PluginHolder;
import com.tencent.qqlive.tvkplayer.plugin.PluginPlayInfo;
import com.tencent.qqlive.tvkplayer.plugin.PluginPlayRequest;
import com.tencent.qqlive.tvkplayer.tools.baseinfo.TVKCommParams;
import com.tencent.qqlive.tvkplayer.vinfo.TVKLiveVideoInfo;
import com.tencent.thumbplayer.api.manager.TPMgr;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;

import report.HlsDelayCalculator;
import report.ReportProperties;
import hb.ReportSdk;
import util.VersionUtils;
import util.ConfigUtils;
import util.CpuInfoReader;
import util.LogUtil;
import com.tencent.qqlive.mediaplayer.network.NetworkUtil;
import regex.RegexConfig;
import ub.ReportBuilder;
import threadpool.ThreadManager2;

/**
 * Its fields are written both on the thread that calls onEvent (request, buffer and connection
 * timings) and on task pool threads (everything the handlers touch), and the timer thread reads
 * them when it builds the periodic report.
 */
public class LivePeriodQualityReport implements PluginEventListener {

    /**
     * One instance per registered event id in handlers; it receives the EventMessage built in
     * onEvent and runs on a task pool thread.
     */
    interface EventHandler {

        void handle(EventMessage message);

    }

    /**
     * Snapshot of one onEvent call; timestamp is taken when the event arrives, so loading
     * durations measure event time rather than the later time the task pool runs the handler.
     */
    private static class EventMessage {

        long timestamp;
        int arg1;
        int arg2;
        String argString;
        Object payload;
    }

    /**
     * Keys are onEvent ids plus 268435456, e.g. event 10005 maps to 268445461 (the onOpen
     * handler); filled once by registerHandlers in the constructor.
     */
    public Map<Integer, EventHandler> handlers = new HashMap<>();
    /**
     * Set from the request on event 10005; unless it is 1, onEvent ignores every event except
     * 11000, so a non-live session only ever reaches release.
     */
    private int playType;
    /**
     * Loading, buffer and play state all use 1 for active and 2 for idle; they start idle, and the
     * start/stop methods check these so repeated start or end events count only once.
     */
    private int loadingState = 2;
    private long loadingStartTime = 0;
    private int bufferState = 2;
    private long bufferStartTime = 0;
    /**
     * Written on the caller thread for event 10112 before the handler runs; endBuffering reads it
     * and falls back to the current time only while it is still 0.
     */
    private long bufferEndTime = 0;
    private int playState = 2;
    /**
     * 0 means no timing run is open, and pausePlayTiming then adds nothing.
     */
    private long playStartTime = 0;
    private long requestStartTime = 0;
    /**
     * stallCount, stallTime and loadingTime track the same quantities as blockCount, blockTime and
     * loadingDuration, but resetStats does not clear them; they are only passed to builder in
     * onError.
     */
    private int stallCount = 0;
    private int stallTime = 0;
    private int loadingTime = 0;
    private TVKPlayerVideoInfo videoInfo;
    private TVKLiveVideoInfo liveVideoInfo;
    private Context context;
    private ReportBuilder builder;
    /**
     * Once true, onEvent stops posting work to the task pool; tasks already queued still run.
     */
    public boolean released;

    /**
     * Per-session values read by buildProperties; resetReport replaces the whole object,
     * resetStats clears only the per-period counters.
     */
    private static class ReportParams {

        public String userUin = "";                  // qq号
        public String progId = "";                   // vid
        public String switchType = "";
        public String livePid = "";
        public String viewId = "";                   // viewId
        public String playNo = "";
        public String playerVersion = "";            // 播放器版本号
        public String appVersion = "";               // APP版本号
        public String platform = "";
        public String appPackage = "";               // 包名称
        public String guid = "";
        public String openId = "";                   // 微信openid
        public int useP2p = 0;                       // 是否P2P加速
        /**
         * Post-incremented in buildProperties, so the first report of a session carries 0 and each
         * later report one more.
         */
        public int seq = 0;                          // 汇报序号
        public String dsIp = "";
        public long getUrlTime = 0;
        private int reserved = 0;
        public String errorCode = "0";               // 错误码
        public String streamUrl = "";                // 流URL
        public long playTime = 0;
        public int needPay = 0;                          // 是否需要付费
        public int isPay = 0;                            // 是否已经付费
        public int connectTime = 0;
        public String cdn = "";                       // cdn节点ID，未知时填空
        public String sdtFrom = "";                   // cdn节点sdtfrom，未知时，填空
        public int freeType = 0;                         // 免流类型
        public int streamDataDuration = 0;               // 获取直播流首包时长
        public int syncFrameDuration = 0;                // 获取直播流关键帧首包时长
        public int retryType = 0;                        // 重试类型
        public boolean lookback = false;              // 是否是回看
        public String definition = "";                // 当前清晰度定义
        public int format = 0;                           //视频编码格式
        public int protocol = 0;                         //视频播放协议
        /**
         * Default 2 sets the highest bit of live_type until onLiveVideoInfo overwrites it with the
         * stream type.
         */
        public int liveState = 2;
        public int liveMode = 0;
        public int blockCount = 0;                       // 卡顿次数
        /**
         * Sent capped at 60000 even when more stalling was accumulated.
         */
        public int blockTime = 0;                        // 卡顿时长，单位ms
        /**
         * Accumulated by pausePlayTiming and sent as whole seconds, e.g. 61500 becomes 61.
         */
        public long playDuration = 0;                 // 播放时长，单位ms
        public int downSpeed = 0;                        //当前下载速度
        public int maxSpeed = 0;                         //最高下载速度
        /**
         * Sent as an int after multiplying by 1000, e.g. 2.5 becomes 2500.
         */
        public float adTime = 0;                         //广告总时长
        public long loadingDuration = 0;              //loading时长
        public boolean liveFlag = false;
        public boolean liveStatusFlag = false;
        public int p2pPlay = 0;                          //是否是HLS P2P播放
        public String p2pVersion = "";                //DownloadPorxy P2P版本
        public int playerType = -1;                      //播放器类型
        public long liveDelay = 0;                 //直播延迟
    }

    public ReportParams reportParams = new ReportParams();

    /**
     * Handlers are registered here, so events can be dispatched as soon as the object exists.
     */
    public LivePeriodQualityReport(Context context) {
        this.context = context;
        this.builder = new ReportBuilder();
        released = false;
        this.registerHandlers();
    }

    private void sendHitFinish() {
        sendCommand(263, "0");
    }

    /**
     * Timer path: pausing first flushes the running play time into playDuration so the report
     * includes it; after sending, the counters are cleared and timing restarts, so each periodic
     * report covers roughly the last minute. Timing is running after each tick even if it was
     * paused before.
     */
    private void sendHitPeriod() {
        this.pausePlayTiming();
        this.sendHitFinish();
        this.resetStats();
        this.resumePlayTiming();
    }

    /**
     * Sends the first report, then starts the 60-second cycle; startPeriodTimer cancels any
     * earlier timer, so calling this twice does not stack timers.
     */
    public void sendHitStarted() {
        sendCommand(205, "0");
        this.startPeriodTimer();
    }

    /**
     * Builds the property set from the current ReportParams and sends it; building consumes one
     * seq value.
     */
    private void sendCommand(int cmd, String errorCode) {
        TVKProperties properties = this.buildProperties(cmd, errorCode);
        this.sendProperties(properties, this.context);
    }

    private void sendProperties(TVKProperties properties, Context context) {
        this.sendHitTap(context, "boss_cmd_player_hit_tap_process", properties);
    }

    /**
     * Reporting and logging sit in separate try blocks so a failure in ReportSdk still leaves a
     * log line, and a logging failure cannot affect the report.
     */
    private void sendHitTap(Context context, String eventName, TVKProperties properties) {
        try {
            ReportSdk.report(eventName, properties.getProperties());
        } catch (Exception e) {
            LogUtil.logException("TVKReport-hit_tap[TVKLivePeriodQualityReport.java]", e);
        }

        try {
            LogUtil.info("TVKReport-hit_tap[TVKLivePeriodQualityReport.java]", "Cmd:" + eventName + ", Msg Content =>" + properties.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Copies the session fields into a fresh property set from ReportProperties; the order of puts
     * matters, because later keys overwrite earlier ones with the same name.
     */
    private TVKProperties buildProperties(int cmd, String errorCode) {
        TVKProperties properties = ReportProperties.buildReportProperties();
        properties.put("cmd", cmd);
        properties.put("seq", this.reportParams.seq++);
        properties.put("switch", this.reportParams.switchType);
        properties.put("livepid", this.reportParams.livePid);
        properties.put("viewid", this.reportParams.viewId);
        properties.put("playtime", this.reportParams.playTime);
        properties.put("isuserpay", this.reportParams.isPay);
        properties.put("ispay", this.reportParams.needPay);
        properties.put("openid", this.reportParams.openId);
        properties.put("devtype", 9);
        properties.put("platform", this.reportParams.platform);
        properties.put("nettype", this.getNetType());
        properties.put("freetype", this.reportParams.freeType);
        properties.put("fplayerver", this.reportParams.playerVersion);
        properties.put("guid", this.reportParams.guid);
        properties.put("playno", this.reportParams.playNo);
        properties.put("progid", this.reportParams.progId);
        properties.put("iqq", this.reportParams.userUin);
        properties.put("wx_openid", this.reportParams.openId);
        properties.put("sdtfrom", this.reportParams.sdtFrom);
        properties.put("cdn", this.reportParams.cdn);
        properties.put("dsip", this.reportParams.dsIp);
        properties.put("durl", this.reportParams.streamUrl);
        properties.put("appver", this.reportParams.appVersion);
        properties.put("biz", VersionUtils.getBizId());
        properties.put("use_p2p", this.reportParams.useP2p);
        properties.put("blockcount", this.reportParams.blockCount);
        int blockTime = this.reportParams.blockTime;
        // Caps the value, e.g. 75000 is sent as 60000.
        properties.put("blocktime", blockTime > 60000 ? 60000 : blockTime);
        properties.put("errorcode", this.reportParams.errorCode);
        properties.put("recnncount", 0);
        properties.put("prdlength", this.reportParams.playDuration / 1000L);
        properties.put("loadingtime", this.reportParams.loadingDuration);
        properties.put("playad", (int) (this.reportParams.adTime * 1000));
        properties.put("geturltime", this.reportParams.getUrlTime);
        properties.put("lookback", this.reportParams.lookback ? 1 : 0);
        properties.put("app_package", this.reportParams.appPackage);
        properties.put("retry_type", this.reportParams.retryType);
        properties.put("p2p_play", this.reportParams.p2pPlay);
        properties.put("p2pver", this.reportParams.p2pVersion);
        properties.put("playertype", this.reportParams.playerType);
        // Extra report properties from the player video info are merged after the common fields,
        // so they can override those keys; the fields put after this block (definition through
        // live_delay) override the merged ones.
        TVKProperties reportInfo = this.videoInfo == null ? null : this.videoInfo.getReportInfoProperties();
        if (reportInfo != null) {
            properties.putAll(reportInfo);
        }

        properties.put("definition", this.reportParams.definition);
        properties.put("format", this.reportParams.format);
        properties.put("protocol", this.reportParams.protocol);
        properties.put("downspeed", this.reportParams.downSpeed);
        properties.put("maxspeed", this.reportParams.maxSpeed);
        properties.put("get_stream_data_duration", this.reportParams.streamDataDuration);
        properties.put("get_sync_frame_duration", this.reportParams.syncFrameDuration);
        properties.put("cnntime", this.reportParams.connectTime);
        // The errorcode key carries the stored session code, while fullecode is built from the
        // code passed to this call, e.g. "1001" gives "501001"; an empty or "0" code gives "0".
        if (!TextUtils.isEmpty(errorCode) && !"0".equalsIgnoreCase(errorCode)) {
            properties.put("fullecode", this.formatFullCode(errorCode));
        } else {
            properties.put("fullecode", "0");
        }

        properties.put("xserverip", "");
        properties.put("clientip", "");
        // live_type bits, high to low: live state, not live mode, live mode, live flag, live status flag
        int liveType;
        // Worked example: liveState 2, liveMode 0, liveFlag true, liveStatusFlag false gives bits
        // 1,1,0,1,0, which is 26. The two middle bits both depend on liveMode, so exactly one of
        // them is always set.
        if (reportParams.liveState == 2) {
            liveType = 1;
        } else {
            liveType = 0;
        }

        liveType <<= 1;
        liveType |= reportParams.liveMode == 1 ? 0 : 1;
        liveType <<= 1;
        if (reportParams.liveMode == 1) {
            liveType |= 1;
        }

        liveType <<= 1;
        liveType |= reportParams.liveFlag ? 1 : 0;
        liveType <<= 1;
        liveType |= reportParams.liveStatusFlag ? 1 : 0;
        properties.put("live_type", String.valueOf(liveType));
        properties.put("live_delay", this.reportParams.liveDelay);
        return properties;
    }

    /**
     * Prefixes the code with 50, e.g. "1001" becomes "501001".
     */
    private String formatFullCode(String errorCode) {
        return String.format("%s%s", Integer.valueOf(50), errorCode);
    }

    /**
     * Passes network types 1 to 5 through unchanged, maps 10 to 100 and everything else to 0.
     */
    private int getNetType() {
        int networkType = NetworkUtil.getNetworkType();
        int netType;
        switch (networkType) {
            case 1:
                netType = 1;
                break;
            case 2:
                netType = 2;
                break;
            case 3:
                netType = 3;
                break;
            case 4:
                netType = 4;
                break;
            case 5:
                netType = 5;
                break;
            case 10:
                netType = 100;
                break;
            default:
                netType = 0;
                break;
        }

        return netType;
    }

    /**
     * Walks the string pair by pair, splitting on '&' and then on '=', and returns the URL-decoded
     * value of the first pair whose name equals key. It returns "" when query is null or empty,
     * when no pair matches, or when an exception is logged. The whole stream URL is passed in, so
     * the first pair's name also holds everything before its '='.
     */
    private static String getUrlParam(String query, String key) {
        String result = "";
        if (query != null) {
            try {
                if (query.length() > 0) {
                    int start = 0;
                    int next;
                    do {
                        String pair;
                        // indexOf returns -1 when there is no further '&', which makes next 0;
                        // that pair takes the rest of the string and ends the loop.
                        next = query.indexOf('&', start) + 1;
                        if (next > 0) {
                            pair = query.substring(start, next - 1);
                            start = next;
                        } else {
                            pair = query.substring(start);
                        }

                        // A pair without '=' yields an empty value; only the text between the
                        // first and second '=' is kept as the value, e.g. "cdn=200" gives "200".
                        String[] parts = pair.split("=");
                        String name = parts[0];
                        String value;
                        if (parts.length == 1) {
                            value = "";
                        } else {
                            value = parts[1];
                        }

                        String decoded = "";

                        // If UTF-8 decoding is not supported the decoded value stays "", so a
                        // match would return "".
                        try {
                            decoded = URLDecoder.decode(value, "utf-8");
                        } catch (UnsupportedEncodingException ignored) {
                        }

                        if (!TextUtils.isEmpty(name) && name.equals(key)) {
                            return decoded;
                        }
                    } while (next > 0);
                }
            } catch (Exception e) {
                LogUtil.logExceptionWithMessage("TVKReport-hit_tap[TVKLivePeriodQualityReport.java]", e, "ChangeDomain");
            }
        }
        return result;
    }

    /**
     * Stores the player video info for buildProperties and takes progId from its vid;
     * onLiveVideoInfo may later replace progId with a value parsed from the stream URL.
     */
    private void updateVideoInfo(TVKPlayerVideoInfo playerVideoInfo) {
        this.videoInfo = playerVideoInfo;
        this.reportParams.progId = playerVideoInfo.getVid();
        if (playerVideoInfo.getExtraRequestParamsMap() != null) {
            Map extraParams = playerVideoInfo.getExtraRequestParamsMap();
            if (extraParams.containsKey("livepid")) {
                this.reportParams.livePid = (String) extraParams.get("livepid");
            }

            if (extraParams.containsKey("viewid")) {
                this.reportParams.viewId = (String) extraParams.get("viewid");
            }

            // Only the presence of the key matters; its value is not read.
            if (extraParams.containsKey("playbacktime")) {
                this.reportParams.lookback = true;
            }
        }

    }

    /**
     * Starts a clean session: new params, started cleared so the next start event sends cmd 205
     * again, and stall counters zeroed. Play, buffer and loading states and loadingTime are left
     * as they are.
     */
    private void resetReport() {
        this.reportParams = new ReportParams();
        this.started = false;
        this.builder.reset();
        this.stallTime = 0;
        this.stallCount = 0;
        this.liveVideoInfo = null;
    }

    /**
     * Fills uin for QQ login and openid for WeChat login; other login types leave both empty.
     */
    private void updateUserInfo(TVKUserInfo userInfo) {
        if (TVKUserInfo.LoginType.LOGIN_QQ == userInfo.getLoginType()) {
            this.reportParams.userUin = userInfo.getUin();
        } else if (TVKUserInfo.LoginType.LOGIN_WX == userInfo.getLoginType()) {
            this.reportParams.openId = userInfo.getWxOpenID();
        }

        // Reads the shared free-flow request map: unicomtype 0, 1 or 2 gives freeType 10, 11 or
        // 12, any other number gives 0. When unicomtype is absent or empty, a non-empty telcom
        // entry gives 20.
        Map freeFlowMap = TVKCommParams.mFreeNetFlowRequestMap;
        if (freeFlowMap != null) {
            Object value = freeFlowMap.get("unicomtype");
            if (value != null && !TextUtils.isEmpty((CharSequence) value)) {
                byte freeType;
                switch (ConfigUtils.parseInt((String) value, -1)) {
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
                        freeType = 0;
                }

                this.reportParams.freeType = freeType;
            } else {
                value = TVKCommParams.mFreeNetFlowRequestMap.get("telcom");
                if (value != null && !TextUtils.isEmpty((CharSequence) value)) {
                    this.reportParams.freeType = 20;
                }
            }
        }

    }

    private void setPlayState(int state) {
        this.playState = state;
    }

    /**
     * Adds the time since the last resume to playDuration and marks play idle, e.g. resumed at
     * 10000 and paused at 25000 adds 15000; it does nothing while already idle.
     */
    public void pausePlayTiming() {
        if (this.playState != 2) {
            long elapsed = SystemClock.elapsedRealtime() - this.playStartTime;
            if (elapsed > 0L && this.playStartTime > 0L) {
                this.reportParams.playDuration += elapsed;
            }

            this.playStartTime = 0L;
            this.setPlayState(2);
        }
    }

    /**
     * Opens a new timing run only when not already playing, so repeated resumes do not restart the
     * clock and lose time.
     */
    public void resumePlayTiming() {
        if (this.playState != 1) {
            this.playStartTime = SystemClock.elapsedRealtime();
            this.setPlayState(1);
        }
    }

    /**
     * p2pPlay is set only when HLS P2P is flagged on the live info already received; a later value
     * of 0 clears useP2p but leaves p2pPlay as it was.
     */
    public void setP2pUsed(int value) {
        if (value > 0) {
            this.reportParams.useP2p = 1;
            if (liveVideoInfo != null && liveVideoInfo.getHlsp2p() == 1) {
                this.reportParams.p2pPlay = 1;
            }
        } else {
            this.reportParams.useP2p = 0;
        }

    }

    /**
     * Records the latest download speed and keeps the highest one seen; resetStats does not clear
     * maxSpeed, so it is the session peak.
     */
    public void onSpeed(EventMessage message) {
        Object payload = message.payload;
        if (payload instanceof DownloadStats) {
            this.reportParams.downSpeed = ((DownloadStats) payload).downloadSpeedKBps;
            if (this.reportParams.downSpeed > this.reportParams.maxSpeed) {
                this.reportParams.maxSpeed = this.reportParams.downSpeed;
            }
        }

    }

    /**
     * Used after the first start report; on top of resetStats it also zeroes adTime.
     */
    public void resetStat() {
        this.resetStats();
        this.reportParams.adTime = 0.0F;
        this.reportParams.blockTime = 0;
        this.reportParams.blockCount = 0;
        this.reportParams.errorCode = "0";
    }

    /**
     * Clears the per-period counters after a periodic report or a restart; identity fields,
     * speeds, adTime and P2P flags stay.
     */
    private void resetStats() {
        this.reportParams.playDuration = 0L;
        this.reportParams.blockTime = 0;
        this.reportParams.blockCount = 0;
        this.reportParams.errorCode = "0";
        this.reportParams.loadingDuration = 0L;
        this.reportParams.getUrlTime = 0L;
        this.reportParams.connectTime = 0;
        this.reportParams.streamDataDuration = 0;
        this.reportParams.syncFrameDuration = 0;
    }

    /**
     * The payload must be a PluginErrorInfo; its errorTime becomes the ad time.
     */
    public void onAdTime(EventMessage message) {
        this.reportParams.adTime = ((PluginErrorInfo) message.payload).errorTime;
    }

    /**
     * Adds the span from bufferStartTime to bufferEndTime to both blockTime and stallTime, e.g.
     * 5000 to 7500 adds 2500; it does nothing unless onBufferStart has marked a buffer as active.
     */
    public void endBuffering() {
        if (this.bufferState != 2) {
            this.bufferState = 2;
            if (this.bufferEndTime == 0L) {
                this.bufferEndTime = SystemClock.elapsedRealtime();
            }

            ReportParams params = this.reportParams;
            params.blockTime = (int) ((long) params.blockTime + (this.bufferEndTime - this.bufferStartTime));
            this.stallTime = (int) ((long) this.stallTime + (this.bufferEndTime - this.bufferStartTime));
        }

    }

    /**
     * Copies stream details for later reports; both liveState and protocol come from the stream
     * type.
     */
    public void onLiveVideoInfo(TVKLiveVideoInfo info) {
        this.liveVideoInfo = info;
        this.reportParams.playTime = info.getPlayTime();
        this.reportParams.streamUrl = info.getPlayUrl();
        this.reportParams.needPay = info.getNeedPay();
        this.reportParams.isPay = info.getIsPay();
        this.reportParams.liveState = info.getStreamType();
        if (info.getCurDefinition() != null) {
            this.reportParams.definition = info.getCurDefinition().getDefn();
            this.reportParams.format = info.getCurDefinition().getVideoCodec();
        }

        this.reportParams.protocol = info.getStreamType();
        if (info.getLiveFlag() == 1) {
            this.reportParams.liveFlag = true;
        } else {
            this.reportParams.liveFlag = false;
        }

        if (info.getLiveStatus() == 2) {
            this.reportParams.liveStatusFlag = true;
        } else {
            this.reportParams.liveStatusFlag = false;
        }

        // cdn and sdtfrom come from the URL's query pairs; progId and dsIp are replaced only when
        // the configured patterns match, and a regex error is logged without undoing the fields
        // set above.
        if (!TextUtils.isEmpty(this.reportParams.streamUrl)) {
            this.reportParams.cdn = getUrlParam(this.reportParams.streamUrl, "cdn");
            this.reportParams.sdtFrom = getUrlParam(this.reportParams.streamUrl, "sdtfrom");

            try {
                Matcher matcher = RegexConfig.PROG_ID_PATTERN.matcher(this.reportParams.streamUrl);
                if (matcher.find()) {
                    this.reportParams.progId = matcher.group(1);
                }

                matcher = RegexConfig.IP_PATTERN.matcher(this.reportParams.streamUrl);
                if (matcher.find()) {
                    this.reportParams.dsIp = matcher.group();
                }
            } catch (Exception e) {
                LogUtil.error("TVKReport-hit_tap[TVKLivePeriodQualityReport.java]", "setLiveProgInfo" + e.toString());
            }

        }
    }

    /**
     * Resets first so the guid and base info are filled into the new ReportParams; a null request
     * leaves the previous session untouched.
     */
    public void onOpen(PluginPlayRequest request) {
        if (request != null) {
            this.resetReport();
            this.fillGuid();
            this.fillBaseInfo();
            this.updateVideoInfo(request.playerVideoInfo);
            this.reportParams.playNo = request.definition;
            this.updateUserInfo(request.userInfo);
        }
    }

    /**
     * A PluginEvent with a non-empty message is reported as cmd 150 with that message as the code;
     * any other payload sends a plain cmd 263 with code "0". The periodic timer is stopped in both
     * cases.
     */
    public void onError(Object payload) {
        String errorCode = "0";
        int cmd = 263;
        if (payload instanceof PluginEvent) {
            PluginEvent event = (PluginEvent) payload;
            if (!TextUtils.isEmpty(event.message)) {
                errorCode = event.message;
                cmd = 150;
            }
        }

        // A non-zero code is stored in reportParams so later reports in the session keep it until
        // a reset.
        String fullCode = errorCode;
        if (!"0".equalsIgnoreCase(errorCode)) {
            this.reportParams.errorCode = errorCode;
            fullCode = this.formatFullCode(errorCode);
        }

        // The builder receives the stall and loading totals kept outside ReportParams, which
        // periodic resets do not clear.
        this.builder.setLoadingTime(this.loadingTime);
        this.builder.setStallTime(this.stallTime);
        this.builder.setStallCount(this.stallCount);
        if (cmd == 150) {
            this.builder.reportError(fullCode, "hd");
        }

        this.sendCommand(cmd, errorCode);
        this.stopPeriodTimer();
    }


    /**
     * Runs on the caller's thread: it records request, buffer and connection timings directly,
     * then hands the event to the task pool, where handlers update the rest.
     */
    @Override
    public void onEvent(int eventId, int arg1, int arg2, String extra, Object payload) {

        // Event 10005 carries the play request; playType is taken from it before the filter below,
        // so the same event is then dispatched to the onOpen handler when playType is 1.
        if (eventId == 10005) {
            PluginPlayRequest request = (PluginPlayRequest) payload;
            if (request.playerVideoInfo != null) {
                playType = request.playerVideoInfo.getPlayType();
            }
        }

        // With playType 0, only event 11000 passes, which still lets release run.
        if (playType != 1 && eventId != 11000) {
            return;
        }

        switch (eventId) {
            case 16100:
                reportParams.liveDelay = HlsDelayCalculator.calculateDelay((String) payload);
                break;

            case 10101:
                if (payload instanceof PluginEntry) {
                    PluginEntry entry = (PluginEntry) payload;
                    if (entry.entryType == 1) {
                        reportParams.playerType = 0;
                    } else if (entry.entryType == 2) {
                        reportParams.playerType = 1;
                    }
                }
                break;

            // Returns early, so event 10200 is never dispatched.
            case 10200:
                requestStartTime = SystemClock.elapsedRealtime();
                return;

            // Measures from the last 10200; the handler for this event then reads the live video
            // info.
            case 10201:
                long consume = SystemClock.elapsedRealtime() - requestStartTime;
                reportParams.getUrlTime = consume;
                break;
            // Buffer timestamps are taken here so the later handler measures the stall from when
            // the event arrived.
            case 10111:
                bufferStartTime = SystemClock.elapsedRealtime();
                break;

            case 10112:
                bufferEndTime = SystemClock.elapsedRealtime();
                break;
            case 15600:
                // Only the first positive value counts, so later connection events in the same
                // session are ignored until ReportParams is replaced.
                if (reportParams.connectTime <= 0) {
                    reportParams.connectTime = arg1;
                }
                break;
            case 15601:
                reportParams.syncFrameDuration = arg1;
                break;
            case 15602:
                reportParams.streamDataDuration = arg1;
                break;
            default:
                break;
        }

        // The checks above still update fields after release; only the dispatch below is skipped.
        if (this.released) {
            return;
        }
        // handler keys are the event ids offset by 0x10000000
        final int id = eventId + 268435456;
        final EventMessage msg = new EventMessage();
        // Uses the aligned clock from RenbeLixManager, not elapsedRealtime. Loading durations
        // come from these timestamps, while play, buffer and URL timings use elapsedRealtime, so
        // the two kinds must not be mixed in one subtraction.
        msg.timestamp = getSyncTime();
        msg.arg1 = arg1;
        msg.arg2 = arg2;
        msg.argString = extra;
        msg.payload = payload;

        // The handler runs later on a pool thread, so it may interleave with the timer thread
        // building a report.
        ThreadManager2.getInstance().getTaskPool().execute(() -> LivePeriodQualityReport.this.dispatch(id, msg));
    }

    /**
     * Events without a registered handler are dropped.
     */
    private void dispatch(int id, EventMessage msg) {
        EventHandler handler = this.handlers.get(id);
        if (handler != null) {
            handler.handle(msg);
        }

    }

    /**
     * Counts one stall per buffering episode; a second start before endBuffering adds nothing.
     */
    public void onBufferStart(PluginHolder holder) {
        if (this.bufferState != 1) {
            ++this.reportParams.blockCount;
            ++this.stallCount;
            this.bufferState = 1;
        }

    }

    /**
     * Runs on the scheduled executor every 60000 ms.
     */
    private void onTimerTick() {
        this.sendHitPeriod();
    }

    /**
     * Keys equal event ids plus 268435456, e.g. 268445559 is event 10103 and 268446456 is event
     * 11000.
     */
    private void registerHandlers() {
        // The first start of a session sends cmd 205 with the counters gathered before it, then
        // clears them, so the first periodic report starts from zero; later starts only resume
        // timing.
        this.handlers.put(268445559, new EventHandler() {
            public void handle(EventMessage message) {
                LivePeriodQualityReport.this.resumePlayTiming();
                if (!LivePeriodQualityReport.this.started) {
                    LivePeriodQualityReport.this.started = true;
                    LivePeriodQualityReport.this.sendHitStarted();
                    LivePeriodQualityReport.this.resetStat();
                }

            }
        });
        // The payload must be a PluginPlayInfo; only live video info is used.
        this.handlers.put(268445657, new EventHandler() {
            public void handle(EventMessage message) {
                TVKNetVideoInfo netVideoInfo = ((PluginPlayInfo) message.payload).netVideoInfo;
                if (netVideoInfo instanceof TVKLiveVideoInfo) {
                    LivePeriodQualityReport.this.onLiveVideoInfo((TVKLiveVideoInfo) netVideoInfo);
                }

            }
        });
        // This and the next two error handlers stop play timing before onError so the final report
        // includes the time played.
        this.handlers.put(268445563, new EventHandler() {
            public void handle(EventMessage message) {
                if (message.payload != null) {
                    LivePeriodQualityReport.this.pausePlayTiming();
                    LivePeriodQualityReport.this.onError(message.payload);
                }

            }
        });
        this.handlers.put(268445564, new EventHandler() {
            public void handle(EventMessage message) {
                if (message.payload != null) {
                    LivePeriodQualityReport.this.pausePlayTiming();
                    LivePeriodQualityReport.this.onError(message.payload);
                }

            }
        });
        this.handlers.put(268445569, new EventHandler() {
            public void handle(EventMessage message) {
                if (message.payload != null) {
                    LivePeriodQualityReport.this.pausePlayTiming();
                    LivePeriodQualityReport.this.onError(message.payload);
                }

            }
        });
        // The payload must be a PluginHolder; a null payload counts no stall.
        this.handlers.put(268445567, new EventHandler() {
            public void handle(EventMessage message) {
                Object payload = message.payload;
                if (payload != null) {
                    LivePeriodQualityReport.this.onBufferStart((PluginHolder) payload);
                }

            }
        });
        this.handlers.put(268445568, new EventHandler() {
            public void handle(EventMessage message) {
                LivePeriodQualityReport.this.endBuffering();
            }
        });
        this.handlers.put(268445560, new EventHandler() {
            public void handle(EventMessage message) {
                LivePeriodQualityReport.this.pausePlayTiming();
            }
        });
        this.handlers.put(268446356, new EventHandler() {
            public void handle(EventMessage message) {
                LivePeriodQualityReport.this.pausePlayTiming();
            }
        });
        this.handlers.put(268446357, new EventHandler() {
            public void handle(EventMessage message) {
                LivePeriodQualityReport.this.resumePlayTiming();
            }
        });
        this.handlers.put(268450759, new EventHandler() {
            public void handle(EventMessage message) {
                LivePeriodQualityReport.this.pausePlayTiming();
            }
        });
        this.handlers.put(268450857, new EventHandler() {
            public void handle(EventMessage message) {
                LivePeriodQualityReport.this.pausePlayTiming();
            }
        });
        this.handlers.put(268450760, new EventHandler() {
            public void handle(EventMessage message) {
                LivePeriodQualityReport.this.resumePlayTiming();
            }
        });
        this.handlers.put(268450858, new EventHandler() {
            public void handle(EventMessage message) {
                LivePeriodQualityReport.this.resumePlayTiming();
            }
        });
        this.handlers.put(268450764, new EventHandler() {
            public void handle(EventMessage message) {
                LivePeriodQualityReport.this.pausePlayTiming();
            }
        });
        // Registered with an empty body, so this event has no effect.
        this.handlers.put(268445958, new EventHandler() {
            public void handle(EventMessage message) {
            }
        });
        this.handlers.put(268445959, new EventHandler() {
            public void handle(EventMessage message) {
                LivePeriodQualityReport.this.onAdTime(message);
            }
        });
        this.handlers.put(268446056, new EventHandler() {
            public void handle(EventMessage message) {
                LivePeriodQualityReport.this.onLoadingStart(message);
            }
        });
        this.handlers.put(268445558, new EventHandler() {
            public void handle(EventMessage message) {
                LivePeriodQualityReport.this.onLoadingEnd(message);
            }
        });
        // progId is copied into switchType before the stop report is built, so the final report
        // carries it under the switch key.
        this.handlers.put(268446256, new EventHandler() {
            public void handle(EventMessage message) {
                LivePeriodQualityReport report = LivePeriodQualityReport.this;
                report.reportParams.switchType = report.reportParams.progId;
                LivePeriodQualityReport.this.onStop(message);
            }
        });
        this.handlers.put(268446258, new EventHandler() {
            public void handle(EventMessage message) {
                LivePeriodQualityReport.this.onRestart(message);
            }
        });
        // Null payloads are ignored, leaving the current session in place.
        this.handlers.put(268445461, new EventHandler() {
            public void handle(EventMessage message) {
                Object payload = message.payload;
                if (payload != null) {
                    LivePeriodQualityReport.this.onOpen((PluginPlayRequest) payload);
                }

            }
        });

        this.handlers.put(268446456, new EventHandler() {
            public void handle(EventMessage message) {
                LivePeriodQualityReport.this.release();
            }
        });
        this.handlers.put(268448460, new EventHandler() {
            public void handle(EventMessage message) {
                LivePeriodQualityReport.this.setP2pUsed(message.arg1);
            }
        });
        this.handlers.put(268450961, new EventHandler() {
            public void handle(EventMessage message) {
                LivePeriodQualityReport.this.onSpeed(message);
            }
        });
    }

    /**
     * Starts a new reporting cycle without sending a start report: counters are cleared, timing
     * resumes and the timer restarts.
     */
    public void onRestart(EventMessage message) {
        this.resetStats();
        this.resumePlayTiming();
        this.startPeriodTimer();
    }

    /**
     * Sets released before stopping the timer; the object cannot be reused, because nothing here
     * sets released back to false.
     */
    public void release() {
        this.released = true;
        this.stopPeriodTimer();
    }

    /**
     * Pausing first puts the last play span into the finish report; stopping the timer afterwards
     * means no periodic report follows it.
     */
    public void onStop(EventMessage message) {
        this.pausePlayTiming();
        this.sendHitFinish();
        this.stopPeriodTimer();
    }

    /**
     * Uses event timestamps from getSyncTime, e.g. start 1000 and end 1800 gives 800; an end
     * without a matching start is ignored.
     */
    public void onLoadingEnd(EventMessage message) {
        if (this.loadingState != 2) {
            long endTime = message.timestamp;
            this.loadingState = 2;
            ReportParams params = this.reportParams;
            long duration = endTime - this.loadingStartTime;
            params.loadingDuration = duration;
            this.loadingTime = (int) duration;
        }

    }

    /**
     * A second start while loading keeps the first timestamp, so the measured duration covers the
     * whole loading phase.
     */
    public void onLoadingStart(EventMessage message) {
        if (this.loadingState != 1) {
            this.loadingStartTime = message.timestamp;
            this.loadingState = 1;
        }

    }

    /**
     * Cancels any running timer first so only one periodic task exists; the first tick comes 60000
     * ms after this call.
     */
    private void startPeriodTimer() {
        this.stopPeriodTimer();
        LogUtil.info("TVKReport-hit_tap[TVKLivePeriodQualityReport.java]", "startPeriodTimer");
        this.periodTask = ThreadManager2.getInstance().getScheduledExecutor().scheduleAtFixedRate(() -> LivePeriodQualityReport.this.onTimerTick(), 60000L, 60000L, TimeUnit.MILLISECONDS);
    }

    /**
     * cancel(true) may interrupt a report already running on the executor.
     */
    private void stopPeriodTimer() {
        LogUtil.info("TVKReport-hit_tap[TVKLivePeriodQualityReport.java]", "stopPeriodTimer");
        if (this.periodTask != null) {
            this.periodTask.cancel(true);
            this.periodTask = null;
        }

    }

    /**
     * Filled only when empty, which after resetReport is every session.
     */
    private void fillGuid() {
        if (TextUtils.isEmpty(this.reportParams.guid)) {
            this.reportParams.guid = TVKCommParams.getStaGuid();
        }

    }

    /**
     * Set by the first start event and cleared by resetReport; it gates the single cmd 205 report.
     */
    public boolean started = false;
    /**
     * Held so stopPeriodTimer can cancel it; null when no timer is running.
     */
    private ScheduledFuture<?> periodTask = null;

    /**
     * Each field is filled only when empty; the P2P library version is fetched every time and
     * falls back to "" if TPMgr throws.
     */
    private void fillBaseInfo() {
        if (TextUtils.isEmpty(this.reportParams.playerVersion)) {
            this.reportParams.playerVersion = VersionUtils.getPlayerVersion();
        }

        if (TextUtils.isEmpty(this.reportParams.appVersion)) {
            this.reportParams.appVersion = CpuInfoReader.getAppVersionName(this.context);
        }

        if (TextUtils.isEmpty(this.reportParams.appPackage)) {
            this.reportParams.appPackage = CpuInfoReader.getPackageName();
        }

        if (TextUtils.isEmpty(this.reportParams.platform)) {
            this.reportParams.platform = VersionUtils.getPlatform();
        }

        try {
            this.reportParams.p2pVersion = TPMgr.getLibVersion("DownloadProxy");
        } catch (Exception e) {
            this.reportParams.p2pVersion = "";
            LogUtil.logException("TVKReport-hit_tap[TVKLivePeriodQualityReport.java]", e);
        }

    }

    /**
     * Only onEvent timestamps use this clock, so durations from it must not be mixed with
     * elapsedRealtime values.
     */
    public static long getSyncTime() {
        return RenbeLixManager.getInstance().getCurrentTimeSync();
    }
}
