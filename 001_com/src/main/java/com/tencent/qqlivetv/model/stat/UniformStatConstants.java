/*
 * Holds the string keys for uniform statistics reporting, arranged as a three-level tree of pages,
 * modules and sub-modules. A Page entry holds a report page name and an optional Module array, a
 * Module entry holds a module name and an optional SubModule array, and getModule and getSubModule
 * find a child by its name string. The ACTION_ and DESCRIPTION_ strings are not linked to the
 * enums; they stand beside them as event and element labels.
 */
package com.tencent.qqlivetv.model.stat;

public class UniformStatConstants {
    /**
     * Action values name the kind of event; nothing in this class checks them against a page or
     * module.
     */
    public static final String ACTION_SHOW = "show";
    public static final String ACTION_CLICK = "click";
    public static final String ACTION_ELEMENT_SHOW = "elementShow";
    public static final String ACTION_SUCCESS = "success";
    public static final String ACTION_FAIL = "fail";
    public static final String ACTION_QUIT = "quit";
    public static final String ACTION_REDUCE = "reduce";
    public static final String ACTION_ADD = "add";
    public static final String ACTION_GET_FOCUS = "getFocus";
    public static final String ACTION_LOSE_FOCUS = "loseFocus";
    public static final String ACTION_END = "end";

    /**
     * Constants with the MODUE_ prefix feed Module entries just like MODULE_NAME_ ones, and the
     * enum refers to them by that exact identifier, so a rename must update the enum entry too.
     */
    public static final String MODUE_NAME_VOD_VIEW = "module_vod_view";

    /**
     * These two page names are plain strings rather than Activity-style names; PAGE_QQ_LIVE_TV and
     * PAGE_ROTATE_PLAYER report them.
     */
    public static final String PAGE_NAME_QQ_LIVE_TV = "QQLiveTV";
    public static final String PAGE_NAME_ROTATE_PLAYER = "WatchtvFrame";


    public static final String DESCRIPTION_PLAYER_START = "event_player_start";
    public static final String DESCRIPTION_PLAYED_COUNT = "event_fullscreen_played_counted";

    /**
     * Each PAGE_NAME_ value is the string reported for the page; the Page enum stores the value,
     * not a reference to any Activity class.
     */
    public static final String PAGE_NAME_MAIN_ACTIVITY="MainActivity";
    public static final String PAGE_NAME_ACCOUNT_LOGIN_ACTIVITY="AccountLoginActivity";
    public static final String PAGE_NAME_CAROUSEL_PLAYER_ACTIVITY="CarouselPlayerActivity";
    public static final String PAGE_NAME_CHARGE_ACTIVITY="ChargeActivity";
    public static final String PAGE_NAME_CHARGE_FOR_MULTI_VIP_ACTIVITY="ChargeForMultiVIPActivity";
    public static final String PAGE_NAME_DIALOG_ACTIVITY="DialogActivity";
    public static final String PAGE_NAME_EASTER_EGGS_ACTIVITY="EasterEggsActivity";
    public static final String PAGE_NAME_FEED_BACK_ACTIVITY="FeedBackActivity";
    public static final String PAGE_NAME_FEED_BACK_NEW_ACTIVITY="FeedBackNewActivity";
    public static final String PAGE_NAME_H5_PAGE_ACTIVITY="H5PageActivity";
    public static final String PAGE_NAME_IMAGE_SLIDE_ACTIVITY="ImageSlideActivity";
    public static final String PAGE_NAME_KONKA_TV_ACTIVITY="KonkaTVActivity";
    public static final String PAGE_NAME_LIVE_NOTIFY_DIALOG_ACTIVITY="LiveNotifyDialogActivity";
    public static final String PAGE_NAME_LIVE_PLAYER_ACTIVITY="LivePlayerActivity";
    public static final String PAGE_NAME_LOCAL_PLAYER_ACTIVITY="LocalPlayerActivity";
    public static final String PAGE_NAME_LOGIN4K_ACTIVITY="Login4KActivity";
    public static final String PAGE_NAME_LOGIN_ACTIVITY="LoginActivity";
    public static final String PAGE_NAME_MOVIE_COMING_ACTIVITY="MovieComingActivity";

