/*
 * Hosts an ad landing page inside a caller-supplied Activity. onCreate reads the launch Intent,
 * which holds either player-mode fields or an order key that the delegate resolves, and then posts
 * loadAdView so the LandingPageView is built and loads its URL after onCreate returns. The
 * Activity forwards resume, pause, destroy, activity results and outgoing intents to this class.
 * File-chooser results are turned into file paths through the content resolver. Oversized images
 * are compressed on a DaemonLooper thread by ImageCompressRunnable, and LandingMessageHandler
 * hands the new paths back to the view's file callbacks. The same handler's message 1 dismisses
 * the loading dialog shown during this work.
 */
package com.tencent.tads.splash;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.tencent.adcore.common.utils.DaemonLooper;
import com.tencent.adcore.data.AdShareInfo;
import com.tencent.adcore.service.AdCoreQuality;
import com.tencent.adcore.utility.AdCoreUtils;
import com.tencent.adcore.utility.AdLogger;
import com.tencent.adcore.view.LandingPageView;
import com.tencent.adcore.view.PageEventListener;
import com.tencent.qmethod.pandoraex.monitor.ContactsMonitor;
import com.tencent.tads.data.TadOrder;
import com.tencent.tads.main.AdManager;
import com.tencent.tads.main.ITadOrder;
import com.tencent.tads.manager.TadManager;
import com.tencent.tads.privacy.PrivacyFieldHelper;
import com.tencent.tads.report.SplashReporter;
import com.tencent.tads.service.AppTadConfig;
import com.tencent.tads.view.TadServiceHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 广告落地页的包装类
 */
public class AdLandingPageWrapper {
    /**
     * Copied from the resolved order when there is one; otherwise parseIntent falls back to the
     * "share_info" Serializable extra, in either mode.
     */
    private AdShareInfo shareInfo;
    /**
     * Set from the intent in player mode or from the order otherwise. onCreate can then only turn
     * it on, never off, and it must be final before loadAdView passes it to the view constructor.
     */
    private boolean useSafeInterface;
    // 落地页, 在播放页中展示
    private boolean landingPagePlayer;
    // 落地页地址
    private String landingUrl;
    private String oid;
    private String params;
    private String soid;
    private String requestId;
    /**
     * playedIndex and playedTime are read only in player mode; otherwise they keep their default
     * of 0 when passed to the view.
     */
    private int playedIndex;
    private long playedTime;
    // 该落地页对应的订单
    private TadOrder order;

    private String extraText;
    private String extraLabel;

    /**
     * Every intent read, window change, animation and broadcast goes through this Activity.
     */
    private Activity activity;

    /**
     * May be null; each use in this class checks it first and falls back to a plain
     * LandingPageView and the default animations.
     */
    private LandingPageDelegate callback;

    // 广告视图
    LandingPageView adView;
    /**
     * Created lazily by showLoadingDialog; while this is non-null, later show calls return early.
     */
    private ProgressDialog loadingDialog;
    /**
     * Read once from the config singleton when the wrapper is built; it can be null, so the
     * lifecycle forwards check it.
     */
    private TadServiceHandler serviceHandler = AppTadConfig.getInstance().getServiceHandler();

    // 1: 关闭loading对话框; 2: 回传压缩后的图片
    Handler handler = new LandingMessageHandler(this);

    /**
     * Does not read the intent; onCreate must run first so the fields are filled before
     * loadAdView, onDestroy or the chooser callbacks use them.
     */
    public AdLandingPageWrapper(Activity activity, LandingPageDelegate callback) {

        this.activity = activity;
        this.callback = callback;
    }


