/*
 * Attaches reporting parameters to a broadcast push tip view, for both impressions and clicks.
 * Each public report method returns early on a null item. It then traverses the page only when the
 * passed activity yields a page id, and builds a fresh parameter map from the item. Next it adds
 * `cur_pg` from the current top activity and a `type` derived from player state. Finally it sets
 * the element id `global_pop_up` and the parameters on the view through DatongReportHelper.
 * Impressions reset the element params first and drop `btn_type`, while clicks add the caller's
 * `btn_type`.
 */
package app.obrolio;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import androidx.fragment.app.Fragment;

import com.lanvenex.msg.lib.item.PushMsgItem;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.activity.onepage.base.OnePageActivity;
import com.lanvenex.video.ui.onepage.BaseOnePageFragment;
import com.tencent.qqlive.module.videoreport.data.DataRWProxy;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.framemgr.FrameManager;

import app.session.PlayerEventManager;
import app.player2.MediaPlayerManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 广播出来的各种浮窗Tips曝光、点击上报
 *
 */
public class BroadcastObroLioReporter {

    /**
     * 上报 Impression
     */
    public static void reportImpression(View view, PushMsgItem item, int jumpTo, Activity activity) {
        // A null item is logged and skipped before the view is touched, so the view's element
        // params stay as they were.
        if (item == null) {
            TVCommonLog.i("BroadcastObroLioReporter", "reportImpl PushMsgItem is null!");
            return;
        }
        // Runs before the element id and params are set; `reportClick` makes no such reset call.
        DatongReportHelper.resetElementParams(view);
        DatongReportHelper.setElementId(view,"global_pop_up");
        String pageId = getPageId(activity);
        // A null or empty page id only skips the traversal; the parameters are still built and set
        // on the view.
        if(!TextUtils.isEmpty(pageId)) {
            TVCommonLog.i("BroadcastObroLioReporter", "reportImpl pageId=" + pageId);
            DatongReportHelper.traversePage(view);
        }
        Map<String, Object> map = buildReportParams(item, jumpTo);
        // `cur_pg` is looked up from FrameManager's top activity, not from the `activity`
        // argument, so the two pages can differ.
        appendPageInfo(map);
        // btn_type belongs to click reports only, so an impression never carries it.
        map.remove("btn_type"); //按钮类型;点击上报时才有这个字段，普通曝光没有这个字段的
        // "1" when the player is starting in full screen, otherwise "2" (see `getReportType`).
        map.put("type", getReportType());
        DatongReportHelper.setElementParams(view, map);
    }

    /**
     * 上报 Click
     */
    public static void reportClick(View view, PushMsgItem item, String btnType, int jumpTo, Activity activity) {

        if (item == null) {
            TVCommonLog.i("BroadcastObroLioReporter", "reportClick PushMsgItem is null!");
            return;
        }
        String pageId = getPageId(activity);
        if(!TextUtils.isEmpty(pageId)) {
            TVCommonLog.i("BroadcastObroLioReporter", "reportClick pageId=" + pageId);
            DatongReportHelper.traversePage(view);
        }
        Map<String, Object> map = buildReportParams(item, jumpTo);
        appendPageInfo(map);
        // Put after `reportInfo` was merged, so the caller's `btnType` wins over any `btn_type` in
        // `reportInfo`. A null `btnType` is stored as a null value, which HashMap allows.
        map.put("btn_type", btnType);
        map.put("type", getReportType());
        // Set after the parameters are built here, whereas `reportImpression` sets the id before
        // building them.
        DatongReportHelper.setElementId(view,"global_pop_up");
        DatongReportHelper.setElementParams(view, map);
    }

    /**
     * An OnePageActivity takes the id from its current page fragment, giving null when there is no
     * fragment. Any other activity, including null (which fails `instanceof`), goes through
     * `DataRWProxy.getPageId`.
     */
    private static String getPageId(Activity activity) {

        String pageId = null;
        if (activity instanceof OnePageActivity) {
            BaseOnePageFragment fragment = ((OnePageActivity) activity).getCurrentPageFragment();
            pageId = fragment == null ? null: fragment.getPageId();
        }else{
            pageId = DataRWProxy.getPageId(activity);
        }
        return pageId;

    }