    public static final String PAGE_NAME_PLAYER_ACTIVITY="PlayerActivity";
    public static final String PAGE_NAME_PROJECTION_PLAYER_ACTIVITY="ProjectionPlayerActivity";
    public static final String PAGE_NAME_ROTATE_PLAYER_ACTIVITY="RotatePlayerActivity";
    public static final String PAGE_NAME_SELECT_AND_SEE_ACTIVITY="SelectAndSeeActivity";

    public static final String PAGE_NAME_SPORT_MATCH_ACTIVITY="SportMatchActivity";
    public static final String PAGE_NAME_SPORT_PLAYER_ACTIVITY="SportPlayersActivity";
    public static final String PAGE_NAME_SPORT_PLAYER_DETAIL_ACTIVITY="SportPlayerDetailActivity";
    public static final String PAGE_NAME_SPORT_TEAMS_ACTIVITY="SportTeamsActivity";
    public static final String PAGE_NAME_SPORT_TEAM_DETAIL_ACTIVITY="SportTeamDetailActivity";
    public static final String PAGE_NAME_SHORT_VIDEOS_ACTIVITY="ShortVideosActivity";
    public static final String PAGE_NAME_TIMELINE_ACTIVITY="TimelineNewsActivity";
    public static final String PAGE_NAME_ANDROIDTV="AndroidTV";
    /**
     * The value differs from the constant's name, and PAGE_CLEARSPACE reports the value.
     */
    public static final String PAGE_NAME_CLEARSPACE_ACTIVITY="TVMASTER";
    public static final String PAGE_NAME_NETWORK_DIAGNOSIS_ACTIVITY="NetworkDiagnosisActivity";
    public static final String PAGE_NAME_NETWORK_SPEED_ACTIVITY="NetworkSpeedActivity";

    public static final String PAGE_NAME_TERMINATE_APP_DIALOG = "TerminateAppDialog";

    /**
     * DESCRIPTION_ strings label UI elements and events inside a page and are outside the
     * Page/Module tree.
     */
    public static final String DESCRIPTION_BUTTON_FEEDBACK = "ui_button_feedback";
    public static final String DESCRIPTION_BUTTON_OK = "ui_button_ok";
    public static final String DESCRIPTION_BUTTON_CANCLE = "ui_button_cancle";
    public static final String DESCRIPTION_LIST_ITEM = "ui_list_item";

    public static final String DESCRIPTION_KEY_MENU = "ui_key_menu";

    public static final String DESCRIPTION_BUTTON_PLAYER_DATA = "ui_button_palyer_data";
    public static final String DESCRIPTION_BUTTON_TEAM_DATA = "ui_button_team_data";
    /**
     * MODULE_NAME_ and SUB_MODULE_NAME_ values are the keys that getModule and getSubModule match
     * with String.equals, so a lookup must match exactly, including case.
     */
    public static final String MODULE_NAME_PLAYER_INFO = "module_player_info";
    public static final String MODULE_NAME_PLAYER_MATCH = "module_player_match";
    public static final String MODULE_NAME_TEAM_INFO = "module_team_info";
    public static final String MODULE_NAME_TEAM_MATCH = "module_team_match";
    public static final String MODULE_NAME_ERROR = "module_error";
    public static final String MODULE_NAME_PLAY_CONTROL = "module_play_control";
    public static final String SUB_MODULE_NAME_VOICE = "sub_module_voice";
    public static final String SUB_MODULE_NAME_PROGRESS = "sub_module_progress";
    public static final String MODULE_NAME_RECOMMEND = "module_recommend";
    public static final String MODULE_NAME_LIVE = "module_live";
    public static final String MODULE_NAME_MENU = "module_menu";
    public static final String MODULE_NAME_SQUAD = "module_squad";
    public static final String MODULE_NAME_TEAM_LIST = "module_team_list";
    /**
     * The rotate-player values drop the module_ prefix; the settings and channel list values back
     * Module entries, and the quality and default-enter values back SubModule entries.
     */
    public static final String MODUE_NAME_ROTATE_PLAYER_SETTINGS = "WatchtvSettings";
    public static final String MODUE_NAME_ROTATE_PLAYER_CHANNEL_LIST = "ChannelList";
    public static final String SUB_MODULE_NAME_ROTATE_PLAYER_QUALITY = "video_quality";
    public static final String MODUE_NAME_AD = "Player_Ad";
    public static final String MODUE_NAME_SPLASH = "module_splash";
    public static final String SUB_MODULE_NAME_ROTATE_PLAYER_DEFAULT_ENTER = "default_enter";
    public static final String MODUE_NAME_TIMELINE="timeline";
    public static final String MODUE_NAME_ANDROIDTV_RECOMMEND="module_androidtv_recommend";
    public static final String MODUE_NAME_ANDROIDTV_SEARCH="module_androidtv_search";


