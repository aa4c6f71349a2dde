/*
 * Wraps one pay package: its detail info, its QR code info and an integer package type. copy
 * produces a new wrapper whose two parts come from their own copy methods.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter.pay;

import com.google.gson.annotations.SerializedName;

/**
 * 付费套餐对应的类，可以理解为包
 */
public class PayItemInfo {

    /**
     * 付费包详情信息
     */
    @SerializedName("pay_item_detail_info")
    public PayItemDetailInfo payItemDetailInfo;

    /**
     * 付费码信息
     */
    @SerializedName("pay_item_qr_code_info")
    public PayItemQrCodeInfo payItemQrCodeInfo;

    /**
     * 该 Item 的业务类型
     */
    @SerializedName("package_type")
    public int packageType;

    /**
     * 创建一个对象的复制版本
     *
     * @param sample 被复制的对象
     */
    public static PayItemInfo copy(PayItemInfo sample) {
        if (null == sample) {
            return null;
        }

        final PayItemInfo output = new PayItemInfo();

        // Each part's copy returns null for a null part, so an item missing either part still
        // copies without error.
        output.payItemDetailInfo = PayItemDetailInfo.copy(sample.payItemDetailInfo);
        output.payItemQrCodeInfo = PayItemQrCodeInfo.copy(sample.payItemQrCodeInfo);

        output.packageType = sample.packageType;

        return output;
    }
}
