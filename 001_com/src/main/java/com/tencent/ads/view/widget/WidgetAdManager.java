/*
 * Keeps one process-wide cache of widget ad slots filled by a preload request and hands out ads
 * from it in rotation. preloadAd runs either directly or after a delay through PreloadTask. It
 * builds a request with createRequest and runs it on the live service, registering this object as
 * the fodder handler and as the callback. fetchFodder loads each ad's images and records load
 * cost. onRequestFinish rebuilds rotMap (slot key to oid list), roundMap (slot key to next
 * position) and orderMap (oid to item), and selectAdItem and getAllAdItems read these tables for
 * today's date. The tables are replaced only when a response with media items arrives, so until
 * then callers keep seeing the previous load.
 */
package com.tencent.ads.view.widget;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.tencent.adcore.utility.AdLogger;
import com.tencent.adcore.utility.WorkThreadManager;
import com.tencent.ads.common.ServiceProvider;
import com.tencent.ads.common.dataservice.DataEvent;
import com.tencent.ads.common.dataservice.DataResult;
import com.tencent.ads.common.dataservice.lives.CacheType;
import com.tencent.ads.common.dataservice.lives.LiveCallback;
import com.tencent.ads.common.dataservice.lives.LiveRequest;
import com.tencent.ads.common.dataservice.lives.LiveResponse;
import com.tencent.ads.common.dataservice.lives.LiveService;
import com.tencent.ads.common.dataservice.lives.RequestCallback;
import com.tencent.ads.common.dataservice.lives.impl.LiveRequestImpl;
import com.tencent.ads.data.AdConstants;
import com.tencent.ads.data.AdItem;
import com.tencent.ads.data.VideoInfo;
import com.tencent.ads.service.AdMonitor;
import com.tencent.adcore.service.AdCoreEnvironment;
import com.tencent.ads.service.AdPreloadManager;
import com.tencent.ads.service.AdServiceConfig;
import com.tencent.ads.utility.AdUtils;
import com.tencent.ads.utility.ImageLoader2;
import com.tencent.ads.utility.Utils;
import com.tencent.ads.view.AdRequest;
import com.tencent.ads.view.ErrorCode;
import com.tencent.tads.report.RollAdReporter;
import ads.request.AdEventHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.TimeUnit;

public class WidgetAdManager implements RequestCallback, LiveCallback {

    private static final String TAG = "WidgetAdManager";

    /**
     * Lazily created by getInstance; every table below lives in this one object.
     */
    private static WidgetAdManager instance;

    private LiveService livesService;

    /**
     * The request in flight or last sent. preloadAd aborts it before sending a new one, and
     * onRequestFailed reads its reporter.
     */
    private LiveRequestImpl preloadRequest; //预加载请求

    /**
     * The last AdRequest built by createRequest; it holds the request id and is marked in
     * onRequestStart.
     */
    private AdRequest adRequest;

    /**
     * Maps a key from createRotMapKey to the comma-split oid list for that media, sub id, date and
     * slot type.
     */
    private Map<String, String[]> rotMap = new HashMap<String, String[]>();
    /**
     * Uses the same keys as rotMap and holds the position selectAdItem reads next; onRequestFinish
     * writes both maps together for each key.
     */
    private Map<String, Integer> roundMap = new HashMap<String, Integer>();
    /**
     * Maps an oid string to its item from the last usable response; items with oid 1 are left out.
     */
    private Map<String, AdItem> orderMap = new HashMap<String, AdItem>();
    /**
     * Maps an oid string to its image load time in ms, or -1 for a failed load; resetData leaves
     * it untouched, so entries carry over between loads.
     */
    private Map<String, Long> costMap = new HashMap<String, Long>();

    private VideoInfo videoInfo;

    /**
     * Every timing and the monitor's request time in this class come from this single clock.
     */
    public static long getCurrentTimeMillis() {
        return RenbeLixManager.getInstance().getCurrentTimeSync();
    }

    private WidgetAdManager() {
        livesService = ServiceProvider.getLiveService();
    }

