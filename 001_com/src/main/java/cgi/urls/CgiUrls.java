/*
 * Collects the server addresses the app requests. Most entries join
 * GlobalCompileConfig.getCGIPrefix() with a path and a fixed query, while the snapshot entries
 * prepend HttpHelper.getAPPRequestType() to a host and keep {{name}} placeholders for callers to
 * fill. Interface fields are implicitly public static final, and since these initializers call
 * methods they are not compile-time constants: each is computed once when the interface is
 * initialized, so later changes to the prefix are not seen. An entry's last character shows how to
 * extend it: after "?" or "&" callers append parameters, and after "=" they append a value. The
 * final block exposes some entries again under upper-case names, as the same String objects.
 */
package cgi.urls;

import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.video.helper.HttpHelper;
import com.lanvenex.video.logic.GlobalCompileConfig;
import com.lanvenex.video.logic.config.local.utils.DomainConfigUtils;
import com.tencent.qqlive.constants.AppConstants;

/**
 * 存放App使用到的cgi url
 */
public interface CgiUrls {
    
    /**
     * Ends at "?", so callers append their first parameter with no leading "&".
     */
    String p2qTransferUrl = GlobalCompileConfig.getCGIPrefix() + "/i-tvbin/app/p2q_transfer?";
    /**
     * The query is complete, so any extra parameter needs a leading "&".
     */
    String vipInfoUrl = GlobalCompileConfig.getCGIPrefix() + "/i-tvbin/open/vip_info?version=2.0&format=json";
    /**
     * The trailing "&" lets a parameter be appended directly.
     */
    String splashScreenUrl = GlobalCompileConfig.getCGIPrefix() + "/i-tvbin/qtv_video/get_splash_screen?tv_cgi_ver=2.0&";
    /**
     * Holds the same text as splashScreenUrl, so a request through this entry reaches the same
     * address.
     */
    String splashScreenBackupUrl = GlobalCompileConfig.getCGIPrefix() + "/i-tvbin/qtv_video/get_splash_screen?tv_cgi_ver=2.0&";
    /**
     * Refers to the backup entry, so all three splash entries hold equal text.
     */
    String splashScreenDefaultUrl = splashScreenBackupUrl;

