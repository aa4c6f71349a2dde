/*
 * Turns a page-jump action into navigation, choosing the mechanism by the target page type of
 * action.actionid and, for Cocos pages, by the host activity.
 */
package com.tencent.qqlivetv.midelia;

import android.app.Activity;

import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.QQLiveTV;
import com.lanvenex.video.activity.BaseActivity;
import com.tencent.qqlivetv.frameManager.ActionID;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.framemgr.PageType;
import com.tencent.qqlivetv.model.open.NativeActivityStackTools;
import com.tencent.qqlivetv.midelia.data.ZdataTemp;

import app.launcher.LauncherBridge;

//页面类型的处理
public class PageDispatcher implements Dispatcher {
    private static final String TAG = "zsc-PageDispatcher";

    @Override
    public void dispatchAction(ZdataTemp.Action action, Activity attachActivity) {
        if (action == null) {
            TVCommonLog.e(TAG, "dispatchAction:action=null");
            return;
        }

        if (attachActivity == null) {
            TVCommonLog.e(TAG, "dispatchAction:attachActivity=null");
            return;
        }

        if (attachActivity.isFinishing()) {
            TVCommonLog.e(TAG, "dispatchAction:attachActivity isFinishing");
            return;
        }

        PageType pageType = ActionID.checkTargetPageType(action.actionid);

        // Java pages always open through FrameManager.startAction, whatever the host activity.
        if (pageType == PageType.PAGE_JAVA) {
            FrameManager.getInstance().startAction(attachActivity, action.actionid, action.valueMap);
            return;
        }

        // Any type other than Java or Cocos is dropped without a log.
        if (pageType != PageType.PAGE_COCOS) {
            return;
        }

        // When identity has failed under isKTBOX, Cocos targets also go through startAction rather
        // than the frame stacks below.
        if (TvBaseHelper.isKTBOX() && LauncherBridge.getProxy().isIdentityFailed()) {
            FrameManager.getInstance().startAction(attachActivity, action.actionid, action.valueMap);
            return;
        }

        // The main QQLiveTV host starts the frame in FrameManager; other BaseActivity hosts push
        // it onto the NativeActivityStackTools stack.
        if (attachActivity instanceof QQLiveTV) {
            FrameManager.getInstance().startFrame(action.actionid, action.valueMap);
        } else if (attachActivity instanceof BaseActivity) {
            NativeActivityStackTools.getInstance().startFrame(attachActivity, action.actionid, action.valueMap);
        } else {
            TVCommonLog.e(TAG, "dispatchAction: unknown activity");
        }

    }
}