    /**
     * Builds a request of ad type 10 and stores its AdRequest in the field before returning, so
     * onRequestStart and getRequestId see the new one.
     */
    private LiveRequestImpl createRequest(boolean cacheFirst) {
        // 创建视频广告请求对象
        AdRequest adRequest = new AdRequest(null, null, 10);
        adRequest.setUin(AdCoreEnvironment.getInstance().getUin());
        adRequest.setPu(AdPreloadManager.getInstance().getPu());
        adRequest.setLoginCookie(AdCoreEnvironment.getInstance().getCommonCookie());
        adRequest.setGuid(AdCoreEnvironment.getInstance().getGuid());

        this.adRequest = adRequest;

        LiveRequestImpl liveRequest = new LiveRequestImpl(10);
        // 设置请求的缓存策略
        if (cacheFirst) {
            liveRequest.setCacheType(CacheType.HTTP_FIRST);
        } else {
            liveRequest.setCacheType(CacheType.CACHE_FIRST);
        }
        liveRequest.setReporter(new RollAdReporter(adRequest.getAdType(), null));
        liveRequest.setService(adRequest.getAdMonitor());
        // The request id travels as response data so the callbacks can copy it back onto
        // this.adRequest.
        liveRequest.setRespData(adRequest.getRequestId());
        // Registers this object so that the returned ads have their images loaded through
        // fetchFodder.
        liveRequest.setFodderHandler(this);
        liveRequest.setSkipCache(AdUtils.isSkipCacheType(10));

        AdMonitor adMonitor = adRequest.getAdMonitor();
        // 广告上报重要数据
        Map<String, String> data = new HashMap<String, String>();
        if (adRequest.getRequestInfoMap() != null) {
            data.putAll(adRequest.getRequestInfoMap());
        }
        if (adRequest.getReportInfoMap() != null) {
            data.putAll(adRequest.getReportInfoMap());
        }
        adMonitor.setReportData(data);
        adMonitor.setFromCache(false);
        adMonitor.setRequestTime(getCurrentTimeMillis());
        adMonitor.startStat(adRequest.getAdType(), false); //统计开始

        return liveRequest;
    }

    /**
     * Example: mediaId "m", subId null and type t give "m_null_<date>_t", because a null
     * concatenates as the text null.
     */
    private String createRotMapKey(String mediaId, String subId, String date, String adType) {
        return mediaId + "_" + subId + "_" + date + "_" + adType;
    }

    /**
     * Synchronized lazy creation, so concurrent first calls share one instance.
     */
    public static synchronized WidgetAdManager getInstance() {
        if (instance == null) {
            instance = new WidgetAdManager();
        }
        return instance;
    }

    /**
     * Blank oids and the values "90" and "1" count as empty slots: they still take a turn in the
     * rotation but yield no item.
     */
    private boolean isEmptyItem(String oid) {
        return (TextUtils.isEmpty(oid) || "90".equals(oid) || "1".equals(oid));
    }

    /**
     * Clears the rotation and order tables and the cached VideoInfo, but keeps costMap.
     */
    private void resetData() {
        AdLogger.info(TAG, "resetData");
        rotMap.clear();
        roundMap.clear();
        orderMap.clear();
        videoInfo = null;
    }