    /**
     * Uses the same path as cfgRawUrl below, but fixes the version parameter and ends with "&".
     * CONFIG_URL refers to this entry.
     */
    String configUrl = GlobalCompileConfig.getCGIPrefix() + "/i-tvbin/cfg/get_cfg?tv_cgi_ver=2.0&";
    /**
     * The "?" and the version are joined separately but form one string that ends with the version
     * value, so further parameters need "&".
     */
    String playInfoUrl = GlobalCompileConfig.getCGIPrefix() + "/i-tvbin/qtv_video/get_play_info?" + "tv_cgi_ver=2.0";
    String castPlayInfoUrl = GlobalCompileConfig.getCGIPrefix() + "/i-tvbin/qtv_video/cast_play_info?" + "tv_cgi_ver=2.0";
    String matchInfoUrl = GlobalCompileConfig.getCGIPrefix() + "/i-tvbin/qtv_video/match/get_match_info?";
    String liveDetailsUrl = GlobalCompileConfig.getCGIPrefix() + "/i-tvbin/qtv_video/live_details/get_live_details?tv_cgi_ver=1.1&support_component=0";
    /**
     * Ends with "&" after the fixed hv=1, ready for more parameters.
     */
    String singleVideoInfoUrl = GlobalCompileConfig.getCGIPrefix() + "/i-tvbin/qtv_video/video_info/get_single_video_info?hv=1&";
    String teamDetailUrl = GlobalCompileConfig.getCGIPrefix() + "/i-tvbin/qtv_video/match/get_team_detail?";
    String playerDetailUrl = GlobalCompileConfig.getCGIPrefix() + "/i-tvbin/qtv_video/match/get_player_detail?";
    String exitAppRecommendUrl = GlobalCompileConfig.getCGIPrefix() + "/i-tvbin/qtv_video/video_recommend/exit_app_recommend?";
    /**
     * Ends at "?" with no version parameter, unlike mainUpgradeUrl on the next line, which fixes
     * one.
     */
    String pluginUpgradeUrl = GlobalCompileConfig.getCGIPrefix() + "/i-tvbin/upgrade_apk/get_plugin_upgrade_info?";
    String mainUpgradeUrl = GlobalCompileConfig.getCGIPrefix() + "/i-tvbin/upgrade_apk/get_main_upgrade_info?tv_cgi_ver=2.0";
    String channelIndexUrl = GlobalCompileConfig.getCGIPrefix() + "/i-tvbin/qtv_video/get_channel_index?tv_cgi_ver=2.0&";
    /**
     * The config path without a version parameter, ending at "?".
     */
    String cfgRawUrl = GlobalCompileConfig.getCGIPrefix() + "/i-tvbin/cfg/get_cfg?";
    String singlePriceUrl = GlobalCompileConfig.getCGIPrefix() + "/i-tvbin/singlepay/get_single_price?";
    String payProxyUrl = GlobalCompileConfig.getCGIPrefix() + "/i-tvbin/singlepay/get_pay_proxy?";
    String bxbkChannelListUrl = GlobalCompileConfig.getCGIPrefix() + "/i-tvbin/bxbk/bxbk_channel_list?";
    String bxbkProgramInChannelUrl = GlobalCompileConfig.getCGIPrefix() + "/i-tvbin/bxbk/bxbk_program_in_channel?";
    String ottFlagUrl = GlobalCompileConfig.getCGIPrefix() + "/i-tvbin/singlepay/get_ott_flag?";
    String licenseAccountUrl = GlobalCompileConfig.getCGIPrefix() + "/i-tvbin/license_account/get_license_account?";
    /**
     * The trailing "&" lets homeRealWaterfallSpecUrl append "req_type=spec" without a separator.
     */
    String homeRealWaterfallUrl = GlobalCompileConfig.getCGIPrefix() + "/i-tvbin/qtv_video/home_page/hp_real_waterfall?format=jce&";
    /**
     * Resolves to the waterfall query followed by "&req_type=spec".
     */
    String homeRealWaterfallSpecUrl = homeRealWaterfallUrl + "req_type=spec";
    
    /**
     * Has no trailing separator, so extra parameters need "&".
     */
    String dateListUrl = GlobalCompileConfig.getCGIPrefix() + "/i-tvbin/qtv_video/date_list/date_list_waterfall?format=jce";
    
