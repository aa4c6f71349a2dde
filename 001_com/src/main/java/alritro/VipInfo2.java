/*
 * VIP record mapped from the "vip_info" JSON object: a bid, a VIP level, and begin and end times
 * as longs.
 */
package alritro;

import com.google.gson.annotations.SerializedName;

public class VipInfo2 {

    @SerializedName(value = "bid")
    public int bid;

    @SerializedName(value = "beginTime")
    public long beginTime;

    @SerializedName(value = "endTime")
    public long endTime;

    @SerializedName(value = "vipLevel")
    public int vipLevel;

}
