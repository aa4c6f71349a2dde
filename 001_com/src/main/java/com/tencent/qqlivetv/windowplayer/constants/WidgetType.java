/*
 * Pairs each player widget with the action names for its show and hide, fixed per constant and
 * read through the two getters.
 */
package com.tencent.qqlivetv.windowplayer.constants;

public enum WidgetType {
    widget_payment_guide("payment_guide_view_show", "payment_guide_view_hide"),
    widget_menu("menuViewOpen", "menuViewClose"),
    widget_seamless_switch("seamless_switch_view_show", "semalees_switch_view_close"),

    widget_next_video_tips("next_video_tips_view_showed", "next_video_tips_view_hided"),
    widget_status_bar("statusbarOpen", "statusbarClose"),
    widget_status_roll_view("status_appear", "status_disappear"),
    widget_updown_guide("updown_guide_show", "updown_guide_hide"),
    widget_no_error_experience_guide("no_error_play_experience_guide_show", "no_error_play_experience_guide_hide"),
    widget_history_tips("showHistoryTips", "hideHistoryTips"),
    widget_pay_panel("pay_panel.show", "pay_panel.hide"),
    widget_high_frame_direction("high_frame_direction_on_shown", "high_frame_direction_on_hidden"),
    /**
     * Each action string is matched exactly as written; the show and hide names of a widget need
     * not share a stem.
     */
    widget_immerse_single_menu("IMMERSE_SEEKBAR_SHOW", "IMMERSE_SINGLE_SEEKBAR_HIDE"),
    widget_short_next_video_tips("short_video_next_video_tips_show", "short_video_next_video_tips_hide"),
    widget_poster("header_component_poster_show", "header_component_poster_hide"),
    widget_surround_ad("surround_ad_show", "surround_ad_hide"),
    widget_full_screen_pause_ad("full_screen_pause_ad_shown", "full_screen_pause_ad_hidden"),
    widget_check_ticket_panel("check_ticket_panel_show", "check_ticket_panel_hide"),
    widget_unchecked_auto_pause_view("unchecked_pause_view_show", "unchecked_pause_view_hide"),
    widget_recommend_tips_bubble("recommend_tips_bubble_show", "recommend_tips_bubble_hide"),
    widget_full_screen_info_layer("fullscreen_info_layer_shown", "fullscreen_info_layer_hidden"),
    widget_half_screen("half_screen_show", "half_screen_hide"),
    widget_no_copy_right_layer("no_copyright_show", "no_copyright_hide"),
    widget_none("", ""),;

    /**
     * Set once in the constructor. The names mix camelCase, snake_case and dotted styles, so they
     * cannot be derived from the constant name; for example, widget_menu uses "menuViewOpen", not
     * a name built from "widget_menu".
     */
    private final String showAction;
    private final String hideAction;

    WidgetType(String showAction, String hideAction) {
        this.showAction = showAction;
        this.hideAction = hideAction;
    }

    /**
     * Returns the stored show name unchanged; for example, widget_pay_panel gives
     * "pay_panel.show".
     */
    public String getShowAction() {
        return showAction;
    }

    public String getHideAction() {
        return hideAction;
    }
}