    // 随机封面接口
    String randomOneCoverUrl = GlobalCompileConfig.getCGIPrefix() + "/i-tvbin/qtv_video/random_recommend/random_one_cover?";
    /**
     * Not an address but a query fragment. It begins with "&" and is meant to follow an existing
     * query, and its app id is fixed when this field is initialized.
     */
    String appIdParam = "&bid=31001&appid=" + AppConstants.OPEN_APP_ID;
    /**
     * All query values are fixed here, so callers that add more need "&".
     */
    String payVipInfoUrl = GlobalCompileConfig.getCGIPrefix() + "/i-tvbin/pay/vip_info?format=json&tv_cgi_ver=2.0&auto_id=1012&version=10006&platform=10";
    String searchRankUrl = GlobalCompileConfig.getCGIPrefix() + "/i-tvbin/qtv_video/search/get_search_rank?format=json";
    String vipStatusLineUrl = GlobalCompileConfig.getCGIPrefix() + "/i-tvbin/pay/vip_status_line?";
    String weatherIconUrl = GlobalCompileConfig.getCGIPrefix() + "/i-tvbin/pay/get_weather?func=get_icon";
    String trialActUrl = GlobalCompileConfig.getCGIPrefix() + "/i-tvbin/pay/trial_act?hv=1";
    String payPanelUrl = GlobalCompileConfig.getCGIPrefix() + "/i-tvbin/pay/get_pay_panel?format=json";
    String coverInfosUrl = GlobalCompileConfig.getCGIPrefix() + "/i-tvbin/qtv_video/cover_infos/get_cover_infos?format=json";
    String attackAccountHistoryUrl = GlobalCompileConfig.getCGIPrefix() + "/i-tvbin/pay/attack_account?func=get_history";
    String shortVideoListUrl = GlobalCompileConfig.getCGIPrefix() + "/i-tvbin/qtv_video/short_video/short_video_list?format=jce";
    /**
     * Same path as matchInfoUrl but with version, type and format fixed in the query. matchInfoUrl
     * ends at "?" so callers can set these themselves.
     */
    String matchInfoJceUrl = GlobalCompileConfig.getCGIPrefix() + "/i-tvbin/qtv_video/match/get_match_info?version=1&type=2&format=jce";
    /**
     * Ends with "panel_type=", so the caller's panel type is appended as the value.
     */
    String vipPanelInfoUrl = GlobalCompileConfig.getCGIPrefix() + "/i-tvbin/qtv_video/home_page/vip_panel_info?format=jce&panel_type=";
    /**
     * Ends with "req_type=", so the request type is appended as the value; the next entry works
     * the same way.
     */
    String hotTeamListUrl = GlobalCompileConfig.getCGIPrefix() + "/i-tvbin/qtv_video/hot_team_list/get_hot_team_list?format=jce&req_type=";
    String homeAsyncListUrl = GlobalCompileConfig.getCGIPrefix() + "/i-tvbin/qtv_video/home_page/hp_async_list?format=jce&req_type=";
    String groupPagingUrl = GlobalCompileConfig.getCGIPrefix() + "/i-tvbin/qtv_video/pages/group_paging?";
    String trfMovieUrl = GlobalCompileConfig.getCGIPrefix() + "/i-tvbin/qtv_video/trf_movie/get_trf_movie?format=jce";
    /**
     * Ends with "req_para=", so the request parameter is appended as the value.
     */
    String reddotWarnUrl = GlobalCompileConfig.getCGIPrefix() + "/i-tvbin/tv_reddot/get_reddot_warn?format=jce&req_para=";
    /**
     * Has no "?", so any query must start with one.
     */
    String clearReddotWarnUrl = GlobalCompileConfig.getCGIPrefix() + "/i-tvbin/tv_reddot/clear_reddot_warn";
    String statusBarEntryUrl = GlobalCompileConfig.getCGIPrefix() + "/i-tvbin/qtv_video/status_bar_entry/get_status_bar_entry?" + "format=jce";
    String starRankUrl = GlobalCompileConfig.getCGIPrefix() + "/i-tvbin/qtv_video/star/get_star_rank?format=jce";

    /**
     * Same text as channelIndexUrl without the trailing "&". CHANNEL_INDEX_URL exposes this entry.
     */
    String channelIndexV2Url = GlobalCompileConfig.getCGIPrefix() + "/i-tvbin/qtv_video/get_channel_index?tv_cgi_ver=2.0";

    String coverDetailWaterfallUrl = GlobalCompileConfig.getCGIPrefix() + "/i-tvbin/qtv_video/cover_details/cover_detail_waterfall?format=jce&protocol_ver=1";
    /**
     * This path is a dotted service name followed by a method name rather than the i-tvbin form;
     * the later entries written this way share that shape.
     */
    String coverDetailLiteUrl = GlobalCompileConfig.getCGIPrefix() + "/trpc.kt_st_detailpage.cover_detail_lite.CoverDetailWaterfall/GetCoverDetailLite?format=jce";
    String liveDetailWaterfallUrl = GlobalCompileConfig.getCGIPrefix() + "/i-tvbin/qtv_video/live_details/live_detail_waterfall?format=jce";
    /**
     * Ends with "pid=", so the program id is appended as the value.
     */
    String livePollingUrl = GlobalCompileConfig.getCGIPrefix() + "/i-tvbin/qtv_video/live_details/live_polling?tv_cgi_ver=1.0&req_from=INNER_APK&format=jce&pid=";
    String starDetailUrl = GlobalCompileConfig.getCGIPrefix() + "/i-tvbin/qtv_video/star/get_star_detail_new?format=jce&sp_waterfall_component=1";
    String matchDetailWaterfallUrl = GlobalCompileConfig.getCGIPrefix() + "/i-tvbin/qtv_video/match/match_detail_waterfall?format=jce";

