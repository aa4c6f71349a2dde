/*
 * Implements IAdUtil as one entry point that forwards host-app calls to the ad SDK's managers,
 * reporters and loaders, mostly by delegation. Order lookups for pings and reports go through
 * getOrderByOid, which searches the channel ads held by TadManager and then the static
 * per-placement order tables. The request methods for banner, poster, sponsored and similar
 * placements share one shape: check that AdManager has started, build a loader, attach a listener
 * that gets this instance, then send the request. Reward service creation is shared with a
 * separate getter through a volatile field and a lock. The one-shot flag set by setHasOneshot
 * decides whether the launch canvas wrapper is handed out.
 */
package com.tencent.tads.utilimpl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.tencent.adcore.service.AdCoreEnvironment;
import com.tencent.adcore.strategy.AdStrategyManager;
import com.tencent.adcore.utility.AdCoreUtils;
import com.tencent.adcore.utility.AdLogger;
import com.tencent.adcore.utility.AdTaskMgr;
import com.tencent.adcore.utility.DeviceInfoUtil;
import com.tencent.ads.service.AdConfig;
import com.tencent.ads.service.AdServiceConfig;
import com.tencent.ads.v2.normalad.qrcode.QRCodeViewManager;
import com.tencent.ads.view.AdRequest;
import com.tencent.ams.dsdk.core.DKBundleManager;
import com.tencent.tads.base.AppUserInfo;
import com.tencent.tads.data.ChannelAdLoader;
import com.tencent.tads.data.ExitAdLoader;
import com.tencent.tads.data.FullScreenFocusAdLoader;
import com.tencent.tads.data.LaunchCanvasAdLoader;
import com.tencent.tads.data.SplashAdLoader;
import com.tencent.tads.data.TadEmptyItem;
import com.tencent.tads.data.TadOrder;
import com.tencent.tads.data.TadPojo;
import com.tencent.tads.dynamic.DynamicAdManager;
import com.tencent.tads.dynamic.stream.DynamicNetMovieAdManager;
import com.tencent.tads.dynamic.stream.DynamicStreamAdManager;
import com.tencent.tads.focus.FocusAdViewFactory;
import com.tencent.tads.focus.FullScreenFocusView;
import com.tencent.tads.lview.BannerAdLoader;
import com.tencent.tads.lview.ChannelLview;
import com.tencent.tads.lview.DetailBannerAdLoader;
import com.tencent.tads.lview.OuterPasterLview;
import com.tencent.tads.lview.PosterLview;
import com.tencent.tads.lview.SponsoredLview;
import com.tencent.tads.lview.ssp.RewardBannerLview;
import com.tencent.tads.main.AdManager;
import com.tencent.tads.main.IAdUtil;
import com.tencent.tads.main.IChannelAdLoader;
import com.tencent.tads.main.ITadHeadBannerOrder;
import com.tencent.tads.main.ITadOrder;
import com.tencent.tads.main.ITadWrapper;
import com.tencent.tads.main.IVMindParamFetcher;
import com.tencent.tads.main.orders.ITadRewardDetailBannerOrder;
import com.tencent.tads.main.ssp.OnSSPAdRefreshListener;
import com.tencent.tads.manager.TadManager;
import com.tencent.tads.report.AdEventReporter2;
import com.tencent.tads.report.AdReportItem;
import com.tencent.tads.report.AdReportSender;
import com.tencent.tads.report.ReporterFactory;
import com.tencent.tads.report.SplashLinkReportHelper;
import com.tencent.tads.report.SplashReporter;
import com.tencent.tads.reward.RewardMsgCenter;
import com.tencent.tads.reward.data.RewardPermissionData;
import com.tencent.tads.reward.dynamic.DynamicRewardCenter;
import com.tencent.tads.reward.followheart.QAdFollowHeartManager;
import com.tencent.tads.reward.service.RewardService;
import com.tencent.tads.reward.service.interfaces.IRewardService;
import com.tencent.tads.service.AdConfig2;
import com.tencent.tads.splash.SplashAnimation;
import com.tencent.tads.splash.SplashManager;
import com.tencent.tads.stream.impl.HeadBannerAdParser;
import com.tencent.tads.stream.impl.StreamAdParserFactory;
import com.tencent.tads.stream.interfaces.IStreamAdParser;
import com.tencent.tads.stream.utility.StreamAdReportUtil;
import com.tencent.tads.utility.AdLandingLauncher;
import com.tencent.tads.utility.AppInfo;
import com.tencent.tads.utility.TadImpressionUtil;
import com.tencent.tads.utility.TadUtil;
import com.tencent.tads.utilimpl.BannerAdResponseListener;
import com.tencent.tads.utilimpl.DetailBannerAdResponseListener;
import com.tencent.tads.utilimpl.OutPasterAdResponseListener;
import com.tencent.tads.utilimpl.PosterAdResponseListener;
import com.tencent.tads.utilimpl.SplashAdShowListener;
import com.tencent.tads.utilimpl.SponsoredAdResponseListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds two pieces of per-instance state, a cached encrypted device string and the one-shot flag,
 * plus a lazily built reward service; the order tables are static, so every instance shares them.
 */
public class TadUtilImpl implements IAdUtil {

