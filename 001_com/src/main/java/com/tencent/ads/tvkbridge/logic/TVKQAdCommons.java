/*
 * Translates player-side data into the ad SDK's codes and objects: video info, user info, event
 * ids, ad types, ad states and error types. Unknown inputs fall back to a default code. It also
 * declares small parameter holders and result holders whose reset methods restore their starting
 * values. PlayerStates keeps a bounded history of player states plus the last position and the
 * definition-switch flag. AdStateHolder pairs an ad type with an ad state and turns both into
 * readable labels for logging.
 */
package com.tencent.ads.tvkbridge.logic;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.adcore.utility.AdLogger;
import com.tencent.ads.event.AdTVKEventManager;
import com.tencent.ads.service.AdConfig;
import com.tencent.ads.tvkbridge.data.QAdCommonInfo;
import com.tencent.ads.tvkbridge.data.QAdErrorInfo;
import com.tencent.ads.tvkbridge.data.QAdUserInfo;
import com.tencent.ads.tvkbridge.data.QAdVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKUserInfo;
import com.tencent.qqlive.tvkplayer.tools.baseinfo.TVKCommParams;

import java.util.LinkedList;

import util.VersionUtils;

import util.CpuInfoReader;

public class TVKQAdCommons {
    /**
     * Log tag passed to every AdLogger call in this class.
     */
    private static final String TAG = "TVKPlayer-AD[TVKAdManager.java]";
    private static String mid;

    static class QAdStrUtils {

        /**
         * Labels only codes 1, 4 and 3; any other code gives "unknown". Here 4 is the middle ad,
         * while AdStateHolder.typeString uses 2 for the mid ad.
         */
        static String qAdTypeString(int type) {
            switch (type) {
                case 1:
                    return "qadType_Pre";
                case 4:
                    return "qadType_Middle";
                case 3:
                    return "qadType_Bac";
                default:
                    break;
            }
            return "unknown";
        }


    }

    static class AdEventParams {
        int msg;
        int arg1;
        int arg2;
        Object obj;
        String arg3;
    }

    static class PlayerEventParams {
        int msg;
        int arg1;
        int arg2;
        Object obj;
        String arg3;
    }

    static class AdRequestParam {
        int qAdType;
        String requestId;
    }

    static class AdErrorParams {
        int qAdType;
        int errType;
        int errCode;
        QAdErrorInfo errInfo;
    }

    static class AdClickSkipParams {
        int qAdType;
        boolean skipDirect;
        boolean isCopyRightForWarner;
        int playTime;
    }

    static class AdSwitchScrollAdParams {
        int qAdType;
        int index;
        Object linkageView;
        Object item;
    }


    static class MidAdCountParams {
        int qAdType;
        long countDown;
        long duration;
    }

    /**
     * Holds the inputs for one ad session; clean() empties the video, user and timing fields so
     * the holder can be reused for the next video.
     */
    static class AdParams {
        TVKPlayerVideoInfo videoInfo;
        TVKUserInfo userInfo;
        long duration;
        String definition;
        long skipEndMilsec;
        int scaleMode = 0;
        String sessionId;
        String flowId;

        void clean() {
            videoInfo = null;
            userInfo = null;
            definition = "";
            skipEndMilsec = 0;
            duration = 0;
            scaleMode = 0;
            sessionId = "";
        }
    }

    /**
     * Starts as skipped = true, so a caller reads "skipped" unless the result is explicitly set to
     * false; reset() restores that.
     */
    static class ApiSkipAdResult {
        boolean skipped = true;

        void reset() {
            skipped = true;
        }
    }

    static class ApiAdRunningResult {
        boolean running = false;

        void reset() {
            running = false;
        }
    }

    static class ApiAdPlayingResult {
        boolean playing = false;

        void reset() {
            playing = false;
        }
    }

    static class ApiAdPauseResult {
        boolean paused = false;

        void reset() {
            paused = false;
        }
    }

    static class ApiStartAdResult {
        /**
         * -1 matches the value convertAdType returns for an unmapped type, meaning no ad type was
         * started.
         */
        int adType = -1;
        boolean success = false;

        void reset() {
            adType = -1;
            success = false;
        }
    }

    static class ApiGetRemainTimeResult {
        long remianTime = 0;

        void reset() {
            remianTime = 0;
        }
    }

    static class ApiAdTypeResult {
        int adType = -1;

        void reset() {
            adType = -1;
        }
    }

    static class ApiAdStateResult {
        /**
         * 1 is the state that AdStateHolder.stateString labels "none" and convertAdState uses as
         * its fallback.
         */
        int state = 1;

        void reset() {
            state = 1;
        }
    }

