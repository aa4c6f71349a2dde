/*
 * Static helpers for the projection (casting) flow, with no shared state beyond the log tag.
 * Launch intents carry a play-control object under the "control" extra and phone/login info under
 * the "token" extra, both as Gson JSON; getPlayControlFromIntent and getPhoneInfoFromIntent read
 * those same keys back. Incoming DLNA metadata from a URI or intent is parsed by
 * parseDlnaMetaData, then createGaldaZoIntent turns it into those two objects through
 * buildPlayControl and buildPhoneInfo, which decrypts the session. The remaining methods map login
 * data between cookie, user and account forms, build report parameters and state names, and test
 * whether a player is currently casting.
 */
package com.lanvenex.video.projection;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.lanvenex.icbase.ICAppContext;
import com.lanvenex.icbase.data.PhoneInfo;
import com.lanvenex.icbase.data.UserDetailInfo;
import com.lanvenex.icbase.log.ICLog;
import com.lanvenex.projection.common.entity.ProjectionPlayControl;
import com.lanvenex.projection.common.entity.TvkExtraData;
import com.lanvenex.projection.common.entity.VideoInfo;
import com.lanvenex.projection.common.util.CryptoUtil;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.activity.GaldaZoProxyActivity;
import com.lanvenex.video.helper.DomainHelper;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.logic.GlobalCompileConfig;
import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.util.JsonParser;
import com.tencent.qqlive.projection.diversion.DlnaMetaDataExtra;
import com.tencent.qqlive.projection.pass.Strategy;
import com.tencent.qqlivetv.media.model.PlaySpeed;
import com.tencent.qqlivetv.model.jce.Database.AccountInfo;
import com.lanvenex.aiagent.base.utils.JSON;
import com.tencent.qqlivetv.tvplayer.model.PlayerIntent;

import app.player2.MediaPlayerManager;
import app.player4.PlayerVideoInfo;
import app.player.base.BasePlayerData;
import device.DeviceNameHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jq.ColorParser;

/**
 * 跟投屏相关的通用方法
 */
public class ProjectionUtils {

    private static final String TAG = "ProjectionUtils";

