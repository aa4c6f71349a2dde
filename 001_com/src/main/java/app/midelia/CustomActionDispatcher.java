/*
 * Runs the non-navigation actions picked in the shortcut dialog, chosen by actionId. Id 1 opens
 * feedback, id 2 calls back into the owning controller's postEvent, and id 99 dumps heap data; any
 * other id is only logged. The null and finishing guards are repeated here, so a direct call is
 * checked too.
 */
package app.midelia;

import android.app.Activity;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.utils.TvVideoUtils;

import app.vip.PageData2;
import com.tencent.qqlive.utils.FeedBackUtils;

public class CustomActionDispatcher {
    /**
     * May be null; in that case actionId 2 does nothing.
     */
    private final ShortcutController controller;
    public CustomActionDispatcher(ShortcutController controller) {
        this.controller = controller;
    }

    public void dispatch(PageData2.Action2 action, Activity attachActivity) {
        if (action == null) {
            TVCommonLog.e("zsc-CustomDispatcher", "dispatchAction:action=null");
            return;
        }

        if (attachActivity == null) {
            TVCommonLog.e("zsc-CustomDispatcher", "dispatchAction:attachActivity=null");
            return;
        }

        if (attachActivity.isFinishing()) {
            TVCommonLog.e("zsc-CustomDispatcher", "dispatchAction:attachActivity isFinishing");
            return;
        }

        switch (action.actionId) {
            case 1:
                FeedBackUtils.gotoFeedBack(attachActivity);
                break;
            case 2:
                if (controller != null)
                    controller.postEvent();
                break;
            case 99:
                TvVideoUtils.dumpHprofData();
                break;
            default:
                TVCommonLog.e("zsc-CustomDispatcher", "dispatchAction: unknown actionId:" + action.actionId);
                break;
        }
    }
}