    /**
     * Built once by getTHlsAdPass from the encrypted device identifiers and reused on later calls;
     * it is rebuilt only while it is still null or empty.
     */
    private String cachedThlsAdPassData;
    /**
     * The poster, banner, detail banner, out paster and sponsored tables are public and are never
     * written in this class; getOrderByOid only reads them, so they hold entries only if code
     * elsewhere puts them there.
     */
    public static final Hashtable<String, TadOrder> posterOrders = new Hashtable<String, TadOrder>();
    public static final Hashtable<String, TadOrder> bannerOrders = new Hashtable<String, TadOrder>();
    public static final Hashtable<String, TadOrder> detailBannerOrders = new Hashtable<String, TadOrder>();
    public static final Hashtable<String, TadOrder> outPasterOrders = new Hashtable<String, TadOrder>();
    public static final Hashtable<String, TadOrder> sponsoredOrders = new Hashtable<String, TadOrder>();
    /**
     * Filled by getExitAdWrapper, keyed by the loader id, so exit ad orders can later be found by
     * getOrderByOid.
     */
    private static final Hashtable<String, TadOrder> exitOrders = new Hashtable<String, TadOrder>();
    /**
     * Filled by getLaunchCanvasAdWrapper, keyed by the loader id; it is the last table
     * getOrderByOid searches.
     */
    private static final Hashtable<String, TadOrder> launchCanvasOrders = new Hashtable<String, TadOrder>();
    /**
     * Set by setHasOneshot and reset to false by requestSplash through AdManager.getAdUtil().
     * While it is true, getLaunchCanvasAdWrapper sends a mind ping instead of returning a wrapper
     * that has an order.
     */
    private boolean hasOneShot = false;

    /**
     * Volatile so that the unsynchronized null check in getRewardService and
     * getCreatedRewardService sees a fully published instance from another thread.
     */
    private volatile IRewardService rewardService;
    /**
     * A zero-length array used only as the monitor for creating rewardService.
     */
    private final byte[] rewardServiceLock = new byte[0];



    /**
     * 获取对齐后的当前时间
     *
     * @return 当前时间, 单位：毫秒
     */
    public static long currentTimeMillis() {
        // Returns the time from RenbeLixManager's synchronous getter instead of
        // System.currentTimeMillis. The splash and full-screen focus paths use it to measure
        // elapsed times.
        return RenbeLixManager.getInstance().getCurrentTimeSync();
    }


    /**
     * The cast requires the loader to be a ChannelAdLoader; any other IChannelAdLoader
     * implementation throws ClassCastException.
     */
    @Override
    public void addChannelAd(IChannelAdLoader adloader) {
        TadImpressionUtil.registerLoader((ChannelAdLoader) adloader);
    }

    @Override
    public void addImpressionItem(View rootView, View view, Object tadInfo,
            int adposition) {
        TadImpressionUtil.getInstance().addImpressionItem(rootView, view, tadInfo, adposition);
    }

    /**
     * Resolves the order in two steps, first the local lookup and then TadManager. It schedules a
     * delayed report only for a non-empty TadOrder; a TadEmptyItem or a missing order is just
     * logged. A null oid returns before any lookup.
     */
    @Override
    public void addReportItem(String oid, int errorcode) {
        if (oid == null) {
            return;
        }

        ITadOrder order = getOrderByOid(oid);
        if (order == null) {
            order = TadManager.getInstance().getOrderById(oid);
        }
        if (order != null && !order.isEmpty() && order instanceof TadOrder) {
            AdLogger.info(getClass().getName(), "add reportitem with oid[" + oid + "]error[" + errorcode + "]");
            TadOrder tadOrder = (TadOrder) order;
            AdReportSender.reportOrderDelayed(tadOrder, errorcode);
        } else {
            AdLogger.error(getClass().getName(), "cannot add reportitem find order with oid:" + oid);
        }
    }

    @Override
    public void changeAppStatus(Context context) {
        AppInfo.changeAppStatus(context);
    }

    @Override
    public int dip2px(int dip) {
        return AdCoreUtils.dip2px(dip);
    }

    /**
     * Reports a TadOrder or a TadEmptyItem immediately with the second flag set to true. Any other
     * ITadOrder type is logged and then ignored.
     */
    @Override
    public void doChannelExposure(ITadOrder order) {
        if (order == null) {
            return;
        }
        AdLogger.info(getClass().getName(), "stream ad:pingAd with id - " + order.getId());
        if (order instanceof TadOrder) {
            TadOrder tadOrder = (TadOrder) order;
            AdReportSender.reportOrder(tadOrder, true);
        } else if (order instanceof TadEmptyItem) {
            TadEmptyItem tadEmptyItem = (TadEmptyItem) order;
            AdReportSender.reportEmptyItem(tadEmptyItem, true);
        }
    }

    /**
     * A resolved order whose loid is 0 counts as a splash order, so its click goes to
     * SplashReporter. Any other loid goes through AdReportSender.reportClick. For example, an
     * order with loid 3 found in TadManager is reported with reportClick.
     */
    @Override
    public void doClickPing(String oid) {
        if (oid == null) {
            return;
        }
        ITadOrder order = getOrderByOid(oid);
        if (order == null) {
            order = TadManager.getInstance().getOrderById(oid);
        }
        if (order != null && !order.isEmpty() && order instanceof TadOrder) {
            TadOrder tadOrder = (TadOrder) order;
            if (tadOrder.loid == 0) {
                AdLogger.info(getClass().getName(), "doSplashClickPing oid[" + oid + "]");
                SplashReporter.getInstance2().pingClick(tadOrder, true);
            } else {
                AdLogger.info(getClass().getName(), "doClickPing oid[" + oid + "]");
                AdReportSender.reportClick(tadOrder);
            }
        } else {
            AdLogger.error(getClass().getName(), "cannot do clickping get specific with oid: " + oid);
        }
    }