    /**
     * 创建播放器Intent
     *
     * @param ppc       ProjectionPlayControl
     * @param phoneInfo PhoneInfo
     * @return Intent
     */
    public static Intent createProjectionIntent(ProjectionPlayControl ppc, PhoneInfo phoneInfo) {
        Intent intent = new Intent();
        // 默认为false，存在运行中的任务时置为true
        intent.putExtra("is_qqlivetv_current", false);
        // Asks for at most one running task, so index 0 is the top task and its top activity's
        // package is reported; a null or empty result leaves the default false flag in place.
        List<ActivityManager.RunningTaskInfo> rtl = ColorParser.getRunningTasks((ActivityManager) ICAppContext.getMainContext().getSystemService(Context.ACTIVITY_SERVICE), 1);
        if (rtl != null && rtl.size() > 0) {
            // 获取当前活动的包名
            intent.putExtra("is_qqlivetv_current", true);
            intent.putExtra("running_package_name", rtl.get(0).topActivity.getPackageName());
        }
        intent.putExtra("action", "49");
        intent.putExtra("from_package_name", ICAppContext.getMainContext().getPackageName());
        // Serialized whole so the receiver can rebuild it with getPlayControlFromIntent, which
        // reads the same "control" key.
        intent.putExtra("control", JSON.GSON().toJson(ppc));
        if (phoneInfo != null) {
            // The "token" extra is only written when phone info exists, so getPhoneInfoFromIntent
            // returns null for intents built without it.
            intent.putExtra("token", JSON.GSON().toJson(phoneInfo));
        }
        // 透传pull_from参数
        intent.putExtra("pull_from", Strategy.getPullFrom(ppc));
        // NEW_TASK is needed because the intent is started from the application context rather
        // than from an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * 将播放器播放倍速选项转为文本选项
     *
     * @param playSpeeds 播放器播放倍速选项
     * @return 内容为播放倍速的文本选项列表
     */
    static List<String> toSpeedStrings(List<PlaySpeed> playSpeeds) {
        // Keeps the input order, converting each speed value with String.valueOf; an empty input
        // gives an empty, mutable list.
        List<String> speedStrings = new ArrayList<>();
        if (playSpeeds.isEmpty()) {
            return speedStrings;
        }
        for (PlaySpeed speed : playSpeeds) {
            speedStrings.add(String.valueOf(speed.speed));
        }
        return speedStrings;
    }

    /**
     * Builds an explicit intent to the proxy activity from DLNA metadata; returns null when the
     * metadata is null, so callers must check. Unlike createProjectionIntent it sets no task flag
     * and no pull_from extra.
     */
    public static Intent createGaldaZoIntent(DlnaMetaDataExtra meta) {
        if (meta == null) {
            ICLog.e(TAG, "DlnaMetaDataExtra empty");
            return null;
        }
        Intent intent = new Intent(ApplicationConfig.getAppContext(), GaldaZoProxyActivity.class);
        intent.setAction("com.tencent.qqlivetv.projection.open");
        //固定透传到OpenJump的actionType
        intent.putExtra("action", String.valueOf(49));
        // Both extras use the same keys and JSON form as createProjectionIntent, so the same
        // intent readers apply.
        intent.putExtra("control", JSON.GSON().toJson(buildPlayControl(meta)));
        intent.putExtra("token", JSON.GSON().toJson(buildPhoneInfo(meta)));
        return intent;
    }

    /**
     * 投屏播放上报参数
     */
    public static Map<String, String> getReportParams(PlayerIntent playerIntent) {
        Map<String, String> params = new HashMap<>();
        // The "toushe" flag is always present, so even a null playerIntent yields a one-entry map.
        params.put("toushe", "1");
        if (playerIntent != null) {
            ProjectionPlayControl ppc = playerIntent.projectionPlayControl;
            if (ppc != null && ppc.videoinfo != null) {
                VideoInfo videoinfo = ppc.videoinfo;
                if (!TextUtils.isEmpty(videoinfo.fromPlatform)) {
                    // 上报来源平台
                    params.put("from_platform", videoinfo.fromPlatform);
                }
                // 上报渲染场景信息
                TvkExtraData tvkExtraData = videoinfo.tvkExtraData;
                if (tvkExtraData != null && tvkExtraData.extraRequestParamsMap != null
                        && tvkExtraData.extraRequestParamsMap.size() > 0) {
                    String scene = tvkExtraData.extraRequestParamsMap.get("scene");
                    if (!TextUtils.isEmpty(scene)) {
                        // scene = prelook=1
                        String[] values = scene.split("=");
                        if (values.length == 2) {
                            params.put("scene_" + values[0], values[1]);
                        }
                    }
                }
            }
        }
        return params;
    }

    /**
     * 接收端新协议，外部投屏
     *
     * @param data uri参数
     * @param intent 透传过来的intent
     * @return DlnaMetaDataExtra
     */
    public static DlnaMetaDataExtra parseDlnaMetaData(Uri data, Intent intent) {
        TVCommonLog.i(TAG, "createDlnaMetaDataExtra uri:" + data +" intent:" + intent);
        if (data == null) {
            return null;
        }
        // The URI query parameter takes priority; the intent's "extendData" extra is only
        // consulted when it is missing or empty.
        String params = data.getQueryParameter("params");
        // uri中没有参数时从intent的extendData获取
        if (TextUtils.isEmpty(params)) {
            params = intent.getStringExtra("extendData");
            ICLog.d(TAG, "createDlnaMetaDataExtra StringExtra:" + params);
        }
        if (TextUtils.isEmpty(params)) {
            TVCommonLog.e(TAG, "createDlnaMetaDataExtra,can't get params");
            return null;
        }
        DlnaMetaDataExtra meta = null;
        try {
            // The params string is URI-decoded before Gson parsing; a malformed payload is logged
            // and null is returned instead of throwing.
            meta = JSON.GSON().fromJson(Uri.decode(params), DlnaMetaDataExtra.class);
        } catch (Exception e) {
            TVCommonLog.e(TAG, "createDlnaMetaDataExtra error: " + e.getMessage());
        }
        return meta;
    }

    /**
     * Always returns a PhoneInfo with an empty user; vuid and type are set only when both vuid and
     * vusession exist, and the session is decrypted only when id and ip are also present,
     * otherwise vusession stays unset.
     */
    static PhoneInfo buildPhoneInfo(DlnaMetaDataExtra meta) {
        PhoneInfo phoneInfo = new PhoneInfo();
        phoneInfo.appName = "diversion";
        phoneInfo.user = new UserDetailInfo();
        if (TextUtils.isEmpty(meta.vuid) || TextUtils.isEmpty(meta.vusession)) {
            ICLog.e(TAG, "diversion user empty");
        } else {
            phoneInfo.user.type = "vu";
            phoneInfo.user.vuserid = meta.vuid;
            if (TextUtils.isEmpty(meta.id) || TextUtils.isEmpty(meta.ip)) {
                ICLog.e(TAG, "decode vusession fail");
            } else {
                // The decryption key is derived from the metadata id and port, and the decrypted
                // text is then URI-decoded before use.
                String key = CryptoUtil.getCryptoKey(meta.id, "" + meta.port);
                phoneInfo.user.vusession = Uri.decode(CryptoUtil.decrypt(key, meta.vusession));
                ICLog.d(TAG, "phoneInfo.user：" + phoneInfo.user);
            }
        }
        return phoneInfo;
    }

    /**
     * Only the identifiers, titles, platform and start offset are copied from the metadata, on top
     * of a LAN-type control created by the factory.
     */
    static ProjectionPlayControl buildPlayControl(DlnaMetaDataExtra meta) {
        ProjectionPlayControl ppc = ProjectionPlayControl.Factory.createLan();
        ppc.videoinfo = new VideoInfo();
        ppc.videoinfo.cid = meta.cid;
        ppc.videoinfo.cidTitle = meta.cidTitle;
        ppc.videoinfo.pid = meta.pid;
        ppc.videoinfo.pidTitle = meta.pidTitle;
        ppc.videoinfo.vid = meta.vid;
        ppc.videoinfo.vidTitle = meta.vidTitle;
        ppc.videoinfo.fromPlatform = meta.fromPlatform;
        ppc.videoinfo.offset = meta.pos;
        // 仅支持视频
        ppc.mediaType = "video";
        return ppc;
    }

    public static AccountInfo toAccountInfo(UserDetailInfo userDetailInfo) {
        // A null user yields an empty AccountInfo rather than null; the user type fills both
        // main_login and kt_login.
        AccountInfo accountInfo = new AccountInfo();
        ICLog.d(TAG, "userDetailInfo:" + userDetailInfo);
        if (userDetailInfo != null) {
            accountInfo.main_login = userDetailInfo.type;
            accountInfo.kt_login = userDetailInfo.type;
            accountInfo.appid = userDetailInfo.appid;
            accountInfo.vuserid = userDetailInfo.vuserid;
            accountInfo.vusession = userDetailInfo.vusession;
            accountInfo.open_id = userDetailInfo.openid;
            accountInfo.access_token = userDetailInfo.accessToken;
            accountInfo.nick = userDetailInfo.nick;
            accountInfo.logo = userDetailInfo.avatar;
        }
        ICLog.d(TAG, "accountInfo:" + accountInfo);
        return accountInfo;
    }

    public static String getDisplayName(String guid) {
        // Appends the last four characters of a guid longer than four: name plus "abcdef12" gives
        // "name(ef12)", while a four-character guid gives the bare name.
        if (!TextUtils.isEmpty(guid) && guid.length() > 4) {
            return DeviceNameHelper.getDeviceName()
                    + "(" + guid.substring(guid.length() - 4) + ")";
        }
        return DeviceNameHelper.getDeviceName();
    }

    /**
     * 长连接域名host
     */
    public static String getLongPollHost() {
        // The configured host is passed through the domain helper, but a test environment
        // overrides both with the fixed test host.
        String host = ConfigManager.getInstance().getConfig("PROJECTION_LONGPOLL", "connect.longpoll.example");
        host = DomainHelper.getProjectionLongPullHttpConfigDomain(host);
        if (GlobalCompileConfig.isTestEnv()) {
            host = "testconnect.longpoll.example";
        }
        TVCommonLog.i(TAG, "wss_host:" + host + ";GlobalCompileConfig.mSverEnv: "+GlobalCompileConfig.mSverEnv);
        return host;
    }


    /**
     * Reverse of the "token" extra written by the create methods; returns null when it is absent
     * or fails to parse.
     */
    static PhoneInfo getPhoneInfoFromIntent(Intent intent) {
        String token = intent.getStringExtra("token");
        PhoneInfo phoneInfo = null;
        try {
            if (!TextUtils.isEmpty(token)) {
                phoneInfo = JsonParser.GSON().fromJson(token, PhoneInfo.class);
            }
        } catch (Exception e) {
            TVCommonLog.e(TAG, "PlayerIntent Exception:" + e.getMessage());
        }
        return phoneInfo;
    }

    /**
     * Reverse of the "control" extra; an empty extra or a parse failure gives null rather than an
     * exception.
     */
    static ProjectionPlayControl getPlayControlFromIntent(Intent intent) {
        String control = intent.getStringExtra("control");
        ProjectionPlayControl ppc = null;
        try {
            if (!TextUtils.isEmpty(control)) {
                TVCommonLog.i(TAG, "getProjectionPlayControlFromIntent ppc=" + control);
                ppc = JsonParser.GSON().fromJson(control, ProjectionPlayControl.class);
            }
        } catch (Exception e) {
            TVCommonLog.e(TAG, "PlayerIntent Exception:" + e.getMessage());
        }
        return ppc;
    }

    /**
     * Walks video info, player intent and phone info, returning null at the first missing link.
     */
    public static UserDetailInfo getUserFromPlayer(PlayerVideoInfo videoInfo) {
        if (videoInfo == null) {
            return null;
        }
        PlayerIntent intent = videoInfo.getPlayerIntent();
        if (intent == null) {
            return null;
        }
        PhoneInfo phoneInfo = intent.phoneInfo;
        if (phoneInfo == null) {
            return null;
        }
        return phoneInfo.user;
    }

    /**
     * 解析cookie中的登录信息，cookie 形如 key1=value1;key2=value2
     */
    public static UserDetailInfo parseCookieUser(String cookie) {
        TVCommonLog.i(TAG, "cookie empty:" + TextUtils.isEmpty(cookie));
        // Type starts as an empty string so it is never null even when no main_login pair is
        // found.
        UserDetailInfo userDetailInfo = new UserDetailInfo();
        userDetailInfo.type = "";
        if (!TextUtils.isEmpty(cookie)) {
            for (String params : cookie.split(";")) {
                if (!TextUtils.isEmpty(params)) {
                    // Segments without exactly one '=' are skipped: "main_login=vu;vuserid=123"
                    // sets type "vu" and vuserid "123", while "x=a=b" is ignored, as are unknown
                    // keys.
                    String[] paramPair = params.split("=");
                    if (paramPair.length == 2) {
                        if (TextUtils.equals("main_login", paramPair[0])) {
                            userDetailInfo.type = paramPair[1];
                        } else if (TextUtils.equals("appid", paramPair[0])) {
                            userDetailInfo.appid = paramPair[1];
                        } else if (TextUtils.equals("openid", paramPair[0])) {
                            userDetailInfo.openid = paramPair[1];
                        } else if (TextUtils.equals("access_token", paramPair[0])) {
                            userDetailInfo.accessToken = paramPair[1];
                        } else if (TextUtils.equals("vuserid", paramPair[0])) {
                            userDetailInfo.vuserid = paramPair[1];
                        } else if (TextUtils.equals("vusession", paramPair[0])) {
                            userDetailInfo.vusession = paramPair[1];
                        }

                    }
                }
            }
        }
        TVCommonLog.i(TAG, "userDetailInfo:" + userDetailInfo.toString());
        return userDetailInfo;
    }

    public static boolean isProjectionUri(Uri data) {
        if (data == null) {
            return false;
        }
        // Matches only when the "action" query parameter equals the string "248"; a missing
        // parameter does not match.
        return TextUtils.equals(data.getQueryParameter("action"), String.valueOf(248));
    }

    /**
     * 用来兼容普通播放的场景，防止空指针
     * @return 投屏中则返回true
     */
    public static boolean isCastingWrapper(MediaPlayerManager mediaPlayerManager) {
        if (mediaPlayerManager == null) {
            return false;
        }
        return isPlayerCasting(mediaPlayerManager.getCurrentVideoInfo());
    }

    public static boolean isPlayerCasting(PlayerVideoInfo playerVideoInfo) {
        // Counts as casting only for a projection video with no pending refresh.
        return playerVideoInfo != null && playerVideoInfo.isProjection() && !playerVideoInfo.isRefreshPending();
    }

    /**
     * 判断是否正在投屏
     *
     * @param videoInfo 当前播放信息
     * @return true 正在投屏 false 未投屏
     */
    public static boolean isCastSession(BasePlayerData videoInfo) {
        // Excludes portrait playback, so a portrait projection session returns false.
        return videoInfo != null && videoInfo.getPlayer().isProjection() && !videoInfo.isPortrait();
    }

    /**
     * 获取状态上报字段
     * @param state 播放状态
     * @return 字符串状态
     */
    static String getStateName(int state) {
        // Maps raw player states to report names; for example 102 and 5 both give "stop", and any
        // unlisted value gives "unknown".
        switch (state) {
            case 1:
            case 2:
                return "play";
            case 3:
                return "pause";
            case 0:
            case 4:
                return "start_buffer";
            case 102:
            case 5:
                return "stop";
            case 103:
                return "error";
            case 1001:
            case 1002:
            case 1003:
                return "ad_play";
            default:
                return "unknown";
        }
    }

    public static boolean isMiniAppType(String fromPlatform) {
        return TextUtils.equals(fromPlatform, "mini_app");
    }

    public static void updateLoginInfo(PlayerIntent playerIntent, PhoneInfo userInfo) {
        TVCommonLog.i(TAG, "onLoginUpdate:" + userInfo +" playerIntent:" + playerIntent);
        // Ignored unless new info, its user and the player intent all exist.
        if (userInfo == null || userInfo.user == null || playerIntent == null) {
            return;
        }
        PhoneInfo oldPhone = playerIntent.phoneInfo;
        TVCommonLog.i(TAG, "onLoginUpdate oldPhone:" + oldPhone);
        // A missing phone info is replaced whole, a missing user is replaced by the new user, and
        // an existing user keeps its other fields while type becomes "vu" and only vuserid and
        // vusession are overwritten.
        if (oldPhone == null) {
            playerIntent.phoneInfo = userInfo;
        }else if (oldPhone.user == null) {
            playerIntent.phoneInfo.user = userInfo.user;
        } else {
            oldPhone.user.type = "vu";
            oldPhone.user.vuserid = userInfo.user.vuserid;
            oldPhone.user.vusession = userInfo.user.vusession;
        }
    }

}
