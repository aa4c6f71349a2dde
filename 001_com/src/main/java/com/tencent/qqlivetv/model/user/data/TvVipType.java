/*
 * User VIP types with integer codes from 0 to 6; no constant has code 3, so from TVVIP_TYPE_NBA on
 * the code differs from ordinal() and cannot index values().
 */
package com.tencent.qqlivetv.model.user.data;

/**
 * 用户VIP类型
 */
public enum TvVipType {

    /**
     * 非vip
     */
    TVVIP_TYPE_NO_VIP(0),

    /**
     * HVIP
     */
    TVVIP_TYPE_HVIP(1),

    /**
     * SVIP
     */
    TVVIP_TYPE_SVIP(2),


    /**
     * TVVIP_TYPE_NBA
     */
    TVVIP_TYPE_NBA(4),

    /**
     * TVVIP_TYPE_SNBA
     */
    TVVIP_TYPE_SNBA(5),

    /**
     * 星钻会员
     * TVVIP_TYPE_FVIP
     */
    TVVIP_TYPE_FVIP(6);

    private int value;

    TvVipType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

}
