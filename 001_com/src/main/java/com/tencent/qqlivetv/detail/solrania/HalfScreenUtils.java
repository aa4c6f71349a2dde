/*
 * Static helpers for the half-screen page. They build "chase" actions, walk the line, component,
 * grid and item tree by index, locate the dialog-manager fragment that hosts half-screen dialogs,
 * and open the reverse dialog. Two static fields hold process-wide state. pageType, set by
 * setPageType, drives getPanelTag. pendingItem is stored by setPendingItem and consumed by
 * sendShowReverseEvent. The reverse flow runs from sendShowReverseEvent through showReverse into
 * showReverseDialog. That last step stamps page_type 2 into a copy of the action and hands it to
 * DetailPageUtils to show the dialog.
 */
package com.tencent.qqlivetv.detail.solrania;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.activity.onepage.base.OnePageActivity;
import com.lanvenex.video.data.jce.base_struct.Value;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.data.jce.tvVideoComm.GridInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.ComponentInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.LineInfo;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.detail.event.ShowDialogEvent;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.model.user.UserAccountInfoServer;
import com.tencent.qqlivetv.utils.TvVideoUtils;

import app.session.PlayerEventManager;

import app.detail2.DetailPageUtils;

import java.util.HashMap;
import java.util.Map;

import app.home.JceDeepCopy;

import app.action.ActionWithExtra;

public class HalfScreenUtils {
    /**
     * Compared against "2" in getPanelTag; it stays null until setPageType is called.
     */
    private static String pageType;
    /**
     * Waiting reverse request; sendShowReverseEvent sets it back to null after it handles a
     * non-null item with a non-null action.
     */
    private static ActionWithExtra pendingItem;

    /**
     * Section chase uses action id 246, and that is the only id sendShowReverseEvent turns into a
     * reverse dialog; the plain chase uses 228.
     */
    public static Action buildChaseAction(String cid, boolean isSectionChase) {
        Action action = new Action();
        if (isSectionChase) {
            action.actionId = 246;
        } else {
            action.actionId = 228;
        }
        action.actionArgs = new HashMap<>();
        TvVideoUtils.setStringArg(action, "cid", cid);

        // The "is_reverse_btn" entry is first put as a Value carrying "add_chase" and true, and
        // then written again by setBoolArg under the same key, so the final entry is whatever
        // setBoolArg stores.
        Value value = new Value();
        value.strVal = "add_chase";
        value.boolVal = true;
        action.actionArgs.put("is_reverse_btn", value);
        TvVideoUtils.setBoolArg(action, "is_reverse_btn", true);

        TvVideoUtils.setStringArg(action, "extend_type", String.valueOf(4));
        // Page type 2 is the same half-screen marker that getPanelTag checks and that
        // showReverseDialog writes into the dialog action.
        TvVideoUtils.setStringArg(action, "page_type", String.valueOf(2));  // 半屏页
        TvVideoUtils.setStringArg(action, "str_page_type", "book");
        return action;
    }

    /**
     * Returns null when components is null or the index is not below its size; a negative index
     * would reach List.get and throw, and a null lineInfo throws before the check.
     */
    public static ComponentInfo getComponentFromLine(LineInfo lineInfo, int componentIndex) {
        if (lineInfo.components != null && lineInfo.components.size() > componentIndex) {
            return lineInfo.components.get(componentIndex);
        }
        return null;
    }

    public static ActionWithExtra getPendingItem() {
        return pendingItem;
    }