    @Override
    public void doExposure(@ExposureType int exposureType, Map<String ,String> params){
        AdLogger.info("TadUtilImpl","doExposure, exposureType:"+exposureType +" ,reportParams:"+params);
        StreamAdReportUtil.doExposure(exposureType ,params);
    }

    /**
     * Unlike the click and mind pings, this ping uses only getOrderByOid and never falls back to
     * TadManager.getOrderById. A non-empty TadOrder and an empty TadEmptyItem are reported; the
     * other combinations are skipped without a log.
     */
    @Override
    public void doExposurePing(String oid) {
        if (oid == null) {
            return;
        }
        ITadOrder order = getOrderByOid(oid);

        if (order != null) {
            if (!order.isEmpty() && order instanceof TadOrder) {
                AdLogger.info(getClass().getName(), "doExposurePing oid[" + oid + "]");
                AdReportSender.reportOrder((TadOrder) order, true);
            } else if (order.isEmpty() && order instanceof TadEmptyItem) {
                AdLogger.info(getClass().getName(), "doEmptyExposurePing oid[" + oid + "]");
                AdReportSender.reportEmptyItem((TadEmptyItem) order, true);
            }
        } else {
            AdLogger.error(getClass().getName(), "cannot do exposureping get specific with oid: " + oid);
        }

        // Runs even when no order was found, so any queued report events are flushed after every
        // non-null oid.
        AdReportSender.postFlushEvent();
    }

    /**
     * Uses the same two-step lookup as addReportItem and passes the type string through as the box
     * event type; getLaunchCanvasAdWrapper calls it with its own type.
     */
    @Override
    public void doMindPing(String oid, String type) {
        if (oid == null) {
            return;
        }
        ITadOrder order = getOrderByOid(oid);
        if (order == null) {
            order = TadManager.getInstance().getOrderById(oid);
        }
        if (order != null && !order.isEmpty() && order instanceof TadOrder) {
            AdLogger.info(getClass().getName(), "doMindPing oid[" + oid + "]type[" + type + "]");
            AdReportSender.reportBoxEvent((TadOrder) order, type);
        } else {
            AdLogger.error(getClass().getName(), "cannot do mindping find order with oid:" + oid);
        }
    }

    /**
     * Fills the loader from TadManager first and then asks for the focus ad with a null second
     * argument. The cast means only ChannelAdLoader instances are accepted.
     */
    @Override
    public void getChannelAd(IChannelAdLoader adloader) {
        AdLogger.info(getClass().getName(), "stream ad :refresh data: - " + adloader.getChannel());
        TadManager.getInstance().fillChannelAdLoader((ChannelAdLoader) adloader);
        TadManager.getInstance().getFocusAd((ChannelAdLoader) adloader, null);
    }

    /**
     * Returns the instance that getRewardService created, or null if none has been created yet; it
     * never creates one. A null result can mean either that reward ads are disabled or that
     * getRewardService has not been called.
     */
    @Override
    public IRewardService getCreatedRewardService() {
        if (!AdServiceConfig.getInstance().isRewardAdEnabled()) {
            AdLogger.warn("TadUtilImpl","getCreatedRewardService, disable reward ad");
            return null;
        }

        if (rewardService == null) {
            // The lock is taken only to read the field; nothing is created inside it.
            synchronized (rewardServiceLock) {
                return rewardService;
            }
        }

        return rewardService;
    }

    /**
     * Strategy switch 123 (default on) gates the exit ad. When it is off the method returns null
     * and the table is not touched.
     */
    @Override
    public ITadWrapper getExitAdWrapper() {
        if (!AdStrategyManager.getInstance().checkSwitch(123, true)) {
            return null;
        }
        final ExitAdLoader adloader = TadManager.getExitAdLoader();
        // The order is saved so that later pings with this id can resolve it through
        // getOrderByOid. The loader is returned even when it has no order, so callers may get a
        // wrapper with a null order.
        if (adloader != null && adloader.getTadOrder() != null) {
            String id = adloader.getId();
            if (id != null) {
                exitOrders.put(id, adloader.getTadOrder());
            } else {
                AdLogger.warn("TadUtilImpl","exitOrders put failed: empty id");
            }
        }
        return adloader;
    }

    @Override
    public int getImpressionCount() {
        return AdConfig2.getInstance().getImpressionCount();
    }

    @Override
    public int getImpressionRatio() {
        return AdConfig2.getInstance().getImpressionRatio();
    }

    @Override
    public int getImpressionUnit() {
        return AdConfig2.getInstance().getImpressionUnit();
    }