    /**
     * <br>精简的播放器状态
     */
    public static class PlayerStates {

        private long mPosition = 0;
        private boolean mIsDefiSwitch = false;
        /**
         * Ordered from oldest at the head to newest at the tail; record(int) keeps it at 10
         * entries or fewer.
         */
        private LinkedList<Integer> mStates = new LinkedList<Integer>();

        PlayerStates() {
            // Seeds the history with state 0 (idle), so currentState() starts at 0 without needing
            // the empty check.
            mStates.offer(0);
        }

        public void record(boolean isSwitchDefinition) {
            mIsDefiSwitch = isSwitchDefinition;
        }

        public void record(long pos) {
            mPosition = pos;
        }

        public long currentPosition() {
            return mPosition;
        }

        /**
         * Index 0 is the oldest kept entry; an index outside the list throws
         * IndexOutOfBoundsException.
         */
        public int getState(int idx) {
            return mStates.get(idx);
        }

        int currentState() {
            // After clean() the list is empty, and 0 (idle) is reported, just as right after
            // construction.
            if (mStates.isEmpty()) {
                return 0;
            }
            return mStates.getLast();
        }

        public boolean isSwitchDefinition() {
            return mIsDefiSwitch;
        }

        public void record(int nextState) {

            // Repeated states are dropped, so the history records only transitions, e.g. 5, 5, 6
            // is stored as 5, 6.
            if (currentState() == nextState) {
                return;
            }

            // 状态 1 到 7：open 到 complete
            boolean isValidate = false;
            // Only states 1 to 7 count as valid. State 0 and unknown codes skip the
            // definition-switch filter below and are still stored.
            isValidate = (nextState == 1) ? true : isValidate;
            isValidate = (nextState == 2) ? true : isValidate;
            isValidate = (nextState == 3) ? true : isValidate;
            isValidate = (nextState == 4) ? true : isValidate;
            isValidate = (nextState == 5) ? true : isValidate;
            isValidate = (nextState == 6) ? true : isValidate;
            isValidate = (nextState == 7) ? true : isValidate;


            //切换清晰度期间，不记录这些状态变化
            if (isValidate && isSwitchDefinition()) {
                AdLogger.info(TAG, "player state try change to " + playerStateStr(nextState) + ", " +
                        "but switch definition");
                print();
                return;
            }

            // Drops the oldest entry before adding once 10 are held. For example, with 10 entries,
            // adding state 6 removes the head and leaves 10.
            if (mStates.size() >= 10) {
                mStates.remove();
            }

            mStates.add(nextState);
            print();

        }

        /**
         * Clears the whole history, including the seeded idle entry; currentState() still returns
         * 0 afterwards.
         */
        public void clean() {
            mPosition = 0;
            mIsDefiSwitch = false;
            mStates.clear();
        }

        /**
         * Codes outside 0 to 7 are also shown as "idel".
         */
        public static String playerStateStr(int state) {
            switch (state) {
                case 0:
                    return "idel";
                case 1:
                    return "open";
                case 2:
                    return "cgiing";
                case 3:
                    return "cgied";
                case 4:
                    return "preparing";
                case 5:
                    return "prepared";
                case 6:
                    return "running";
                case 7:
                    return "complete";
                default:
                    break;
            }
            return "idel";
        }

        /**
         * <br>显示当前状态
         */
        public void print() {
            StringBuilder sb = new StringBuilder();
            sb.append("player states ");
            sb.append("[ ").append(mPosition).append(" | ");
            // An empty history builds its text but returns without logging anything.
            if (mStates.isEmpty()) {
                sb.append("empty").append(" ]");
                return;
            }
            int size = mStates.size();
            // Walks from newest to oldest, so the log reads e.g. "[ 1200 | running <- prepared <-
            // preparing ]".
            for (int i = size - 1; i >= 0; i--) {
                sb.append(playerStateStr(mStates.get(i)));
                sb.append(i > 0 ? " <- " : "");
            }
            AdLogger.info(TAG, sb.append(" ]").toString());
        }
    }

    /**
     * <br>广告状态
     */
    public static class AdStateHolder {

        /**
         * Uses the ad-side codes: states 1 to 8 as named in stateString, and types as named in
         * typeString.
         */
        int mAdState;
        int mAdType;

        AdStateHolder(int adType, int state) {
            this.mAdType = adType;
            this.mAdState = state;
        }

        public boolean isActive() {
            // True for states 2 to 7 (requesting through paused). False for 1 (none), 8 (done) and
            // any unknown value.
            return mAdState > 1 && mAdState < 8;
        }

        public boolean isPlaying() {
            return mAdState == 6;
        }

        public boolean isReady() {
            return mAdState == 5;
        }