    /**
     * The paging values page_num and page_size are fixed in the query, along with the detail id
     * limit.
     */
    String searchSmartBoxUrl = GlobalCompileConfig.getCGIPrefix() + "/i-tvbin/qtv_video/search/get_search_smart_box?page_size=14&max_detail_id_num=5&page_num=0&format=jce";
    String searchBaselineUrl = GlobalCompileConfig.getCGIPrefix() + "/i-tvbin/qtv_video/search/get_search_baseline?format=jce";
    String searchHomePageUrl = GlobalCompileConfig.getCGIPrefix() + "/i-tvbin/qtv_video/search/get_search_home_page?format=jce";
    String searchEmptyResultUrl = GlobalCompileConfig.getCGIPrefix() + "/i-tvbin/qtv_video/video_recommend/search_empty_result?format=jce&tv_cgi_ver=2.1&length=5";

    /**
     * Every list parameter is fixed. The filter value is already percent-encoded, so encoding the
     * whole string again would change it.
     */
    String listPageUrl = GlobalCompileConfig.getCGIPrefix() + "/i-tvbin/qtv_video/video_list/get_list_page?" + "platform=8&sub_platform=51&site=children&filter=itype%3d-1&sortby=13&fieldset=2003&list_route_type=4&index_id=121&index_type=1";
    /**
     * Built from the match web domain instead of the CGI prefix. The request type is prepended
     * with no separator added, so that value must supply any separator itself.
     */
    String wxQrcodeUrl = HttpHelper.getAPPRequestType() + TvBaseHelper.getMatchWebDomain() + "/wx/qrcode?";

    String popupUrl = GlobalCompileConfig.getCGIPrefix() + "/i-tvbin/qtv_video/popup/get_popup?";
    String reportPopupUrl = GlobalCompileConfig.getCGIPrefix() + "/i-tvbin/qtv_video/popup/report_popup?";
    String preloadResourceUrl = GlobalCompileConfig.getCGIPrefix() + "/i-tvbin/preload/get_resource?";
    // 排行榜
    String rankingListUrl = GlobalCompileConfig.getCGIPrefix() + "/i-tvbin/qtv_video/video_list/get_ranking_list?vsite=ranking_list&";
    /**
     * Ends with "vid=", so a video id is appended as the value.
     */
    String quickVideoUrl =
            GlobalCompileConfig.getCGIPrefix() + "/tv/quick_video?vid=";
    String videoDetailUrl = GlobalCompileConfig.getCGIPrefix() + "/i-tvbin/qtv_video/video_detail/get_video_detail?format=jce";
    /**
     * videoDetailUrl already carries "?format=jce", so this entry and the next add their parameter
     * with "&".
     */
    String videoDetailPageUrl = videoDetailUrl + "&req_type=page";
    String videoPlayerUrl = videoDetailUrl + "&scene=video_player";
    String ranklistPageUrl = GlobalCompileConfig.getCGIPrefix() + "/i-tvbin/qtv_video/ranklist/get_ranklist_page?format=jce";

    // 激励广告
    String incentiveAdUrl = GlobalCompileConfig.getCGIPrefix() + "/i-tvbin/pay/incentive_ad_proxy?&hv=1&format=json&cmd=query";
    String followPanelUrl = GlobalCompileConfig.getCGIPrefix() + "/i-tvbin/qtv_video/follow_pannel/get_follow_pannel?";
    String playFuncInfoUrl = GlobalCompileConfig.getCGIPrefix() + "/i-tvbin/qtv_video/video_detail/get_play_func_info?format=json";
    /**
     * Ends with "id=", so the scene id is appended as the value.
     */
    String wxbSceneCodeUrl = GlobalCompileConfig.getCGIPrefix() + "/weixinact/wx/wxb/scenecode?id=";
    String playableUrl = GlobalCompileConfig.getCGIPrefix() + "/i-tvbin/app/playable?version=1&format=json";
    String ktabSceneCfgUrl = GlobalCompileConfig.getCGIPrefix() + "/i-tvbin/ktab/get_scene_cfg?scene_id=client";

