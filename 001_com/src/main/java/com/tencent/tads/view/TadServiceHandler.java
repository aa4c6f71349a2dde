package com.tencent.tads.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.tencent.adcore.network.INetworkClient;
import com.tencent.adcore.network.INetworkClientBridge;
import com.tencent.adcore.view.AdCoreServiceHandler;
import com.tencent.adcore.view.AdServiceListener;
import com.tencent.tads.view.interfaces.IBindPhoneListListener;
import com.tencent.tads.view.interfaces.IPushAdToPhoneResultListener;
import com.tencent.tads.view.interfaces.javabean.PhoneUserInfo;

import java.util.Map;

/**
 * What the ad SDK asks of the app: login, sharing, downloads, dialogs, images, loading views,
 * reports and settings. The app's TadServiceProvider answers it.
 */
public interface TadServiceHandler extends AdCoreServiceHandler {

    /**
     * A loading view the app draws while an ad page loads.
     */
    interface LoadingService {

        View getLoadingView(Context context);

        void startLoading();

        void stopLoading();
    }

    /**
     * Told how loading an image went.
     */
    interface ImageLoaderListener {

        void onAnimationStart(Drawable drawable);

        void onAnimationEnd(Drawable drawable);

        void onDrawableLoadSuccess(Object drawable);

        void onDrawableLoadFailed();
    }

    /**
     * Loads images with the app's image library.
     */
    interface ImageLoader {

        void loadImage(Context context, String url, ImageLoaderListener listener);
    }

    /**
     * Sends the app's page (video report) events.
     */
    interface VrReporter {

        void doReport(String eventId, Map<String, ?> params);

        void doReport2(String eventId, Map<String, String> params);

        Map<String, Object> getPageParams(View view);

        void setPageParams(Object pageParams, Map<String, ?> params);

        void setPageId(Object pageParams, String pageId);
    }

    void registerLoginStatusListener(AdServiceListener listener);

    void unregisterLoginStatusListener(AdServiceListener listener);

    String getLoginStatus();

    boolean isVip();

    void showLoginPanel(Activity activity, String loginType, String onLoginSuccessCallback);

    void gotoGooglePlay(Activity activity, String packageName);

    void startDownload(Context context, String packageName, String mimeType, int versionCode, String authorName,
            String downUrl, String mdContent, String downId, Bitmap icon, boolean resume);

    int getDownloadStatus(Context context, String packageName, String downUrl);

    boolean checkPermission(Context context, String permission);

    void requestPermission(Activity activity, String permission, AdServiceListener listener);

    void pauseActivity(Activity activity);

    void resumeActivity(Activity activity);

    void showProgressBar(Activity activity, AdServiceListener listener);

    void hideProgressBar(Activity activity);

    void shareToWXFriend(Activity activity, String title, String desc, String url, String picUrl, AdServiceListener listener);

    void shareToWXTimeLine(Activity activity, String title, String desc, String url, String picUrl, AdServiceListener listener);

    void showSharePanel(Activity activity, String title, String desc, String url, String picUrl, boolean shareDeeplink,
            AdServiceListener listener);

    void scanQRCode(Activity activity, AdServiceListener listener);

    Dialog showCustomDialog(Activity activity, String title, String message, DialogInterface.OnClickListener pos,
            String btnNeg, DialogInterface.OnClickListener neg, DialogInterface.OnCancelListener cancelListener);

    CommonLPTitleBar customTitleBar(Context context);

    Object getExtendInfo(String type);

    ImageLoader getImageLoader();

    INetworkClient getNetworkClient(INetworkClientBridge networkClientBridge);

    int getVideoAdReqTimeOut();

    int getVideoAdTotalTimeOut();

    void updateCountDownPosition(int pos, long defaultDuration);

    boolean handleIntentUri(Context context, String action);

    int getVideoHevcCap();

    String getExperimentIds();

    String fetchMid(Context context);

    LoadingService generateAdLoadingService();

    Bitmap generateQRCode(int width, int height, int margin, String content);

    String createUriFromVid(String vid);

    boolean enablePreRollM3U8Detailed();

    VrReporter getVrReporter();

    void reportThrowable(Throwable throwable);

    Map<String, String> getVideoAdCountDownConfigText();

    void requestBindPhone(IBindPhoneListListener listener);

    void pushAdToMobile(String uri, String title, String imgUrl, PhoneUserInfo userInfo,
            IPushAdToPhoneResultListener listener);

    void pushSessionIdToMobile(String sessionId);

    int informAdFree(Context context, int adType, int stage);

    void informAdFreeByVip(Context context, String adId, int type, String title, String msg);

    boolean isSupportWebp();

    void processAfterWebviewCreated();

    void notifyAdLoaded();

    void onTadStatusUpdate(String status);
}