    /**
     * 模块定义
     */
    public enum Module {
        //模块--名称
        MODULE_RECOMMEND(MODULE_NAME_RECOMMEND, null),
        MODULE_ERROR(MODULE_NAME_ERROR, null),
        MODULE_LIVE(MODULE_NAME_LIVE, null),
        MODULE_SQUAD(MODULE_NAME_SQUAD, null),
        MODULE_MENU(MODULE_NAME_MENU, null),
        MODULE_TEAM_LIST(MODULE_NAME_TEAM_LIST, null),
        MODULE_TEAM_INFO(MODULE_NAME_TEAM_INFO, null),
        MODULE_TEAM_MATCH(MODULE_NAME_TEAM_MATCH, null),
        MODULE_PLAYER_INFO(MODULE_NAME_PLAYER_INFO, null),
        MODULE_PLAYER_MATCH(MODULE_NAME_PLAYER_MATCH, null),
        /**
         * MODULE_PLAY_CONTROL is the only Module given sub-modules; every other entry passes null,
         * so getSubModule returns null for them.
         */
        MODULE_PLAY_CONTROL(MODULE_NAME_PLAY_CONTROL, new SubModule[]{SubModule.SUB_MODULE_VOICE, SubModule.SUB_MODULE_PROGRESS}),
        MODULE_AD(MODUE_NAME_AD, null),
        MODULE_VOD_VIEW(MODUE_NAME_VOD_VIEW, null),
        MODULE_ROTATE_PLAYER_CHANNEL_LIST(MODUE_NAME_ROTATE_PLAYER_CHANNEL_LIST, null),
        MODULE_ROTATE_PLAYER_SETTINGS(MODUE_NAME_ROTATE_PLAYER_SETTINGS, null),
        MODULE_SPLASH(MODUE_NAME_SPLASH, null),
        MODULE_ANDROIDTV_RECOMMEND(MODUE_NAME_ANDROIDTV_RECOMMEND, null),
        MODULE_ANDROIDTV_SEARCH(MODUE_NAME_ANDROIDTV_SEARCH, null),
        MODULE_TIMELINE(MODUE_NAME_TIMELINE, null);

        /**
         * This field differs from Enum.name(): MODULE_MENU.name is "module_menu", the string that
         * lookups compare against, while MODULE_MENU.name() is the identifier "MODULE_MENU".
         */
        public String name;
        /**
         * Null when the module has none; the constructor stores the array it is given without
         * copying it, so changing an element changes later lookups.
         */
        public SubModule[] subModules;

        Module(String name, SubModule[] subModules) {
            this.name = name;
            this.subModules = subModules;
        }

        /**
         * Scans the whole array with no early exit, so if two sub-modules shared a name the last
         * would win; for example MODULE_PLAY_CONTROL.getSubModule("sub_module_progress") returns
         * SUB_MODULE_PROGRESS, while a null or unknown name returns null because equals(null) is
         * false.
         */
        public SubModule getSubModule(String subModuleName) {
            SubModule module = null;
            if (subModules != null) {
                for (SubModule subModule : subModules) {
                    if (subModule.name.equals(subModuleName)) {
                        module = subModule;
                    }
                }
            }
            return module;
        }
    }