    /**
     * Fills the fields from one of two sources: player-mode extras, or an order looked up from the
     * "AD_LANDING_PAGE_OERDER" key through the delegate. Returns early, leaving every field at its
     * default, when the Activity has no intent.
     */
    private void parseIntent() {

        Intent intent = activity.getIntent();
        if (intent == null) {
            return;
        }

        landingPagePlayer = intent.getBooleanExtra("landing_page_player", false);

        // Player mode takes every identifier straight from extras and never resolves an order, so
        // order stays null here and onDestroy skips the close report.
        if (landingPagePlayer) {
            oid = intent.getStringExtra("landing_page_oid");
            params = intent.getStringExtra("landing_page_params");
            useSafeInterface = intent.getBooleanExtra("use_safe_interface", false);
            requestId = intent.getStringExtra("request_id");
            landingUrl = intent.getStringExtra("AD_LANDING_PAGE_URL");

            playedIndex = intent.getIntExtra("played_index", 0);
            playedTime = intent.getLongExtra("played_time",
                    0);
        } else {
            landingUrl = intent.getStringExtra("AD_LANDING_PAGE_URL");
            // An empty URL extra is replaced by the delegate's URL for the delegate's own oid, not
            // for an oid from this intent.
            if (TextUtils.isEmpty(landingUrl)) {
                if (null != callback) {
                    landingUrl = callback.getLandingUrl(callback.getOid());
                }
            }

            String cacheOrderId = intent.getStringExtra("AD_LANDING_PAGE_OERDER");
            if (null != callback) {
                // findOrder tries the ad util by oid, then the splash order, then the
                // "AD_LANDING_PAGE_ORDER_ORIGIN" extra; it may still return null.
                order = callback.findOrder(activity, cacheOrderId);
            }

            AdLogger.debug("AdLandingPageWrapper", "getIntentData, order: " + order);

            // The identifiers are copied from the looked-up order before order may be replaced by
            // the delegate's cached order. The view gets these ids, while createAdView and the
            // close report get the cached order.
            if (order != null) {
                shareInfo = order.shareInfo;
                oid = order.oid;
                params = order.params;
                soid = order.soid;
                requestId = order.requestId;
                useSafeInterface = order.useSafeInterface;

                // 有缓存的订单时优先使用缓存的订单
                if (null != callback) {
                    TadOrder tmp = callback.getCachedOrder();
                    if (null != tmp) {
                        order = tmp;
                    }
                }
            }
        }
        if (shareInfo == null) {
            // 没有分享信息时从intent中取
            Serializable serializableExtra = intent.getSerializableExtra("share_info");
            if (serializableExtra instanceof AdShareInfo) {
                shareInfo = (AdShareInfo) serializableExtra;
            }
        }
        AdLogger.debug("AdLandingPageWrapper", "getIntentData, mShareInfo: " + shareInfo);

    }

    /**
     * 创建广告视图并加载落地页
     */
    final void loadAdView() {
        // The delegate may supply a subclassed view and receives the order; without a delegate the
        // same constructor arguments build a plain view.
        if (callback != null) {
            adView = callback.createAdView(activity, null, true, useSafeInterface, serviceHandler, order);
        } else {
            adView = new LandingPageView(activity, null, true, useSafeInterface, serviceHandler);
        }
        // All identifiers are set before attachToActivity and loadWebView, so the view has them
        // before the page starts loading.
        adView.setSessionId(soid);
        adView.setPlayedInfo(playedTime, playedIndex);
        adView.setRequestId(requestId);
        adView.setShareInfo(shareInfo);
        adView.setAdId(oid);
        adView.setExtraParams(params);
        adView.attachToActivity();
        AdLogger.debug("AdLandingPageWrapper", "attachToCurrentActivity");
        adView.loadWebView(landingUrl);
        AdLogger.debug("AdLandingPageWrapper", "loadWebView");
    }

    /**
     * Forwarded only when a service handler exists; onPause mirrors this.
     */
    public void onResume() {

        if (serviceHandler != null) {
            serviceHandler.resumeActivity(activity);
        }
    }

    public void onPause() {

        if (serviceHandler != null) {
            serviceHandler.pauseActivity(activity);
        }
    }

    /**
     * Enables hardware acceleration above API level 10, except when manufacturer and model joined
     * with "_" match the one excluded device string.
     */
    public void onCreate(Bundle savedInstanceState) {
        // 魅族M040设备不开启硬件加速
        String deviceStr = Build.MANUFACTURER + "_" + PrivacyFieldHelper.getModel();

        if (android.os.Build.VERSION.SDK_INT > 10 && !"Meizu_M040".equals(deviceStr)) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }

        // 设置activity的requestOrientation
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