    /**
     * The first error code is recorded before any check, and the second only after an order is
     * found, so the last code recorded shows how far the call got.
     */
    @Override
    public ITadWrapper getLaunchCanvasAdWrapper() {
        SplashReporter.getInstance2().fillErrorCode(34061);
        if (!AdStrategyManager.getInstance().checkSwitch(136, true)) {
            return null;
        }
        final LaunchCanvasAdLoader adloader = TadManager.getLaunchCanvasAdLoader();
        AdLogger.debug("TadUtilImpl","getLaunchCanvasAdWrapper, tadWrapper: "+adloader+", hasOneShot: "+hasOneShot);
        // In one-shot mode a loader that has an order is not handed out; the mind ping records the
        // suppression and null is returned. A loader with no order falls through and is returned
        // as usual.
        if (hasOneShot && adloader != null) {
            TadPojo tadOrder = adloader.getTadOrder();
            if (tadOrder != null) {
                AdLogger.info("TadUtilImpl","getLaunchCanvasAdWrapper:"+hasOneShot + ",oid=" + tadOrder.getOid());
                doMindPing(tadOrder.getOid(), "1000069");
                return null;
            }
        }
        if (adloader != null && adloader.getTadOrder() != null) {
            SplashReporter.getInstance2().fillErrorCode(34062);
            String id = adloader.getId();
            if (id != null) {
                launchCanvasOrders.put(id, adloader.getTadOrder());
            } else {
                AdLogger.warn("TadUtilImpl","launchCanvasOrders put failed: empty id");
            }
        }
        return adloader;
    }

    /**
     * Returns the encrypted data string only after AdManager has started; before that, or if
     * encryption throws, it returns an empty string.
     */
    @Override
    public String getMobStr() {
        String ret = "";
        if (AdManager.getInstance().isStart()) {
            try {
                ret = TadUtil.getEncryptDataStr();
            } catch (Exception e) {
                AdLogger.error("getMobStr", e);
                ret = "";
            }
        }
        return ret;
    }

    @Override
    public ITadOrder getOrder(String channelId) {
        AdLogger.info(getClass().getName(), "stream get order by id: " + channelId);
        return TadManager.getChannelAdById(channelId);
    }

    /**
     * Searches in a fixed order: TadManager channel ads, then the poster, banner, detail banner,
     * sponsored, exit, out paster and launch canvas tables. The first hit wins, so an oid present
     * in more than one table resolves to the earlier one. Hashtable.get throws
     * NullPointerException on a null key, so oid must be non-null if the lookup reaches the
     * tables; the callers in this class check for null first.
     */
    @Override
    public ITadOrder getOrderByOid(String oid) {
        ITadOrder order = TadManager.getChannelAdById(oid);
        if (order == null) {
            order = posterOrders != null ? posterOrders.get(oid) : null;
            if (order == null) {
                order = bannerOrders != null ? bannerOrders.get(oid) : null;

                if (order == null) {
                    order = detailBannerOrders != null ? detailBannerOrders.get(oid) : null;

                    if (order == null) {
                        order = sponsoredOrders != null ? sponsoredOrders.get(oid) : null;
                        if (order == null) {
                            order = exitOrders != null ? exitOrders.get(oid) : null;
                            if (order == null) {
                                order = outPasterOrders != null ? outPasterOrders.get(oid) : null;
                                if(order == null){
                                    order = launchCanvasOrders != null ? launchCanvasOrders.get(oid) : null;
                                }
                            }
                        }
                    }
                }
            }
        }

        return order;
    }

    @Override
    public long getRequestSplashTimeout() {
        return AdServiceConfig.getInstance().getRequestSplashTimeout();
    }

    /**
     * Returns -1 when QAdFollowHeartManager has no permission data. Otherwise it returns the
     * data's remaining time unchanged.
     */
    @Override
    public long getRewardRemainingDuration() {
        RewardPermissionData data = QAdFollowHeartManager.INSTANCE.getPermissionData();
        if (data != null) {
            return data.getLeftTime();
        } else {
            return -1L;
        }
    }

    /**
     * Uses double-checked locking on the volatile field, so at most one RewardService is built.
     * The serviceType of the first successful call is the one used, and later calls with another
     * type get the same instance. When reward ads are disabled it returns null and creates
     * nothing.
     */
    @Override
    public IRewardService getRewardService(int serviceType) {
        if (!AdServiceConfig.getInstance().isRewardAdEnabled()) {
            AdLogger.warn("TadUtilImpl","getRewardService, disable reward ad");
            return null;
        }

        if (rewardService == null) {
            synchronized (rewardServiceLock) {
                if (rewardService == null) {
                    rewardService = new RewardService(serviceType);
                }
            }
        }

        return rewardService;
    }

    @Override
    public float getSdensity() {
        return AdCoreUtils.sDensity;
    }

    @Override
    public int getSheight() {
        return AdCoreUtils.sHeight;
    }

    @Override
    public int getSwidth() {
        return AdCoreUtils.sWidth;
    }

