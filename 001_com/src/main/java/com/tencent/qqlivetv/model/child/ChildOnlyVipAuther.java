package com.tencent.qqlivetv.model.child;

import android.app.Activity;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.h5.H5Helper;
import com.lanvenex.video.logic.config.ConfigManager;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.model.mine.CommonConfigConst;
import com.tencent.qqlivetv.model.vip.VipManagerProxy;
import com.tencent.qqlivetv.utils.VipPayUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 少儿专属模式的会员鉴权：后台配置（childonly_pay_cfg）打开时，少儿模式属会员特权，
 * 非会员开启前需先开通会员。
 */
public class ChildOnlyVipAuther {
    private static final String TAG = "ChildOnlyVipAuther";

    /**
     * 开启少儿模式是否需要先开通会员：配置的 open_flg 为 1（与 def_pay_cfg 同样的开关字段）且用户不是会员
     */
    public static boolean needAuthChildOnly() {
        return isPayConfigOpen(CommonConfigConst.CHILDONLY_PAY_CONFIG) && !VipManagerProxy.isVipForType(1);
    }

    /**
     * 打开会员支付页；支付页返回后由 ChildManager 的 H5 返回监听决定是否开启少儿模式
     */
    public static void startChildOnlyPay(Activity activity) {
        if (activity == null) {
            TVCommonLog.e(TAG, "startChildOnlyPay: no activity");
            return;
        }
        H5Helper.startPay(activity, VipManagerProxy.findBidByType(1), VipPayUtils.getVipPayDefaultMonth(),
                "", "", "", 0, "", null);
    }

    private static boolean isPayConfigOpen(String configKey) {
        String config = ConfigManager.getInstance().getConfig(configKey);
        if (TextUtils.isEmpty(config)) {
            return false;
        }
        try {
            return new JSONObject(config).optInt("open_flg") == 1;
        } catch (JSONException e) {
            TVCommonLog.e(TAG, "isPayConfigOpen: bad config " + configKey + " " + config);
            return false;
        }
    }

    /**
     * 把视频加入黑名单是否需要先开通会员：配置（child_blacklist_pay_cfg）的 open_flg 为 1 且用户不是会员
     */
    public static boolean needAuthBlackList() {
        return isPayConfigOpen(CommonConfigConst.CHILD_BLACKLIST_PAY_CONFIG) && !VipManagerProxy.isVipForType(1);
    }

    /**
     * 黑名单菜单项上的会员角标图片：黑名单支付配置（child_blacklist_pay_cfg）里的 vip_pic，没有时为空串
     */
    public static String getBlackListVipPic() {
        String config = ConfigManager.getInstance().getConfig(CommonConfigConst.CHILD_BLACKLIST_PAY_CONFIG);
        if (TextUtils.isEmpty(config)) {
            return "";
        }
        try {
            return new JSONObject(config).optString("vip_pic");
        } catch (JSONException e) {
            TVCommonLog.e(TAG, "getBlackListVipPic: bad config " + config);
            return "";
        }
    }

    /**
     * 在当前页面上打开会员支付页；支付页返回后由调用方的 H5 返回监听再加入黑名单
     */
    public static void startChildBlackListPay() {
        startChildOnlyPay(FrameManager.getInstance().getTopActivity());
    }
}
