/*
 * Collects, as constants, the request-name keys and the CGI endpoint addresses that the app's
 * network code reads. REQUEST_NAME holds plain string literals, which the compiler copies into
 * every class that uses them. CGIPrefix builds most addresses by joining a scheme, a host taken
 * from GlobalCompileConfig, and a fixed path with its first query parameters. Those joins are not
 * compile-time constants, so they run once, when CGIPrefix is first initialized; a host or
 * protocol that GlobalCompileConfig would return later is not picked up. Callers finish each
 * address by appending more parameters after its trailing '?' or '&', or by filling an open 'key='
 * pair.
 */
package com.tencent.qqlive.core.constants;

import com.tencent.qqlive.constants.AppConstants;
import com.tencent.qqlive.utils.GlobalCompileConfig;

/**
 * Holds no members of its own; it only groups the two nested interfaces, so callers reach values
 * as UrlConstants.REQUEST_NAME.X or UrlConstants.CGIPrefix.Y.
 */
public interface UrlConstants {


    /**
     * Keys that name a kind of request rather than an address. Every field is a compile-time
     * String constant, so a changed value reaches other classes only when they are recompiled.
     * Field names and values do not always match word for word (REQUEST_LICENSE_ACCOUNT holds
     * "request_license_flag"), so any code that matches a request by its string must use the value
     * exactly as written here.
     */
    public interface REQUEST_NAME {
        /**
         * The homepage key and its personal variant on the next line hold different strings, so
         * lookups keyed by name treat them as two separate requests.
         */
        public static final String REQUEST_GET_HOMEPAGEINFO = "HOMEPAGEINFO_GET_REQUEST";
        public static final String REQUEST_GET_HOMEPAGEINFO_PERSONAL = "HOMEPAGEINFO_PERSONAL_REQUEST";
        public static final String REQUEST_SPLASH_COVER = "request_splash_cover";
        public static final String REQUEST_COMMON_CONFIG = "request_common_config";
        public static final String REQUEST_GLOBAL_CONFIG = "request_global_config";
        public static final String REQUEST_H5DIALOG_RECOMMOND = "request_h5dialog_recommend";
        public static final String REQUEST_VIDEO_DETAIL = "request_video_detail";
        public static final String REQUEST_CHANNEL_LIST = "requst_channel_list";
        public static final String REQUEST_CHANNEL_FILTER = "request_channel_filter";
        public static final String REQUEST_CHANNEL_VIDEO_LIST = "request_channel_video_list";
        public static final String REQUEST_TOPIC_VIDEO_LIST = "request_topic_video_list";
        public static final String REQUEST_TOPIC_PROFILE = "request_topic_profile";
        public static final String REQUEST_PLAYER_DETAIL = "request_player_detail";
        public static final String REQUEST_TEAM_DETAIL = "request_team_detail";
        public static final String REQUEST_TEAM_LIST = "request_team_list";
        public static final String REQUEST_PLAYER_LIST = "request_player_list";
        public static final String REQUEST_VIDEO_RECOMMENDATION = "request_video_recommendation";
        public static final String REQUEST_APP_EXIT_RECOMMENDATION = "request_app_exit_recommendation";
        public static final String REQUEST_OPERATION_INTERVENE = "request_operation_intervene";
        public static final String REQUEST_RELATED_VIDEO = "request_related_video";
        /**
         * The value differs in spelling from the field name; matching relies on the literal as it
         * stands.
         */
        public static final String REQUEST_COVER_INFOS = "retquest_cover_infos";
        public static final String REQUEST_QUERY_VIDEO_DETAIL = "request_query_video_detail";
        public static final String REQUEST_UPGRADE_INFO = "request_upgrade_info";
        public static final String REQUEST_FEATURED_CHANNEL_LIST = "request_featured_channel_list";
        public static final String REQUEST_SEARCH_FILTER = "request_search_filter";
        public static final String REQUEST_TIMELINE_INFO = "request_timeline_info";
        public static final String REQUEST_LICENSE_ACCOUNT = "request_license_flag";
        public static final String REQUEST_BXBK_CHANELS = "request_bxbk_chanels";
        public static final String REQUEST_BXBK_CHANEL_VIDEOS = "request_bxbk_chanel_videos";
        public static final String REQUEST_RECOMMEND_FILTER = "request_recommend_filter";
        public static final String REQUEST_PLAY_TRIAL = "request_play_trial";
        public static final String REQUEST_SEARCH_INFO = "request_search_info";
        public static final String REQUEST_SVIP_INFO = "request_svip_info";
        public static final String REQUEST_GET_VIPCOIN = "request_get_vipcoin";
        public static final String REQUEST_DEVICE_FUNCTION = "request_device_function";
        /**
         * The value differs in spelling from the field name; matching relies on the literal as it
         * stands.
         */
        public static final String REQUEST_RANDOM_ONE_COVER = "reqest_random_one_cover";
        public static final String REQUEST_SINGLEPAY_STATUS = "request_singlepay_status";
        public static final String REQUEST_OTT_FLAG = "request_ott_flag";
        /**
         * The value differs in spelling from the field name; matching relies on the literal as it
         * stands.
         */
        public static final String REQUEST_VARIETY_PREVIOUS = "request_variey_previous";
        public static final String REQUEST_ANDROID_TV_RECOMMENDATION = "request_android_tv_recommendation";
        public static final String REQUEST_ANDROID_TV_SEARCH = "request_android_tv_search";
    }