    /**
     * Lookup order: first an OnePageActivity's own manager for a non-suppressed
     * PlayerDialogManagerFragment, then the activity's support manager for the same tag, then a
     * plain DialogFragmentManager tag. A suppressed player fragment is skipped and the search
     * falls through. The final fallback is returned without a suppression check. Activities that
     * are not FragmentActivity give null.
     */
    public static DialogFragmentManager findHalfScreenFragment(Activity activity) {
        if (!(activity instanceof FragmentActivity)) {
            return null;
        }
        if (activity instanceof OnePageActivity) {
            OnePageActivity onePageActivity = (OnePageActivity) activity;
            FragmentManager manager = onePageActivity.getActivitySupportFragmentManager();
            Fragment fragment = manager.findFragmentByTag(PlayerDialogManagerFragment.getFragmentTag());
            if (fragment instanceof PlayerDialogManagerFragment) {
                DialogFragmentManager managerFragment = (PlayerDialogManagerFragment) fragment;
                if (!managerFragment.isSuppressed()) {
                    return managerFragment;
                }
            }
        }
        FragmentManager manager = ((FragmentActivity) activity).getSupportFragmentManager();

        Fragment playerDialogFragment = manager.findFragmentByTag(PlayerDialogManagerFragment.getFragmentTag());
        if (playerDialogFragment instanceof PlayerDialogManagerFragment) {
            DialogFragmentManager fragment = (PlayerDialogManagerFragment) playerDialogFragment;
            if (!fragment.isSuppressed()) {
                return fragment;
            }
        }

        Fragment fragment = manager.findFragmentByTag(DialogFragmentManager.getFragmentTag());
        if (fragment instanceof DialogFragmentManager) {
            return (DialogFragmentManager) fragment;
        }
        return null;
    }

    /**
     * Same bounds rule as getComponentFromLine: a null grids list or an index at or past its size
     * gives null.
     */
    public static GridInfo getGridFromComponent(ComponentInfo componentInfo, int gridIndex) {
        if (componentInfo.grids != null && componentInfo.grids.size() > gridIndex) {
            return componentInfo.grids.get(gridIndex);
        }
        return null;
    }

    /**
     * Chains the three lookups and returns null as soon as any level is missing, for example
     * componentIndex 3 on a line with 2 components.
     */
    public static ItemInfo getItemFromLine(LineInfo lineInfo, int componentIndex, int gridIndex, int itemIndex) {
        ComponentInfo componentInfo = getComponentFromLine(lineInfo, componentIndex);
        if (componentInfo == null) {
            return null;
        }
        GridInfo gridInfo = getGridFromComponent(componentInfo, gridIndex);
        if (gridInfo == null) {
            return null;
        }
        return getItemFromGrid(gridInfo, itemIndex);
    }

    public static ItemInfo getItemFromGrid(GridInfo gridInfo, int itemIndex) {
        if (gridInfo.items != null && gridInfo.items.size() > itemIndex) {
            return gridInfo.items.get(itemIndex);
        }
        return null;
    }

    /**
     * TextUtils.equals tolerates a null pageType, so an unset type yields "" rather than throwing.
     */
    public static String getPanelTag() {
        if (TextUtils.equals(pageType, String.valueOf(2))) {
            return "reverse_panel";
        }
        return "";
    }

    public static boolean isTopActivityHalfScreenShowing() {
        // A null top activity fails the instanceof test in isHalfScreenShowing and gives false.
        Activity activity = FrameManager.getInstance().getTopActivity();
        return isHalfScreenShowing(activity);
    }

    public static boolean isHalfScreenShowing(Activity activity) {
        if (!(activity instanceof FragmentActivity)) {
            return false;
        }

        DialogFragmentManager dialogFragmentManager = findHalfScreenFragment(activity);
        if (dialogFragmentManager != null) {
            // Showing means a half-screen manager was found and it reports a visible event; with
            // no manager found the answer is false.
            return dialogFragmentManager.hasVisibleEvent();
        }
        return false;
    }

    /**
     * Requires both login and a session that has not expired.
     */
    public static boolean isLoggedInUser() {
        return UserAccountInfoServer.getInstance().getUserInfo().isLoginNotExpired();
    }

    /**
     * Resolution order: a non-empty "cid" in the Bundle wins; otherwise the cover id read from the
     * action map. Empty strings are skipped, and null is returned when neither source has one.
     */
    public static String getCid(Bundle extraData, ActionValueMap actionValueMap) {
        if (extraData != null) {
            String cid = extraData.getString("cid");
            if (!TextUtils.isEmpty(cid)) {
                return cid;
            }
        }
        if (actionValueMap != null) {
            String cid = DetailPageUtils.getCoverIdFromMap(actionValueMap);
            if (!TextUtils.isEmpty(cid)) {
                return cid;
            }
        }
        return null;
    }