    String singleActUrl = GlobalCompileConfig.getCGIPrefix() + "/i-tvbin/growth/get_single_act?";

    /**
     * Ends with "pageid=", so the page id is appended as the value.
     */
    String commPageUrl = GlobalCompileConfig.getCGIPrefix() + "/i-tvbin/qtv_video/pages/comm_page?pageid=";

    String matchRankUrl = GlobalCompileConfig.getCGIPrefix() + "/i-tvbin/qtv_video/match/get_match_rank?";

    String reportActUrl = GlobalCompileConfig.getCGIPrefix() + "/i-tvbin/growth/report_act?";

    String tigerActUrl = GlobalCompileConfig.getCGIPrefix() + "/trpc.kt_st_activity.ferocious_tiger.TigerAccessHTTP/TigerAct?";

    String expandPanelInfoUrl = GlobalCompileConfig.getCGIPrefix() + "/trpc.kt_st_detail.cover_expand_panel.ExpandPanel/GetPanelInfo?format=jce";

    String adsInfoUrl = GlobalCompileConfig.getCGIPrefix() + "/trpc.kt_st_advertisement.tv_ads_access.tv_ads_access/GetAdsInfo?";

    String generateWsidUrl = GlobalCompileConfig.getCGIPrefix() + "/trpc.kt_st_multiscreen.uuid.UUID/GenerateWSID?";

    String getSingleActUrl = GlobalCompileConfig.getCGIPrefix() + "/trpc.kt_st_activity.operation_position_service.ActPositionHTTP/GetSingleAct?";

    /**
     * Same path as the hourly VIP reminder entry below, which adds only fixed app_id and format
     * parameters.
     */
    String payStrategyUrl = GlobalCompileConfig.getCGIPrefix() + "/trpc.kt_st_paysvr.ott_pay_strategy.PayStrategyCommonHTTP/GetStrategy?";

    String secretLoginStateUrl = GlobalCompileConfig.getCGIPrefix() + "/trpc.kt_st_login.loginstate.Loginstate/SecretLoginState?";

    /**
     * Ends with "&" after the fixed client type, so more parameters are appended directly; the
     * next entry works the same way.
     */
    String commEvvivoPageUrl = GlobalCompileConfig.getCGIPrefix() + "/i-tvbin/pay/comm_evvivo_page?format=jce&_version=2&client_type=android&";

    String payPageReportUrl = GlobalCompileConfig.getCGIPrefix() + "/ktweb/pay/report/pay_page_report?client_type=android&";

    String searchHomepageWaterfallUrl = GlobalCompileConfig.getCGIPrefix() + "/i-tvbin/qtv_video/search/search_homepage_waterfall?format=jce";

    String listPageWaterfallUrl = GlobalCompileConfig.getCGIPrefix() + "/i-tvbin/qtv_video/video_list/list_page_waterfall?format=jce";

    String listDetailUrl = GlobalCompileConfig.getCGIPrefix() + "/i-tvbin/qtv_video/video_list/list_detail?format=jce";

    String singlePayTicketPanelUrl = GlobalCompileConfig.getCGIPrefix() + "/i-tvbin/pay/single_pay_ticket_panel?";

    String prePlayInfoUrl = GlobalCompileConfig.getCGIPrefix() + "/i-tvbin/qtv_video/video_detail/get_pre_play_info?";

    /**
     * Ends with "&" after the fixed format, ready for more parameters.
     */
    String playerCoverVideosUrl = GlobalCompileConfig.getCGIPrefix() + "/i-tvbin/qtv_video/video_detail/player_cover_videos?format=jce&";

    String guideUrl = GlobalCompileConfig.getCGIPrefix() + "/i-tvbin/qtv_video/pages/guide?";
    
    // cdp snapshot
    String fullSnapshotUrl = HttpHelper.getAPPRequestType() + "assets.example/kt2/aud/cdp/snapshot/full_v1_{{cid}}.json";

