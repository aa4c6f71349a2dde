/*
 * Wraps a TadServiceHandler supplied by the host. Most calls go straight to the delegate, but
 * sharing, progress bars, bind-phone requests, experiment ids and status reports get extra
 * handling here. Each share call stores a ShareRequest in one shared field and runs startShare,
 * which calls handleShare. If imageLoading is true after that call, the request waits, and
 * onImageLoaded hides the progress bar and calls handleShare again. Status reports are built as
 * JSON strings and reach the delegate only through onTadStatusUpdate, which first checks a feature
 * switch in the strategy manager.
 */
package com.tencent.tads.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.tencent.adcore.network.INetworkClient;
import com.tencent.adcore.network.INetworkClientBridge;
import com.tencent.adcore.strategy.AdStrategyManager;
import com.tencent.adcore.utility.AdLogger;
import com.tencent.adcore.utility.AdTaskMgr;
import com.tencent.adcore.view.AdServiceListener;
import com.tencent.tads.main.AppAdConfig;
import com.tencent.tads.view.interfaces.IBindPhoneListListener;
import com.tencent.tads.view.interfaces.IPushAdToPhoneResultListener;
import com.tencent.tads.view.interfaces.javabean.PhoneUserInfo;

import java.io.File;
import java.util.Map;

import org.json.JSONObject;

public class CommonAdServiceHandler implements TadServiceHandler {
    /**
     * Receives the forwarded calls; it is used with no null check, so the proxy given to the
     * constructor must be non-null.
     */
    protected final TadServiceHandler delegate;

    /**
     * Read by startShare right after handleShare returns; true at that moment means the share must
     * wait for onImageLoaded, which clears it.
     */
    boolean imageLoading = false;
    /**
     * True only while the current shareRequest is waiting for an image; when it is false,
     * onImageLoaded only clears imageLoading and shares nothing.
     */
    private boolean awaitingImage = false;

    /**
     * Holds the latest share only: each share method replaces it. onImageLoaded then works on
     * whatever request is in this field at that moment, so a newer share replaces one that was
     * still waiting.
     */
    private ShareRequest shareRequest = null;

    /**
     * Picks the dispatchShareRequest path: the two wx types call the delegate's matching share
     * method on the caller's thread, and sharePanel is posted to the activity's UI thread.
     */
    enum ShareType {
        wxFriend,
        wxCircle,
        sharePanel
    }

    /**
     * Holds every argument of a share call so the share can be run again after the image loads;
     * loadImage is forced to false by the wx methods and taken from the caller by showSharePanel.
     */
    class ShareRequest {
        ShareType shareType;

        Activity activity;
        String title;
        String summary;
        String imageUrl;
        String shareUrl;
        boolean loadImage;
        AdServiceListener listener;

        ShareRequest(ShareType type) {
            this.shareType = type;
        }
    }

    /**
     * Gets the handler stored in AppAdConfig; this class keeps no static instance of its own.
     */
    public static CommonAdServiceHandler getInstance() {
        return AppAdConfig.getInstance().getAdServiceHandler();
    }

    public CommonAdServiceHandler(TadServiceHandler proxy) {
        delegate = proxy;
    }

    /**
     * A null request does nothing. For sharePanel the activity must be non-null, because
     * runOnUiThread is called on it directly.
     */
    protected void dispatchShareRequest(ShareRequest request) {
        if (request == null) {
            return;
        }
        switch (request.shareType) {
            case wxFriend:
                delegate.shareToWXFriend(request.activity, request.title, request.summary, request.imageUrl, request.shareUrl, request.listener);
                break;
            case wxCircle:
                delegate.shareToWXTimeLine(request.activity, request.title, request.summary, request.imageUrl, request.shareUrl, request.listener);
                break;
            case sharePanel:
                request.activity.runOnUiThread(new SharePanelRunnable(this, request));
                break;
            default:
                break;
        }
    }

