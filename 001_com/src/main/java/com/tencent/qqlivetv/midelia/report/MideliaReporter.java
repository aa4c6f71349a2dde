package com.tencent.qqlivetv.midelia.report;

import android.text.TextUtils;

import com.lanvenex.video.logic.stat.NullableProperties;
import com.tencent.qqlivetv.midelia.data.ZdataTemp;
import com.tencent.qqlivetv.midelia.data.ZvipInfo;
import com.tencent.qqlivetv.model.path.PathRecorder;
import com.tencent.qqlivetv.model.stat.StatUtil;
import com.tencent.qqlivetv.model.stat.UniformStatData;

import java.util.Properties;

import shortcut.page.PageNameNormalizer;

/**
 * Stat reports of the shortcut layer (module "shortcut_layer"): show, button focus, button click
 * and close. Each goes to the UA stream and as a custom event. Line and position are sent
 * one-based.
 */
public class MideliaReporter {

    /**
     * 快捷层展示上报
     */
    public static void reportShortcutLayerShow(String pageName) {
        String page = PageNameNormalizer.normalizePageName(pageName);
        Properties properties = new NullableProperties();
        properties.put("page", page + "");
        properties.put("module", "shortcut_layer");
        properties.put("action", "show");
        properties.put("event_name", "sl_load_finished");
        report(page, properties, "show", page, "sl_load_finished");
    }

    /**
     * 图标焦点上报
     */
    public static void reportShortcutLayerFocus(String pageName, int line, int position, ZdataTemp.Button button) {
        String page = PageNameNormalizer.normalizePageName(pageName);
        Properties properties = new NullableProperties();
        properties.put("action", "focus");
        properties.put("page", page + "");
        properties.put("module", "shortcut_layer");
        properties.put("btn_position", (line + 1) + "");
        properties.put("btn_subposition", (position + 1) + "");
        properties.put("event_name", "sl_btn_focused");
        putButton(properties, button);
        report(page, properties, "getFocus", "", "sl_btn_focused");
    }

    /**
     * 图标点击上报; zvipInfo is given only for the VIP account button.
     */
    public static void reportShortcutLayerClick(String pageName, int line, int position, ZdataTemp.Button button, ZvipInfo zvipInfo) {
        String page = PageNameNormalizer.normalizePageName(pageName);
        Properties properties = new NullableProperties();
        properties.put("action", "click");
        properties.put("page", page + "");
        properties.put("module", "shortcut_layer");
        properties.put("btn_position", (line + 1) + "");
        properties.put("btn_subposition", (position + 1) + "");
        properties.put("event_name", "sl_btn_clicked");
        putButton(properties, button);
        // 用户登录及vip状态: vip_status 0 none, 1 vip, 2 expired vip
        int userLogin = 0;
        if (zvipInfo != null) {
            userLogin = zvipInfo.isLogin ? 1 : 0;
            int vipStatus = zvipInfo.isSvipOrExpired ? 1 : 0;
            if (zvipInfo.isSvipExpired) {
                vipStatus = 2;
            }
            properties.put("login_status", userLogin + "");
            properties.put("vip_status", vipStatus + "");
        }
        // 图标跳转类型及目标页面
        String jumpTo = page;
        if (button != null && button.action != null) {
            properties.put("actionid", button.action.actionid + "");
            properties.put("actiontype", button.action.type + "");
            jumpTo = ActionIdConverter.getPageNameByAction(button.action);
            if (TextUtils.isEmpty(jumpTo)) {
                jumpTo = page;
            }
            // 已登录时，actionid为4或54的跳转记为ChargeActivity
            if (userLogin == 1 && button.action.type == 1
                    && (button.action.actionid == 4 || button.action.actionid == 54)) {
                jumpTo = "ChargeActivity";
            }
            properties.put("jumpto", jumpTo + "");
        }
        report(page, properties, "click", jumpTo, "sl_btn_clicked");
    }

    /**
     * 快捷层关闭上报; jumpTo is used when the action names no page.
     */
    public static void reportShortcutLayerClose(String pageName, String closedType, String jumpTo, ZdataTemp.Action action) {
        String page = PageNameNormalizer.normalizePageName(pageName);
        Properties properties = new NullableProperties();
        properties.put("action", "close");
        properties.put("page", page + "");
        properties.put("module", "shortcut_layer");
        properties.put("event_name", "sl_closed");
        properties.put("closed_type", closedType + "");
        String target = PageNameNormalizer.normalizePageName(ActionIdConverter.getPageNameByAction(action));
        if (TextUtils.isEmpty(target)) {
            target = jumpTo;
        }
        properties.put("jumpto", target + "");
        if (action != null) {
            properties.put("actionid", action.actionid + "");
            properties.put("actiontype", action.type + "");
        }
        report(page, properties, "end", target, "sl_closed");
    }

    private static void putButton(Properties properties, ZdataTemp.Button button) {
        if (button != null) {
            properties.put("btn_id", button.id + "");
            properties.put("btn_type", button.type + "");
            properties.put("btn_title", button.title + "");
        }
    }

    private static void report(String page, Properties properties, String action, String jumpTo, String eventName) {
        UniformStatData uniformStatData = StatUtil.getInitedStatData();
        uniformStatData.setElementData(page, "shortcut_layer", "", "", null, null);
        StatUtil.setUniformStatData(uniformStatData, properties, PathRecorder.getInstance().getRecentPathsJson(), action, jumpTo);
        StatUtil.reportUAStream(uniformStatData);
        StatUtil.reportCustomEvent(eventName, properties);
    }
}
