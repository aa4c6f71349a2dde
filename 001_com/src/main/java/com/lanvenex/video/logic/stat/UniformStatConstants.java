/*
 * Names the page, module and sub-module nodes used in uniform stat reports as a three-level tree.
 * Each Page holds the Modules it contains, and each Module holds its SubModules. Each node carries
 * the string that is reported. getModule and getSubModule resolve a reported name back to a node,
 * but only among the children of the node they are called on.
 */
package com.lanvenex.video.logic.stat;

import android.text.TextUtils;

public class UniformStatConstants {

    // Elemnt Modul 节点结构常量
    public enum Page {
        /**
         * A null module array means getModule always returns null for that page.
         */
        PAGE_MAIN_ACTIVITY("MainActivity",null),
        PAGE_QQ_LIVE_TV("QQLiveTV",null),
        PAGE_CAROUSEL_PLAYER_ACTIVITY("CarouselPlayerActivity",new Module[]{Module.MODULE_MENU,Module.MODULE_PLAY_CONTROL,Module.MODULE_ERROR}),
        PAGE_CHARGE_ACTIVITY("ChargeActivity",null),
        PAGE_CHARGE_FOR_MULTI_VIP_ACTIVITY("ChargeForMultiVIPActivity",null),
        PAGE_DIALOG_ACTIVITY("DialogActivity",null),
        PAGE_EASTER_EGGS_ACTIVITY("EasterEggsActivity",null),
        PAGE_FEED_BACK_ACTIVITY("FeedBackActivity",null),
        PAGE_FEED_BACK_MORE_ACTIVITY("FeedBackNewActivity",null),
        PAGE_H5_PAGE_ACTIVITY("H5PageActivity",null),
        PAGE_IMAGE_SLIDE_ACTIVITY("ImageSlideActivity",new Module[]{Module.MODULE_MENU}),
        PAGE_LIVE_NOTIFY_DIALOG_ACTIVITY("LiveNotifyDialogActivity",null),
        PAGE_LIVE_PLAYER_ACTIVITY("LivePlayerActivity",new Module[]{Module.MODULE_MENU, Module.MODULE_PLAY_CONTROL, Module.MODULE_ERROR}),
        PAGE_LOGIN4K_ACTIVITY("Login4KActivity",null),
        PAGE_LOGIN_ACTIVITY("LoginActivity",null),
        PAGE_PLAYER_ACTIVITY("PlayerActivity",new Module[]{Module.MODULE_MENU, Module.MODULE_PLAY_CONTROL, Module.MODULE_ERROR,Module.MODULE_RECOMMEND,Module.MODULE_VOD_VIEW}),
        PAGE_SPORT_MATCH_ACTIVITY("SportMatchActivity",new Module[]{Module.MODULE_LIVE, Module.MODULE_RECOMMEND}),
        PAGE_SPORT_PLAYER_ACTIVITY("SportPlayersActivity",new Module[]{Module.MODULE_SQUAD, Module.MODULE_TEAM_LIST}),
        PAGE_SPORT_PLAYER_DETAIL_ACTIVITY("SportPlayerDetailActivity",new Module[]{Module.MODULE_PLAYER_INFO, Module.MODULE_PLAYER_MATCH}),
        PAGE_SPORT_TEAM_DETAIL_ACTIVITY("SportTeamDetailActivity",new Module[]{Module.MODULE_TEAM_INFO, Module.MODULE_TEAM_MATCH}),
        PAGE_SPORT_TEAMS_ACTIVITY("SportTeamsActivity",null),
        PAGE_PROJECTION_PLAYER_ACTIVITY("ProjectionPlayerActivity",new Module[]{Module.MODULE_MENU,Module.MODULE_PLAY_CONTROL,Module.MODULE_ERROR}),
        PAGE_TERMINATE_APP_DIALOG("TerminateAppDialog",new Module[]{Module.MODULE_RECOMMEND}),
        PAGE_ANDROIDTV("AndroidTV",new Module[]{Module.MODULE_ANDROIDTV_RECOMMEND,Module.MODULE_ANDROIDTV_SEARCH}),
        PAGE_CLEARSPACE("TVMASTER",null),
        PAGE_NETWORK_DIAGNOSIS_ACTIVIEY("NetworkDiagnosisActivity",null),
        PAGE_NETWORK_SPEED_ACTIVIEY("NetworkSpeedActivity",null);

