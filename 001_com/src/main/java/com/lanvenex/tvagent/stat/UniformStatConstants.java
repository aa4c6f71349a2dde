/*
 * Names the pages, modules and sub-modules used in stat reports, each constant carrying the string
 * that is reported. The enums form a tree: a Page lists the Modules shown on it and a Module lists
 * its SubModules, with null standing for none. Lookups should compare the name fields, since
 * several strings do not follow the pattern of their constant names.
 */
package com.lanvenex.tvagent.stat;

public class UniformStatConstants {
    // 模块名定义
    public enum Module {
        /**
         * moduleName is the reported string; subModules is null for every module except
         * MODULE_PLAY_CONTROL, which lists the voice and progress sub-modules.
         */
        MODULE_RECOMMEND("module_recommend", null),
        MODULE_ERROR("module_error", null),
        MODULE_LIVE("module_live", null),
        MODULE_SQUAD("module_squad", null),
        MODULE_MENU("module_menu", null),
        MODULE_TEAM_LIST("module_team_list", null),
        MODULE_TEAM_INFO("module_team_info", null),
        MODULE_TEAM_MATCH("module_team_match", null),
        MODULE_PLAYER_INFO("module_player_info", null),
        MODULE_PLAYER_MATCH("module_player_match", null),
        MODULE_PLAY_CONTROL("module_play_control", new SubModule[]{SubModule.SUB_MODULE_VOICE, SubModule.SUB_MODULE_PROGRESS}),
        MODULE_VOD_VIEW("module_vod_view", null),
        /**
         * These two and MODULE_TIMELINE do not use the module_ prefix, so their strings cannot be
         * derived from the constant name.
         */
        MODULE_ROTATE_PLAYER_CHANNEL_LIST("ChannelList", null),
        MODULE_ROTATE_PLAYER_SETTINGS("WatchtvSettings", null),
        MODULE_SPLASH("module_splash", null),
        MODULE_ANDROIDTV_RECOMMEND("module_androidtv_recommend", null),
        MODULE_ANDROIDTV_SEARCH("module_androidtv_search", null),
        MODULE_TIMELINE("timeline", null);
        public String moduleName;
        public SubModule[] subModules;

        Module(String name, SubModule[] subs) {
            moduleName = name;
            subModules = subs;
        }
    }

    // 页面定义
    public enum Page {
        /**
         * pageName is the reported string, usually the activity name in the constant, though not
         * always, e.g. PAGE_ROTATE_PLAYER reports WatchtvFrame and PAGE_FEED_BACK_MORE_ACTIVITY
         * reports FeedBackNewActivity.
         */
        PAGE_MAIN_ACTIVITY("MainActivity", null),
        PAGE_QQ_LIVE_TV("QQLiveTV", null),
        /**
         * The carousel, live, projection and plain player pages all list menu, play control and
         * error in that order; PAGE_PLAYER_ACTIVITY also adds recommend and VOD view.
         */
        PAGE_CAROUSEL_PLAYER_ACTIVITY("CarouselPlayerActivity", new Module[]{Module.MODULE_MENU, Module.MODULE_PLAY_CONTROL, Module.MODULE_ERROR}),
        PAGE_CHARGE_ACTIVITY("ChargeActivity", null),
        PAGE_CHARGE_FOR_MULTI_VIP_ACTIVITY("ChargeForMultiVIPActivity", null),
        PAGE_DIALOG_ACTIVITY("DialogActivity", null),
        PAGE_EASTER_EGGS_ACTIVITY("EasterEggsActivity", null),
        PAGE_FEED_BACK_ACTIVITY("FeedBackActivity", null),
        PAGE_FEED_BACK_MORE_ACTIVITY("FeedBackNewActivity", null),
        PAGE_H5_PAGE_ACTIVITY("H5PageActivity", null),
        PAGE_IMAGE_SLIDE_ACTIVITY("ImageSlideActivity", new Module[]{Module.MODULE_MENU}),
        PAGE_LIVE_NOTIFY_DIALOG_ACTIVITY("LiveNotifyDialogActivity", null),
        PAGE_LIVE_PLAYER_ACTIVITY("LivePlayerActivity", new Module[]{Module.MODULE_MENU, Module.MODULE_PLAY_CONTROL, Module.MODULE_ERROR}),
        PAGE_LOGIN4K_ACTIVITY("Login4KActivity", null),
        PAGE_LOGIN_ACTIVITY("LoginActivity", null),
        PAGE_PLAYER_ACTIVITY("PlayerActivity", new Module[]{Module.MODULE_MENU, Module.MODULE_PLAY_CONTROL, Module.MODULE_ERROR, Module.MODULE_RECOMMEND, Module.MODULE_VOD_VIEW}),
        PAGE_SPORT_MATCH_ACTIVITY("SportMatchActivity", new Module[]{Module.MODULE_LIVE, Module.MODULE_RECOMMEND}),
        PAGE_SPORT_PLAYER_ACTIVITY("SportPlayersActivity", new Module[]{Module.MODULE_SQUAD, Module.MODULE_TEAM_LIST}),
        PAGE_SPORT_PLAYER_DETAIL_ACTIVITY("SportPlayerDetailActivity", new Module[]{Module.MODULE_PLAYER_INFO, Module.MODULE_PLAYER_MATCH}),
        PAGE_SPORT_TEAM_DETAIL_ACTIVITY("SportTeamDetailActivity", new Module[]{Module.MODULE_TEAM_INFO, Module.MODULE_TEAM_MATCH}),
        PAGE_SPORT_TEAMS_ACTIVITY("SportTeamsActivity", null),
        PAGE_PROJECTION_PLAYER_ACTIVITY("ProjectionPlayerActivity", new Module[]{Module.MODULE_MENU, Module.MODULE_PLAY_CONTROL, Module.MODULE_ERROR}),
        PAGE_TERMINATE_APP_DIALOG("TerminateAppDialog", null),
        PAGE_ROTATE_PLAYER("WatchtvFrame", null),
        PAGE_TIMELINE("TimelineNewsActivity", new Module[]{Module.MODULE_TIMELINE}),
        PAGE_ANDROIDTV("AndroidTV", new Module[]{Module.MODULE_ANDROIDTV_RECOMMEND, Module.MODULE_ANDROIDTV_SEARCH}),
        PAGE_CLEARSPACE("TVMASTER", null);
        public String pageName;
        public Module[] modules;

        Page(String name, Module[] mds) {
            pageName = name;
            modules = mds;
        }
    }

    public enum SubModule {
        SUB_MODULE_VOICE("sub_module_voice"),  // 语音按钮
        SUB_MODULE_PROGRESS("sub_module_progress"),// 进度条
        /**
         * The rotate player sub-modules use plain strings without the sub_module_ prefix.
         */
        SUB_MODULE_ROTATE_PLAYER_QUALITY("video_quality"),
        SUB_MODULE_ROTATE_PLAYER_DEFAULT_ENTER("default_enter");
        public String subModuleName;

        SubModule(String name) {
            subModuleName = name;
        }
    }
}