    /**
     * Returns an empty string until AdManager has started. After that it builds a JSON object with
     * the cached encrypted device fields, the preload template ids and the version of the
     * ott-thls-mosaic module, and returns it URL-encoded.
     */
    @Override
    public String getTHlsAdPass() {
        String ret = "";
        if (AdManager.getInstance().isStart()) {
            // The device identifiers are encrypted once and kept in cachedThlsAdPassData; later
            // calls reuse the stored value and only rebuild the JSON.
            if (TextUtils.isEmpty(cachedThlsAdPassData)) {
                Map<String, String> m = new HashMap<String, String>();
                m.put("openudid", DeviceInfoUtil.getOpenUdid());
                m.put("macaddress", DeviceInfoUtil.getMacAddress());
                m.put("androidid", DeviceInfoUtil.getAndroidId());
                cachedThlsAdPassData = AdCoreUtils.getEncryptData(m);
            }
            try {
                JSONObject json = new JSONObject();
                json.put("thlsFields", cachedThlsAdPassData);
                JSONArray jsonArray = new JSONArray();
                // Uses the cached template ids first and falls back to the full list when the
                // cache is empty. A value such as "a,b" becomes the JSON array ["a","b"], and an
                // empty result gives an empty array.
                String ids = DynamicAdManager.getInstance().getCacheTemplateIds();
                if(TextUtils.isEmpty(ids)){
                    AdLogger.warn("TadUtilImpl","getTHlsAdPass, cacheTemplateIds is empty");
                    ids = DynamicAdManager.getInstance().getTemplateIds();
                }
                if (!TextUtils.isEmpty(ids)) {
                    String[] templateIds = ids.split(",");
                    if (templateIds != null) {
                        for (String temp : templateIds) {
                            jsonArray.put(temp);
                        }
                    }
                }
                json.put("style_preload_template_ids", jsonArray);
                String moduleVersion = DKBundleManager.getModuleVersion("ott-thls-mosaic");
                json.put("jsbundle_ver", moduleVersion);
                ret = AdCoreUtils.urlEncode(json.toString());
            } catch (Exception e) {
                AdLogger.error("getTHlsAdPass", e);
                ret = "";
            }
        }
        return ret;
    }

    @Override
    public void getVideoItemByVid(String vid, VideoUrlCallback callback) {

    }


    /**
     * A null fetcher gives an empty sdtfrom, which is then passed to TadUtil.getVideoItemByVid.
     */
    @Override
    public void getVideoUrlByVid(String vid, IVMindParamFetcher fetcher, VideoUrlCallback callback) {
        String sdtfrom = "";
        if (fetcher != null) {
            sdtfrom = fetcher.getSdtFrom();
        }
        TadUtil.getVideoItemByVid(vid, sdtfrom, callback);
    }

    @Override
    public void interceptSplash() {
        SplashManager.interceptSplash();
    }

    /**
     * Returns false when no splash ad is current. Otherwise it returns whether that splash ad was
     * downloaded in real time.
     */
    @Override
    public boolean isOptimalOrder() {
        SplashAdLoader adLoader = SplashManager.getCurrentSplashAd();
        if (adLoader != null) {
            return adLoader.isRealtimeDownload();
        }
        return false;
    }

    @Override
    public boolean isWifi() {
        return TadUtil.isWifi();
    }

    /**
     * Only paramsType 1, the QR code view position, is handled; other types do nothing and send no
     * broadcast. The "rect" entry must be a Rect or absent, because of the cast, and "visible" is
     * applied only when it is an Integer. A null map resets the rect to null and the enabled state
     * to 0.
     */
    @Override
    public void notifyAppComponentStatus(int paramsType, Map<String, ?> params) {
        if (paramsType == 1) {
            if (params != null) {
                QRCodeViewManager.getInstance().setCustomRect((Rect) params.get("rect"));
                Object visivilty = params.get("visible");
                if (visivilty instanceof Integer) {
                    QRCodeViewManager.getInstance().setEnabledState((int) visivilty);
                }
            } else {
                QRCodeViewManager.getInstance().setCustomRect(null);
                QRCodeViewManager.getInstance().setEnabledState(0);
            }
            sendAppStatus(1);
        }
    }

    /**
     * Sends a local broadcast only for type 1, which tells listeners in the app process to re-read
     * the QR ad position.
     */
    private void sendAppStatus(int type) {
        if (type == 1) {
            Intent intent = new Intent();
            intent.setAction("app_notify_qr_ad_position_action");
            LocalBroadcastManager.getInstance(AdCoreUtils.CONTEXT).sendBroadcast(intent);
        }
    }

    /**
     * Copies the current common cookie into the custom cookie and hands it to AdRequest. It then
     * sends a permission request with type 2 so the reward permission state follows the new login.
     */
    @Override
    public void notifyLoginStatusChange() {
        String localCookie = AdCoreEnvironment.getInstance().getCommonCookie();
        AdCoreEnvironment.getInstance().setCustomCookie(localCookie);
        AdRequest.handleLoginCookie(localCookie);
        AdLogger.info("TadUtilImpl","notifyLoginStatusChange, clear login cookie");
        // 发送login信息给FHM
        QAdFollowHeartManager.INSTANCE.sendPermissionRequest(2);
    }

    @Override
    public boolean notifyRewardComplete(String callbackId) {
        return RewardMsgCenter.getInstance().notifyRewardComplete(callbackId);
    }

    @Override
    public void notifyRewardUnlockUpdate(String from) {
        QAdFollowHeartManager.INSTANCE.updateOTTUnlockUpdatePush(1000, from);
    }

    /**
     * The broadcast is skipped when AdCoreUtils.CONTEXT has not been set, because
     * LocalBroadcastManager needs a context.
     */
    @Override
    public void notifyVipInfoChange() {
        if (AdCoreUtils.CONTEXT != null) {
            Intent intent = new Intent();
            intent.setAction("ad_broadcast_login_vip_info_change");
            LocalBroadcastManager.getInstance(AdCoreUtils.CONTEXT).sendBroadcast(intent);
        }
    }

    /**
     * Only the "RewardCenterActivity" key triggers work; it starts preloading reward center data
     * from the intent before the activity launches.
     */
    @Override
    public void onBeforeStartActivity(String key, Intent intent) {
        if ("RewardCenterActivity".equals(key)) {
            DynamicRewardCenter.preLoadRewardCenterData(intent);
        }
    }

