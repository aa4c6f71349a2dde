/*
 * Membership package bids as fixed integer codes; the codes are sparse (0, 3, 35, 3002, 3003,
 * 3012), so ordinal() does not give the bid, and getValue must be used.
 */
package com.tencent.qqlivetv.model.user.data;

/**
 * 会员包id列表
 */
public enum TvVipBid {

    /**
     * HVIP
     */
    TVVIP_BID_HVIP(0),

    /**
     * SVIP
     */
    TVVIP_BID_SVIP(3),

    /**
     * 体育会员包
     */
    SPORTS_VIP_TYPE_VIPBID(35),

    /**
     * NBAVIP
     */
    TVVIP_BID_NBA(3002),

    /**
     * SNBAVIP
     */
    TVVIP_BID_SNBA(3003),

    /**
     * 星钻会员
     */
    TVVIP_BID_FVIP(3012);

    private int value;

    TvVipBid(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

}
