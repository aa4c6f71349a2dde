/*
 * Declares the function-config entries as public static final String constants, each annotated
 * with TvFunctionConfigAnno, which carries a value string and, on some entries, a valueChecker
 * class from ConfigCheckers. Four checker kinds appear: zero/one, true/false, JSON and non-empty.
 * Entries without a checker give only the value. The class extends AbstractFunctionConfigsSet, and
 * getTag hands that base class the tag "FunctionConfigs". Several values are delimited lists or
 * JSON text: seven semicolon-separated addresses, ten '&'-separated names for the personal-center
 * list, and an httpdns object with "prefer", "http_param" and "https_param" keys.
 */
package com.lanvenex.video.logic.config.local.config.sets;

import androidx.annotation.Keep;

import com.lanvenex.video.logic.config.local.annotation.TvFunctionConfigAnno;
import com.lanvenex.video.logic.config.local.checkers.ConfigCheckers;
import com.lanvenex.video.logic.config.local.config.AbstractFunctionConfigsSet;

/**
 * The androidx Keep annotation stops code shrinking from removing or renaming this class, so its
 * fields and their annotations stay in release builds.
 */
@Keep
public class VideoFunctionConfigsSet extends AbstractFunctionConfigsSet {

    /**
     * Only returned by getTag; it is not one of the config entry constants.
     */
    private static final String TAG = "FunctionConfigs";

    @Override
    protected String getTag() {
        return TAG;
    }

    /**
     * Holds "3" and has no valueChecker, unlike the zero/one flags declared below it.
     */
    @TvFunctionConfigAnno("3")
    public static final String APP_RUN_ENV = "APP_RUN_ENV";

    /**
     * 联合登陆AppID
     */
    @TvFunctionConfigAnno("YOUR_OPEN_APP_ID")
    public static final String OPEN_APP_ID = "OPEN_APP_ID";

    @TvFunctionConfigAnno("no")
    public static final String BACKGROUND_QUIT_TYPE = "BACKGROUND_QUIT_TYPE";

    /**
     * 是否修改过license
     */
    @TvFunctionConfigAnno(value = "0",
            valueChecker = ConfigCheckers.CommonZeroOneChecker.class)
    public static final String LICENSE_CHANGE = "LICENSE_CHANGE";

    /**
     * One of the few zero/one flags whose value is "1"; the flags around it hold "0".
     */
    @TvFunctionConfigAnno(value = "1",
            valueChecker = ConfigCheckers.CommonZeroOneChecker.class)
    public static final String IS_NEED_NOTIFICATION = "IS_NEED_NOTIFICATION";

    @TvFunctionConfigAnno(value = "0",
            valueChecker = ConfigCheckers.CommonZeroOneChecker.class)
    public static final String STAY_FLAG = "STAY_FLAG";


    /**
     * The entry string is lower case ("ignore_history_flag") while the field name is upper case,
     * so anything matching entries by string must use the string, not the field name.
     */
    @TvFunctionConfigAnno(value = "0",
            valueChecker = ConfigCheckers.CommonZeroOneChecker.class)
    public static final String IGNORE_HISTORY_FLAG = "ignore_history_flag";


    @TvFunctionConfigAnno(value = "0",
            valueChecker = ConfigCheckers.CommonZeroOneChecker.class)
    public static final String HTTPS_VERIFY_MODE = "HTTPS_VERIFY_MODE";

    @TvFunctionConfigAnno(value = "0",
            valueChecker = ConfigCheckers.CommonZeroOneChecker.class)
    public static final String UPGRADE_STRATEGY_TAG = "UPGRADE_STRATEGY_TAG";

    /**
     * Another lower-case entry string ("is_use_https"); its value is "1" under the zero/one
     * checker.
     */
    @TvFunctionConfigAnno(value = "1",
            valueChecker = ConfigCheckers.CommonZeroOneChecker.class)
    public static final String IS_USE_HTTPS = "is_use_https";

    @TvFunctionConfigAnno("10110")
    public static final String MESSAGE_BID = "MESSAGE_BID";

    /**
     * 打印全局debug 日志
     */
    @TvFunctionConfigAnno(value = "0",
            valueChecker = ConfigCheckers.CommonZeroOneChecker.class)
    public static final String DEBUG_LOG = "DEBUG_LOG";

    /**
     * The only entry checked as JSON, and its given value is empty.
     */
    @TvFunctionConfigAnno(value = "",
            valueChecker = ConfigCheckers.CommonJsonChecker.class)
    public static final String UPGRADE_CONFIG = "upgrade_config";

    /**
     * CUSTOM_APP_TAG and VOICE_CONTROL_TAG hold "0" without a checker, so they do not get the
     * zero/one check that the flags above use.
     */
    @TvFunctionConfigAnno("0")
    public static final String CUSTOM_APP_TAG = "CUSTOM_APP_TAG";

    @TvFunctionConfigAnno("0")
    public static final String VOICE_CONTROL_TAG = "VOICE_CONTROL_TAG";
    /**
     * cgi 请求是否使用预拉tag
     */
    @TvFunctionConfigAnno("1")
    public static final String CGI_PRELOAD_TAG = "CGI_PRELOAD_TAG";