    /**
     * 子模块
     */
    public enum SubModule {
        /**
         * A SubModule holds only its report name; the only way to reach one through a lookup is a
         * Module's subModules array.
         */
        SUB_MODULE_VOICE(SUB_MODULE_NAME_VOICE),
        SUB_MODULE_PROGRESS(SUB_MODULE_NAME_PROGRESS),
        /**
         * No Module here lists these two entries, so getSubModule never returns them and code must
         * refer to them directly.
         */
        SUB_MODULE_ROTATE_PLAYER_QUALITY(SUB_MODULE_NAME_ROTATE_PLAYER_QUALITY),
        SUB_MODULE_ROTATE_PLAYER_DEFAULT_ENTER(SUB_MODULE_NAME_ROTATE_PLAYER_DEFAULT_ENTER);

        /**
         * As with Module, this report string is separate from Enum.name().
         */
        public String name;

        SubModule(String name) {
            this.name = name;
        }
    }

    /**
     * 上报页面定义
     * <p/>
     * - （页面--子模块--事件-描述）
     */
    public enum Page {

        /**
         * Entries with null modules make getModule return null for every name; entries with an
         * array can resolve only the modules listed in it.
         */
        PAGE_MAIN_ACTIVITY(PAGE_NAME_MAIN_ACTIVITY, null),
        PAGE_QQ_LIVE_TV(PAGE_NAME_QQ_LIVE_TV, null),
        PAGE_CAROUSEL_PLAYER_ACTIVITY(PAGE_NAME_CAROUSEL_PLAYER_ACTIVITY, new Module[]{Module.MODULE_MENU, Module.MODULE_PLAY_CONTROL, Module.MODULE_ERROR}),
        PAGE_CHARGE_ACTIVITY(PAGE_NAME_CHARGE_ACTIVITY, null),
        PAGE_CHARGE_FOR_MULTI_VIP_ACTIVITY(PAGE_NAME_CHARGE_FOR_MULTI_VIP_ACTIVITY, null),

        PAGE_DIALOG_ACTIVITY(PAGE_NAME_DIALOG_ACTIVITY, null),

        PAGE_EASTER_EGGS_ACTIVITY(PAGE_NAME_EASTER_EGGS_ACTIVITY, null),

        PAGE_FEED_BACK_ACTIVITY(PAGE_NAME_FEED_BACK_ACTIVITY, null),
        /**
         * The constant says MORE, but it reports the FeedBackNewActivity page name.
         */
        PAGE_FEED_BACK_MORE_ACTIVITY(PAGE_NAME_FEED_BACK_NEW_ACTIVITY, null),
        PAGE_H5_PAGE_ACTIVITY(PAGE_NAME_H5_PAGE_ACTIVITY, null),

        PAGE_IMAGE_SLIDE_ACTIVITY(PAGE_NAME_IMAGE_SLIDE_ACTIVITY, new Module[]{Module.MODULE_MENU}),

        PAGE_LIVE_NOTIFY_DIALOG_ACTIVITY(PAGE_NAME_LIVE_NOTIFY_DIALOG_ACTIVITY, null),
        PAGE_LIVE_PLAYER_ACTIVITY(PAGE_NAME_LIVE_PLAYER_ACTIVITY, new Module[]{Module.MODULE_MENU, Module.MODULE_PLAY_CONTROL, Module.MODULE_ERROR}),
        PAGE_LOGIN4K_ACTIVITY(PAGE_NAME_LOGIN4K_ACTIVITY, null),

        PAGE_LOGIN_ACTIVITY(PAGE_NAME_LOGIN_ACTIVITY, null),

