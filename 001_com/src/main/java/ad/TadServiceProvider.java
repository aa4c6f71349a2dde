/*
 * Supplies the host-side services that an ad SDK calls through TadServiceHandler: image loading, a
 * network client, timeouts, config switches, event reporting, navigation by scheme URI, pushing
 * ads to a phone and status callbacks. Images are fetched with Glide without a view target and
 * handed to the SDK on the UI thread. GIFs are wrapped in AnimatableDrawableWrapper so the SDK can
 * start, stop and auto-play them. Experiment IDs come from scene keys through one static LiveData
 * that is built once, observed forever from the main thread, and read on demand, falling back to
 * cached keys. Several handlers are created lazily once per provider and then reused, while many
 * interface methods are empty or return null, false or an empty string.
 */
package ad;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Animatable2;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;
import androidx.vectordrawable.graphics.drawable.Animatable2Compat;

import com.bumptech.glide.load.resource.gif.GifDrawable;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.gson.reflect.TypeToken;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.lanvenex.video.helper.autosize.DefaultAutoAdaptStrategy;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.logic.stat.NullableProperties;
import com.lanvenex.video.logic.stat.StatHelper;
import com.lanvenex.video.logic.stat.UniformStatConstants;
import com.tencent.qqlivetv.model.stat.UniformStatData;
import com.lanvenex.video.projection.ProjectionBridge;
import com.lanvenex.video.shell.AppEnvironment;
import com.lanvenex.video.util.JsonParser;
import com.lanvenex.video.util.MmkvUtils;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.adcore.network.INetworkClient;
import com.tencent.adcore.network.INetworkClientBridge;
import com.tencent.adcore.utility.AdTaskMgr;
import com.tencent.adcore.view.AdServiceListener;
import com.tencent.ams.mosaic.jsengine.component.image.drawable.IAnimatableDrawable;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.externalapk.DownloadApkService;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.model.open.GaldaZoAction;
import com.tencent.qqlivetv.model.path.PathRecorder;
import com.tencent.qqlivetv.model.stat.StatUtil;
import com.tencent.qqlivetv.model.user.UserAccountInfoServer;
import com.tencent.qqlivetv.start.AppStartModel;
import com.tencent.qqlivetv.uikit.utils.QRCodeUtils;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.widget.toast.TipsToastManager;
import com.tencent.qqlivetv.windowplayer.base.BasePlayerFragment;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;
import com.tencent.tads.main.SLog;
import com.tencent.tads.view.CommonLPTitleBar;
import com.tencent.tads.view.TadServiceHandler;
import com.tencent.tads.view.interfaces.IBindPhoneListListener;
import com.tencent.tads.view.interfaces.IPushAdToPhoneResultListener;
import com.tencent.tads.view.interfaces.javabean.PhoneUserInfo;

import app.scene.ClientSceneProxy;
import app.feedback2.FeedbackInfoUtils;
import player.params2.HevcParamLogic;
import app.network.OkHttpNetworkClient;
import app.galdazo.GaldaZoParser;
import app.galdazo.SchemeUtils;
import app.push.BigSmallScene;