    /**
     * 消息通道策略的tag, service是指长链接、message是指message信息通道
     */
    @TvFunctionConfigAnno("service")
    public static final String MESSAGE_STRATEGY_TAG = "MESSAGE_STRATEGY_TAG";

    /**
     * Holds the word "self" rather than a number, like MESSAGE_STRATEGY_TAG above, whose comment
     * names "service" and "message" as its choices.
     */
    @TvFunctionConfigAnno("self")
    public static final String GUID_REQUEST_STRATEGY_TAG = "GUID_REQUEST_STRATEGY_TAG";

    /**
     * 退出应用方式
     */
    @TvFunctionConfigAnno("0")
    public static final String EXIT_TAG = "EXIT_TAG";

    /**
     * 播放记录显示策略
     */
    @TvFunctionConfigAnno(value = "1",
            valueChecker = ConfigCheckers.CommonZeroOneChecker.class)
    public static final String WATCH_HISTORY_TAG = "WATCH_HISTORY_TAG";

    /**
     * 是否首次获取默认IP
     */
    @TvFunctionConfigAnno("false")
    public static final String SET_DEFAULT_IP = "SET_DEFAULT_IP";
    /**
     * 默认IP地址list
     */
    @TvFunctionConfigAnno("203.0.113.1;203.0.113.2;203.0.113.3;203.0.113.4;203.0.113.5;203.0.113.6;203.0.113.7")
    public static final String DEFAULT_IP_LIST = "DEFAULT_IP_LIST";

    /**
     * 个人中心显示列表
     */
    @TvFunctionConfigAnno("Info&VipInfo&VipCoin&History&Follow&Setting&MultiScreen&About&Feedback&WonderfulActivities")
    public static final String PER_CENTER_SHOW_LIST = "PerCenterShowList";

    /**
     * Holds "false" with no checker, as SET_DEFAULT_IP above does. CAN_INIT_HTTPDNS below instead
     * pairs "true" with the true/false checker.
     */
    @TvFunctionConfigAnno(value = "false")
    public static final String REGISTER_SCREEN_OFF_RECEIVER = "REGISTER_SCREEN_OFF_RECEIVER";

    /**
     * 欢迎页显示logo
     */
    @TvFunctionConfigAnno("")
    public static final String SPLASH_IS_SHOW_LOGO = "SPLASH_IS_SHOW_LOGO";

    /**
     * Belongs to the same splash group as SPLASH_IS_SHOW_LOGO, but holds "0" rather than an empty
     * value.
     */
    @TvFunctionConfigAnno(value = "0")
    public static final String SPLASH_CONFIG = "SPLASH_CONFIG";

    @TvFunctionConfigAnno(value = "")
    public static final String WAKEUP_SPLASH = "WAKEUP_SPLASH";

    /**
     * 内存优化:policy值
     */
    @TvFunctionConfigAnno("")
    public static final String ECONOMIC_MEMORY_POLICY = "ECONOMIC_MEMORY_POLICY";

    /**
     * mediaplayer release policy
     */
    @TvFunctionConfigAnno("")
    public static final String MEDIAPLAYER_RELEASE_POLICY = "MEDIAPLAYER_RELEASE_POLICY";
    /**
     * 是否支持详情页迷你窗口
     */
    @TvFunctionConfigAnno(value = "1",
            valueChecker = ConfigCheckers.CommonZeroOneChecker.class)
    public static final String IS_SUPPORT_DETAILTINY = "IS_SUPPORT_DETAILTINY";

    @TvFunctionConfigAnno("")
    public static final String REQUEST_DANGER_PERMISSIONS = "REQUEST_DANGER_PERMISSIONS";

    /**
     * 是否初始化httpdns
     */
    @TvFunctionConfigAnno(value = "true",
            valueChecker = ConfigCheckers.CommonTrueFalseChecker.class)
    public static final String CAN_INIT_HTTPDNS = "CAN_INIT_HTTPDNS";

    /**
     * beacon上传的appkey
     */
    @TvFunctionConfigAnno(value = "YOUR_BEACON_APP_KEY",
            valueChecker = ConfigCheckers.CommonNonEmptyChecker.class)
    public static final String BEACON_APP_KEY = "BEACON_APP_KEY";

    /**
     * Another lower-case entry string, like HIDE_SCREEN_SAVER below; both hold "0" without a
     * checker.
     */
    @TvFunctionConfigAnno("0")
    public static final String HOME_KEY_KILL_SELF = "home_key_kill_self";

    /**
     * 关闭屏保开关
     */
    @TvFunctionConfigAnno("0")
    public static final String HIDE_SCREEN_SAVER = "hide_screen_saver";

    /**
     * http_dns配置
     */
    @TvFunctionConfigAnno("{\"prefer\":\"http\",\"http_param\":{\"bgpip\":\"119.29.29.98\",\"id\":\"YOUR_HTTPDNS_ID\",\"key\":\"YOUR_HTTPDNS_KEY\"},\"https_param\":{\"bgpip\":\"119.29.29.99\",\"token\":\"YOUR_HTTPDNS_TOKEN\"}}")
    public static final String HTTPDNS_CONFIG = "httpdns_config";

}
