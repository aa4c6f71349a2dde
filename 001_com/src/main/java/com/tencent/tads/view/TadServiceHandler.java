package com.tencent.tads.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import com.tencent.adcore.view.AdServiceListener;

public interface TadServiceHandler {

    Bitmap generateQRCode(int wid, int hight, int margin, String adress);

    CommonLPTitleBar customTitleBar(Context context);

    LoadingService generateAdLoadingService();

    Object getExtendInfo(String key);

    String createUriFromVid(String vid);

    String fetchMid(Context context);

    String getLoginStatus();

    Dialog showCustomDialog(Activity context, String title, String message, DialogInterface.OnClickListener mOkBtnEvent, String mCancelBtnName, DialogInterface.OnClickListener mCancelBtnEvent, DialogInterface.OnCancelListener mCancelEvent);

    boolean handleIntentUri(Context context, String intentUri);

    void shareToWXFriend(Activity activity, String sharePic, String title, String desc, String shareURL, AdServiceListener listener);

    void shareToWXTimeLine(Activity activity, String sharePic, String title, String desc, String shareURL, AdServiceListener listener);

    void showSharePanel(Activity context, String nickname, String title, String desc, String icon, boolean detail, AdServiceListener listener);

    boolean checkPermission(Context context, String permission);

    void gotoGooglePlay(Activity activity, String packageName);

    void hideProgressBar(Activity activity);

    void onTadStatusUpdate(String json);

    void pauseActivity(Activity activity);

    void registerLoginStatusListener(AdServiceListener listener);

    void requestPermission(Activity activity, String permission, AdServiceListener listener);

    void resumeActivity(Activity activity);

    void scanQRCode(Activity activity, AdServiceListener listener);

    void showLoginPanel(Activity activity, String from, String extra);

    void showProgressBar(Activity activity, AdServiceListener listener);

    void unregisterLoginStatusListener(AdServiceListener listener);
}