    @Override
    public ErrorCode fetchFodder(VideoInfo result) {
        AdItem[] adItem = result.getAdItems();
        if (adItem == null || adItem.length == 0) {
            return null;
        } else if (adItem.length > 0) {
            // Skips items with oid 1, and also items whose click url list is shorter than their
            // image list, since image j is paired with click url j.
            for (AdItem item : adItem) {
                if (item.getOid() == 1) {
                    // 空广告
                    continue;
                }
                String id = String.valueOf(item.getOid());
                ArrayList<String> urls = item.getImageUrls();
                ArrayList<String> clickUrls = item.getClickUrls();
                if (urls == null || urls.size() <= 0 || clickUrls == null
                        || clickUrls.size() < urls.size()) {
                    continue;
                }
                // Only the first two images are kept (0 as bitmap, 1 as extra bitmap); later ones
                // are loaded and dropped. costMap ends up holding the last image's result: with
                // two urls where the first takes 40 ms and the second fails, the cost ends as -1.
                for (int j = 0; j < urls.size(); j++) {
                    String url = urls.get(j);
                    String clickkUrl = clickUrls.get(j);

                    long startTime = getCurrentTimeMillis();
                    Bitmap bitmap = ImageLoader2.loadBitmap(url, clickkUrl);
                    long endTime = getCurrentTimeMillis();

                    if (bitmap != null) {
                        if (j == 0) {
                            item.setBitmap(bitmap);
                        } else if (j == 1) {
                            item.setExtraBitmap(bitmap);
                        }
                        costMap.put(id, (endTime - startTime));
                        AdLogger.info(TAG, "fetch success url:" + url);
                    } else {
                        costMap.put(id, -1L);
                        AdLogger.warn(TAG, "fetch failed url:" + url);
                    }
                }
            }
            return null;
        }
        return new ErrorCode(101, "no ad for this vid.");
    }

    /**
     * Joins the items for ad types 10, 11, 12 and 13 in that order. Types with no rotation add
     * nothing, so the result may be empty but is never null.
     */
    public AdItem[] getAllAdItems(String mediaId, String subId) {
        List<AdItem> items = new ArrayList<AdItem>();
        AdItem[] adItems = getAllAdItems(mediaId, subId, 10);
        if (adItems != null && adItems.length > 0) {
            items.addAll(Arrays.asList(adItems));
        }
        adItems = getAllAdItems(mediaId, subId, 11);
        if (adItems != null && adItems.length > 0) {
            items.addAll(Arrays.asList(adItems));
        }

        adItems = getAllAdItems(mediaId, subId, 12);
        if (adItems != null && adItems.length > 0) {
            items.addAll(Arrays.asList(adItems));
        }
        adItems = getAllAdItems(mediaId, subId, 13);
        if (adItems != null && adItems.length > 0) {
            items.addAll(Arrays.asList(adItems));
        }

        return items.toArray(new AdItem[items.size()]);
    }

    public AdItem getOrder(String oid) {
        return orderMap.get(oid);
    }

    /**
     * Returns 0 for an oid that was never measured, so 0 can mean either unmeasured or instant.
     */
    public long getOrderCost(String oid) {
        Long costLong = costMap.get(oid);
        return costLong == null ? 0L : costLong.longValue();
    }

    public String getRequestId() {
        // Returns an empty string until the first request is built.
        return adRequest == null ? "" : adRequest.getRequestId();
    }

    /**
     * Looks up only today's entry, using the device date formatted as yyyy-MM-dd. The array
     * returned is the stored one, so writing into it changes the rotation.
     */
    public String[] getRots(String mediaId, String subId, int adType) {
        String type = Utils.getAdType(adType);
        String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        return rotMap.get(createRotMapKey(mediaId, subId, date, type));
    }

    public VideoInfo getVideoInfo() {
        return videoInfo;
    }

    /**
     * Aborts the previous request first, so only the newest preload stays registered. Any failure
     * is logged and swallowed; if createRequest throws, preloadRequest keeps its old value.
     */
    public void preloadAd(boolean isCacheFirst) {
        try {
            if (preloadRequest != null) {
                livesService.abort(preloadRequest, this, true);
            }
            preloadRequest = createRequest(isCacheFirst);
            livesService.exec(preloadRequest, this);
        } catch (Throwable e) {
            AdLogger.error(TAG, "preloadAd failed", e);
        }
    }