    public interface CGIPrefix {
        /**观察他*/
        public final static String URL_GET_LOOKHIM = "http://" + GlobalCompileConfig.getVideoDomain() +
                "/i-tvbin/qtv_video/get_lookhim?format=json";

        /**账号复活*/
        public final static String URL_GET_ACCOUNTSTRIKE = GlobalCompileConfig.getProtocol() + GlobalCompileConfig.getVideoDomain() +
                "/i-tvbin/pay/attack_account?func=get_history";

        /**VIP信息获取接口*/
        public final static String URL_GET_TRANSFER_VIP_INFO = GlobalCompileConfig.getProtocol()+ GlobalCompileConfig.getVideoDomain() +
                "/i-tvbin/open/vip_info?version=2.0&format=json";
        /**
         * Ends with a bare '?', so the caller supplies the whole query itself, with no leading '&'
         * on its first parameter.
         */
        public final static String URL_TRANSFER_VIP = GlobalCompileConfig.getProtocol()+ GlobalCompileConfig.getVideoDomain() +
                "/i-tvbin/app/p2q_transfer?";
        //SHORT VIDEO CHANNEL LIST
        public final static String URL_SHORT_VIDEO_LIST = "http://" + GlobalCompileConfig.getVideoDomain() + "/i-tvbin/qtv_video/short_video/short_video_list?";

        // 统计相关
        /**获取Guid的网址*/
        public final static String GUID = "https://tv.guid-service.example/pivos-tvbin/auth/get_guid?";
        /**
         * Starts with '&', so it only forms a valid query when appended to a URL that already has
         * at least one parameter, e.g. URL_VIP_ICON + LOGIN_COMMON_PARAMS gives
         * "...vip_icon?format=json&bid=31001&appid=" followed by AppConstants.OPEN_APP_ID.
         */
        public static final String LOGIN_COMMON_PARAMS = "&bid=31001&appid="+ AppConstants.OPEN_APP_ID;

        // 白名单域名
        /**账号登录PAGE*/
        public static final String LOGIN_QUICK_PAGE = "quick-login";
        /**二维码登录PAGE*/
        public static final String LOGIN_QRCODE_PAGE = "qrcode-login";
        /**卡密支付PAGE*/
        public static final String CARD_PAY_PAGE = "cardpay";
        /**登录后付款PAGE*/
        public static final String PAY_WITH_TICKET_PAGE = "page=ticket";
        /**VIP订单PAGE*/
        public static final String PAY_VIP_PAGE = "vip";
        /**VIP订单PAGE*/
        public static final String PAY_COVER_WITH_VIP_PAGE = "pay";
        /**VIP订单ERROR PAGE*/
        public static final String PAY_ERROR_PAGE = "page=error";

        // 闪屏URL
        /**闪屏配置url（test环境）*/
        public static final String DEFAULT_CGI_SHANPIN_CONFIG_TEST = "http://"
                + GlobalCompileConfig.getVideoDomain()
                + "/i-tvbin/qtv_video/get_splash_screen?tv_cgi_ver=2.0&";

        /**闪屏配置url*/
        public static final String DEFAULT_CGI_SHANPIN_CONFIG = "http://"
                + GlobalCompileConfig.getVideoDomain()
                + "/i-tvbin/qtv_video/get_splash_screen?tv_cgi_ver=2.0&";