    /**
     * Parses only the first element of the JSON array. An empty array, malformed JSON, or a parser
     * that is not a HeadBannerAdParser all give null, and parse errors are logged instead of
     * thrown.
     */
    @Override
    public ITadHeadBannerOrder parseHeadBannerOrder(String headBannerDataStr) {
        try {
            JSONArray jsonArray = new JSONArray(headBannerDataStr);
            if (jsonArray.length() == 0) {
                return null;
            }
            JSONObject orderObj = jsonArray.optJSONObject(0);
            IStreamAdParser adParser = StreamAdParserFactory.createParser("head_banner");
            if (adParser instanceof HeadBannerAdParser) {
                return ((HeadBannerAdParser)adParser).parse(orderObj);
            }
        } catch (Exception ex) {
            AdLogger.error("TadUtilImpl","parseHeadBannerOrder", ex);
        }
        return null;
    }

    /**
     * 周期定时刷新开屏广告缓存
     */
    @Override
    public void periodUpdateSplashCache() {
        // The feature flag is checked before any time work, so a disabled config returns without
        // touching the clock.
        if (!AdServiceConfig.getInstance().isPeriodUpdateSplashCacheEnabled()) {
            AdLogger.info("TadUtilImpl","updateSplashCachePeriod disabled");
            return;
        }
        GregorianCalendar now = new GregorianCalendar();
        int hour = now.get(Calendar.HOUR_OF_DAY);
        // The default window is 0 to 6, which covers hours 0 through 5. A config value of "2,5"
        // narrows it to hours 2 through 4.
        int minHour = 0;
        int maxHour = 6;
        String validTime = AdServiceConfig.getInstance().getSplashCacheValidTime();
        if (!TextUtils.isEmpty(validTime)) {
            String[] times = validTime.split(",");
            // Only a value with exactly two parts is used. If the first part parses and the second
            // does not, minHour keeps the new value and maxHour stays 6.
            if (times != null && times.length == 2) {
                try {
                    minHour = Integer.parseInt(times[0]);
                    maxHour = Integer.parseInt(times[1]);
                } catch (Throwable e) {
                    AdLogger.error("TadUtilImpl","updateSplashCache", e);
                }
            }
        }
        AdLogger.info("TadUtilImpl","updateSplashCachePeriod, validTime:" + validTime + ", minHour:" + minHour + ", maxHour:" + maxHour);
        //只请求合法时间段
        if (hour >= minHour && hour < maxHour) {
            AdLogger.info("TadUtilImpl","updateSplashCachePeriod");
            TadManager.getInstance().updateSplashAd();
        } else {
            // Outside the window the cache is not refreshed and only an error code is recorded.
            // The check is half-open and never wraps past midnight, so a config such as "22,3"
            // matches no hour.
            ReporterFactory.scheduleCookieInit().fillErrorCode(10003);
        }
    }

    @Override
    public void preloadExitAd() {
        TadManager.getInstance().preloadExitAd(AdServiceConfig.getInstance().getExitAdPreloadSetting());
    }

    /**
     * Undoes setChannel by telling both dynamic ad managers that the page for this channel object
     * has been destroyed.
     */
    @Override
    public void releaseChannel(Object channel) {
        DynamicStreamAdManager.getInstance().onStreamPageDestroy(channel);
        DynamicNetMovieAdManager.getInstance().onPageDestroy(channel);
    }

    @Override
    public void reportFocusAdExposure() {
        AdEventReporter2.reportSplashStart();
    }

    @Override
    public void reportFocusAdLoss(@FocusLossCode int errorCode) {
        AdEventReporter2.reportError(errorCode);
    }

    @Override
    public void reportFocusAdStart() {
        AdEventReporter2.reportSplashEnd();
    }

    @Override
    public void reportSplashAdExposure() {
        SplashLinkReportHelper.reportResourceReady();
    }

    /**
     * Records the pull flag under customType and reports at once instead of waiting for a batch.
     */
    @Override
    public void reportStartAppByPull(boolean isPull) {
        SplashReporter.getInstance2().fillDp3(1502,TadUtil.stringArray("customType"),TadUtil.stringArray(isPull));
        SplashReporter.getInstance2().reportNow();
    }

    /**
     * 请求入口banner广告
     */
    @Override
    public void requestBannerAd(String cid, OnAdRefreshListener callback) {
        // Like the other placement requests, this returns without calling the callback when
        // AdManager has not started, so the callback may never fire.
        AdLogger.info(getClass().getName(), "request banner ad:channelId[" + cid + "]");
        if (!AdManager.getInstance().isStart()) {
            AdLogger.info(getClass().getName(), "request banner ad failed;");
            return;
        }
        ChannelLview channelLview = new BannerAdLoader(cid);
        channelLview.setListener(new BannerAdResponseListener(this,callback));
        channelLview.sendRequest();
    }

    /**
     * 请求详情页面Banner广告
     */
    @Override
    public void requestDetailBannerAd(String cid, String vid, OnAdRefreshListener callback) {
        AdLogger.info(getClass().getName(), "request detal banner ad:channelId[" + cid + "]coverid[" + vid + "]");
        if (!AdManager.getInstance().isStart()) {
            AdLogger.info(getClass().getName(), "request detal banner ad failed;");
            return;
        }
        ChannelLview channelLview = new DetailBannerAdLoader(cid, vid);
        channelLview.setListener(new DetailBannerAdResponseListener(this,callback));
        channelLview.sendRequest();
    }