import java.io.File;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class TadServiceProvider implements TadServiceHandler {
    /**
     * Shared by all providers and created on the first processAfterWebviewCreated call.
     */
    private static DefaultAutoAdaptStrategy adaptStrategy = null;
    /**
     * Static and volatile so the double-checked creation in getExperimentLiveData publishes one
     * instance to every thread and every provider.
     */
    private static volatile LiveData<String> experimentIdsLiveData;
    private ImageLoader imageLoader;
    private LoadingViewProvider loadingService = null;
    private TadServiceHandler.VrReporter vrReporter;
    /**
     * Key and expected value read from the status JSON in onTadStatusUpdate; a matching
     * status_type triggers reportVipTipsExposure.
     */
    String statusTypeKey = "status_type";
    String vipTipsExposureValue = "status_type_vip_tips_exposure";
    ProgressDialog progressDialog = null;

    /**
     * The returned view is the whole loading indicator; startLoading and stopLoading do nothing,
     * so showing and hiding it is left to whoever adds the view.
     */
    private static final class LoadingViewProvider implements TadServiceHandler.LoadingService {
        @Override
        public View getLoadingView(Context context) {
            View loadingView = View.inflate(context, R.layout.adLoadingLayout, null);
            // Both sides use the same design size, giving a square scaled by the screen's design
            // ratio.
            int width = AutoDesignUtils.designpx2px(100.0f);
            int height = AutoDesignUtils.designpx2px(100.0f);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
            // Rule 13 is RelativeLayout.CENTER_IN_PARENT, so the view is centered when its parent
            // is a RelativeLayout.
            layoutParams.addRule(13);
            loadingView.setLayoutParams(layoutParams);
            return loadingView;
        }

        @Override
        public void startLoading() {
        }

        @Override
        public void stopLoading() {
        }
    }

    /**
     * Double-checked locking: the unlocked check skips the monitor once the LiveData exists, and
     * the locked check keeps two racing threads from building it twice. refreshScene runs before
     * the lock, so a race may trigger it more than once.
     */
    private LiveData<String> getExperimentLiveData() {
        if (experimentIdsLiveData == null) {
            ClientSceneProxy.refreshScene();
            synchronized (TadServiceProvider.class) {
                if (experimentIdsLiveData == null) {
                    // Transformations.map computes only while the result has an active observer,
                    // so getValue returns null until observeExperimentIds has run.
                    experimentIdsLiveData = Transformations.map(ClientSceneProxy.getSceneLiveData(), list -> combineExperimentIds(list));
                    // observeForever must be called on the main thread, hence the post; the
                    // observer keeps the mapped LiveData active so later reads see current scene
                    // keys.
                    ThreadPoolUtils.postRunnableOnMainThread(() -> observeExperimentIds());
                }
            }
        }
        return experimentIdsLiveData;
    }

    private static void onExperimentIdsChanged(String experimentIds) {
    }

    private static void observeExperimentIds() {
        experimentIdsLiveData.observeForever(experimentIds -> onExperimentIdsChanged(experimentIds));
    }

    /**
     * Runs on the UI thread through postDrawableLoaded. A GifDrawable is wrapped so the ad SDK
     * can control playback through IAnimatableDrawable. A null drawable is reported as a failure,
     * not as a success.
     */
    private static void deliverDrawable(Drawable drawable, TadServiceHandler.ImageLoaderListener listener) {
        if (drawable != null) {
            if (drawable instanceof GifDrawable) {
                AnimatableDrawableWrapper animatableDrawableWrapper = new AnimatableDrawableWrapper(drawable);
                listener.onDrawableLoadSuccess(animatableDrawableWrapper);
                return;
            }
            listener.onDrawableLoadSuccess(drawable);
            return;
        }
        listener.onDrawableLoadFailed();
    }

    /**
     * Joins keys with underscores: ["a","b","c"] gives "a_b_c" and ["x"] gives "x". A null or
     * empty list returns an empty string, not null. Keys are appended as given, so duplicates
     * repeat and a null key appears as "null".
     */
    private static String combineExperimentIds(List<String> keyList) {
        if (keyList == null || keyList.isEmpty()) {
            TVCommonLog.i("TADServiceProvider", "makeCombinedExperimentId: empty!");
            return "";
        }
        StringBuilder fullCombinedId = new StringBuilder();
        for (String key : keyList) {
            // The separator goes before every key except the first, so there is no leading or
            // trailing underscore.
            if (fullCombinedId.length() > 0) {
                fullCombinedId.append('_');
            }
            fullCombinedId.append(key);
        }
        String result = fullCombinedId.toString();
        TVCommonLog.i("TADServiceProvider", "makeCombinedExperimentId: " + result);
        return result;
    }

    @Override
    public void registerLoginStatusListener(AdServiceListener listener) {
    }

    @Override
    public void unregisterLoginStatusListener(AdServiceListener listener) {
    }

    @Override
    public String getLoginStatus() {
        return null;
    }

    @Override
    public void gotoGooglePlay(Activity activity, String packageName) {
    }

    @Override
    public void startDownload(Context context, String packageName, String mimeType, int versionCode, String authorName, String downUrl, String mdContent, String downId, Bitmap icon, boolean resume) {
        // Only mdContent, mimeType, authorName, downUrl and versionCode reach the download
        // service; the package name, download ID, icon and resume flag are not passed on.
        DownloadApkService.startAdDownload(context, mdContent, mimeType, authorName, downUrl, versionCode);
    }

    @Override
    public int getDownloadStatus(Context context, String packageName, String downUrl) {
        // The status code is returned unchanged from the download service.
        int status = DownloadApkService.getDownloadStatus(context, packageName, downUrl);
        TVCommonLog.i("downloadApk", "getDownlooadStatus  status = " + status);
        return status;
    }

    @Override
    public boolean checkPermission(Context _activity, String permission) {
        return false;
    }

    @Override
    public void requestPermission(Activity _activity, String permission, AdServiceListener listener) {
    }

    @Override
    public void pauseActivity(Activity _activity) {
    }

    @Override
    public void resumeActivity(Activity _activity) {
    }

    @Override
    public void showProgressBar(Activity activity, AdServiceListener listener) {
    }

    @Override
    public void hideProgressBar(Activity activity) {
    }

    @Override
    public void shareToWXFriend(Activity activity, String title, String desc, String url, String picUrl, AdServiceListener listener) {
    }

    @Override
    public void shareToWXTimeLine(Activity activity, String title, String desc, String url, String picUrl, AdServiceListener listener) {
    }

    @Override
    public void showSharePanel(Activity activity, String title, String desc, String url, String picUrl, boolean shareDeeplink, AdServiceListener listener) {
    }

    @Override
    public void scanQRCode(Activity activity, AdServiceListener listener) {
    }

    @Override
    public Dialog showCustomDialog(Activity activity, String title, String message, DialogInterface.OnClickListener pos, String btnNeg, DialogInterface.OnClickListener neg, DialogInterface.OnCancelListener cancelListener) {
        return null;
    }

    @Override
    public void showLoginPanel(Activity activity, String loginType, String onLoginSuccessCallback) {
    }

    @Override
    public CommonLPTitleBar customTitleBar(Context context) {
        return null;
    }

    @Override
    public Object getExtendInfo(String type) {
        return null;
    }

    @Override
    public ImageLoader getImageLoader() {
        // The loader is created on first use and cached in the field, so later calls reuse the
        // same instance; creation is not synchronized.
        ImageLoader imageLoader = this.imageLoader;
        if (imageLoader != null) {
            return imageLoader;
        }
        ImageLoader imageLoader2 = new ImageLoader() {
            @Override
            public void loadImage(Context context, String url, final ImageLoaderListener listener) {
                // A null or empty URL fails at once without touching Glide; with a null listener
                // the call just returns.
                if (TextUtils.isEmpty(url)) {
                    if (listener != null) {
                        listener.onDrawableLoadFailed();
                        return;
                    }
                    return;
                }
                // Both callbacks return false so Glide carries on with its default handling after
                // the SDK is notified.
                final RequestListener requestListener = new RequestListener<Drawable>() {
                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        if (listener == null) {
                            return false;
                        }
                        // Delivery goes through postDrawableLoaded, which moves it onto the UI
                        // thread before the listener runs.
                        TadServiceProvider.this.postDrawableLoaded(resource, listener);
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // The failure is reported directly on the thread Glide calls back on,
                        // without the UI-thread hop used for success.
                        ImageLoaderListener imageLoaderListener = listener;
                        if (imageLoaderListener != null) {
                            imageLoaderListener.onDrawableLoadFailed();
                            return false;
                        }
                        return false;
                    }
                };
                RequestManager requestManager = GlideServiceHelper.getGlideService().with(context);
                RequestBuilder<Drawable> request = null;
                // URLs with this prefix point to a local file path
                String prefixLocal = "file:///local/";
                if (url.startsWith(prefixLocal)) {
                    String path = url.substring(prefixLocal.length());
                    if (TextUtils.isEmpty(path)) {
                        ImageLoaderListener imageLoaderListener = listener;
                        if (imageLoaderListener != null) {
                            imageLoaderListener.onDrawableLoadFailed();
                            return;
                        }
                        return;
                    }
                    request = requestManager.load(new File(path));
                } else {
                    request = requestManager.load(url);
                }
                // submit() starts the request with no view target, so the drawable reaches the SDK
                // only through requestListener.
                request.addListener(requestListener).submit();
            }
        };
        this.imageLoader = imageLoader2;
        return imageLoader2;
    }

    @Override
    public INetworkClient getNetworkClient(INetworkClientBridge networkClientBridge) {
        // A new client wrapping the bridge is built on every call; nothing is cached.
        return new OkHttpNetworkClient(networkClientBridge);
    }

    @Override
    public int getVideoAdReqTimeOut() {
        int configSeconds = ConfigManager.getInstance().getConfigIntValue("video_ad_total_timeout", 4);
        // The config value is in seconds and converted to milliseconds, so the default of 4 gives
        // 4000.
        return (int) TimeUnit.SECONDS.toMillis(configSeconds);
    }

    @Override
    public int getVideoAdTotalTimeOut() {
        int configSeconds = ConfigManager.getInstance().getConfigIntValue("video_ad_total_timeout", 4);
        // Same seconds-to-milliseconds conversion: a configured 10 returns 10000.
        return (int) TimeUnit.SECONDS.toMillis(configSeconds);
    }

    @Override
    public void updateCountDownPosition(int pos, long defaultDuration) {
    }

    @Override
    public boolean handleIntentUri(Context context, String action) {
        // The context argument is not used; parsing uses the top activity, which is why
        // pushAdToMobile can pass null.
        GaldaZoAction jumpAction = GaldaZoParser.parseUrl(FrameManager.getInstance().getTopActivity(), action);
        if (jumpAction != null) {
            // Returns whatever the action reports; an action string the parser rejects gives
            // false.
            return jumpAction.doAction(true);
        }
        return false;
    }

    @Override
    public int getVideoHevcCap() {
        return HevcParamLogic.getHevcCapLevel();
    }

    @Override
    public String getExperimentIds() {
        // Reads the mapped LiveData first. While it is still null, for example before the
        // main-thread observer is attached, the ID is built from the cached scene keys in the same
        // underscore format.
        String liveExpId = getExperimentLiveData().getValue();
        if (liveExpId != null) {
            TVCommonLog.i("TADServiceProvider", "getExperimentIds from cache : " + liveExpId);
            return liveExpId;
        }
        String fullCombinedId = combineExperimentIds(ClientSceneProxy.getCachedSceneKeys());
        TVCommonLog.i("TADServiceProvider", "getExperimentIds: getValue form realTime " + fullCombinedId);
        return fullCombinedId;
    }

    @Override
    public String fetchMid(Context context) {
        return "";
    }

    @Override
    public LoadingService generateAdLoadingService() {
        // One loading service per provider, created on first request and then reused.
        if (this.loadingService == null) {
            this.loadingService = new LoadingViewProvider();
        }
        return this.loadingService;
    }

    @Override
    public Bitmap generateQRCode(int width, int height, int margin, String content) {
        return QRCodeUtils.createImage(width, height, margin, content);
    }

    @Override
    public String createUriFromVid(String vid) {
        return SchemeUtils.buildUri("action=7&video_id=", vid);
    }

    @Override
    public boolean enablePreRollM3U8Detailed() {
        // Only the value 1 enables it; the default 0 and any other number leave it off.
        int enable = ConfigManager.getInstance().getConfigIntValue("ad_enable_m3u8_direct", 0);
        return enable == 1;
    }

    @Override
    public VrReporter getVrReporter() {
        // Created once per provider and then reused; event and page-parameter calls are forwarded
        // to DatongReportHelper.
        if (this.vrReporter == null) {
            this.vrReporter = new VrReporter() {
                @Override
                public void doReport(String eventid, Map<String, ?> params) {
                    DatongReportHelper.reportEvent(eventid, params);
                }

                @Override
                public void doReport2(String eventid, Map<String, String> params) {
                }

                @Override
                public Map<String, Object> getPageParams(View view) {
                    return DatongReportHelper.getPageParams(view);
                }

                @Override
                public void setPageParams(Object pageParams, Map<String, ?> params) {
                    DatongReportHelper.setPageParams(pageParams, params);
                }

                @Override
                public void setPageId(Object pageParams, String pageId) {
                    // Page IDs go through the helper's main-thread variant, unlike setPageParams.
                    DatongReportHelper.setPageIdOnMain(pageParams, pageId);
                }
            };
        }
        return this.vrReporter;
    }

    @Override
    public void reportThrowable(Throwable throwable) {
        // Null throwables are dropped instead of reported.
        if (throwable != null) {
            TvVideoUtils.reportException(throwable);
        }
    }

    @Override
    public Map<String, String> getVideoAdCountDownConfigText() {
        TVCommonLog.i("TADServiceProvider", "getVideoAdCountDownConfigText");
        // The texts are stored as a JSON object of string keys and values. A missing or empty
        // entry returns null, and a parse failure is logged and also returns null, so callers get
        // null rather than an empty map.
        String strPreAuthSkipAdText = MmkvUtils.getString("key_pre_Auth_skip_ad_texts", "");
        try {
            if (TextUtils.isEmpty(strPreAuthSkipAdText)) {
                return null;
            }
            Map<String, String> preAuthSkipAdText = (Map) JsonParser.GSON().fromJson(strPreAuthSkipAdText, new TypeToken<Map<String, String>>() {
            }.getType());
            return preAuthSkipAdText;
        } catch (Throwable e) {
            TVCommonLog.e("TADServiceProvider", e);
            return null;
        }
    }

    @Override
    public void requestBindPhone(IBindPhoneListListener listener) {
        BigSmallScene.requestBindPhone(listener);
    }

    @Override
    public void pushAdToMobile(String uri, String title, String imgUrl, final PhoneUserInfo userInfo, final IPushAdToPhoneResultListener listener) {
        // Nothing happens without a URI. A missing title falls back to a fixed default, a null
        // image URL becomes empty, and with a known phone user the ad is pushed straight to that
        // phone.
        if (TextUtils.isEmpty(uri)) {
            return;
        }
        String title2 = !TextUtils.isEmpty(title) ? title : "发来一条广告";
        if (imgUrl == null) {
            imgUrl = "";
        }
        if (userInfo != null) {
            BigSmallScene.pushAdToPhone(uri, title2, imgUrl, userInfo, listener);
            return;
        }
        // With no phone user, a device-selection page is opened instead. Each value is
        // URL-encoded, the whole title/subtitle/uri query is encoded again to sit inside the JSON
        // string, and the JSON is encoded once more to fit as a URI parameter. The image URL
        // travels in the subtitle field.
        String subTitle = URLEncoder.encode("title=" + URLEncoder.encode(title2) + "&subtitle=" + URLEncoder.encode(imgUrl) + "&uri=" + URLEncoder.encode(uri));
        String reportParams = URLEncoder.encode("{\"hippyModule\":\"DeviceSelection\",\"hippyEntryPage\":\"DeviceSelection\",\"hippyQuery\":\"" + subTitle + "\",\"hippyTransparent\":false,\"options\":{\"pgid\":\"page_send_phone_select\",\"pgParams\":{\"from_type\":\"ad\"}}}");
        String schemeUrl = "tenvideo2://?action=13&stay_flag=1&evvivoConfig=" + reportParams;
        TVCommonLog.i("TADServiceProvider", "action:" + schemeUrl);
        // handleIntentUri does not use its context, so null is accepted here.
        handleIntentUri(null, schemeUrl);
    }

    @Override
    public void pushSessionIdToMobile(String sessionId) {
        try {
            TVCommonLog.i("TADServiceProvider", "pushSessionIdToMobile content = " + sessionId);
            // The session ID must be JSON object text; anything else throws, is logged, and
            // nothing is sent.
            JSONObject contentObj = new JSONObject(sessionId);
            ProjectionBridge.notifySettingChange("ad_notify", contentObj);
        } catch (Exception e) {
            TVCommonLog.e("TADServiceProvider", e);
        }
    }

    @Override
    public int informAdFree(Context context, int adType, int stage) {
        TVCommonLog.i("TADServiceProvider", "informAdFree() called with: context = [" + context + "], adType = [" + adType + "], mode = [" + stage + "]");
        // Every call forwards adType and stage to AdListenerHub and returns 0. Stage 2 also shows
        // the ad-free toast and unpauses collection on the current player fragment, so context
        // must be non-null for that stage.
        if (stage == 2) {
            TipsToastManager.getInstance().showText(context.getString(R.string.adFreeTip));
            BasePlayerFragment basePlayerFragment = MediaPlayerLifecycleManager.getInstance().getCurrentPlayerFragment();
            if (basePlayerFragment != null) {
                basePlayerFragment.setCollectionPaused(false);
            }
        }
        AdListenerHub.getInstance().onProgress(adType, stage);
        return 0;
    }

    @Override
    public boolean isVip() {
        // Each link of the chain is checked for null, so a missing account server or VIP provider
        // counts as not VIP.
        boolean isVip = UserAccountInfoServer.getInstance() != null && UserAccountInfoServer.getInstance().getVipProvider() != null && UserAccountInfoServer.getInstance().getVipProvider().isVip();
        TVCommonLog.i("TADServiceProvider", "isVip:" + isVip);
        return isVip;
    }

    @Override
    public void informAdFreeByVip(Context context, String adId, int type, String title, String msg) {
        AdListenerHub.getInstance().onEventReported(adId, type, title, msg);
    }

    @Override
    public boolean isSupportWebp() {
        // Calling equals on the literal keeps a null config value from throwing; any value other
        // than "webp" turns it off.
        return "webp".equals(ConfigManager.getInstance().getConfig("switch_picture_format"));
    }

    @Override
    public void processAfterWebviewCreated() {
        // The strategy is built once and shared statically. It is applied to whatever activity is
        // on top when the webview is created, and nothing happens when there is none.
        if (adaptStrategy == null) {
            adaptStrategy = new DefaultAutoAdaptStrategy();
        }
        Activity topActivity = FrameManager.getInstance().getTopActivity();
        if (topActivity != null) {
            adaptStrategy.applyAdapt(topActivity, topActivity);
        }
    }

    @Override
    public void notifyAdLoaded() {
        TVCommonLog.i("TADServiceProvider", "notifyAdLoaded");
        // The flag limits recording the receipt and requesting killProcessOnExit to the first
        // loaded ad while the flag is unset.
        if (!AppStartModel.isAdReceived()) {
            AppStartModel.recordAdReceived();
            AppEnvironment.killProcessOnExit();
        }
    }

    @Override
    public void onTadStatusUpdate(String status) {
        SLog.i("onTadStatusUpdate: " + status);
        // An empty status is only logged and is not recorded for feedback.
        if (TextUtils.isEmpty(status)) {
            return;
        }
        try {
            JSONObject jSONObject = new JSONObject(status);
            // optString returns an empty string for missing keys, so
            // {"status_type":"status_type_vip_tips_exposure"} alone still reports, with empty vid
            // and cid.
            String statusType = jSONObject.optString(this.statusTypeKey);
            String vid = jSONObject.optString("vid");
            String cid = jSONObject.optString("cid");
            if (this.vipTipsExposureValue.equals(statusType)) {
                reportVipTipsExposure(vid, cid);
            }
        } catch (Throwable th) {
        }
        // A parse failure skips only the exposure check; the raw status is still recorded here.
        FeedbackInfoUtils.recordTadStatusUpdate(status);
    }

    private void reportVipTipsExposure(String vid, String cid) {
        // Reports a fixed player-page ad element with action "show" and the recent navigation path
        // to both stat channels; vid and cid appear only in the log line.
        UniformStatData uniformStatData = StatUtil.getInitedStatData();
        uniformStatData.setElementData(UniformStatConstants.Page.PAGE_PLAYER_ACTIVITY.pageName, UniformStatConstants.Module.MODULE_AD.name, null, null, null, null, "mediaplayer_ad_show");
        NullableProperties properties = new NullableProperties();
        String actionType = "show";
        StatUtil.setUniformStatData(uniformStatData, properties, PathRecorder.getInstance().getRecentPathsJson(), actionType, null);
        StatUtil.reportUAStream(uniformStatData);
        StatHelper.dtReportTechEvent("mediaplayer_ad_show", properties);
        SLog.i("onVipTipsExposure: " + vid + " , " + cid);
    }

    public void postDrawableLoaded(final Drawable drawable, final TadServiceHandler.ImageLoaderListener listener) {
        // Glide callbacks can come from any thread, and this hop means the listener is called on
        // the UI thread.
        AdTaskMgr.runOnUIThread(() -> deliverDrawable(drawable, listener));
    }

    /**
     * Adapts a GifDrawable to the ad SDK's IAnimatableDrawable. Start, stop and autoplay changes
     * are posted to the UI thread. Start and end events are forwarded to animationCallback when
     * one is set.
     */
    private static class AnimatableDrawableWrapper implements IAnimatableDrawable {
        /**
         * Read when each event fires, so a callback set after construction still receives events;
         * while null, events are dropped.
         */
        public IAnimationCallback animationCallback;
        private final Drawable drawable;
        // Set once the animation was started or stopped explicitly; auto-play then no longer stops it
        private boolean started = false;

        public AnimatableDrawableWrapper(Drawable drawable) {
            this.drawable = drawable;
            // Glide's GifDrawable implements Animatable2Compat, so GIFs take this branch; the
            // platform Animatable2 branch needs API 23. Drawables with neither interface get no
            // start or end events.
            if (drawable instanceof Animatable2Compat) {
                ((Animatable2Compat) drawable).registerAnimationCallback(new Animatable2Compat.AnimationCallback() {
                    @Override
                    public void onAnimationEnd(Drawable drawable2) {
                        if (AnimatableDrawableWrapper.this.animationCallback != null) {
                            AnimatableDrawableWrapper.this.animationCallback.onAnimationEnd(drawable2);
                        }
                    }

                    @Override
                    public void onAnimationStart(Drawable drawable2) {
                        if (AnimatableDrawableWrapper.this.animationCallback != null) {
                            AnimatableDrawableWrapper.this.animationCallback.onAnimationStart(drawable2);
                        }
                    }
                });
            } else if (Build.VERSION.SDK_INT >= 23 && (drawable instanceof Animatable2)) {
                ((Animatable2) drawable).registerAnimationCallback(new Animatable2.AnimationCallback() {
                    @Override
                    public void onAnimationEnd(Drawable drawable2) {
                        if (AnimatableDrawableWrapper.this.animationCallback != null) {
                            AnimatableDrawableWrapper.this.animationCallback.onAnimationEnd(drawable2);
                        }
                    }

                    @Override
                    public void onAnimationStart(Drawable drawable2) {
                        if (AnimatableDrawableWrapper.this.animationCallback != null) {
                            AnimatableDrawableWrapper.this.animationCallback.onAnimationStart(drawable2);
                        }
                    }
                });
            }
        }

        private void stopAnimation() {
            Drawable drawable = getDrawable();
            if (drawable instanceof Animatable) {
                // Marking stop as explicit too means setAutoPlay(false) no longer acts after any
                // start or stop call.
                this.started = true;
                ((Animatable) drawable).stop();
            }
        }

        private void startAnimation() {
            Drawable drawable = getDrawable();
            if (drawable instanceof Animatable) {
                this.started = true;
                ((Animatable) drawable).start();
            }
        }

        private void applyAutoPlay(boolean autoplay) {
            Drawable drawable = getDrawable();
            if (drawable instanceof Animatable) {
                // Autoplay true starts a stopped drawable even after an explicit stop. Autoplay
                // false stops a running drawable only if start and stop have never been called, so
                // an explicit start wins over auto-play off.
                if (autoplay && !((Animatable) drawable).isRunning()) {
                    ((Animatable) drawable).start();
                    return;
                }
                if (!autoplay && ((Animatable) drawable).isRunning() && !this.started) {
                    ((Animatable) drawable).stop();
                }
            }
        }

        @Override
        public boolean isAnimatable() {
            Drawable drawable = getDrawable();
            return drawable instanceof Animatable;
        }

        @Override
        public void setAnimationCallback(IAnimatableDrawable.IAnimationCallback callback) {
            this.animationCallback = callback;
        }

        @Override
        public Drawable getDrawable() {
            return this.drawable;
        }

        @Override
        public void setAutoPlay(boolean autoplay) {
            // Posted to the UI thread like start and stop, so the change is not immediate.
            AdTaskMgr.runOnUIThread(() -> applyAutoPlay(autoplay));
        }

        /**
         * This has an effect only for a GifDrawable. Other drawables ignore the repeat count.
         */
        @Override
        public void setRepeatCount(int count) {
            Drawable drawable = getDrawable();
            // Applied at once on the calling thread, not posted like start and stop.
            if (drawable instanceof GifDrawable) {
                ((GifDrawable) drawable).setLoopCount(count);
            }
        }

        @Override
        public boolean isRunning() {
            // Reads the state directly without posting, so right after start() it can still return
            // false until the posted call runs.
            Drawable drawable = getDrawable();
            if (drawable instanceof Animatable) {
                return ((Animatable) drawable).isRunning();
            }
            return false;
        }

        @Override
        public void start() {
            // Posting means the drawable starts later on the UI thread, and startAnimation then
            // also marks the wrapper as explicitly controlled.
            AdTaskMgr.runOnUIThread(() -> startAnimation());
        }

        @Override
        public void stop() {
            // Posted like start; stopAnimation marks the wrapper as explicitly controlled, so
            // later setAutoPlay(false) calls do not stop it.
            AdTaskMgr.runOnUIThread(() -> stopAnimation());
        }
    }
}