        /**
         * Aliases DEFAULT_CGI_SHANPIN_CONFIG, which has the same text as the _TEST address above,
         * so all three fields currently resolve to one identical splash-screen URL.
         */
        public static final String DEFAULT_CGI_SHANPIN_CONFIG_DOMAIN = DEFAULT_CGI_SHANPIN_CONFIG;

        /**
         * A compile-time false constant: code guarded by it can be dropped by the compiler, and
         * turning it on requires recompiling every class that reads it.
         */
        public static final boolean SPLASH_DEBUG = false;

        /**获取某个cid播放信息的网址*/
        public static final String DEFAULT_MIRROR_COVER = "http://" + GlobalCompileConfig.getVideoDomain() +
                "/i-tvbin/qtv_video/get_play_info?tv_cgi_ver=2.0";
        /**
         * The only address here built on getNcgiDomain() rather than getVideoDomain(), so it can
         * point at a different host from every other endpoint in this interface; it ends with '&',
         * ready for more parameters.
         */
        public static final String DEFAULT_CGI_SINGLE_VIDEO_INFO = "http://"
                + GlobalCompileConfig.getNcgiDomain()
                + "/tvideo/fcgi-bin/vp_aphone?tv_cgi_ver=2.0&";
        // 获取本地配置的Url
        public static final String DEFAULT_CGI_GLOBAL_CONFIG = "http://"
                + GlobalCompileConfig.getVideoDomain() + "/i-tvbin/cfg/get_cfg?tv_cgi_ver=2.0&";

        //锦标赛查询
        public final static String CGI_QUERY_MATCHDETAIL = "http://" + GlobalCompileConfig.getVideoDomain() +
                "/i-tvbin/qtv_video/match/get_match_info?";
        /**
         * Shares the host and the /match/ path base with the query address above and the
         * collection address below; each ends with '?' so match identifiers can be appended
         * directly.
         */
        public final static String CGI_MATCHDETAIL = "http://" + GlobalCompileConfig.getVideoDomain() +
                "/i-tvbin/qtv_video/match/get_match_detail?";
        /**
         * Like the other match addresses, it ends with '?' and carries no parameters of its own.
         */
        public final static String CGI_MATCHCONNECTION = "http://" + GlobalCompileConfig.getVideoDomain() +
                "/i-tvbin/qtv_video/match/get_match_collection?";
        //直播详情
        public final static String CGI_LIVE_DETAIL = "http://" + GlobalCompileConfig.getVideoDomain() +
                "/i-tvbin/qtv_video/live_details/get_live_details?tv_cgi_ver=1.1&support_component=0";
        /**
         * Fetches single-video info from the video domain, unlike DEFAULT_CGI_SINGLE_VIDEO_INFO,
         * which goes to the ncgi host.
         */
        public final static String CGI_VIDEO_DETAIL = "http://" + GlobalCompileConfig.getVideoDomain() +
                "/i-tvbin/qtv_video/video_info/get_single_video_info?";
        /**
         * Team detail sits under the same /match/ base as the player and list endpoints that
         * follow.
         */
        public final static String CGI_NATCH_TEAM_DETAIL = "http://" + GlobalCompileConfig.getVideoDomain() +
                "/i-tvbin/qtv_video/match/get_team_detail?";
        /**
         * Ends with '?', so the first appended parameter must not start with '&'.
         */
        public final static String CGI_MATCH_PLAYER_DETAIL = "http://" + GlobalCompileConfig.getVideoDomain() +
                "/i-tvbin/qtv_video/match/get_player_detail?";
        /**
         * Lists the players of a team; the team key is appended after the trailing '?'.
         */
        public final static String CGI_MATCHPLAYER = "http://" + GlobalCompileConfig.getVideoDomain() +
                "/i-tvbin/qtv_video/match/get_team_player_list?";
        /**
         * Returns the team list for a match; parameters follow the trailing '?'.
         */
        public final static String CGI_MATCHTEAMS = "http://" + GlobalCompileConfig.getVideoDomain() +
                "/i-tvbin/qtv_video/match/get_team_list?";
        //推荐
        public final static String CGI_RECOMMENDTAION = "http://" + GlobalCompileConfig.getVideoDomain() +
                "/i-tvbin/qtv_video/video_recommend/exit_recommend?raw_recommend=0&mix_recommend=1&";
        /**
         * The app-exit recommendation path, unlike CGI_RECOMMENDTAION above, presets no mixing
         * flags, so callers pass any they need.
         */
        public final static String CGI_APP_EXIT_RECOMMENDTAION = "http://" + GlobalCompileConfig.getVideoDomain() +
                "/i-tvbin/qtv_video/video_recommend/exit_app_recommend?";
        /**
         * Uses the configured protocol, so switching schemes in GlobalCompileConfig changes this
         * address but not the hard-coded http ones near it.
         */
        public final static String UPGRADE_URL = GlobalCompileConfig.getProtocol() + GlobalCompileConfig.getVideoDomain() +
                "/i-tvbin/upgrade_apk/get_app_upgrade_info?tv_cgi_ver=2.0&";
        /**
         * Already carries a complete query ending in format=json; any added parameter needs a
         * leading '&'.
         */
        public final static String CAROUSEL_DATA_URL = "http://" + GlobalCompileConfig.getVideoDomain() +
                "/i-tvbin/suibiankankan/suibiankankan_get_list.cgi?tv_cgi_ver=2.0&format=json";
        /**
         * Ends with '&' after tv_cgi_ver, so the channel parameters can be appended without a
         * separator.
         */
        public final static String OPEN_JUMP_CHANNEL = "http://" + GlobalCompileConfig.getVideoDomain() +
                "/i-tvbin/qtv_video/get_channel_index?tv_cgi_ver=2.0&";
        //专辑详情
        public final static String OPEN_JUMP_TOPIC_DETAIL = "http://" + GlobalCompileConfig.getVideoDomain() +
                "/i-tvbin/qtv_video/topic_detail/qtv_get_topic_detail?tv_cgi_ver=2.0&" +
                "format=jce&version=1.0&licence=cnr";