    /**
     * 全屏大图冷启动样式
     *
     * @param listener 全屏大图冷启动广告响应回调，此回调是在请求完成后以同步的方式被回调
     */
    @Override
    public void requestFullScreenFocusAd(ITadRequestListener listener, Context context) {
        AdLogger.info("TadUtilImpl","requestFullScreenFocusAd, start");
        ReporterFactory.scheduleCookieInit().fillErrorCode(34050);
        if (listener != null) {
            FullScreenFocusAdLoader focusLoader = TadManager.getFullScreenFocusAdLoader(true);
            LaunchCanvasAdLoader canvasLoader = TadManager.getLaunchCanvasAdLoader();
            if (focusLoader != null || canvasLoader != null) {
                ReporterFactory.scheduleCookieInit().fillErrorCode(34051);
            }
            listener.onTadReceived(focusLoader);
            if (focusLoader != null) {
                ReporterFactory.scheduleCookieInit().fillDp3(34052, TadUtil.stringArray("oid"), TadUtil.stringArray(AdEventReporter2.getFocusAdOid()));

                final FocusAdViewFactory viewFactory = new FocusAdViewFactory(focusLoader);
                final long switchThreadTime = currentTimeMillis();
                AdLogger.info("TadUtilImpl","requestFullScreenFocusAd，start switch uithread");
                // The view must be created and shown on the UI thread. onTadStart gets the view
                // only after showAd has been called. The timing logs measure the thread switch
                // delay and the view creation time.
                AdTaskMgr.runOnUIThread(() -> {
                    AdLogger.info("TadUtilImpl","requestFullScreenFocusAd，uithread switch: " + (currentTimeMillis() - switchThreadTime));
                    final long time1 = currentTimeMillis();

                    FullScreenFocusView view = viewFactory.createView(context, listener);

                    AdLogger.info("TadUtilImpl","requestFullScreenFocusAd, createFullScreenFocusAdView: " + (currentTimeMillis() - time1));

                    final long time2 = currentTimeMillis();
                    
                    AdLogger.info("TadUtilImpl","requestFullScreenFocusAd, showFullScreenFocusAd: " + (currentTimeMillis() - time2));
                    view.showAd();
                    listener.onTadStart(view);
                    AdLogger.info("TadUtilImpl","requestFullScreenFocusAd, startFullScreenFocusAd: " + (currentTimeMillis() - time2));

                });
            }  else {
                listener.onTadStart(null);
                ReporterFactory.scheduleCookieInit().fillErrorCode(34003);
            }
        } else {
            ReporterFactory.scheduleCookieInit().fillErrorCode(34002);
        }
    }

    @Override
    public void requestOuterPosterAd(String cid, String vid, OnAdRefreshListener callback) {
        AdLogger.info(getClass().getName(), "request out paster ad:channelId[" + cid + "]coverid[" + vid + "]");
        if (!AdManager.getInstance().isStart()) {
            AdLogger.info(getClass().getName(), "request out paster ad failed;");
            return;
        }
        ChannelLview channelLview = new OuterPasterLview(cid, vid);
        channelLview.setListener(new OutPasterAdResponseListener(this,callback));
        channelLview.sendRequest();
    }

    /**
     * 请求入口海报广告
     */
    @Override
    public void requestPosterAd(String cid, String vid, OnAdRefreshListener callback) {
        AdLogger.info(getClass().getName(), "request poster ad:channelId[" + cid + "]coverid[" + vid + "]");
        if (!AdManager.getInstance().isStart()) {
            AdLogger.info(getClass().getName(), "request poster ad failed;");
            return;
        }
        // Besides the start check, a config switch can turn off poster requests; in that case the
        // callback is never called.
        if (AdConfig.getInstance().isDisableTvPosterRequest()) {
            AdLogger.info(getClass().getName(), "disable poster request because of strategy");
            return;
        }

        ChannelLview channelLview = new PosterLview(cid, vid);
        channelLview.setListener(new PosterAdResponseListener(this,callback));
        channelLview.sendRequest();
    }

    /**
     * The listener is a lambda that turns the raw loader into an ITadRewardDetailBannerOrder with
     * createAdLoader. With a null callback the response is dropped.
     */
    @Override
    public void requestRewardDetailBannerAd(String cid, OnSSPAdRefreshListener<ITadRewardDetailBannerOrder> callback) {
        AdLogger.info("TadUtilImpl","requestRewardBannerAd:cid[" + cid + "]");
        if (!AdManager.getInstance().isStart()) {
            AdLogger.info("TadUtilImpl","requestRewardBannerAd failed;");
            return;
        }
        RewardBannerLview rewardBannerLview = new RewardBannerLview(cid);
        rewardBannerLview.setListener(loader -> {
            if(callback != null){
                callback.onAdResponse(rewardBannerLview.createAdLoader(loader));
            }
        });
        rewardBannerLview.sendRequest();
    }

    /**
     * SplashManager is started before the launch type and source are set for reporting. The launch
     * type goes through convertLaunchType; for example, isButtonPull=false with launchType 1
     * reports 6. The one-shot flag is cleared on the util from AdManager so that a new splash
     * request starts without it.
     */
    @Override
    public void requestSplash(ITadRequestListener listener, Context context, boolean isButtonPull, int launchType, int launchFrom) {
        SplashManager.start(context, isButtonPull, 0);
        SplashManager.setLaunchTypeForReport(convertLaunchType(isButtonPull, launchType));
        SplashManager.setLaunchFromForReport(launchFrom);
        final long startTime = currentTimeMillis();

        if(AdManager.getAdUtil() != null){
            AdManager.getAdUtil().setHasOneshot(false);
        }
        // The start time is passed to the show listener so it can measure how long the splash took
        // to come up from the request.
        SplashManager.requestSplashAd(new SplashAdShowListener(this, startTime, listener, context));
    }

