package com.tencent.qqlivetv.model.rotateplayer;

/**
 * One rotate-play category (round play id and name) with its pay info; a category is paid when its
 * pay info carries a nonzero bid.
 */
public class RotatePlayerCategoryInfo {
    private String categoryId;
    private String categoryTitle;
    private RotateChannelPayinfo payinfo;
    private boolean needPay = false;
    /**
     * The category's player type, sent back as tv_channel; 1 is the only unlocked type.
     */
    private int type;

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryTitle() {
        return categoryTitle;
    }

    public void setCategoryTitle(String categoryTitle) {
        this.categoryTitle = categoryTitle;
    }

    public RotateChannelPayinfo getPayinfo() {
        return payinfo;
    }

    public void setPayinfo(RotateChannelPayinfo payinfo) {
        this.payinfo = payinfo;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isNeedPay() {
        return needPay;
    }

    public void setNeedPay(boolean needPay) {
        this.needPay = needPay;
    }
}
