/*
 * Data holder for the hourly-VIP reminder, with fields filled by name from the JSON keys in the
 * SerializedName annotations. It holds a result code and message, the hourly-VIP flag, countdown
 * tip text, a renew link, the VIP period and the list of countdown tickers. toString prints every
 * field for logging.
 */
package alritro;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 小时卡 VIP 策略实体
 */
public class AlriTroVipStrategy {

    @SerializedName(value = "code")
    public int code;

    @SerializedName(value = "msg")
    public String msg;


    @SerializedName(value = "is_hourly_vip")
    public int isHourlyVip;


    @SerializedName(value = "hourly_vip_count_down_tips")
    public String hourlyVipCountdownTips;


    @SerializedName(value = "renew_url")
    public String renewUrl;


    @SerializedName(value = "vip_info")
    public VipInfo2 vipInfo;

    /**
     * Stays null when the "tickers" key is absent, so callers must check for null before
     * iterating.
     */
    @SerializedName(value = "tickers")
    public ArrayList<AlriTroVipTicker> tickers;

    @Override
    public String toString() {
        return "AlriTroVipStrategy{" +
                "mCode=" + code +
                ", mMsg='" + msg + '\'' +
                ", mIsHourlyVip=" + isHourlyVip +
                ", mHourlyVipCountdownTips='" + hourlyVipCountdownTips + '\'' +
                ", mRenewUrl='" + renewUrl + '\'' +
                ", mVipInfo=" + vipInfo +
                ", mTickers=" + tickers +
                '}';
    }
}