    @Override
    public void requestSponsoredAd(String cid, String vid, OnAdRefreshListener callback) {
        AdLogger.info(getClass().getName(), "request sponsored ad:channelId[" + cid + "]coverid[" + vid + "]");
        if (!AdManager.getInstance().isStart()) {
            AdLogger.info(getClass().getName(), "request sponsored ad failed;");
            return;
        }
        ChannelLview channelLview = new SponsoredLview(cid, vid);
        channelLview.setListener(new SponsoredAdResponseListener(this,callback));
        channelLview.sendRequest();
    }

    /**
     * The loid from the listener picks the flow: 0 starts a splash request with launchType and
     * launchFrom set to -1, so the report type becomes -1. 19 requests a standby ad when strategy
     * switch 119 allows it and otherwise answers onTadReceived(null). Any other loid returns
     * without calling the listener.
     */
    @Override
    public void requestTad(ITadRequestListener listener, Context context) {
        if (listener == null) {
            return;
        }
        final int loid = listener.retrieveLoid();
        switch (loid) {
            case 0:
                requestSplash(listener, context, false, -1, -1);
                break;
            case 19:
                if(!AdStrategyManager.getInstance().checkSwitch(119, true)){
                    listener.onTadReceived(null);
                    break;
                }
                SplashManager.requestStandbyAd(listener, context);
                break;
            default:
                break;
        }
    }

    /**
     * Must be paired with releaseChannel on the same channel object, because both dynamic ad
     * managers keep per-page state keyed by it.
     */
    @Override
    public void setChannel(Object channel) {
        DynamicStreamAdManager.getInstance().onStreamPageCreate(channel);
        DynamicNetMovieAdManager.getInstance().onPageCreate(channel);
    }

    /**
     * 发送频道PV
     */
    @Override
    public void setCurChannelId(String channelId) {
        TadImpressionUtil.onChannelPv(channelId);
    }

    /**
     * Only stores the flag. It takes effect the next time getLaunchCanvasAdWrapper is called, and
     * requestSplash resets it.
     */
    @Override
    public void setHasOneshot(boolean hasOneshot) {
        AdLogger.info("TadUtilImpl","setHasOneshot:" + hasOneshot);
        hasOneShot = hasOneshot;
    }

    @Override
    public void setSplashLPAnimIDs(int inAnimRes, int outAnimRes, int enterAnimRes, int exitAnimRes) {
        SplashAnimation.setSplashLPAnimIDs(inAnimRes, outAnimRes, enterAnimRes, exitAnimRes);
    }

    /**
     * The cast requires a TadOrder; passing a TadEmptyItem or another ITadOrder type throws
     * ClassCastException.
     */
    @Override
    public void startADActivity(Context context, ITadOrder order) {
        AdLandingLauncher.startLandingActivity(context, (TadOrder) order);
    }

    /**
     * Starts TadManager as an immediate task and then counts down the splash cache latch. Code
     * waiting for the splash cache read is released only after start(true) returns, and a null
     * latch is skipped.
     */
    @Override
    public void startTadManager() {
        AdTaskMgr.getInstance().runImmediately(() -> {
            TadManager.getInstance().start(true);
            CountDownLatch latch = SplashManager.getReadSplashCacheLatch();
            if (latch != null) {
                latch.countDown();
            }
        });
    }

    @Override
    public void stopADService() {
        TadManager.getInstance().stop(true);
    }

    @Override
    public void updateActivity(Activity activity) {
        AppInfo.updateActivity(activity);
    }

    @Override
    public void updateChannelAd(ArrayList<String> channels) {
        AdLogger.info(getClass().getName(), "stream ad:request update:" + channels);
        TadManager.getInstance().preloadChannelAds(channels);
    }

    @Override
    public void updateQQ(String qq, String qqType) {
        AppUserInfo.getInstance().updateQQ(qq, qqType);
    }

    /**
     * A pull always maps to 2. Otherwise launchType 0 maps to 1, 1 maps to 6, 2 maps to 7, and any
     * other value such as -1 maps to -1. The initial value of 1 is always overwritten.
     */
    private int convertLaunchType(boolean isPull, int launchType){
        int launchTypeReport = 1;
        if (isPull) {
            launchTypeReport = 2;
        } else {
            switch (launchType) {
                case 0:
                    launchTypeReport = 1;
                    break;
                case 1:
                    launchTypeReport = 6;
                    break;
                case 2:
                    launchTypeReport = 7;
                    break;
                default:
                    launchTypeReport = -1;
                    break;
            }
        }
        return launchTypeReport;
    }

    /**
     * Builds a report item with today's date, a new UUID and empty string fields, and sends it at
     * once. Unlike the oid overload, it does not look up any order.
     */
    @Override
    public void addReportItem(int errorcode,int correlatorId){
        AdReportItem adReportItem = new AdReportItem(errorcode,TadUtil.getTodayDate(),"","",AdCoreUtils.getUUID(),"",correlatorId);
        AdReportSender.sendDp3Message(adReportItem);
    }
}
