/*
 * Builds and sends stat events for the shortcut layer: button click, button focus, layer close and
 * load finished. Each method normalizes the page name and fills a NullableProperties bag with
 * module shortcut_layer, an action and an event name. It then sets element data on a freshly
 * initialized UniformStatData and passes that object, the properties and PathRecorder's recent
 * paths to StatUtil.setUniformStatData with an event type and a target. Finally it reports the UA
 * stream, then a custom event with the same properties. The class keeps no state between calls.
 */
package shortcut.page;

import android.text.TextUtils;

import app.vip.PageData2;
import app.vip.PayActionLauncher;

import com.lanvenex.video.logic.stat.NullableProperties;
import com.tencent.qqlivetv.model.stat.UniformStatData;
import com.tencent.qqlivetv.model.path.PathRecorder;
import com.tencent.qqlivetv.model.stat.StatUtil;

import java.util.Properties;

/**
 * 上报
 */
public class ShortcutStatReporter {

    /**
     * 图标点击上报
     */
    public static void reportClick(String pageName, int position, int subPosition, PageData2.Button2 btn, PayActionLauncher payActionLauncher) {
        String pageNameNormalized = PageNameNormalizer.normalizePageName(pageName);
        // 图标点击上报
        Properties properties = new NullableProperties();
        properties.put("action", "click");
        // Concatenating with "" turns a null page name into the string "null" instead of skipping
        // the key.
        properties.put("page", pageNameNormalized + "");
        properties.put("module", "shortcut_layer");
        // Positions arrive zero-based and are sent one-based: position 0 with subPosition 2
        // reports btn_position 1 and btn_subposition 3.
        properties.put("btn_position", (position + 1) + "");
        properties.put("btn_subposition", (subPosition + 1) + "");
        properties.put("event_name", "sl_btn_clicked");
        if (btn != null) {
            // A null id or title is sent as the text "null" because of the string concatenation.
            properties.put("btn_id", btn.id + "");
            properties.put("btn_type", btn.type + "");
            properties.put("btn_title", btn.title + "");

        }
        // 用户登录及vip状态
        int userLogin = 0;
        int vipStatus = 0;
        // Without a launcher, the login and VIP keys are left out of the report, and userLogin
        // stays 0, which also rules out the ChargeActivity override below.
        if (payActionLauncher != null) {
            userLogin = payActionLauncher.userLogin ? 1 : 0;
            // vip_status is first 1 or 0 from fromDetail, then set to 2 when vipOpened is set, so
            // vipOpened takes precedence: fromDetail true and vipOpened true give 2.
            vipStatus = payActionLauncher.fromDetail ? 1 : 0;
            if (payActionLauncher.vipOpened) {
                vipStatus = 2;
            }
            properties.put("login_status", userLogin + "");
            properties.put("vip_status", vipStatus + "");
        }
        // 图标跳转类型及目标页面
        String jumpTo = pageNameNormalized;
        if (btn != null && btn.action != null) {
            properties.put("actionid", btn.action.actionId + "");
            properties.put("actiontype", btn.action.type + "");
            jumpTo = PageNameResolver.resolvePageName(btn.action);
            // An empty resolution (a type other than 1 or 2, or type 2 with an id other than 1)
            // falls back to the current page.
            if (TextUtils.isEmpty(jumpTo)) {
                jumpTo = pageNameNormalized;
            }
            // 已登录时，actionid为4或54的跳转记为ChargeActivity
            if (userLogin == 1 && btn.action.type == 1 && (btn.action.actionId == 4 || btn
                    .action.actionId == 54)) {
                jumpTo = "ChargeActivity";
            }
            properties.put("jumpto", jumpTo + "");
        }

        UniformStatData uniformStatData = StatUtil.getInitedStatData();
        uniformStatData.setElementData(pageNameNormalized, "shortcut_layer", "", "", null, null);
        // A click uses event type click with jumpTo as the target. Focus uses getFocus with an
        // empty target, close uses end, and load uses show with the page itself as the target.
        StatUtil.setUniformStatData(uniformStatData, properties, PathRecorder.getInstance().getRecentPathsJson(), "click", jumpTo);
        StatUtil.reportUAStream(uniformStatData);

        // The custom event is sent after the UA stream and reuses the same properties bag.
        StatUtil.reportCustomEvent("sl_btn_clicked", properties);
    }

