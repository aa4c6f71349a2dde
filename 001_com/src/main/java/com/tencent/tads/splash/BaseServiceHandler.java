/*
 * Provides a base TadServiceHandler for the splash SDK that leaves five methods abstract: intent
 * handling, the two WeChat share calls, the custom dialog and the share panel. Every other
 * callback is an empty body or returns false or null. A subclass therefore only has to supply
 * those five methods. Any hook it does not override reports no permission, no login status, no
 * custom title bar and no extra info, and never calls back the listener it is given.
 */
package com.tencent.tads.splash;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.tencent.adcore.view.AdServiceListener;
import com.tencent.tads.view.CommonLPTitleBar;
import com.tencent.tads.view.TadServiceHandler;

public abstract class BaseServiceHandler implements TadServiceHandler {

    @Override
    public abstract boolean handleIntentUri(Context context, String intentUri);

    @Override
    public void pauseActivity(Activity activity) {
    }

    @Override
    public void resumeActivity(Activity activity) {
    }

    /**
     * Always false, so a caller that checks first sees every permission as missing unless a
     * subclass overrides this.
     */
    @Override
    public boolean checkPermission(Context ctx, String perm) {
        return false;
    }

    @Override
    public abstract void shareToWXFriend(Activity activity, String sharePic,
                                         String title, String desc, String shareURL, AdServiceListener listener);

    @Override
    public abstract void shareToWXTimeLine(Activity activity,
                                           String sharePic, String title, String desc, String shareURL,
                                           AdServiceListener listener);

    /**
     * Does nothing and never invokes the listener, so a caller waiting on it gets no result; this
     * matches checkPermission always reporting false.
     */
    @Override
    public void requestPermission(Activity activity, String permission,
                                  AdServiceListener listener) {
    }

    @Override
    public void gotoGooglePlay(Activity activity, String url) {
    }

    @Override
    public abstract Dialog showCustomDialog(Activity context, String title,
                                            String message, DialogInterface.OnClickListener mOkBtnEvent, String mCancelBtnName,
                                            DialogInterface.OnClickListener mCancelBtnEvent, DialogInterface.OnCancelListener mCancelEvent);

    /**
     * Empty, like hideProgressBar, so no progress UI appears and the listener is not called.
     */
    @Override
    public void showProgressBar(Activity activity,
                                AdServiceListener listener) {
    }

    @Override
    public void hideProgressBar(Activity activity) {
    }

    @Override
    public void showLoginPanel(Activity activity, String nickname,
                               String icon) {
    }

    /**
     * Null means no custom title bar is supplied.
     */
    @Override
    public CommonLPTitleBar customTitleBar(Context ctx) {
        return null;
    }

    @Override
    public void registerLoginStatusListener(AdServiceListener listener) {
    }

    @Override
    public void unregisterLoginStatusListener(AdServiceListener listener) {
    }

    /**
     * Returns null for every key.
     */
    @Override
    public Object getExtendInfo(String key) {
        return null;
    }

    @Override
    public String getLoginStatus() {
        return null;
    }

    @Override
    public void scanQRCode(Activity activity, AdServiceListener listener) {

    }

    @Override
    public abstract void showSharePanel(Activity context, String nickname,
                                        String title, String desc, String icon, boolean detail, AdServiceListener listener);

}