        /**
         * The carousel, live, projection and player pages all list MENU, PLAY_CONTROL and ERROR;
         * this entry also lists RECOMMEND and VOD_VIEW.
         */
        PAGE_PLAYER_ACTIVITY(PAGE_NAME_PLAYER_ACTIVITY, new Module[]{Module.MODULE_MENU, Module.MODULE_PLAY_CONTROL, Module.MODULE_ERROR, Module.MODULE_RECOMMEND,Module.MODULE_VOD_VIEW}),


        PAGE_SPORT_MATCH_ACTIVITY(PAGE_NAME_SPORT_MATCH_ACTIVITY, new Module[]{Module.MODULE_LIVE, Module.MODULE_RECOMMEND}),

        PAGE_SPORT_PLAYER_ACTIVITY(PAGE_NAME_SPORT_PLAYER_ACTIVITY, new Module[]{Module.MODULE_SQUAD, Module.MODULE_TEAM_LIST}),
        PAGE_SPORT_PLAYER_DETAIL_ACTIVITY(PAGE_NAME_SPORT_PLAYER_DETAIL_ACTIVITY, new Module[]{Module.MODULE_PLAYER_INFO, Module.MODULE_PLAYER_MATCH}),

        PAGE_SPORT_TEAM_DETAIL_ACTIVITY(PAGE_NAME_SPORT_TEAM_DETAIL_ACTIVITY, new Module[]{Module.MODULE_TEAM_INFO, Module.MODULE_TEAM_MATCH}),
        PAGE_SPORT_TEAMS_ACTIVITY(PAGE_NAME_SPORT_TEAMS_ACTIVITY, null),

        PAGE_PROJECTION_PLAYER_ACTIVITY(PAGE_NAME_PROJECTION_PLAYER_ACTIVITY, new Module[]{Module.MODULE_MENU, Module.MODULE_PLAY_CONTROL, Module.MODULE_ERROR}),

        PAGE_TERMINATE_APP_DIALOG(PAGE_NAME_TERMINATE_APP_DIALOG, new Module[]{Module.MODULE_RECOMMEND}),

        /**
         * This page lists no modules, so getModule on it returns null even for the rotate-player
         * module names.
         */
        PAGE_ROTATE_PLAYER(PAGE_NAME_ROTATE_PLAYER, null),

        PAGE_TIMELINE(PAGE_NAME_TIMELINE_ACTIVITY, new Module[]{Module.MODULE_TIMELINE}),
        PAGE_ANDROIDTV(PAGE_NAME_ANDROIDTV, new Module[]{Module.MODULE_ANDROIDTV_RECOMMEND, Module.MODULE_ANDROIDTV_SEARCH}),
        PAGE_CLEARSPACE(PAGE_NAME_CLEARSPACE_ACTIVITY, null),
        PAGE_NETWORK_DIAGNOSIS_ACTIVIEY(PAGE_NAME_NETWORK_DIAGNOSIS_ACTIVITY, null),
        PAGE_NETWORK_SPEED_ACTIVIEY(PAGE_NAME_NETWORK_SPEED_ACTIVITY, null),
        /**
         * The lone semicolon ends the constant list after a trailing comma, so a new page can be
         * added above it without editing the previous line.
         */
        ;

        /**
         * The reported string, such as "PlayerActivity"; use it rather than name(), which gives
         * the constant identifier.
         */
        public String pageName;

        /**
         * Null for pages that have no reportable modules; stored without copying, like
         * Module.subModules.
         */
        public Module[] modules;

        Page(String pageName, Module[] modules) {
            this.pageName = pageName;
            this.modules = modules;
        }

        /**
         * Uses the same full, exact-match scan as getSubModule. For example
         * PAGE_SPORT_PLAYER_ACTIVITY.getModule("module_team_list") returns MODULE_TEAM_LIST, while
         * getModule("module_menu") on the same page returns null because that page does not list
         * MODULE_MENU.
         */
        public Module getModule(String moduleName) {
            Module module = null;
            if (modules != null) {
                for (Module m : modules) {
                    if (m.name.equals(moduleName)) {
                        module = m;
                    }
                }
            }
            return module;
        }


    }
}