    /**
     * 图标焦点上报
     */
    public static void reportFocus(String pageName, int position, int subPosition, PageData2.Button2 btn) {
        // Same layout as reportClick, minus the login, VIP and jump keys, since a focus event has
        // no target page.
        String pageNameNormalized = PageNameNormalizer.normalizePageName(pageName);
        // 图标焦点上报
        Properties properties = new NullableProperties();
        properties.put("action", "focus");
        properties.put("page", pageNameNormalized + "");
        properties.put("module", "shortcut_layer");
        properties.put("btn_position", (position + 1) + "");
        properties.put("btn_subposition", (subPosition + 1) + "");
        properties.put("event_name", "sl_btn_focused");

        if (btn != null) {
            properties.put("btn_id", btn.id + "");
            properties.put("btn_type", btn.type + "");
            properties.put("btn_title", btn.title + "");
        }

        UniformStatData uniformStatData = StatUtil.getInitedStatData();
        uniformStatData.setElementData(pageNameNormalized, "shortcut_layer", "", "", null, null);
        StatUtil.setUniformStatData(uniformStatData, properties, PathRecorder.getInstance().getRecentPathsJson(), "getFocus", "");
        StatUtil.reportUAStream(uniformStatData);

        StatUtil.reportCustomEvent("sl_btn_focused", properties);
    }

    /**
     * 快捷层关闭上报
     */
    public static void reportClose(String pageName, String closedType, String curJumpTo, PageData2.Action2 curAction2) {
        String pageNameNormalized = PageNameNormalizer.normalizePageName(pageName);
        Properties properties = new NullableProperties();
        properties.put("action", "close");
        properties.put("page", pageNameNormalized + "");
        properties.put("module", "shortcut_layer");
        properties.put("event_name", "sl_closed");
        // A null closedType is sent as the text "null".
        properties.put("closed_type", closedType + "");
        // The resolved target is normalized and then falls back to curJumpTo when empty. A null
        // curAction2 resolves to an empty string, so curJumpTo is used, and a null curJumpTo is
        // then sent as "null".
        String jumpTo = PageNameNormalizer.normalizePageName(PageNameResolver.resolvePageName(curAction2));
        if (TextUtils.isEmpty(jumpTo)) {
            jumpTo = curJumpTo;
        }
        properties.put("jumpto", jumpTo + "");

        // Action ids are added only when an action exists, whichever source supplied jumpto.
        if (curAction2 != null) {
            properties.put("actionid", curAction2.actionId + "");
            properties.put("actiontype", curAction2.type + "");
        }

        UniformStatData uniformStatData = StatUtil.getInitedStatData();
        uniformStatData.setElementData(pageNameNormalized, "shortcut_layer", "", "", null, null);
        StatUtil.setUniformStatData(uniformStatData, properties, PathRecorder.getInstance().getRecentPathsJson(), "end", jumpTo);
        StatUtil.reportUAStream(uniformStatData);

        StatUtil.reportCustomEvent("sl_closed", properties);
    }

    /**
     * 快捷层数据加载完毕上报
     */
    public static void reportLoadFinished(String pageName) {
        // Carries no position or button data, and the page serves as its own show target.
        String pageNameNormalized = PageNameNormalizer.normalizePageName(pageName);
        Properties properties = new NullableProperties();
        properties.put("page", pageNameNormalized + "");
        properties.put("module", "shortcut_layer");
        properties.put("action", "show");
        properties.put("event_name", "sl_load_finished");

        UniformStatData uniformStatData = StatUtil.getInitedStatData();
        uniformStatData.setElementData(pageNameNormalized, "shortcut_layer", "", "", null, null);
        StatUtil.setUniformStatData(uniformStatData, properties, PathRecorder.getInstance().getRecentPathsJson(), "show", pageNameNormalized);
        StatUtil.reportUAStream(uniformStatData);

        StatUtil.reportCustomEvent("sl_load_finished", properties);
    }
}