    public void onImageLoaded(Bitmap image) {
        imageLoading = false;
        AdLogger.info("CommonAdServiceHandler", "Load img finished");
        // The field is read once into a local, and nothing happens unless a share is waiting.
        ShareRequest request = shareRequest;
        if (request != null && awaitingImage) {
            awaitingImage = false;
            // The progress bar is hidden on the request's activity first; handleShare is then
            // called with requestImage false, so the replay does not ask for the image again.
            hideProgressBar(request.activity);
            handleShare(shareRequest, false);
        }
    }

    /**
     * Hands the new shareRequest to handleShare and marks it as waiting when that started an image
     * load, so onImageLoaded finishes it.
     */
    private void startShare() {
        handleShare(shareRequest, true);
        // This read must come after handleShare, because that call is what may set imageLoading
        // for this request.
        awaitingImage = imageLoading;
    }

    /**
     * Empty here, and protected so subclasses can override it; startShare passes requestImage true
     * on the first call, and onImageLoaded passes false on the replay.
     */
    protected void handleShare(ShareRequest request, boolean requestImage) {

    }

    /**
     * A file that exists with a non-zero length is valid. A file of zero length is deleted and
     * reported invalid. A missing file is invalid. dst must be non-null.
     */
    public boolean isCachedFileValid(File dst) {
        if (dst.exists()) {
            if (dst.length() > 0) {
                return true;
            } else {
                AdLogger.info("CommonAdServiceHandler", "wrong cachehint img size: ");
                dst.delete();
                return false;
            }
        }
        return false;
    }

    public void notifyAdLoaded() {
        delegate.notifyAdLoaded();
    }

    public void onNotify(String noise) {

    }

    public void requestPermission(Activity activity, String permission, AdServiceListener listener) {
        delegate.requestPermission(activity, permission, listener);

    }

    public void gotoGooglePlay(Activity mContext, String downloadUrl) {
        delegate.gotoGooglePlay(mContext, downloadUrl);
    }

    public Dialog showCustomDialog(Activity activity, String message, String negativeLabel,
                                   DialogInterface.OnClickListener negativeListener, String positiveLabel,
                                   DialogInterface.OnClickListener positiveListener,
                                   DialogInterface.OnCancelListener cancelListener) {
        return delegate.showCustomDialog(activity, message, negativeLabel, negativeListener, positiveLabel, positiveListener, cancelListener);
    }

    public boolean checkPermission(Context context, String permission) {
        return delegate.checkPermission(context, permission);
    }

    public void pauseActivity(Activity activity) {
        delegate.pauseActivity(activity);
    }

    public void resumeActivity(Activity activity) {
        delegate.resumeActivity(activity);
    }

    public String fetchMid(Context context) {
        return delegate.fetchMid(context);
    }

    protected void onVidChanged(String vid) {

    }

    public TadServiceHandler.VrReporter getVrReporter() {
        return delegate.getVrReporter();
    }

    public void startDownload(
            Context context,
            String dis,
            String desc,
            int sid,
            String dstLink,
            String downloadUrl,
            String receiver,
            String notificationDesc,
            Bitmap notificationBitmap,
            boolean landed
    ) {
        delegate.startDownload(context, dis, desc, sid, dstLink, downloadUrl, receiver, notificationDesc, notificationBitmap, landed);
    }

    public int getDownloadStatus(Context context, String dis, String dstLink) {
        AdLogger.info("CommonAdServiceHandler", "getDownloadStatus:" + dis);
        return delegate.getDownloadStatus(context, dis, dstLink);
    }

    public boolean enablePreRollM3U8Detailed() {
        return delegate.enablePreRollM3U8Detailed();
    }

    public LoadingService generateAdLoadingService() {
        return delegate.generateAdLoadingService();
    }

    public void registerLoginStatusListener(AdServiceListener listener) {
        delegate.registerLoginStatusListener(listener);
    }

    public void unregisterLoginStatusListener(AdServiceListener listener) {
        delegate.unregisterLoginStatusListener(listener);
    }