        @Override
        public String toString() {
            return typeString(mAdType) + " : " + stateString(mAdState);
        }

        static String stateString(int state) {

            switch (state) {
                case 1:
                    return "none";
                case 2:
                    return "cging";
                case 3:
                    return "cgied";
                case 4:
                    return "preparing";
                case 5:
                    return "prepared";
                case 6:
                    return "running";
                case 7:
                    return "paused";
                case 8:
                    return "done";
                default:
                    break;
            }
            return "unknown";
        }

        static String typeString(int adType) {
            switch (adType) {
                case 1:
                    return "pre_ad";
                case 2:
                    return "mid_ad";
                case 3:
                    return "pos_ad";
                case 6:
                    return "pause_ad";
                case 4:
                    return "ivb_ad";
                case 5:
                    return "super_ivb_ad";
                case 8:
                    return "click_buy_ad";
                default:
                    break;
            }
            return "unknown_ad";
        }

    }

    /**
     * A null input yields an empty QAdVideoInfo rather than null, so callers can always read the
     * result.
     */
    static QAdVideoInfo convertVideoInfo(TVKPlayerVideoInfo videoInfo) {
        QAdVideoInfo info = new QAdVideoInfo();
        if (videoInfo == null) {
            return info;
        }
        String flowId = "";
        // Any exception while reading the flow id is ignored and the id stays "".
        try {
            flowId = videoInfo.getExtraRequestParamValue("flowid", "");
        } catch (Exception e) {
        }
        info.setVid(videoInfo.getVid());
        info.setCid(videoInfo.getCid());
        info.setPlayType(TVKQAdCommons.convertPlayerType(videoInfo.getPlayType()));
        info.setVideoDuration(videoInfo.getVideoDuration());
        info.setAdParamsMap(videoInfo.getAdParamsMap());
        info.setAdReportInfoMap(videoInfo.getAdReportInfoMap());
        info.setAdRequestParamMap(videoInfo.getAdRequestParamMap());

        // Copies the player's session id only when the ad config says the video session id need
        // not be updated; otherwise the session id is left unset here.
        if (!AdConfig.getInstance().needUpdateVideoInfoSessionId()) {
            info.setSessionId(videoInfo.getSessionId());
        }

        // Missing config keys give "" instead of null, because "" is passed as each default.
        info.setNextVid(videoInfo.getConfigMapValue("next_vid", ""));
        info.setNextCid(videoInfo.getConfigMapValue("next_cid", ""));
        info.setPlayMode(videoInfo.getConfigMapValue("playmode", ""));
        info.setSecondPlayVid(videoInfo.getConfigMapValue("vinfo_key_previd", ""));
        info.setFlowId(flowId);
        info.setConfigMap(videoInfo.getConfigMap());
        return info;
    }

    /**
     * Codes 1 to 4 pass through unchanged; any other code becomes 1.
     */
    static int convertPlayerType(int type) {
        switch (type) {
            case 1: {
                return 1;
            }
            case 2: {
                return 2;
            }
            case 3: {
                return 3;
            }
            case 4: {
                return 4;
            }
        }
        return 1;
    }

    static int convertVipType(TVKUserInfo.VipType vipType) {
        // Only two VIP kinds are mapped: the video VIP gives 1 and the supplement card gives 2.
        // Every other kind, including null, gives 0.
        if (TVKUserInfo.VipType.TENCENT_VIDEO == vipType) {
            return 1;
        } else if (TVKUserInfo.VipType.SUPPLEMENT_CARD == vipType) {
            return 2;
        } else {
            return 0;
        }
    }

    /**
     * A null input yields an empty QAdUserInfo; otherwise the identity, login and VIP fields are
     * copied, with the VIP kind turned into its numeric code.
     */
    public static QAdUserInfo convertUserInfo(TVKUserInfo userInfo) {
        QAdUserInfo qAdUserInfo = new QAdUserInfo();

        if (userInfo == null) {
            return qAdUserInfo;
        }
        qAdUserInfo.setUin(userInfo.getUin());
        qAdUserInfo.setLoginCookie(userInfo.getLoginCookie());
        qAdUserInfo.setVip(userInfo.isVip());
        qAdUserInfo.setVipType(convertVipType(userInfo.getVipType()));
        qAdUserInfo.setAccessToken(userInfo.getAccessToken());
        qAdUserInfo.setOAuthConsumerKey(userInfo.getOauthConsumeKey());
        qAdUserInfo.setOpenId(userInfo.getOpenId());
        qAdUserInfo.setPf(userInfo.getPf());
        return qAdUserInfo;
    }

