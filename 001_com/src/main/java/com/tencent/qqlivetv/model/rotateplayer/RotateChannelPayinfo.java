/*
 * Holds the pay details of one rotate-play category as plain get and set fields with no checks.
 * RotateDataCategorysRequest fills bid, bidType, bidDesc, bidPic and payUrl from a category's
 * "pay_info" object and treats a nonzero bid as a paid category.
 */
package com.tencent.qqlivetv.model.rotateplayer;

public class RotateChannelPayinfo {
    /**
     * Zero when the reply has no "pay_info" or no "bid" key; the category parser reads zero as
     * free and any other value, for example 12, as paid.
     */
    private int bid;
    private int bidType;
    /**
     * Set to an empty string when the key is missing, and the category list adapter hides the VIP
     * tag icon in that case.
     */
    private String bidPic;// 图标
    private String bidDesc;// 描述
    private String payUrl;// 跳转地址
    private String evvivoConfig;

    public RotateChannelPayinfo() {

    }

    public String getBidPic() {
        return bidPic;
    }

    public void setBidPic(String bidPic) {
        this.bidPic = bidPic;
    }

    public int getBid() {
        return bid;
    }

    public void setBid(int bid) {
        this.bid = bid;
    }

    public int getBidType() {
        return bidType;
    }

    public void setBidType(int bidType) {
        this.bidType = bidType;
    }

    public String getBidDesc() {
        return bidDesc;
    }

    public void setBidDesc(String bidDesc) {
        this.bidDesc = bidDesc;
    }

    public void setEvvivoConfig(String evvivoConfig) {
        this.evvivoConfig = evvivoConfig;
    }

    public String getEvvivoConfig() {
        return evvivoConfig;
    }

    public String getPayUrl() {
        return payUrl;
    }

    public void setPayUrl(String payUrl) {
        this.payUrl = payUrl;
    }

}