    String videoPlayPageUrl = GlobalCompileConfig.getCGIPrefix() + "/i-tvbin/play/video_play_page?";

    // 直播播放器菜单
    String liveMenuUrl = GlobalCompileConfig.getCGIPrefix() + "/trpc.kt_st_live.live_player_menu.GetMenu/GetMenu?";

    /**
     * Ends with "&" after the fixed format and protocol version.
     */
    String videoPlayLayerUrl = GlobalCompileConfig.getCGIPrefix() + "/i-tvbin/play/video_play_layer?format=jce&protocol_ver=1&";

    // nav_hp snapshot
    String navHpSnapshotUrl = HttpHelper.getAPPRequestType() + "assets.example/kt2/aud/nav_hp/snapshot/full_v1_{{pt}}_{{chid}}_{{channel_id}}.json";
    
    // 获取账号列表
    String userListUrl = GlobalCompileConfig.getCGIPrefix() + "/trpc.kt_st_login.user_switch.UserSwitch/GetUserList?";
    // 获取登录状态
    String loginStatusUrl = GlobalCompileConfig.getCGIPrefix() + "/trpc.kt_st_login.user_switch.UserSwitch/GetLoginStatus?";
    // 退出登录
    String logoutUrl = GlobalCompileConfig.getCGIPrefix() + "/trpc.kt_st_login.login_logic.LoginLogic/Logout?";

    // 获取cdn地址
    String cdnUrl = GlobalCompileConfig.getCGIPrefix() + "/i-tvbin/get_cdn_url?";

    // 直播cdn地址
    String liveCdnUrl = HttpHelper.getAPPRequestType() + "assets.example/kt2/aud/live/cdn/{{pid}}.txt";
    
    /**
     * Ends with "&" after the fixed format.
     */
    String statusLineActsUrl = GlobalCompileConfig.getCGIPrefix() + "/i-tvbin/pay/status_line_acts?format=json&";
    
    String searchResultPageUrl = GlobalCompileConfig.getCGIPrefix() + "/i-tvbin/qtv_video/search/result_page?format=jce";

    /**
     * Ends at "?", so the first parameter needs no separator.
     */
    String freqCtrlConsumeUrl = GlobalCompileConfig.getCGIPrefix() + "/i-tvbin/freq_ctrl/report/consume?"; 

    // 清除设备账号
    String clearDevAccountUrl = GlobalCompileConfig.getCGIPrefix() + "/trpc.kt_st_login.authrefresh.Authrefresh/ClearDevAccount?";


    String viewHistoryPageUrl = GlobalCompileConfig.getCGIPrefix() + "/i-tvbin/qtv_video/pages/view_history_page?";

    // hourly vip 提醒
    String hourlyVipReminderUrl = GlobalCompileConfig.getCGIPrefix() + "/trpc.kt_st_paysvr.ott_pay_strategy.PayStrategyCommonHTTP/GetStrategy?app_id=hourly_vip_reminder&format=1&";


    /*--------------------START:search snapshot-------------------*/
    String searchCacheUrl = HttpHelper.getAPPRequestType() + "assets.example/kt2/aud/search_cache/snapshot/full_v1_{{query}}.json";

    /**
     * The {{keyword}} placeholder stays in the string, so a caller must replace it before the
     * address is usable.
     */
    String smartboxCacheUrl = HttpHelper.getAPPRequestType() + "assets.example/kt2/aud/search_cache/snapshot/smartbox_v1_{{keyword}}.json";

    /**
     * Has no placeholder, unlike the other two search snapshot entries.
     */
    String searchHomepageCacheUrl = HttpHelper.getAPPRequestType() + "assets.example/kt2/aud/search_cache/snapshot/homepage.json";
    /*--------------------END:search snapshot-------------------*/

    /*---------------------START:list snapshot--------------------*/
    String listIndexCacheUrl = HttpHelper.getAPPRequestType() + "assets.example/kt2/aud/list_cache/snapshot/index_v1_{{site}}.json";

