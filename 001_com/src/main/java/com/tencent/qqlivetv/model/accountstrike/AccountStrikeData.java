/*
 * Holds the account ban notice parsed by AccountStrikeRequest: two title texts, the banned
 * devices, counts and state, a deadline and up to two buttons. AccountStrikeManager stores one
 * instance as the current strike state, and the adapter shows its device list.
 */
package com.tencent.qqlivetv.model.accountstrike;

import java.util.ArrayList;

public class AccountStrikeData {
    private String mMainTitle;
    private String mSubTitle;
    /**
     * Null when the response has no devinfo array; the adapter shows zero rows in that case.
     */
    private ArrayList<BanDevInfo> mBanDevInfos;
    private int bancount;                //封禁次数
    private int isbannednow;                //账号封禁状态
    /**
     * Taken from the deadline field of the response with optLong, so 0 when it is missing.
     */
    private long deadline;
    /**
     * Each button is null unless the response has the matching button1 or button2 object.
     */
    private Button button1;
    private Button button2;


    public String getMainTitle() {
        return mMainTitle;
    }

    public void setMainTitle(String mainTitle) {
        mMainTitle = mainTitle;
    }

    public String getSubTitle() {
        return mSubTitle;
    }

    public void setSubTitle(String subTitle) {
        mSubTitle = subTitle;
    }

    public ArrayList<BanDevInfo> getBanDevInfos() {
        return mBanDevInfos;
    }

    public void setBanDevInfos(ArrayList<BanDevInfo> banDevInfos) {
        mBanDevInfos = banDevInfos;
    }

    public int getBancount() {
        return bancount;
    }

    public void setBancount(int bancount) {
        this.bancount = bancount;
    }

    public int getIsbannednow() {
        return isbannednow;
    }

    public void setIsbannednow(int isbannednow) {
        this.isbannednow = isbannednow;
    }

    public Button getButton1() {
        return button1;
    }

    public void setButton1(Button button1) {
        this.button1 = button1;
    }

    public Button getButton2() {
        return button2;
    }

    public void setButton2(Button button2) {
        this.button2 = button2;
    }

    public long getDeadline() {
        return deadline;
    }

    public void setDeadline(long deadline) {
        this.deadline = deadline;
    }

    /**
     * One banned device row, filled by AccountStrikeRequest.createItem and shown by
     * AccountStrikeDevInfosAdapter.
     */
    public static class BanDevInfo {
        public String ban_device_type;
        public String ban_login_city;
        /**
         * In seconds; the adapter multiplies by 1000 before formatting.
         */
        public long ban_last_login_time;    //设备上次登录时间
        /**
         * The adapter shows 0 as offline (离线), 1 as online (在线), and blank text for anything else.
         */
        public int ban_dev_stat;    //设备上次状态
        public int device_number = 0; // 用于区分设备类型。0 未知；1 手机；2 TV；3 PC；4 Mac；5 Pad；6 web

        /**
         * The adapter compares device_number with these constants to pick an icon; PC and Mac
         * share the same icon.
         */
        public static final int ICON_TYPE_UNKNOWN = 0;
        public static final int ICON_TYPE_PHONE = 1;
        public static final int ICON_TYPE_TV = 2;
        public static final int ICON_TYPE_PC = 3;
        public static final int ICON_TYPE_MAC = 4;
        public static final int ICON_TYPE_PAD = 5;
        public static final int ICON_TYPE_WEB = 6;
    }

    /**
     * text and url are read with optString, so a button present without them holds empty strings.
     */
    public static class Button {
        public String text;
        public String url;
    }
}
