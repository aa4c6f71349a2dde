/*
 * Holds the string names of the player's modules, one constant for each overlay or view: video,
 * loading, error, menu, pause, tips, danmaku, ads and the small-window overlays.
 */
package com.tencent.qqlivetv.windowplayer.constant;

/**
 * All 29 values share the "vs_" prefix and all but MODULE_STATUS_ROLL end in "_view"; a new entry
 * needs a value distinct from every existing one.
 */
public class ModuleConstants {
    public static final String MODULE_VIDEO = "vs_video_view";
    public static final String MODULE_LOADING = "vs_loading_view";
    public static final String MODULE_ERROR = "vs_error_view";
    public static final String MODULE_MENU = "vs_menu_view";
    public static final String MODULE_MENU_TIPS = "vs_menu_tips_view";
    public static final String MODULE_PAUSE = "vs_pause_view";
    public static final String MODULE_ACCOUNTSTRIKE = "vs_accountstrike_view";
    public static final String MODULE_TIPS = "vs_tips_view";
    public static final String MODULE_RECOMMEND = "vs_recommend_view";
    public static final String MODULE_WATERMASK = "vs_watermask_view";
    public static final String MODULE_SVIP_TIPS = "vs_svip_tips_view";
    public static final String MODULE_TIME_TIPS = "vs_time_tips_view";
    public static final String MODULE_NEXT_VIDEO_TIPS = "vs_next_video_tips_view";
    public static final String MODULE_VIDEO_EAST_EGG = "vs_video_eastegg_view";
    /**
     * This is the one value without the "_view" suffix, so it cannot be derived from its name by
     * the pattern the others follow.
     */
    public static final String MODULE_STATUS_ROLL = "vs_status_roll";
    public static final String MODULE_OPERATOR_INTERVENE = "vs_operator_intervene_view";
    public static final String MODULE_DANMAKU = "vs_danmaku_view";
    public static final String MODULE_DANMAKU_REPORT = "vs_danmaku_report_view";
    public static final String MODULE_DANMAKU_SETTING = "vs_danmaku_setting_view";
    public static final String MODULE_PREPLAY = "vs_preplay_view";
    public static final String MODULE_AD_CONTAINER = "vs_ad_container_view";
    public static final String MODULE_DOLBY_AUDIO_EXIT_VIEW = "vs_dolby_audio_exit_view";
    public static final String MODULE_DOLBY_PROMPT = "vs_dolby_prompt_view";
    public static final String MODULE_DOLBY_GUIDE = "vs_dolby_guide_view";
    /**
     * The small-window entries here and below keep the same "vs_small_window_..._view" form for
     * tips, buffering and progress.
     */
    public static final String MODULE_SMALL_WINDOW_TIPS = "vs_small_window_tips_view";
    public static final String MODULE_PREVIEW = "vs_preview_view";
    public static final String MODULE_SMALL_WINDOW_BUFFERING = "vs_small_window_buffering_view";
    public static final String MODULE_SMALL_WINDOW_PROGRESS = "vs_small_window_progress_view";
    public static final String MODULE_SEAMLESS_SWITCH = "vs_seamless_switch_view";
}