    /**
     * @return 获取上报参数
     */
    private static Map<String, Object> buildReportParams(PushMsgItem item, int jumpTo) {

        // A fresh map on every call, so keys put by one call (such as recall_reserve_cid or
        // reportInfo entries) do not carry over to later calls. Fixed slot and index values are
        // filled first, followed by the per-item keys below.
        Map<String, Object> commonParams = new HashMap<>();
        // Every report describes the tip as a single module, so all slot and index keys are fixed
        // to position "1".
        commonParams.put("mod_id_tv", "global_toast"); //浮窗id
        commonParams.put("mod_type", ""); //浮窗类型
        commonParams.put("mod_idx", "1"); //浮窗索引
        commonParams.put("group_idx", "1");
        commonParams.put("line_idx", "1");
        commonParams.put("component_idx", "1");
        commonParams.put("grid_idx", "1");
        commonParams.put("item_idx", "1");

        commonParams.put("jump_to", String.valueOf(jumpTo));

        // `jumpConf` wins when non-empty; otherwise `jumpUri` is used. For example, `jumpConf` ""
        // and `jumpUri` null give `jump_to_extra` "".
        if (!TextUtils.isEmpty(item.jumpConf)) {
            commonParams.put("jump_to_extra", item.jumpConf);
        } else {
            commonParams.put("jump_to_extra", item.jumpUri != null ? item.jumpUri : "");
        }

        // "two_btn" is the fallback for any `materialType` outside 1 to 10, such as 0 or 11.
        String toastType = getToastType(item, "two_btn");
        commonParams.put("toast_type", toastType);

        //只在 materialType 为 9（recall_reserve）时记录
        if (item.materialType == 9) {
            // `videoCid` is stored as is, so this key can hold null; `cid` below also gets the
            // same value.
            commonParams.put("recall_reserve_cid", item.videoCid); //预约拉活 cid
        }
        commonParams.put("ad_tips_type", String.valueOf(item.adTipsType));
        commonParams.put("cid", item.videoCid);
        if (item.reportInfo != null && !item.reportInfo.isEmpty()) {
            // Merged after the fixed and per-item keys, so `reportInfo` can overwrite keys such as
            // `toast_type` or `cid`. It cannot overwrite `eid`, which is put afterwards, or
            // `cur_pg` and `type`, which the callers add later.
            commonParams.putAll(item.reportInfo);
        }
        commonParams.put("eid", "global_pop_up");
        return commonParams;
    }

    /**
     * 根据 materialType 返回对应的 toast_type，未知类型返回传入的默认值
     *
     * @return toast_type
     */
    private static String getToastType(PushMsgItem item, String toastType) {

        // Case 9 yields "recall_reserve", the same `materialType` that makes `buildReportParams`
        // add `recall_reserve_cid`.
        switch (item.materialType) {

            case 1:
                toastType = "content";
                break;

            case 2:
                toastType = "notice";
                break;

            case 3:
                toastType = "reserve";
                break;

            case 4:
                toastType = "logout";
                break;

            case 5:
                toastType = "incentive_ad";
                break;
            case 6:
                toastType = "1080p_login";
                break;
            case 7: //整点福利SVIP消息
                toastType = "hourly_benefit_svip";
                break;
            case 8:
                toastType = "hourly_push_svip";
                break;
            case 9: //点播
                toastType = "recall_reserve";
                break;
            case 10:
                toastType = "child_protect";  //青少年防沉迷
                break;

            default:
                break;
        }

        return toastType;
    }

    /**
     * "1" requires a dispatcher that is both starting and full screen. Every other case, including
     * no dispatcher, gives "2".
     */
    private static String getReportType() {
        String type = "2";
        final MediaPlayerManager dispatcher = PlayerEventManager.getInstance().getDispatcher();
        if (dispatcher == null) {
            return type;
        }
        if (dispatcher.isStarting() && dispatcher.isFullScreen()) {
            type = "1";
        } else {
            type = "2";
        }
        return type;
    }

    //获取页面信息 start
    public static void appendPageInfo(Map<String, Object> params) {
        Activity activity = FrameManager.getInstance().getTopActivity();

        final View view;
        if (activity instanceof OnePageActivity) {
            Fragment fragment = ((OnePageActivity) activity).getCurrentPageFragment();
            // A fragment whose view is not yet created gives a null view, which is handled by the
            // null-view check below.
            view = fragment == null ? null : fragment.getView();
        } else {
            Window window = activity == null ? null : activity.getWindow();
            // A null top activity or window returns silently, leaving `cur_pg` absent, whereas a
            // null view below is logged.
            if (window == null) {
                // 防空指针
                return;
            }
            // `peekDecorView` returns null if the decor view has not been created yet, rather than
            // creating it.
            view = window.peekDecorView();
        }
        if (view == null) {
            TVCommonLog.w("BroadcastObroLioReporter", "appendPageInfo view is null,return!");
            return;
        }
        String pageId = DatongReportHelper.findPageId(view);
        // Whatever `findPageId` returns is stored, including null.
        params.put("cur_pg", pageId);
    }
    //获取页面信息 end
}