        //直播进入详情页面的地址
        public final static String OPEN_JUMP_LIVE_DETAIL = "http://" + GlobalCompileConfig.getVideoDomain() +
                "/i-tvbin/qtv_video/live_details/get_live_details?format=jce&req_from=INNER_APK";

        // 直播聊天室轮询url
        public static final String URL_LIVE_POLLING = "http://" + GlobalCompileConfig.getVideoDomain() +
                "/i-tvbin/qtv_video/live_details/live_polling?tv_cgi_ver=1.0&req_from=INNER_APK&format=json&pid=";

        // 单片购买状态查询
        public final static String URL_SINGLEPAY_STATUS  = GlobalCompileConfig.getProtocol() + GlobalCompileConfig.getVideoDomain() +
                "/i-tvbin/singlepay/get_single_order?";
        /**
         * Built like URL_SINGLEPAY_STATUS, with the configured scheme; parameters follow the '?'.
         */
        public final static String URL_SINGLEPAY_PRICE =  GlobalCompileConfig.getProtocol() + GlobalCompileConfig.getVideoDomain() +
                "/i-tvbin/singlepay/get_single_price?";
        /**
         * Same host and scheme rule as the other single-payment addresses.
         */
        public final static String URL_PAY_PROXY =  GlobalCompileConfig.getProtocol() + GlobalCompileConfig.getVideoDomain() +
                "/i-tvbin/singlepay/get_pay_proxy?";

        // 轮播相关的
        public static final String URL_ROTATE_PLAY_CATEGORYS = "http://" + GlobalCompileConfig.getVideoDomain() +
                "/i-tvbin/tv/assort?version_id=0";
        /**
         * version_id=0 is preset, so any added parameter must begin with '&'.
         */
        public static final String URL_ROTATE_PLAY_CHANNELS = "http://" + GlobalCompileConfig.getVideoDomain() +
                "/i-tvbin/rotate_play/query_channel_list?version_id=0";
        /**
         * Same preset version_id as the channel list; callers add the channel parameter with a
         * leading '&'.
         */
        public static final String URL_ROTATE_PLAY_PROGRAMS = "http://" + GlobalCompileConfig.getVideoDomain() +
                "/i-tvbin/rotate_play/query_program_in_channel?version_id=0";

        // 影片快报的
        public static final String URL_MOVIE_COMING_URL = "http://"+ GlobalCompileConfig.getVideoDomain() +
                "/i-tvbin/vip_film/get_comming_data?";