    /**
     * Round robin: returns the oid at the stored position and advances the position, wrapping to
     * 0. Example: with rots ["101","90","202"] at position 1, the call reads "90", stores 2 and
     * returns null; the next call reads "202", stores 0 and returns that item.
     */
    public AdItem selectAdItem(String mediaId, String subId, int adType) {
        if (TextUtils.isEmpty(mediaId)) {
            AdLogger.warn(TAG, "selectAdItem(mediaId=" + mediaId + ", adType=" + adType
                    + ") return null: empty mediaId");
            return null;
        }
        String type = Utils.getAdType(adType);
        // If formatting fails, the date stays empty, the key matches no entry and the method
        // returns null.
        String date = "";
        try {
            date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        } catch (Throwable e) {
            AdLogger.error(TAG, e);
        }
        String key = createRotMapKey(mediaId, subId, date, type);
        String[] rots = rotMap.get(key);
        if (rots == null || rots.length == 0) {
            AdLogger.warn(TAG, "selectAdItem(mediaId=" + mediaId + ", adType=" + adType
                    + ") return null: empty rots");
            return null;
        }
        // Unboxing relies on onRequestFinish writing a roundMap value for every rotMap key.
        int index = roundMap.get(key);
        // Guards against a stored position beyond the end of the list.
        if (index >= rots.length) {
            index = 0; //越界则重置
        }
        String oid = rots[index];
        index++;
        if (index >= rots.length) {
            index = 0;
        }
        roundMap.put(key, index);
        // The position is stored before this check, so an empty slot still uses up its turn.
        if (isEmptyItem(oid)) {
            AdLogger.warn(TAG, "selectAdItem(mediaId=" + mediaId + ", adType=" + adType + ", round="
                    + index + ", total=" + rots.length + ") return null: 90 oid");
            return null;
        }
        AdItem item = orderMap.get(oid);
        if (item == null) {
            AdLogger.warn(TAG, "selectAdItem(mediaId=" + mediaId + ", adType=" + adType + ", round="
                    + index + ", total=" + rots.length + ") return null: not found oid=" + oid);
            return null;
        }
        AdLogger.info(TAG, "selectAdItem(mediaId=" + mediaId + ", adType=" + adType + ", round="
                + index + ", total=" + rots.length + ") return oid=" + oid);
        return item;
    }

    public void setOrderCost(String oid, long cost) {
        costMap.put(oid, cost);
    }

    @Override
    public Object convertResponse(LiveRequest adRequest, VideoInfo resultData) {
        return null;
    }

    @Override
    public void onRequestFailed(DataEvent event, DataResult result) {
        LiveRequest adRequest = (LiveRequest) event;
        LiveResponse adResponse = (LiveResponse) result;
        AdLogger.warn(TAG, "onRequestFailed: " + adResponse.error());
        if (this.adRequest != null) {
            this.adRequest.setRequestId(adRequest.getRespData());
        }
        if (preloadRequest.getReporter() != null) {
            preloadRequest.getReporter().reportFailure(adResponse.error() == null ? 0 : adResponse.error().getCode());
        }
    }