    public boolean isVip() {
        return delegate.isVip();
    }

    public String getLoginStatus() {
        return delegate.getLoginStatus();
    }

    public void showLoginPanel(Activity context, String acctType, String userType) {
        delegate.showLoginPanel(context, acctType, userType);
    }

    /**
     * Unlike the wx share methods, the panel share keeps the caller's loadImage flag.
     */
    public void showSharePanel(Activity shareActivity, String title, String summary, String imageUrl, String shareUrl, boolean loadImage, AdServiceListener shareListener) {
        shareRequest = new ShareRequest(ShareType.sharePanel);
        shareRequest.activity = shareActivity;
        shareRequest.title = title;
        shareRequest.summary = summary;
        shareRequest.imageUrl = imageUrl;
        shareRequest.shareUrl = shareUrl;
        shareRequest.loadImage =  loadImage;
        shareRequest.listener = shareListener;
        startShare();
    }

    public Bitmap generateQRCode(int width, int height, int padding, String content) {
        return delegate.generateQRCode(width, height, padding, content);
    }

    public void scanQRCode(Activity scanActivity, AdServiceListener listener) {
        delegate.scanQRCode(scanActivity, listener);
    }

    public void pushAdToMobile(String phoneName, String qua, String uin, PhoneUserInfo phoneUserInfo, IPushAdToPhoneResultListener iPushAdToPhoneResultListener) {
        delegate.pushAdToMobile(phoneName, qua, uin, phoneUserInfo, iPushAdToPhoneResultListener);
    }

    public void pushSessionIdToMobile(String phoneName) {
        delegate.pushSessionIdToMobile(phoneName);

    }

    /**
     * A null listener returns without asking the delegate; otherwise the delegate call goes to
     * AdTaskMgr.runOnWorkThread and is not made on the caller's thread.
     */
    public void requestBindPhone(final IBindPhoneListListener listener) {
        if (listener == null) {
            return;
        }
        AdTaskMgr.runOnWorkThread(() -> doRequestBindPhone(listener));
    }

    private void doRequestBindPhone(IBindPhoneListListener listener) {
        delegate.requestBindPhone(listener);
    }

    public String createUriFromVid(String tvid) {
        return delegate.createUriFromVid(tvid);
    }

    public void updateCountDownPosition(int position, long duration) {
        delegate.updateCountDownPosition(position, duration);
    }

    /**
     * The show and hide calls are posted to the activity's UI thread, so activity must be
     * non-null.
     */
    public void showProgressBar(Activity activity, AdServiceListener listener) {
        activity.runOnUiThread(new ProgressBarShowRunnable(this, activity, listener));
    }

    public void hideProgressBar(Activity activity) {
        activity.runOnUiThread(new ProgressBarHideRunnable(this, activity));
    }

    public void shareToWXFriend(Activity shareActivity, String title, String summary, String imageUrl, String shareUrl, AdServiceListener wxShareListener) {
        shareRequest = new ShareRequest(ShareType.wxFriend);
        shareRequest.activity = shareActivity;
        shareRequest.title = title;
        shareRequest.summary = summary;
        shareRequest.imageUrl = imageUrl;
        shareRequest.shareUrl = shareUrl;
        // wx friend shares never ask for an image load through this flag.
        shareRequest.loadImage = false;
        shareRequest.listener = wxShareListener;
        startShare();
    }

    public void shareToWXTimeLine(Activity shareActivity, String title, String summary, String imageUrl, String shareUrl, AdServiceListener wxShareListener) {
        shareRequest = new ShareRequest(ShareType.wxCircle);
        shareRequest.activity = shareActivity;
        shareRequest.title = title;
        shareRequest.summary = summary;
        shareRequest.imageUrl = imageUrl;
        shareRequest.shareUrl = shareUrl;
        shareRequest.listener = wxShareListener;
        shareRequest.loadImage = false;
        startShare();
    }

    public ImageLoader getImageLoader() {
        return delegate.getImageLoader();
    }

