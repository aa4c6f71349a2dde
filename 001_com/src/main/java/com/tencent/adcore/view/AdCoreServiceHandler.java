/*
 * Contract that the host app implements to provide services this ad code uses: user id, URI
 * handling, ad-free notices, sharing, login, QR scanning and generation, permissions, app
 * downloads and dialogs. The asynchronous calls take an AdServiceListener, whose parse path
 * understands Share, Login, Scan and Permission results.
 */
package com.tencent.adcore.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;

/**
 * 业务需要实现的handler接口
 */
public interface AdCoreServiceHandler {

    /**
     * 获取用户的mid
     */
    String fetchMid(Context context);

    /**
     * 处理uri跳转
     */
    boolean handleIntentUri(Context context, String url);

    int informAdFree(Context context, int sceneType, int adPageType);

    void informAdFreeByVip(Context context, String vipMid, int adLoc, String title, String body);

    /**
     * 获取扩展信息
     */
    Object getExtendInfo(String uri);

    void onTadStatusUpdate(String subInfo);

    /**
     * Share calls report back through the listener; ShareAction and ShareItem in AdServiceListener
     * name the outcomes and channels.
     */
    void showSharePanel(Activity context, String title, String imgUrl, String url, String desc, boolean phonePublish, AdServiceListener listener);

    void shareToWXFriend(Activity context, String title, String imgUrl, String url, String desc, AdServiceListener listener);

    void shareToWXTimeLine(Activity context, String title, String imgUrl, String url, String desc, AdServiceListener listener);

    /**
     * Pair each register call with unregister using the same listener; login results are read by
     * AdServiceListener.handleLoginResponse.
     */
    void registerLoginStatusListener(AdServiceListener listener);

    void unregisterLoginStatusListener(AdServiceListener listener);

    String getLoginStatus();

    void showLoginPanel(Activity context, String title, String body);

    /**
     * Scan results are dispatched through AdServiceListener.handleScanResponse to its finish,
     * failed and cancel hooks.
     */
    void scanQRCode(Activity context, AdServiceListener listener);

    /**
     * requestPermission answers through the listener, whose handlePermissionResponse covers
     * Permission callbacks; checkPermission answers synchronously.
     */
    void requestPermission(Activity context, String permission, AdServiceListener listener);

    boolean checkPermission(Context context, String permission);

    void gotoGooglePlay(Activity context, String url);

    void startDownload(Context context, String pkgName, String title, int versionCode, String versionName, String hash, String url, String icon, Bitmap iconBmp, boolean silent);

    /**
     * Takes the same package name and hash passed to startDownload.
     */
    int getDownloadStatus(Context context, String pkgName, String hash);

    String createUriFromVid(String vid);

    Dialog showCustomDialog(Activity context, String title, String message, DialogInterface.OnClickListener okClick, String cancelString, DialogInterface.OnClickListener cancelClick, DialogInterface.OnCancelListener cancelListener);

    Bitmap generateQRCode(int width, int height, int margin, String content);
}