    @Override
    public void onRequestFinish(DataEvent event, DataResult dataResult) {
        LiveRequest adRequest = (LiveRequest) event;
        AdLogger.info(TAG, "onRequestFinish");
        VideoInfo result = ((LiveResponse) dataResult).result();
        if (result == null) {
            return;
        }
        VideoInfo.MediaItem[] mediaItems = result.getMediaItems();
        if (mediaItems == null) {
            AdLogger.warn(TAG, "onRequestFinish: no mediaItems");
            return;
        }
        if (this.adRequest != null) {
            this.adRequest.setRequestId(adRequest.getRespData());
        }

        // Cleared only here, once the response is known to carry media items.
        resetData();

        // Each slot starts at a random position in 0..length-1, so the first ad shown differs
        // between loads; a single-entry list starts at 0.
        Random creator = new Random();
        for (VideoInfo.MediaItem mediaItem : mediaItems) {
            if (mediaItem.dateItems.length == 0) {
                continue;
            }
            for (VideoInfo.DateItem dateItem : mediaItem.dateItems) {
                // All four slot lists follow one pattern: split on commas, store under a key built
                // from the response's own date string, then pick a start position. The type
                // constants must equal what Utils.getAdType returns for the caller's adType, or
                // the lookups never find the key.
                if (!TextUtils.isEmpty(dateItem.vidTopRots)) {
                    String[] rots = dateItem.vidTopRots.split(",");
                    String key = createRotMapKey(mediaItem.mediaId, mediaItem.subId, dateItem.date,
                            AdConstants.WIDGET_VID_TOP);
                    rotMap.put(key, rots);
                    int index = 0;
                    if (rots.length > 1) {
                        index = creator.nextInt(rots.length); //随机取一个初始位
                    }
                    roundMap.put(key, index);
                }
                if (!TextUtils.isEmpty(dateItem.imgTxtTopRots)) {
                    String[] rots = dateItem.imgTxtTopRots.split(",");
                    String key = createRotMapKey(mediaItem.mediaId, mediaItem.subId, dateItem.date,
                            AdConstants.WIDGET_IMGTXT_TOP);
                    rotMap.put(key, rots);
                    int index = 0;
                    if (rots.length > 1) {
                        index = creator.nextInt(rots.length); //随机取一个初始位
                    }
                    roundMap.put(key, index);
                }
                if (!TextUtils.isEmpty(dateItem.vidBottomRots)) {
                    String[] rots = dateItem.vidBottomRots.split(",");
                    String key = createRotMapKey(mediaItem.mediaId, mediaItem.subId, dateItem.date,
                            AdConstants.WIDGET_VID_BOTTOM);
                    rotMap.put(key, rots);
                    int index = 0;
                    if (rots.length > 1) {
                        index = creator.nextInt(rots.length); //随机取一个初始位
                    }
                    roundMap.put(key, index);
                }
                if (!TextUtils.isEmpty(dateItem.imgTxtBottomRots)) {
                    String[] rots = dateItem.imgTxtBottomRots.split(",");
                    String key = createRotMapKey(mediaItem.mediaId, mediaItem.subId, dateItem.date,
                            AdConstants.WIDGET_IMGTXT_BOTTOM);
                    rotMap.put(key, rots);
                    int index = 0;
                    if (rots.length > 1) {
                        index = creator.nextInt(rots.length); //随机取一个初始位
                    }
                    roundMap.put(key, index);
                }
            }
        }
        // 修改showType,准备填充到广告位
        AdItem[] items = result.getAdItems();
        if (items == null) {
            items = new AdItem[0];
        }
        // Each item except oid 1 is marked showType 1 and indexed by oid; a later item with the
        // same oid replaces an earlier one.
        for (AdItem item : items) {
            if (item.getOid() == 1L) {
                // 空广告
                continue;
            }
            item.setShowType(1);
            orderMap.put(String.valueOf(item.getOid()), item);
        }

        // Set last, so during the rebuild getVideoInfo returns the null left by resetData.
        videoInfo = result;
    }

    @Override
    public void onRequestStart(DataEvent event) {
        AdLogger.info(TAG, "onRequestStart");
        // Relies on createRequest having set this.adRequest before exec.
        this.adRequest.setLviewRequested(true);
    }

    @Override
    public void onEvent(DataEvent event) {
        AdEventHelper.onEvent(this, event);
    }

    /**
     * Schedules PreloadTask after the configured delay in milliseconds; PreloadTask then calls
     * preloadAd(false) on the shared scheduled executor.
     */
    public void preloadAd() {
        WorkThreadManager.getInstance().getScheduledExecutor().schedule(new PreloadTask(this),
                AdServiceConfig.getInstance().getPreloadDelay(), TimeUnit.MILLISECONDS);
    }

    /**
     * Returns null for an empty mediaId or when there is no rotation today. Otherwise returns the
     * rotation's items in order without advancing it, skipping empty slots and oids missing from
     * orderMap; an oid listed twice appears twice.
     */
    public AdItem[] getAllAdItems(String mediaId, String subId, int adType) {
        if (TextUtils.isEmpty(mediaId)) {
            return null;
        }
        String[] rots = getRots(mediaId, subId, adType);
        if (rots == null || rots.length == 0) {
            return null;
        }
        List<AdItem> list = new ArrayList<AdItem>();
        for (String oid : rots) {
            if (isEmptyItem(oid)) {
                continue;
            }
            AdItem item = getOrder(oid);
            if (item == null) {
                continue;
            }
            list.add(item);
        }
        return list.toArray(new AdItem[list.size()]);
    }
}
