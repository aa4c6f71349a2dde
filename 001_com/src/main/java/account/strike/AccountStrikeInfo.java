/*
 * Plain data holder for the account strike result: AccountStrikeRequest fills it through the
 * setters, AccountStrikeManager keeps the current instance, and DeviceListAdapter and
 * AccountStrikeManager read the device list and the first tip back out.
 */
package account.strike;

import java.util.ArrayList;

public class AccountStrikeInfo {
    /** 封号相关的设备信息列表 */
    private ArrayList<DeviceInfo2> devices;
    /**
     * Either button stays null when the response has no matching object, so readers must check for
     * null before using text or url.
     */
    private StrikeButton button1;
    private StrikeButton button2;
    /**
     * Copied as is from the response, and 0 when the key is missing.
     */
    private long        deadline;
    private int         bannedNow;
    /**
     * Defaults to the empty string, so getTips1 and getTips2 never return null unless a setter is
     * given null.
     */
    private String      tips1 = "";
    private String      tips2 = "";
    private int         banCount;

    public static class DeviceInfo2 {
        /** 设备型号 */
        public String deviceType;
        /** 最近登录时间，秒级时间戳 */
        public long   lastLoginTime;
        /** 登录城市 */
        public String loginCity;
        /** 设备的状态:0下线,1在线 */
        public int    devStat;
        /** 设备类型,决定显示的图标 */
        public int    deviceNumber = 0;
    }

    public static class StrikeButton {
        public String text;
        public String url;
    }

    public ArrayList<DeviceInfo2> getDevices() {
        return devices;
    }

    public StrikeButton getButton1() {
        return button1;
    }

    public StrikeButton getButton2() {
        return button2;
    }

    public long getDeadline() {
        return deadline;
    }

    public String getTips1() {
        return tips1;
    }

    public String getTips2() {
        return tips2;
    }

    public void setDevices(ArrayList<DeviceInfo2> devices) {
        this.devices = devices;
    }

    public void setBanCount(int banCount) {
        this.banCount = banCount;
    }

    public void setButton1(StrikeButton button1) {
        this.button1 = button1;
    }

    public void setButton2(StrikeButton button2) {
        this.button2 = button2;
    }

    public void setDeadline(long deadline) {
        this.deadline = deadline;
    }

    public void setBannedNow(int bannedNow) {
        this.bannedNow = bannedNow;
    }

    public void setTips1(String tips1) {
        this.tips1 = tips1;
    }

    public void setTips2(String tips2) {
        this.tips2 = tips2;
    }
}