    static QAdCommonInfo makeQAdCommonInfo(Context context) {
        // These four setters are static, so each call overwrites process-wide values shared by
        // every QAdCommonInfo. Only mid and the GUID below are per-instance.
        QAdCommonInfo.setPlatform(VersionUtils.getPlatform());
        QAdCommonInfo.setSdtfrom(VersionUtils.getSdtfrom());
        QAdCommonInfo.setPlayerLevel(CpuInfoReader.getPlayerLevel());
        QAdCommonInfo.setFreeNetFlowRequestMap(TVKCommParams.mFreeNetFlowRequestMap);

        QAdCommonInfo qAdCommonInfo = new QAdCommonInfo();
        qAdCommonInfo.setMid(getMid(context));
        qAdCommonInfo.setStaGuid(TVKCommParams.getStaGuid());
        return qAdCommonInfo;
    }

    /**
     * Returns the static mid field in either branch; the context argument is not read.
     */
    private static String getMid(Context context) {
        if (!TextUtils.isEmpty(TVKQAdCommons.mid)) {
            return TVKQAdCommons.mid;
        } else {
            return TVKQAdCommons.mid;
        }
    }

    // 播放器事件 id 转换为广告事件 id，其余交给 AdTVKEventManager
    static int convertEvent(int inner_event) {
        // The listed player event ids map to fixed ad event ids, e.g. 10103 gives 1 and 16100
        // gives 10.
        switch (inner_event) {
            case 10006:
                return 13;
            case 10007:
                return 11;
            case 10103:
                return 1;
            case 10104:
                return 2;
            case 10107:
                return 4;
            case 10108:
                return 6;
            case 10109:
                return 7;
            case 10110:
                return 15;
            case 10111:
                return 8;
            case 10112:
                return 14;
            case 10113:
                return 5;
            case 10900:
                return 16;
            case 10901:
                return 17;
            case 13001:
                return 23;
            case 15303:
                return 21;
            case 15304:
                return 22;
            case 15305:
                return 19;
            case 15306:
                return 18;
            case 16000:
                return 12;
            case 16100:
                return 10;
        }

        // Ids not in the table are left to the event manager's own conversion.
        return AdTVKEventManager.getInstance().convertEventId(inner_event);
    }

    /**
     * Builds a readable error key: for example, type 1, code 101 and "timeout" give
     * "ad_request_error_101_timeout". Type 2 uses the "ad_play_error_" prefix, and any other type
     * uses "ERR_TYPE_". A null errInfo appears as "null".
     */
    static String adErrString(int adType, int errCode, String errInfo) {
        String ret = "";
        switch (adType) {
            case 1:
                ret = "ad_request_error_" + errCode + "_" + errInfo;
                break;
            case 2:
                ret = "ad_play_error_" + errCode + "_" + errInfo;
                break;
            default:
                ret = "ERR_TYPE_" + errCode + "_" + errInfo;
                break;
        }
        return ret;
    }

    /**
     * Maps player ad types to the codes AdStateHolder.typeString labels. For example, 4 (the
     * middle ad in qAdTypeString) becomes 2 ("mid_ad"), and 2 becomes 6 ("pause_ad"). Unmapped
     * types give -1.
     */
    static int convertAdType(int adType) {
        if (adType == 1) {
            return 1;
        } else if (adType == 4) {
            return 2;
        } else if (adType == 3) {
            return 3;
        } else if (adType == 2) {
            return 6;
        } else if (adType == 8) {
            return 8;
        } else if (adType == 14) {
            return 9;
        } else if (adType == 9) {
            return 5;
        }
        return -1;
    }

    static int convertAdErrType(int errType) {
        // Error types 0 and 1 both map to 1, 2 and 3 keep their value, and anything else gives 0.
        if (errType == 0) {
            return 1;
        } else if (errType == 1) {
            return 1;
        } else if (errType == 2) {
            return 2;
        } else if (errType == 3) {
            return 3;
        }

        return 0;
    }

    static int convertAdState(int state) {
        // Shifts player-side states 0 to 7 up by one into the ad-side 1 to 8 that stateString
        // names. For example, 5 becomes 6 ("running"). Any other value becomes 1 ("none").
        if (state == 0) {
            return 1;
        } else if (state == 1) {
            return 2;
        } else if (state == 2) {
            return 3;
        } else if (state == 3) {
            return 4;
        } else if (state == 4) {
            return 5;
        } else if (state == 5) {
            return 6;
        } else if (state == 6) {
            return 7;
        } else if (state == 7) {
            return 8;
        }
        return 1;
    }

    static int convertCloseReason(int adCloseType) {
        // Returns 1 for any close type.
        return 1;
    }

    static int convertSkipReason(int adSkipType) {
        // Returns 1 for any skip type.
        return 1;
    }
}