        // 配班播看相关
        public static final String URL_SELECT_AND_SEE_CHANNELS = "http://"+ GlobalCompileConfig.getVideoDomain() +
                "/i-tvbin/bxbk/bxbk_channel_list?";
        /**
         * Companion to URL_SELECT_AND_SEE_CHANNELS on the same /bxbk/ base; the channel key is
         * appended after '?'.
         */
        public static final String URL_SELECT_AND_SEE_PROGRAMS = "http://"+ GlobalCompileConfig.getVideoDomain() +
                "/i-tvbin/bxbk/bxbk_program_in_channel?";

        // 检查设备功能
        public static final String URL_DEVICE_FUNCTION = "http://" + GlobalCompileConfig.getVideoDomain() +
                "/i-tvbin/user_info/get_apk_functions?";

        // 获取OTT设备标识
        public static final String URL_GET_OTT_FLAG = "http://" + GlobalCompileConfig.getVideoDomain() +
                "/i-tvbin/singlepay/get_ott_flag?";

        /**
         * Takes its scheme from GlobalCompileConfig, as does the license-account address below.
         */
        public static final String URL_AUTH_REFRESH = GlobalCompileConfig.getProtocol() + GlobalCompileConfig.getVideoDomain() +
                "/i-tvbin/login/authrefresh?";
        // 授权登录cgi
        public static final String URL_GET_LICENSE_ACCOUNT = GlobalCompileConfig.getProtocol() + GlobalCompileConfig.getVideoDomain() +
                "/i-tvbin/license_account/get_license_account?";

        //专题明星列表
        public final static String OPEN_JUMP_STAR_LIST = "http://" + GlobalCompileConfig.getVideoDomain() +
                "/i-tvbin/qtv_video/anime_star/get_star_list?format=jce&req_type=0&page=1&pagesize=32";
        //每个明星的选集详情
        public final static String OPEN_JUMP_STAR_SECTION = "http://" + GlobalCompileConfig.getVideoDomain() +
                "/i-tvbin/qtv_video/anime_star/get_star_detail?format=jce";

        // AB测
        public static final String URL_GET_ABTEST = "http://" + GlobalCompileConfig.getVideoDomain() +
                "/i-tvbin/qtv_video/ab_test/get_ver_id?format=json&sceneId=0&flag=0";

        /** 获取homepage数据的url地址 不带鉴权*/
        public static final String URL_GET_HOMEPAGE = "http://" + GlobalCompileConfig.getVideoDomain() +
                "/i-tvbin/qtv_video/home_page/hp?";

        /** 获取homepage数据的url地址 带鉴权*/
        public static final String URL_GET_AUTH_HOMEPAGE = "http://" + GlobalCompileConfig.getVideoDomain() +
                "/openqq/i-tvbin/qtv_video/home_page/hp?";

        public static final String URL_GET_HOMEPAGE_POSTFIX = "/i-tvbin/qtv_video/home_page/hp?";

        /**
         * Ends with '&' after format=jce, so further parameters attach without a separator.
         */
        public static final String URL_GET_HOMEPAGE_WATERFALL = "http://" + GlobalCompileConfig.getVideoDomain() +
                "/i-tvbin/qtv_video/home_page/hp_waterfall?format=jce&";

        /**
         * The path part of the waterfall address above, for callers that prepend their own scheme
         * and host.
         */
        public static final String URL_GET_HOMEPAGE_WATERFALL_POSTFIX = "/i-tvbin/qtv_video/home_page/hp_waterfall?format=jce&";

        // 首页推荐 随便看一看
        public static final String URL_RANDOM_ONE_COVER = "http://" + GlobalCompileConfig.getVideoDomain() +
                "/i-tvbin/qtv_video/random_recommend/random_one_cover?";

        // timeline
        public static final String CGI_URL_TIMELINE = "http://" + GlobalCompileConfig.getVideoDomain() +
                "/i-tvbin/timeline/get_timeline_info?";

        //物联网：设备上下线回报服务器
        public static final String IOT_EVEN_IN_OUT_LINE = "http://" + GlobalCompileConfig.getVideoDomain() +
                "/i-tvbin/qtv_video/report/tv_online?type=wulian";