        // parseIntent must run first because the host check reads landingUrl. A host ending in the
        // checked suffix forces the safe interface on even if the intent or order left it off.
        parseIntent();
        useSafeInterface |= isQqUrl(landingUrl);

        overrideEnterAnimation();

        AdLogger.debug("AdLandingPageWrapper", "onCreate end");

        // 延时加载webview
        new Handler().post(new DelayLoadRunnable(this));

    }

    /**
     * Only the non-player path reports load and stay durations, and only when the view supplies
     * quality data; reportNow sends the report at once.
     */
    public void onDestroy() {

        if (adView != null) {
            adView.finishLanding();
            // 上报落地页加载与停留时长
            if (!landingPagePlayer) {
                AdCoreQuality quality = adView.getQuality();
                if (quality != null) {
                    SplashReporter.getInstance2().fillAdlandingPageClose(order, quality.getLpLoadDuration(), quality.getLpStayDuration());
                    SplashReporter.getInstance2().reportNow();
                }
            }
        }
        if (handler != null) {
            // A null token removes every pending message, so a delayed dismiss or a compression
            // result can no longer reach this wrapper after it is destroyed.
            handler.removeCallbacksAndMessages(null);
        }
        dismissLoadingDialog();
    }

    /**
     * An empty URL yields the empty host and a URL without a host yields null; both give false.
     */
    private boolean isQqUrl(String url) {
        String host = getHostFromUrl(url);
        if (host != null && host.endsWith("qq.com"))
            return true;
        return false;
    }

    private String getHostFromUrl(String url) {

        String host = "";
        if (!TextUtils.isEmpty(url)) {
            host = Uri.parse(url).getHost();
        }
        return host;
    }

    public String getOid() {

        return oid;
    }

    // 关闭落地的时候调用
    public void closeLandingPage(int state) {

        overrideExitAnimation();
        //使用本地LocalBroadcast广播关闭的消息。
        Intent intent = new Intent("AD_LANDING_PAGE_CLOSE");
        intent.putExtra("order", (Parcelable) order);
        intent.putExtra("taskid", state);
        LocalBroadcastManager.getInstance(activity).sendBroadcastSync(intent);
    }

    /**
     * Request 1001 is the single-file chooser and 1002 the multi-file chooser; other codes are
     * ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1001) {
            onFileChooserResult(resultCode, data);
        } else if (requestCode == 1002) {
            onFileChooserResultAboveL(resultCode, data);
        }
    }

    /**
     * Answers the multi-file callback exactly once and then clears it, either immediately or later
     * through message 2 after compression.
     */
    @TargetApi(16)
    private void onFileChooserResultAboveL(int resultCode, Intent intent) {
        if (adView == null) {
            return;
        }
        if (adView.getFilePathCallbacks() == null) {
            return;
        }

        if (resultCode != Activity.RESULT_OK) {
            adView.getFilePathCallbacks().onReceiveValue(null);
            adView.clearCallbacks();
            return;
        }
        Uri[] results = null;
        String fallbackUrl = null;
        // Check that the response is a good one
        if (intent != null) {
            // ClipData fills one Uri per picked item, but a non-null data string then replaces the
            // whole array with that single Uri.
            String dataString = intent.getDataString();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                final ClipData clipData = intent.getClipData();
                if (null != clipData) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        results[i] = clipData.getItemAt(i).getUri();
                    }
                }
            }
            if (dataString != null) {
                results = new Uri[]{Uri.parse(dataString)};
            }
        }
        // The view's fallback path is used only when no intent came back at all. If that file is
        // missing, the one-slot array keeps a null entry, and filterNonNullUris later turns it
        // into a null result.
        if (null == results && intent == null) {
            fallbackUrl = adView.getFallbackUrl();
            if (!TextUtils.isEmpty(fallbackUrl)) {
                File imageFile = new File(fallbackUrl);
                results = new Uri[1];
                if (imageFile.exists()) {
                    results[0] = Uri.fromFile(imageFile);
                }
            }
        }
        AdLogger.debug("onWebViewBackAboveL:" + results);

        if (null == results) {
            adView.getFilePathCallbacks().onReceiveValue(null);
            adView.clearCallbacks();
            return;
        }

        // Only chooser results are size-checked; a fallback file is passed on without compression
        // in this multi-file path.
        if (fallbackUrl == null) {
            showLoadingDialog();
            // getImagePaths drops Uris it cannot resolve, so paths can be shorter than results.
            // The ratios array is therefore indexed by paths, and entries for skipped or missing
            // files stay 0.
            String[] paths = getImagePaths(results);

            if (!AdCoreUtils.isEmpty(paths)) {

                double[] ratios = new double[paths.length];
                int i = -1;
                boolean needCompress = false;
                for (String path : paths) {
                    i++;
                    AdLogger.debug("Path:" + path);
                    if (TextUtils.isEmpty(path)) {
                        continue;
                    }
                    File f = new File(path);
                    if (f.exists()) {

                        // 262144 bytes is 256 KiB, so the ratio is sqrt(size / 256 KiB). A 1 MiB
                        // file gives sqrt(4) = 2, which is above 1.5. The threshold is crossed
                        // above 2.25 × 256 KiB, that is 576 KiB.
                        double ratio = Math.sqrt((double) f.length() / 262144.0);
                        ratios[i] = ratio;

                        AdLogger.debug("fileSize:" + f.length() + "-" + ratio);

                        if (ratio > 1.5) {
                            needCompress = true;
                        }
                    }
                }

                // Returning here leaves the callback pending; ImageCompressRunnable answers it
                // with message 2 once the files are rewritten.
                if (needCompress) {
                    showLoadingDialog();
                    compressImages(paths, ratios);
                    return;
                }
            }
        }
        // 延时关闭loading对话框
        handler.sendEmptyMessageDelayed(1, 500);
        adView.getFilePathCallbacks().onReceiveValue(filterNonNullUris(results));
        adView.clearCallbacks();


    }


    /**
     * Returns null rather than an empty array when every entry is null.
     */
    private Uri[] filterNonNullUris(final Uri[] originResults) {
        List<Uri> uriList = new ArrayList<Uri>();
        for (Uri uri : originResults) {
            if (uri != null) {
                uriList.add(uri);
            }
        }
        if (uriList.size() == 0) {
            return null;
        }
        return uriList.toArray(new Uri[0]);
    }


    /**
     * Same flow as the multi-file handler but with one Uri from getData. Here the fallback path is
     * also size-checked, using the same ratio rule.
     */
    private void onFileChooserResult(int resultCode, Intent intent) {
        if (adView == null) {
            return;
        }
        if (adView.getFilePathCallback() == null) {
            return;
        }

        if (resultCode != Activity.RESULT_OK) {
            adView.getFilePathCallback().onReceiveValue(null);
            adView.clearCallbacks();
            return;
        }

        Uri result = null;
        String fallbackUrl = null;
        // Check that the response is a good one
        if (intent != null) {
            result = intent.getData();
        }

        if (null == result && intent == null) {
            fallbackUrl = adView.getFallbackUrl();
            if (!TextUtils.isEmpty(fallbackUrl)) {
                File imageFile = new File(fallbackUrl);
                if (imageFile.exists()) {
                    result = Uri.fromFile(imageFile);
                }
            }
        }

        AdLogger.debug("onWebviewBack:" + result);

        if (null == result) {
            adView.getFilePathCallback().onReceiveValue(null);
            adView.clearCallbacks();
            return;
        }

        String path = null;
        if (fallbackUrl == null) {
            showLoadingDialog();

            // With one Uri, paths holds at most one entry; if the lookup fails, path stays null
            // and the original Uri is delivered uncompressed.
            String[] paths = getImagePaths(new Uri[]{result});

            if (!AdCoreUtils.isEmpty(paths)) {
                path = paths[0];
            }

        } else {
            path = fallbackUrl;
        }

        if (path != null) {
            AdLogger.debug("Path:" + path);

            File f = new File(path);
            if (f.exists()) {

                double ratio = Math.sqrt((double) f.length() / 262144.0);

                AdLogger.debug("fileSize:" + f.length() + "-" + ratio);

                if (ratio > 1.5) {

                    compressImages(new String[]{path}, new double[]{ratio});
                    return;
                }
            }
        }

        // 延时关闭loading对话框
        handler.sendEmptyMessageDelayed(1, 500);
        adView.getFilePathCallback().onReceiveValue(result);
        adView.clearCallbacks();

    }

    /**
     * Queries the DATA column for each Uri and keeps the first row's non-null value. Any exception
     * for one Uri is swallowed, so that Uri is just skipped, and the cursor is closed in the
     * finally block on each pass. Returns null instead of an empty array when nothing resolves.
     */
    private String[] getImagePaths(Uri[] uris) {
        if (AdCoreUtils.isEmpty(uris)) {
            return null;
        }

        Cursor cursor = null;
        String[] paths = null;
        List<String> images = new ArrayList<String>();
        for (Uri uri : uris) {
            try {
                AdLogger.debug("getImgPath:" + uri);
                String[] filePathColumn = {android.provider.MediaStore.Images.ImageColumns.DATA};
                cursor = ContactsMonitor.query(activity.getContentResolver(), uri, filePathColumn, null, null, null);
                int column_index = cursor.getColumnIndex(android.provider.MediaStore.Images.Media.DATA);
                if (column_index > -1) {
                    if (cursor.moveToFirst()) {
                        String path = cursor.getString(column_index);
                        if (path != null) {
                            images.add(path);
                        }
                    }
                }
            } catch (Throwable e) {

            } finally {
                try {
                    if (cursor != null) {
                        cursor.close();
                    }
                } catch (Throwable e) {

                }
            }
        }

        if (!images.isEmpty()) {
            paths = new String[images.size()];
            images.toArray(paths);
        }
        return paths;
    }


    /*------------------------- 动画 -------------------------*/

    /**
     * 自定义进场动画
     */
    private void overrideEnterAnimation() {
        // The default transition is applied when there is no delegate or the delegate answers
        // false.
        boolean defaultEnterAnim = null == callback ? true : !callback.allowEnterAnimation(landingPagePlayer);

        if (defaultEnterAnim) {
            activity.overridePendingTransition(SplashAnimation.getSplashLPEnterID(),
                    SplashAnimation.getWelcomeActExitID());
        }
    }

    /**
     * 自定义出场动画
     */
    private void overrideExitAnimation() {
        // Same rule as the enter animation, applied just before the close broadcast.
        boolean defaultExitAnim = null == callback ? true : !callback.allowExitAnimation(landingPagePlayer);

        if (defaultExitAnim) {
            activity.overridePendingTransition(SplashAnimation.getHomeActEnterID(),
                    SplashAnimation.getSplashLPExitID());
        }
    }


    /*--------------------- 加载 -----------------------*/

    /**
     * 展示loading对话框
     */
    private void showLoadingDialog() {
        // Message 1 is queued for 3 seconds later so the dialog closes even if no result arrives.
        if (loadingDialog != null) {
            return;
        }
        loadingDialog = ProgressDialog.show(activity, "", "正在加载...");
        loadingDialog.setCancelable(false);
        loadingDialog.setIndeterminate(true);
        Window window = loadingDialog.getWindow();
        WindowManager.LayoutParams attr = window.getAttributes();
        attr.alpha = 0.7f;
        attr.dimAmount = 0.8f;
        window.setAttributes(attr);
        // 3s后关闭loading对话框
        handler.sendEmptyMessageDelayed(1, 3000);
    }

    /**
     * 隐藏loading对话框
     */
    final void dismissLoadingDialog() {
        // Does nothing when no dialog was created or it is already hidden, so it can be called
        // from onDestroy and from message 1 alike.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Returns true when the jump must be blocked. That needs an existing view, a non-empty data
     * URL, the view refusing it, and no "isOpenApp" flag. The intent must be non-null.
     */
    public boolean shouldBlockJump(Intent intent) {


        String url = null;
        if (intent.getData() != null) {
            url = intent.getData().toString();
        }

        boolean isOpenApp = intent.getBooleanExtra("isOpenApp", false);

        AdLogger.info("AdLandingPageWrapper", "startActivity: " + url);

        boolean allow = true;
        if (null != adView && !TextUtils.isEmpty(url) && !adView.isAllowJump(url) && !isOpenApp) {
            allow = false;
            AdLogger.warn("AdLandingPageWrapper", "not allow to jump url: " + url);
        }

        // Applied whether or not the jump is blocked; setFlags replaces all flags already on the
        // intent with NEW_TASK alone.
        if (isThirdPartyApp(intent)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        return !allow;
    }

    /**
     * 检查对应intent是否第三方的APP
     */
    public boolean isThirdPartyApp(Intent intent) {

        // Resolves the intent to its target component and compares package names. It returns false
        // when nothing resolves or the Activity's package name is null.
        if (null != activity && null != intent) {
            ComponentName cn = intent.resolveActivity(activity.getPackageManager());
            if (null != cn) {
                String clzName = cn.getPackageName();
                if (null != clzName) {
                    String myPn = activity.getPackageName();
                    String intentPn = cn.getPackageName();
                    AdLogger.debug("AdLandingPageWrapper", "checkIntentIsThirdApp -> myPn:" + myPn + "; intentPn:" + intentPn);
                    return null != myPn ? !myPn.equals(intentPn) : false;
                }
            }
        }
        return false;
    }

    /**
     * 对大图进行压缩
     */
    private void compressImages(final String[] paths, final double[] ratios) {

        // Decoding and rewriting run on the DaemonLooper thread rather than the caller's, and
        // results come back through handler.
        showLoadingDialog();

        // 使用自定义的线程
        new Handler(DaemonLooper.getLooper()).post(new ImageCompressRunnable(this, paths, ratios));
    }

    /**
     * Writes the bitmap as JPEG at quality 80, creating or overwriting the file. Write errors are
     * swallowed, and the stream is closed in finally.
     */
    void saveBitmap(Bitmap bm, String fileName) {

        AdLogger.debug("saveBitmap:" + fileName);
        File f = new File(fileName);
        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(f);

            bm.compress(Bitmap.CompressFormat.JPEG, 80, fOut);
            fOut.flush();
        } catch (Throwable e) {

        } finally {
            try {
                if (null != fOut) {
                    fOut.close();
                }
            } catch (Throwable th) {

            }
        }
    }


    /**
     * Supplies the landing URL, orders, animation choices and the view factory to the wrapper.
     */
    public static abstract class LandingPageDelegate {
        public abstract String getOid();

        public abstract void storeOrder(String oid, TadOrder order);

        public abstract void storeOrderWithFlag(String uniqueKey, TadOrder order, boolean historyOrder);

        public abstract String getLandingUrl(String oid);

        public abstract boolean allowEnterAnimation(boolean defaultEnterAnim);

        public abstract boolean allowExitAnimation(boolean defaultExitAnim);

        public abstract TadOrder getCachedOrder();

        public abstract void cacheOrder(String cacheOrderKey, TadOrder order);


        /**
         * Lookup order: the ad util by oid, then the splash order by the same key, then the
         * "AD_LANDING_PAGE_ORDER_ORIGIN" parcelable from the Activity's intent. The first non-null
         * result wins.
         */
        public TadOrder findOrder(Activity activity, String cacheOrderKey) {
            TadOrder cachedOrder = null;
            ITadOrder itadorder = null;
            if (AdManager.getAdUtil() != null) {
                itadorder = AdManager.getAdUtil().getOrderByOid(cacheOrderKey);
                if (itadorder instanceof TadOrder) {
                    cachedOrder = (TadOrder) itadorder;
                }
            }

            if (cachedOrder == null) {
                cachedOrder = TadManager.getInstance().getSplashOrder(cacheOrderKey);
            }

            if (cachedOrder == null && null != activity) {
                Intent intent = activity.getIntent();
                cachedOrder = (TadOrder) intent.getParcelableExtra("AD_LANDING_PAGE_ORDER_ORIGIN");
            }

            return cachedOrder;
        }


        /**
         * The default ignores the listener, flag and order arguments and builds the same view the
         * wrapper builds without a delegate.
         */
        public LandingPageView createAdView(Context context, PageEventListener pageEventListener, boolean flag,
                                            boolean useSafeInterface, TadServiceHandler serviceHandler, TadOrder order) {

            return new LandingPageView(context, null, true, useSafeInterface, serviceHandler);
        }
    }
}