    /**
     * 上报曝光
     *
     * @param view    视图
     * @param dtInfo  大数据上报信息
     */
    public static void reportImpression(View view, DTReportInfo dtInfo) {
        if (view == null) {
            return;
        }

        // Report data is merged over any existing "dt_imp" params on the view; putAll lets the
        // reportData keys overwrite keys of the same name. Nothing is set when dtInfo or its
        // reportData is null.
        if (dtInfo != null && dtInfo.reportData != null) {
            Map<String, Object> data = DatongReportHelper.getViewParamsOrNull("dt_imp", view);
            if (data == null) {
                data = new HashMap<>();
            }
            data.putAll(dtInfo.reportData);
            DatongReportHelper.setElementParams(view, data);
        }
    }

    /**
     * Only action id 246 opens the dialog. The pending item is cleared for any non-null item with
     * a non-null action, including ids that show nothing, while a null item leaves pendingItem
     * unchanged.
     */
    public static void sendShowReverseEvent(ActionWithExtra item, boolean isPayLogin) {
        TVCommonLog.i("HalfScreenUtils", "sendShowHalfScreenReverseEvent");
        if (item != null && item.action != null) {
            int actionId = item.action.actionId;
            TVCommonLog.i("HalfScreenUtils", "sendShowHalfScreenReverseEvent, actionId = " + actionId);
            if (actionId == 246) {
                showReverse(FrameManager.getInstance().getTopActivity(), item);
            }
            // 重置pendingItem
            setPendingItem(null);
        } else {
            TVCommonLog.i("HalfScreenUtils", "sendShowHalfScreenReverseEvent, item or item.action is null");
        }
    }

    public static void setPageType(String type) {
        pageType = type;
    }

    public static void setPendingItem(ActionWithExtra item) {
        pendingItem = item;
    }

    public static void showReverse(Activity activity, ActionWithExtra item) {
        showReverseDialog(activity, item, null);
    }

    /**
     * 弹预约框
     *
     * @param activity activity
     * @param item     item
     */
    public static void showReverseDialog(Activity activity, ActionWithExtra item, ShowDialogEvent.LifecycleListener lifecycleListener) {
        TVCommonLog.i("HalfScreenUtils", "showHalfScreenReverse");
        if (activity == null) {
            return;
        }

        // No dialog is shown while the player dispatcher reports pause as blocked.
        if (PlayerEventManager.getInstance().getDispatcher().isPauseBlocked()) {
            return;
        }

        // The action must carry at least one argument. After that, a missing or empty cid still
        // stops the flow.
        if (item != null && item.action != null && item.action.actionArgs != null && !item.action.actionArgs.isEmpty()) {
            // page_type is written into the action that JceDeepCopy.copyAction returns, not into
            // item.action itself.
            Action action = JceDeepCopy.copyAction(item.action);
            if (action == null || action.actionArgs == null) {
                return;
            }
            String cid = TvVideoUtils.getStringValue(action.actionArgs, "cid", "");
            TVCommonLog.i("HalfScreenUtils", "showHalfScreenReverse, cid = " + cid);
            if (TextUtils.isEmpty(cid)) {
                return;
            }
            // Overrides any incoming page_type with "2", the half-screen marker used by
            // buildChaseAction and getPanelTag.
            Value value = new Value();
            value.strVal = String.valueOf(2);
            value.valueType = 3;
            action.actionArgs.put("page_type", value);

            String vid = TvVideoUtils.getStringValue(action.actionArgs, "vid", "");
            // vid defaults to "" when absent. The boolean result is only logged, so a dialog that
            // fails to show is not reported back to the caller.
            boolean pullUpDialog = DetailPageUtils.showActionDialogWithCallback(activity, action, item.extraData, cid, false, vid, null, Boolean.FALSE, lifecycleListener);
            TVCommonLog.i("HalfScreenUtils", "showHalfScreenReverse, pullUpDialog result = " + pullUpDialog);
        }
    }
}