    /**
     * Holds four placeholders, {{pt}}, {{site}}, {{filter}} and {{sort}}, which the caller
     * replaces in the file name.
     */
    String listResultCacheUrl = HttpHelper.getAPPRequestType() + "assets.example/kt2/aud/list_cache/snapshot/result_v1_{{pt}}_{{site}}_{{filter}}_{{sort}}.json";
    /*--------------------END:list snapshot--------------------*/
    
    String dailyFilmPageUrl = GlobalCompileConfig.getCGIPrefix() + "/i-tvbin/qtv_video/pages/daily_film_page?";

    // 查询视频的媒体类型，后面拼接 cid、vid 参数
    String PRE_MEDIA_TYPE_INFO_URL = GlobalCompileConfig.getCGIPrefix() + "/i-tvbin/qtv_video/media_type_info?";

    /**
     * The host is "pbaccess.play." plus the domain that DomainConfigUtils.getLicenseTopDomain
     * returns for its key. That domain is looked up once, when the interface is initialized.
     */
    String spHpostUrl = HttpHelper.getAPPRequestType() + "pbaccess.play." + DomainConfigUtils.getLicenseTopDomain("snm") + "/sp/hpost?";

    // 赛事详情页 snapshot
    String matchDetailCacheUrl = HttpHelper.getAPPRequestType() + "assets.example/kt2/aud/match_detail_cache/snapshot/full_v1_{{competition_id}}_{{match_id}}_{{pt}}.jce";

    /*--------------------the names some callers read (the same URLs)-------------------*/
    String CDN_URL = cdnUrl;
    /**
     * Each entry in this block copies a reference, so it holds exactly the String its source had
     * at initialization. Java requires each source field to be declared above the field that reads
     * it.
     */
    String CHANNEL_INDEX_URL = channelIndexV2Url;
    /**
     * Refers to configUrl, the versioned form, not cfgRawUrl.
     */
    String CONFIG_URL = configUrl;
    String COVER_DETAIL_LITE_URL = coverDetailLiteUrl;
    String COVER_DETAIL_WATERFALL_URL = coverDetailWaterfallUrl;
    /**
     * Keeps the {{cid}} placeholder of its source, which callers still need to replace.
     */
    String FULL_SNAPSHOT_URL = fullSnapshotUrl;
    String LIST_INDEX_CACHE_URL = listIndexCacheUrl;
    /**
     * Keeps all four placeholders of listResultCacheUrl.
     */
    String LIST_RESULT_CACHE_URL = listResultCacheUrl;
    String LIVE_CDN_URL = liveCdnUrl;
    String LIVE_DETAIL_WATERFALL_URL = liveDetailWaterfallUrl;
    String LIVE_MENU_URL = liveMenuUrl;
    String MATCH_DETAIL_CACHE_URL = matchDetailCacheUrl;
    /**
     * Keeps the {{pt}}, {{chid}} and {{channel_id}} placeholders of its source.
     */
    String NAV_HP_SNAPSHOT_URL = navHpSnapshotUrl;
    String PAY_VIP_INFO_URL = payVipInfoUrl;
    String QUICK_VIDEO_URL = quickVideoUrl;
    String SEARCH_BASELINE_URL = searchBaselineUrl;
    String SEARCH_CACHE_URL = searchCacheUrl;
    String SEARCH_HOMEPAGE_CACHE_URL = searchHomepageCacheUrl;
    String SEARCH_HOME_PAGE_URL = searchHomePageUrl;
    String SHORT_VIDEO_LIST_URL = shortVideoListUrl;
    String SINGLE_ACT_URL = singleActUrl;
    String SMARTBOX_CACHE_URL = smartboxCacheUrl;
    String STAR_DETAIL_URL = starDetailUrl;
    String STATUS_LINE_ACTS_URL = statusLineActsUrl;
    /**
     * Refers to the main upgrade address, not pluginUpgradeUrl.
     */
    String UPGRADE_URL = mainUpgradeUrl;
    String VIDEO_PLAY_PAGE_URL = videoPlayPageUrl;
    /**
     * Ends with "panel_type=" like its source, so a value is still appended.
     */
    String VIP_PANEL_INFO_URL = vipPanelInfoUrl;
}
