/*
 * Holds the pay panel data Gson reads from the server: header, pay items, default selection,
 * action links, refresh time, bottom texts, and report info for the detail page and the player.
 * The getters do not return payItems itself. getPlayerPayItems and getDetailPayItems each build,
 * on first call, their own list of copied items with the matching panel report info attached, and
 * cache it. getPayItemAt and getDetailInfoAt read from the player list. Because the lists are
 * cached, later changes to payItems or the report info are not reflected in them.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter.pay;

import com.google.gson.annotations.SerializedName;
import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.tencent.qqlivetv.datong.DtReportHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单信息面板
 */
public class PayPanelInfo {

    /**
     * 头部信息
     */
    @SerializedName("pay_header_info")
    public PayHeaderInfo header;

    /**
     * 付费包
     */
    @SerializedName("pay_item_info")
    public List<PayItemInfo> payItems;

    /**
     * 播放器付费面板使用的付费项列表, 由 {@link #payItems} 复制并附加 {@link #playerDtReportInfo}
     */
    private List<PayItemInfo> playerPayItems;

    /**
     * 详情页付费面板使用的付费项列表, 由 {@link #payItems} 复制并附加 {@link #detailDtReportInfo}
     */
    private List<PayItemInfo> detailPayItems;

    /**
     * 默认选中的付费项, 下标从 0 开始
     */
    @SerializedName("default_pay_item")
    public int defaultPayItemIndex;

    /**
     * 更多链接
     */
    @SerializedName("action_more")
    public SimpleItemInfo actionMore;

    /**
     * 协议链接
     */
    @SerializedName("action_agreement")
    public SimpleItemInfo actionAgreement;

    /**
     * 订单列表
     */
    @SerializedName("action_order_info")
    public SimpleItemInfo actionOrderInfo;

    /**
     * a vip rights entry
     */
    @SerializedName("action_vip_rights")
    public SimpleItemInfo actionVipRights;

    /**
     * 页面强制刷新的时间点
     */
    @SerializedName("forced_refresh_time")
    public long forcedRefreshTime;

    /**
     * 详情页付费面板底部的提示语
     */
    @SerializedName("detail_bottom_text")
    public String detailBottomText;

    /**
     * 播放器底部的提示语
     */
    @SerializedName("player_bottom_text")
    public String playerBottomText;

    /**
     * 详情页付费面板上报参数
     */
    @SerializedName("detail_dt_report_info")
    public DTReportInfo detailDtReportInfo;

    /**
     * 播放器付费面板上报参数
     */
    @SerializedName("player_dt_report_info")
    public DTReportInfo playerDtReportInfo;

    /**
     * Entry buttons of the panel (pack, coin, gift, coupon); a null one hides its entry. The
     * server key is not known here, so they carry no @SerializedName.
     */
    public SimpleItemInfo packInfo;

    public SimpleItemInfo coinInfo;

    public SimpleItemInfo giftInfo;

    public SimpleItemInfo couponInfo;

    /**
     * Returns a new empty list for null or empty input, so callers never get null. Otherwise each
     * item is copied with PayItemInfo.copy and report info is attached to the copy. A null element
     * copies to null, is skipped by attachReportInfo and is still added.
     */
    private static List<PayItemInfo> buildPayItems(List<PayItemInfo> originPayItems, DTReportInfo dtReportInfo) {
        if (null == originPayItems || originPayItems.isEmpty()) {
            return new ArrayList<>();
        }

        final List<PayItemInfo> items = new ArrayList<>();
        PayItemInfo item;
        for (PayItemInfo ii : originPayItems) {
            item = PayItemInfo.copy(ii);
            attachReportInfo(item, dtReportInfo);
            items.add(item);
        }

        return items;
    }

    /**
     * Does nothing when either argument is null. Otherwise it hands the panel report info and each
     * present part's own report info to DtReportHelper.attachDtReportInfo, skipping a missing
     * part.
     */
    public static void attachReportInfo(PayItemInfo item, DTReportInfo dtReportInfo) {
        if (null == item || null == dtReportInfo) {
            return;
        }
        final PayItemDetailInfo detailInfo = item.payItemDetailInfo;
        if (null != detailInfo) {
            DtReportHelper.attachDtReportInfo(dtReportInfo, detailInfo.dtReportInfo);
        }
        final PayItemQrCodeInfo qrCodeInfo = item.payItemQrCodeInfo;
        if (null != qrCodeInfo) {
            DtReportHelper.attachDtReportInfo(dtReportInfo, qrCodeInfo.dtReportInfo);
        }
    }

    public int getDefaultPayItemIndex() {
        // Negative server values clamp to 0, so -1 becomes 0. Values past the list end are not
        // clamped here; getPayItemAt returns null for them.
        return Math.max(0, defaultPayItemIndex);
    }

    /**
     * 获取对应位置的商品详情信息
     * {@link #defaultPayItemIndex}
     */
    public PayItemDetailInfo getDetailInfoAt(int index) {
        final PayItemInfo item = getPayItemAt(index);
        return null != item ? item.payItemDetailInfo : null;
    }

    public PayItemInfo getPayItemAt(int index) {
        final List<PayItemInfo> items = getPlayerPayItems();
        // Returns null for a negative index or one at or past the list size, so a default index of
        // 5 with three items yields null.
        return (null != items && 0 <= index && items.size() > index) ? items.get(index) : null;
    }

    /**
     * 详情页付费面板的付费项相关数据
     */
    public synchronized List<PayItemInfo> getDetailPayItems() {
        // The method is synchronized, so concurrent first calls build the list once; every later
        // call returns the same cached list.
        if (null == this.detailPayItems) {
            this.detailPayItems = buildPayItems(payItems, detailDtReportInfo);
        }
        return this.detailPayItems;
    }

    /**
     * 播放器付费面板的付费项相关数据
     */
    public synchronized List<PayItemInfo> getPlayerPayItems() {
        if (null == this.playerPayItems) {
            // Built like the detail list, but with playerDtReportInfo; this is the list
            // getPayItemAt and getDetailInfoAt index into.
            this.playerPayItems = buildPayItems(payItems, playerDtReportInfo);
        }
        return this.playerPayItems;
    }

}