        //VIP信息
        public static final String URL_VIP_INFO = GlobalCompileConfig.getProtocol() + GlobalCompileConfig.getVideoDomain() +"/i-tvbin/pay/vip_info?format=json&tv_cgi_ver=2.0&auto_id=1012&version=10006&platform=10";
        /**
         * Carries the same fixed parameter set as URL_VIP_INFO, differing only in the path.
         */
        public static final String URL_VIP_SHOP = GlobalCompileConfig.getProtocol() + GlobalCompileConfig.getVideoDomain() +"/i-tvbin/pay/vip_shop?format=json&tv_cgi_ver=2.0&auto_id=1012&version=10006&platform=10";
        /**
         * Holds exactly the same text as GET_VIPCOIN_URL below; the two are separate fields, so
         * editing one does not change the other.
         */
        public static final String URL_VIP_COIN = GlobalCompileConfig.getProtocol() + GlobalCompileConfig.getVideoDomain() +"/i-tvbin/qtv_video/growth_system/get_grow_info?format=json&all=1";
        /**
         * Uses the configured scheme and returns JSON; further parameters need a leading '&'.
         */
        public static final String URL_VIP_ICON = GlobalCompileConfig.getProtocol() + GlobalCompileConfig.getVideoDomain() +"/i-tvbin/pay/vip_icon?format=json";
        /**
         * Identical in value to URL_VIP_COIN.
         */
        public static final String GET_VIPCOIN_URL = GlobalCompileConfig.getProtocol() + GlobalCompileConfig.getVideoDomain() +"/i-tvbin/qtv_video/growth_system/get_grow_info?format=json&all=1";
        /**
         * Ends with '?', and its first parameter is appended without '&'.
         */
        public static final String ANDROID_TV_RECOMMENDATION_URL = "http://"+ GlobalCompileConfig.getVideoDomain() +"/i-tvbin/qtv_video/special_channel/get_special_channel?";
        /**
         * Search across all types; the query parameters follow the '?'.
         */
        public static final String ANDROID_TV_SEARCH_URL = "http://"+ GlobalCompileConfig.getVideoDomain() +"/i-tvbin/qtv_video/search/get_search_all_type?";

        /**
         * Multi-angle views of a live stream, on the live_details base shared with
         * CGI_LIVE_DETAIL.
         */
        public static final String LIVE_MULTI_ANGLE_URL = "http://"+ GlobalCompileConfig.getVideoDomain() +"/i-tvbin/qtv_video/live_details/get_live_views?";
        //statusbar search and svip
        public static final String STASTUSBAR_SEARCH_URL = "http://"+ GlobalCompileConfig.getVideoDomain() +"/i-tvbin/qtv_video/search/get_search_rank?format=json";
        /**
         * Uses the configured scheme, whereas the status-bar search address above is fixed to
         * http.
         */
        public static final String STASTUSBAR_SVIP_URL = GlobalCompileConfig.getProtocol()+ GlobalCompileConfig.getVideoDomain() +"/i-tvbin/pay/vip_status_line?";
        //Operation intervene
        public static final String DETAIL_OPERATION_INTERVENE = "http://"+ GlobalCompileConfig.getVideoDomain() +"/i-tvbin/qtv_video/operation_intervene/get_intervene_info?format=json&intervene_type=";
        //Get group videos from a video
        public static final String DETAIL_GROUP_VIDEOS = "http://"+ GlobalCompileConfig.getVideoDomain() +"/i-tvbin/qtv_video/cover_details/group_videos?format=jce&req_type=1&cid=";
        //play trial
        public static final String URL_PLAY_TRIAL_ACTION = GlobalCompileConfig.getProtocol()+ GlobalCompileConfig.getVideoDomain() +"/i-tvbin/pay/trial_act?format=json";
        //get cover info url
        public static final String URL_GET_COVER_INFO = "http://"+ GlobalCompileConfig.getVideoDomain() +"/i-tvbin/qtv_video/cover_infos/get_cover_infos?format=json";
        // 播放页弹幕注册key url
        public static final String URL_DANMAKU_REGISTER = "http://"+ GlobalCompileConfig.getVideoDomain() +"/i-tvbin/bullet_screen/regist_key?format=json";
        // 播放页弹幕列表 url
        public static final String URL_DANMAKU_COMMENT_LIST = "http://"+ GlobalCompileConfig.getVideoDomain() +"/i-tvbin/bullet_screen/get_comment_list?format=json";
        // 弹幕举报 url
        public static final String URL_DANMAKU_REPORT = "http://"+ GlobalCompileConfig.getVideoDomain() +"/i-tvbin/bullet_screen/report_comment?format=json";
    }

}