        /**
         * Public and non-final. Because enum constants are single shared instances, reassigning
         * these fields changes lookups everywhere.
         */
        public Module[] modules;
        public String pageName;
        Page(String pageName, Module[] modules){
            this.pageName = pageName;
            this.modules = modules;
        }

        /**
         * Linear scan without break, so the last match wins. It returns null when modules is null,
         * when nothing matches or when moduleName is null. Example:
         * PAGE_PLAYER_ACTIVITY.getModule("module_menu") gives MODULE_MENU, but
         * PAGE_SPORT_MATCH_ACTIVITY.getModule("module_menu") gives null because that module is not
         * in its array.
         */
        public Module getModule(String moduleName){
            Module module = null;
            if(this.modules != null){
                for (Module item : modules) {
                    if(item.name.equals(moduleName)){
                        module = item;
                    }
                }
            }

            return module;
        }

    }
    /**
     * Names mostly use the "module_" prefix, but MODULE_AD reports "Player_Ad". MODULE_AD and
     * MODULE_SPLASH appear in no Page array, so getModule never returns them.
     */
    public enum Module{
        MODULE_RECOMMEND("module_recommend",null),    //recommend列表
        MODULE_ERROR("module_error",null),            //播放器错误模块
        MODULE_LIVE("module_live",null),
        MODULE_SQUAD("module_squad",null),
        MODULE_MENU("module_menu",null),
        MODULE_TEAM_LIST("module_team_list",null),
        MODULE_TEAM_INFO("module_team_info",null),
        MODULE_TEAM_MATCH("module_team_match",null),
        MODULE_PLAYER_INFO("module_player_info",null),
        MODULE_PLAYER_MATCH("module_player_match",null),
        MODULE_PLAY_CONTROL("module_play_control",new SubModule[]{SubModule.SUB_MODULE_VOICE, SubModule.SUB_MODULE_PROGRESS}),     //播放器播放控制模块
        MODULE_AD("Player_Ad",null),
        MODULE_VOD_VIEW("module_vod_view",null),     //短视频播放模块
        MODULE_SPLASH("module_splash",null),
        MODULE_ANDROIDTV_RECOMMEND("module_androidtv_recommend",null),    //recommend列表
        MODULE_ANDROIDTV_SEARCH("module_androidtv_search",null);

        /**
         * Only MODULE_PLAY_CONTROL has a non-null array. For every other module getSubModule
         * returns null.
         */
        public SubModule[] subModules;
        public String name;
        Module(String moduleName, SubModule[] subModules){
            this.name = moduleName;
            this.subModules = subModules;
        }

        public SubModule getSubModule(String subModuleName){
            SubModule subModule = null;
            if(this.subModules != null){
                for (SubModule item : subModules) {
                    // TextUtils.equals accepts a null argument. Every sub-module name is non-null,
                    // so a null query finds nothing.
                    if(TextUtils.equals(item.getName(),subModuleName)){
                        subModule = item;
                    }
                }
            }

            return subModule;
        }

    }
    public enum SubModule{
        SUB_MODULE_VOICE("sub_module_voice"),    //声音控制
        SUB_MODULE_PROGRESS("sub_module_progress");    //播放进度控制
        public String name;
        /**
         * This string is what getSubModule compares against.
         */
        SubModule(String subModuleName){
            this.name = subModuleName;
        }

        public String getName(){
            return name;
        }

    }


}