    public CommonLPTitleBar customTitleBar(Context context) {
        return delegate.customTitleBar(context);
    }

    public int getVideoAdReqTimeOut() {
        return delegate.getVideoAdReqTimeOut();
    }

    public int getVideoAdTotalTimeOut() {
        return delegate.getVideoAdTotalTimeOut();
    }

    public int getVideoHevcCap() {
        return delegate.getVideoHevcCap();
    }

    public Map<String, String> getVideoAdCountDownConfigText() {
        return delegate.getVideoAdCountDownConfigText();
    }

    public boolean handleIntentUri(Context context, String intentUri) {
        return delegate.handleIntentUri(context, intentUri);
    }

    public int informAdFree(Context context, int packageId, int adId) {
        AdLogger.debug("CommonAdServiceHandler", "informAdFree:" + packageId + "-" + adId);
        return delegate.informAdFree(context, packageId, adId);
    }

    public void informAdFreeByVip(Context context, String cid, int vipVideoType, String title, String imgUrl) {
        AdLogger.debug("CommonAdServiceHandler", "informAdFreeByVip:" + cid + "-" + vipVideoType + "-" + title + "-" + imgUrl);
        delegate.informAdFreeByVip(context, cid, vipVideoType, title, imgUrl);
    }

    public void reportThrowable(Throwable throwable) {
        delegate.reportThrowable(throwable);
    }

    public Object getExtendInfo(String key) {
        return delegate.getExtendInfo(key);
    }

    public void processAfterWebviewCreated() {
        delegate.processAfterWebviewCreated();
    }

    public boolean isSupportWebp() {
        return delegate.isSupportWebp();
    }

    public INetworkClient getNetworkClient(INetworkClientBridge bridge) {
        return delegate.getNetworkClient(bridge);
    }

    /**
     * Cached after the first successful lookup and then never asked of the delegate again;
     * volatile makes the value assigned under the lock visible to threads that read it without the
     * lock.
     */
    private volatile String experimentIds;
    /**
     * Private lock object, so the locking here cannot clash with outside code that locks this
     * handler.
     */
    private final byte[] experimentLock = new byte[0];

    public String getExperimentIds() {
        if (experimentIds == null) {
            // Double-checked: a second thread that waited for the lock finds the value already set
            // and does not call the delegate again.
            synchronized (experimentLock) {
                if (experimentIds == null) {
                    experimentIds = delegate.getExperimentIds();
                    if (experimentIds == null) {
                        // A null from the delegate is stored as an empty string, so the field
                        // stays non-null and the lookup is not repeated.
                        experimentIds = "";
                    }
                }
            }
        }
        return experimentIds;
    }

    public void reportPause(long oid) {
        // Builds the report as JSON with oid as a string. For example, oid 42 gives
        // {"oid":"42","action":"pause"}. A JSON error is only logged, and whatever fields were
        // already put are still sent.
        JSONObject object = new JSONObject();
        String action = "pause";
        try {
            object.put("oid", oid+"");
            object.put("action", action);
        } catch (Exception e) {
            AdLogger.error("CommonAdServiceHandler", e.getMessage());
        }
        onTadStatusUpdate(object.toString());
    }

    public void reportResume(long oid) {
        JSONObject object = new JSONObject();
        String action = "resume";
        try {
            object.put("oid", oid+"");
            object.put("action",action);
        } catch (Exception e) {
            AdLogger.error("CommonAdServiceHandler", e.getMessage());
        }
        onTadStatusUpdate(object.toString());
    }

    public void reportStart(long oid, int videoDuration) {
        // The sentinel values -1 and "" make reportStartDetailed leave out subType, vid, duration,
        // current and total. For example, oid 7 with videoDuration 15 sends
        // {"oid":"7","action":"start","type":15}.
        reportStartDetailed(oid, videoDuration, -1, "", -1, -1, -1);
    }

