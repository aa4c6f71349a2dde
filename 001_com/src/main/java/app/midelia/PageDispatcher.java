/*
 * Turns a page-jump action into navigation. It returns early on a null action, a null activity or
 * a finishing activity; otherwise it passes the action id and its values unchanged to
 * FrameManager.startAction on the attached activity.
 */
package app.midelia;

import android.app.Activity;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.framemgr.FrameManager;

import app.vip.PageData2;

public class PageDispatcher {
    public void dispatch(PageData2.Action2 action, Activity attachActivity) {
        if (action == null) {
            TVCommonLog.e("zsc-PageDispatcher", "dispatchAction:action=null");
            return;
        }

        if (attachActivity == null) {
            TVCommonLog.e("zsc-PageDispatcher", "dispatchAction:attachActivity=null");
            return;
        }

        if (attachActivity.isFinishing()) {
            TVCommonLog.e("zsc-PageDispatcher", "dispatchAction:attachActivity isFinishing");
            return;
        }

        FrameManager.getInstance().startAction(attachActivity, action.actionId, action.actionValues);
    }
}
