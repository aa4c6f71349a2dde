/*
 * Shared constants for the status bar code. They hold the action strings sent with each native
 * status bar update, the info-type codes that say which part of the bar an update is for, and
 * timing values in milliseconds. StatusbarManager pairs one action with one info type on each
 * update. SvipManager uses the interval values to limit how often member info is fetched again.
 */
package com.tencent.qqlivetv.statusbarmanager;

public class StatusbarConst {
    public static final String UPDATE_STATUSBAR_TIME_STATE = "update_statusbar_time_state";
    public static final String UPDATE_STATUSBAR_USBDISK_STATE_OUT = "update_statusbar_usbdisk_state_out";
    public static final String UPDATE_STATUSBAR_USBDISK_STATE_IN = "update_statusbar_usbdisk_state_in";
    public static final String UPDATE_STATUSBAR_WIFI_STATE = "update_statusbar_wifi_state";
    public static final String UPDATE_STATUSBAR_INFO_NOTICE = "update_statusbar_info";
    /**
     * Key looked up in the JSON config value; SvipManager reads it as a number of seconds and
     * multiplies it by 1000.
     */
    public static final String USERINFO_REFRESH_INTERVAL = "userinfo_refresh_interval";

    public static final String BROADCAST_RECEIVE_MSG = "com.lanvenex.message.center.RECEIVABLE_MSG";
    public static final String BROADCAST_REJECT_MSG = "com.lanvenex.message.center.REJECTIVE_MSG";
    public static final String BROADCAST_SHOW_MSG = "com.lanvenex.message.center.STATUS_BAR_MARQUEE_MSG";
    public static final String BROADCAST_UPDATE_MSG_STATUS = "com.lanvenex.message.center.UPDATE_MESSAGE_STATUS";


    /**
     * Default member-info refresh interval: 600000 ms, which is 10 minutes. SvipManager falls back
     * to it when the configured value is below SEND_MIN_REQUEST_INTERVAL, which is 60000 ms (1
     * minute).
     */
    public static final int SEND_REQUEST_INTERVAL = 600000;
    public static final int SEND_MIN_REQUEST_INTERVAL = 60000;
    /**
     * 24 * 3600 * 1000 = 86400000 ms, one day, which still fits in an int.
     */
    public static final int SEND_QUERY_REQUEST_INTEVAL = 24 * 3600 * 1000;


    public static final int UPDATE_SEARCH_TITLE_INTERVAL = 1000;

    //infoType
    public static final int SEARCH = 0;
    /**
     * SVIP, MESSAGE and SEARCH updates all use UPDATE_STATUSBAR_INFO_NOTICE as their action, so
     * only this code tells them apart in the call.
     */
    public static final int SVIP = 1;
    public static final int MESSAGE = 2;
    public static final int WIFI = 3;
    public static final int USBSTATE = 4;
    public static final int TIME = 5;

    public static final int FORCE_REQEUST = 1;
    public static final String SVIP_TEXT = "";
}
