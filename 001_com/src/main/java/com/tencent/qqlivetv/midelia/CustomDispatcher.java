/*
 * Runs the custom (type 2) shortcut actions that Midelia forwards, choosing the behaviour by
 * action.actionid: it opens feedback, triggers the native filtrate call through the owning
 * Midelia, switches child-only mode, or launches a fixed external package. It rejects a null
 * action and a null or finishing host activity. When TvBaseHelper.isKTBOX() is true and identity
 * has failed, it hands control to the launcher proxy instead.
 */
package com.tencent.qqlivetv.midelia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.utils.ui.ResHelper;
import com.lanvenex.video.QQLiveApplication;
import com.lanvenex.video.QQLiveTV;
import com.lanvenex.video.activity.BaseActivity;
import com.tencent.qqlive.utils.FeedBackUtils;
import com.tencent.qqlivetv.model.child.ChildManager;
import com.tencent.qqlivetv.widget.ToastTipsNew;
import com.tencent.qqlivetv.midelia.data.ZdataTemp;

import app.launcher.LauncherBridge;

//自定义actionid的处理类
public class CustomDispatcher implements Dispatcher {
    private static final String TAG = "zsc-CustomDispatcher";
    /**
     * Back-reference to the Midelia that created this dispatcher; Midelia passes itself in its
     * constructor, so case 2 can call back into it.
     */
    private final Midelia mMidelia;

    public CustomDispatcher(Midelia midelia) {
        mMidelia = midelia;
    }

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

        // When identity has failed under isKTBOX, every action except actionid 194 goes to the
        // launcher's identity handling; 194 is not a case below, so after passing this check it
        // only reaches the unknown-id log.
        if (TvBaseHelper.isKTBOX() && action.actionid != 194 &&
                LauncherBridge.getProxy().isIdentityFailed()) {
            TVCommonLog.i(TAG, "dispatchAction: ktbox , identity failed !");
            LauncherBridge.getProxy().handleIdentityFailed();
            return;
        }

        switch (action.actionid) {
            case 1:
                // Both supported host types open feedback the same way; any other activity gets
                // only an error log.
                if (attachActivity instanceof QQLiveTV) {
                    FeedBackUtils.gotoFeedBack(attachActivity);
                    return;
                } else if (attachActivity instanceof BaseActivity) {
                    FeedBackUtils.gotoFeedBack(attachActivity);
                    return;
                }
                TVCommonLog.e(TAG, "dispatchAction: unknown activity");
                return;
            case 2:
                // The owning Midelia may be null, in which case this action does nothing.
                if (mMidelia != null) {
                    mMidelia.notifyFiltrateImpl();
                }
                return;
            case 3:
                ChildManager.getInstance().turnChildOnlyModeWithCheck();
                return;
            case 11:
                try {
                    Context appContext = QQLiveApplication.getAppContext();
                    String targetPackage = "com.skyworthdigital.settings";
                    PackageManager pm = appContext.getPackageManager();
                    Intent intent = pm.getLaunchIntentForPackage(targetPackage);
                    // Starts from the application context rather than the attached activity; any
                    // failure to resolve or start the package's launch intent lands in the catch
                    // block below.
                    appContext.startActivity(intent);
                } catch (Throwable e) {
                    TVCommonLog.e(TAG, "startAppByPackageName error : " + e.getMessage());
                    // Cancels any toast already on screen so the failure message shown at the
                    // bottom replaces it.
                    ToastTipsNew.getInstance().cancelToastTips();
                    ToastTipsNew.getInstance().showToastTipsBottom(QQLiveTV.getInstance().getString(
                            ResHelper.getStringResIDByName(QQLiveTV.getContext(),
                                    "failed_to_open_app")));
                }
                return;
            default:
                break;
        }

        // Reached only through the default branch, because every handled case returns.
        TVCommonLog.e(TAG, "dispatchAction: unknown actionId:" + action.actionid);
    }
}