    /**
     * videoDuration is stored under "type". Each optional field is added only when valid: subType
     * >= 0, vid non-empty, duration >= 0. current and total are added only together, when both are
     * >= 0, so current 3 with total -1 adds neither.
     */
    public void reportStartDetailed(long oid, int videoDuration, int subType, String vid, int duration, int current, int total) {
        JSONObject object = new JSONObject();
        String action = "start";
        try {
            object.put("oid", oid+"");
            object.put("action", action);
            object.put("type", videoDuration);
            if (subType >= 0) {
                object.put("subType", subType);
            }
            if (!TextUtils.isEmpty(vid)) {
                object.put("vid", vid);
            }
            if (duration > -1) {
                object.put("duration", duration);
            }
            if (current >= 0 && total >= 0) {
                object.put("current", current);
                object.put("total", total);
            }
        } catch (Exception e) {
            AdLogger.error("CommonAdServiceHandler", e.getMessage());
        }
        onTadStatusUpdate(object.toString());
    }

    /**
     * Unlike reportStartDetailed, oid is sent as given and subType is always written, even when
     * negative.
     */
    public void reportStartById(String oid, int videoDuration, int subType, int duration) {
        JSONObject object = new JSONObject();
        String action = "start";
        try {
            object.put("oid", oid);
            object.put("action", action);
            object.put("type", videoDuration);
            object.put("subType", subType);
            if (duration > -1) {
                object.put("duration", duration);
            }
        } catch (Exception e) {
            AdLogger.error("CommonAdServiceHandler", e.getMessage());
        }
        onTadStatusUpdate(object.toString());
    }

    public void reportEnd(long oid) {
        // Empty errCode and errMsg are left out, so a normal end sends only oid, action and isSkip
        // false.
        reportEndDetailed(oid, false, "", "");
    }

    public void reportSkipEnd(long oid, int errCode, String errMsg) {
        // The code is turned into a string, so even 0 becomes "0", which is non-empty, and errCode
        // is always sent on a skip.
        reportEndDetailed(oid, true, errCode + "", errMsg);
    }

    /**
     * isSkip is always written; errCode and errMsg are added only when they are non-empty.
     */
    protected void reportEndDetailed(long oid, boolean isSkip, String errCode, String errMsg) {
        JSONObject object = new JSONObject();
        String action = "end";
        try {
            object.put("oid", oid+"");
            object.put("action", action);
            object.put("isSkip", isSkip);
            if (!TextUtils.isEmpty(errCode)) {
                object.put("errCode", errCode);
            }
            if (!TextUtils.isEmpty(errMsg)) {
                object.put("errMsg", errMsg);
            }
        } catch (Exception e) {
            AdLogger.error("CommonAdServiceHandler", e.getMessage());
        }
        onTadStatusUpdate(object.toString());
    }

    /**
     * Same report as reportEndDetailed, except the oid is sent as the given string without
     * conversion.
     */
    public void reportEndById(String oid, boolean isSkip, String errCode, String errMsg) {
        JSONObject object = new JSONObject();
        String action = "end";
        try {
            object.put("oid", oid);
            object.put("action", action);
            object.put("isSkip", isSkip);
            if (!TextUtils.isEmpty(errCode)) {
                object.put("errCode", errCode);
            }
            if (!TextUtils.isEmpty(errMsg)) {
                object.put("errMsg", errMsg);
            }
        } catch (Exception e) {
            AdLogger.error("CommonAdServiceHandler", e.getMessage());
        }
        onTadStatusUpdate(object.toString());
    }

    /**
     * Forwarded only while the TInfo feature is enabled. Any Throwable from the strategy check or
     * the delegate is caught and dropped, so reporting never throws to the caller.
     */
    public void onTadStatusUpdate(String data) {
        AdLogger.debug("CommonAdServiceHandler", "onTadStatusUpdate:" + data);
        try {
            if (AdStrategyManager.getInstance().isFeatureEnable(AdStrategyManager.Feature.TInfo)) {
                delegate.onTadStatusUpdate(data);
            }
        } catch (Throwable e) {

        }
    }
}
