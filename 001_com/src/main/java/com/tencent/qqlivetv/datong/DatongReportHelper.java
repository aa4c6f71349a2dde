/*
 * Wraps a reporting service and the VideoReport library in static helpers that mark views and
 * pages with ids and params, report events, and re-walk pages and exposures. Walks run on a pool
 * thread when MainThreadIoOptHelper reports async traversal, and otherwise go to the main thread.
 * DTReportInfo maps are merged key by key: a key the target already holds is kept unless overwrite
 * is allowed, "eid" can be skipped, and "poster" targets get a default poster type. Builders fill
 * report maps with module, device, OS, app, time, network and account values, caching a few app
 * and license values in static fields. The later public methods only forward to these helpers
 * under other names and argument orders. The shared state is the service field, those caches and
 * the page params kept for the next walk.
 */
package com.tencent.qqlivetv.datong;

import android.app.Activity;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ExperimentInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoComm.OneRefreshItemInfo;
import com.lanvenex.video.data.jce.tvVideoComm.OneRefreshReportInfo;
import com.lanvenex.video.helper.DeviceHelper;
import com.lanvenex.video.helper.autosize.utils.ScreenUtils;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.logic.RaftHelper;
import com.lanvenex.video.util.AppUtils;
import com.lanvenex.video.util.NetworkUtils;
import com.lanvenex.video.util.StringUtils;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.qqlive.module.videoreport.VideoReport;
import com.tencent.qqlivetv.model.jce.Database.AccountInfo;
import com.tencent.qqlivetv.model.jce.Database.VipInfo;
import com.tencent.qqlivetv.model.user.UserAccountInfoServer;

import app.galdazo.PullFromHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.perf2.MainThreadIoOptHelper;
import report.ReportService;
import app.session2.AppSessionManager;

public class DatongReportHelper {

    /**
     * App values cached on first use. A field stays empty until a lookup returns text, and a field
     * that is still empty is looked up again on the next call. The four app fields are volatile so
     * that a value written on one thread is seen by the others.
     */
    private static volatile String appModeCache = "";
    private static volatile String versionBuildCache = "";
    private static volatile String versionCodeCache = "";
    private static volatile String apkNameCache = "";
    /**
     * License values cached by fillAccountParams with the same refill-while-empty rule as the app
     * caches above. Unlike those, these two fields are not volatile.
     */
    private static String licenseAccountCache = "";
    private static String licenseUserIdCache = "";

    /**
     * Matched exactly and case-sensitively by isActionWord. "collect" and "uncollect", which
     * followOrCollect can return, are not in this list.
     */
    private static final String[] ACTION_WORDS = {"like", "unlike", "dislike", "undislike", "follow", "unfollow"};

    /**
     * Almost every helper below goes through this service. Any Throwable thrown by the static
     * lookup is swallowed, so loading the class never fails here, and the field then stays null.
     */
    public static ReportService mService;
    static {
        try {
            mService = RaftHelper.getService(ReportService.class);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Goes through setElementParam, so a null view does nothing. markElementPosterType sets the
     * same key and value.
     */
    public static void markPosterType(View view) {
        setElementParam(view, "poster_type_tv", "pic");
    }

    public static void markElementPosterType(View view) {
        setElementParam(view, "poster_type_tv", "pic");
    }

    /**
     * Returns false for null or empty input. For example, "follow" gives true, while "Follow" and
     * "collect" give false.
     */
    public static boolean isActionWord(String actionName) {
        if (TextUtils.isEmpty(actionName)) {
            return false;
        }

        for (String word : ACTION_WORDS) {
            if (TextUtils.equals(word, actionName)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Picks one of four words from the two flags. For example, isUndo=true and isLike=false give
     * "undislike".
     */
    public static String likeOrDislike(boolean isUndo, boolean isLike) {
        return isLike ? (isUndo ? "unlike" : "like") : (isUndo ? "undislike" : "dislike");
    }

    /**
     * Same shape as likeOrDislike. Here isFollow=false chooses between "collect" and "uncollect".
     */
    public static String followOrCollect(boolean isUndo, boolean isFollow) {
        return isFollow ? (isUndo ? "unfollow" : "follow") : (isUndo ? "uncollect" : "collect");
    }

    /**
     * Sets two page params, each through setPageParam, so a null pageInfo leaves both unset.
     */
    public static void setSiteParams(Object pageInfo, String pageId, String position) {
        setPageParam(pageInfo, "site", pageId); // 页位
        setPageParam(pageInfo, "site_idx", position); // 页位坑位
    }

    public static void resetPageParams(Object pageInfo) {
        if (pageInfo == null) {
            return;
        }
        // Drops every param on the page object. setLayerPageKey relies on this when it gets a null
        // key.
        mService.resetPageParams(pageInfo);
    }

    public static void resetElementParams(Object view) {
        if (view == null) {
            return;
        }
        mService.resetElementParams(view);
    }

    /**
     * The clear is posted to the main thread with the "this exposure" flag set to true.
     * onViewHidden and its variants use false instead.
     */
    public static void refreshView(View view) {
        if (view == null) {
            return;
        }
        clearExposureAsync(view, true);
    }

    public static void forceIncludeExposure(Object target) {
        forceIncludeExposureFlag(target, true);
    }

    /**
     * Unlike most helpers, this calls the library directly, with no null check of its own.
     */
    public static void forceIncludeExposureFlag(Object target, boolean val) {
        VideoReport.forceIncludePageElementExposure(target, val);
    }

    /**
     * 设置page参数
     *
     * @param pageInfo Page信息
     * @param key 参数名称
     * @param value 参数值
     */
    public static void setPageParam(Object pageInfo, String key, Object value) {
        // With a null page the call does nothing. A null key or value is passed on unchecked.
        if (pageInfo == null) {
            return;
        }
        mService.setPageParams(pageInfo, key, value);
    }

    /**
     * 批量设置page参数
     *
     * @param pageInfo Page信息
     * @param params 参数表
     */
    public static void setPageParams(Object pageInfo, Map<String, ?> params) {
        if (pageInfo == null) {
            return;
        }
        mService.setPageParams(pageInfo, params);
    }

    /**
     * 清除 element 上指定的参数
     *
     * @param element element
     * @param key 参数名称
     */
    public static void clearParam(final Object element, final String key) {
        if (element == null) {
            return;
        }
        mService.clearParam(element, key);
    }

    /**
     * When async traversal is on, the walk is queued on the thread pool with zero delay. Otherwise
     * it is posted to the main thread. In both cases it runs later, never inside this call, and
     * both paths end in the same service walk.
     */
    public static void traversePage(View targetChildView) {
        if (MainThreadIoOptHelper.isAsyncTraverse()) {
            ThreadPoolUtils.excuteWithDelay(() -> traversePageInternal(targetChildView),
                    0, TimeUnit.MILLISECONDS);
        } else {
            ThreadPoolUtils.postRunnableOnMainThread(() -> traversePageOnMain(targetChildView));
        }
    }

    private static void traversePageInternal(View targetChildView) {
        mService.traversePage(targetChildView);
    }

    private static void traversePageOnMain(View targetChildView) {
        mService.traversePage(targetChildView);
    }

    /**
     * Same dispatch as traversePage, but the walk waits 500 ms on whichever thread is chosen.
     * Callers can use this to let layout settle before the view tree is walked.
     */
    public static void traversePageWithDelay(View targetChildView) {
        if (MainThreadIoOptHelper.isAsyncTraverse()) {
            ThreadPoolUtils.excuteWithDelay(() -> traversePageDelayedTask(targetChildView),
                    500, TimeUnit.MILLISECONDS);
        } else {
            ThreadPoolUtils.postDelayRunnableOnMainThread(() -> traversePageDelayedOnMain(targetChildView), 500);
        }
    }

    private static void traversePageDelayedTask(View targetChildView) {
        mService.traversePage(targetChildView);
    }

    private static void traversePageDelayedOnMain(View targetChildView) {
        mService.traversePage(targetChildView);
    }

    /**
     * Forwards to the service unchecked, so a null pageInfo reaches it. The one-argument form
     * passes forceRefresh=true.
     */
    public static void setVirtualPage(Object pageInfo, boolean forceRefresh) {
        mService.setVirtualPage(pageInfo, forceRefresh);
    }

    public static void setVirtualPage(Object pageInfo) {
        setVirtualPage(pageInfo, true);
    }

    public static void putReportData(DTReportInfo info, String key, String value) {
        // A null info, key or value makes this a no-op, but an empty key is stored. The map is
        // created on first use, and an existing value under the same key is replaced.
        if (info == null || key == null || value == null) {
            return;
        }
        if (info.reportData == null) {
            info.reportData = new HashMap<>();
        }
        info.reportData.put(key, value);
    }

    /**
     * A null value returns before anything is created. The item therefore never gains an empty
     * DTReportInfo from a call that stores nothing.
     */
    public static void putItemReportData(ItemInfo info, String key, String value) {
        if (info == null || key == null || value == null) {
            return;
        }
        if (info.dtReportInfo == null) {
            info.dtReportInfo = new DTReportInfo();
        }
        putReportData(info.dtReportInfo, key, value);
    }

    /**
     * Uses the defaults of the merge path: the source "eid" is never copied, and keys the target
     * already has are kept.
     */
    public static void mergeReportInfo(DTReportInfo info, DTReportInfo target) {
        mergeReportInfoEx(info, target, true, false);
    }

    public static void mergeReportInfoEx(DTReportInfo info, DTReportInfo target, boolean ignoreEid, boolean allowOverWrite) {
         // Returns when the source has no reportData, so its extra data and experiments are then
         // not merged either.
         if (info == null || info.reportData == null) {
            return;
        }
        mergeReportDataFull(info.reportData, info.extraReportData, info.experiments, target, ignoreEid, allowOverWrite);
    }

    public static void mergeItemReport(DTReportInfo info, ItemInfo target) {
        mergeItemReportFull(info, target, true, false);
    }

    public static void mergeItemReportWithFlag(DTReportInfo info, ItemInfo target,boolean ingoreEid) {
        mergeItemReportFull(info, target, ingoreEid, false);
    }

    /**
     * Creates the target's report info and map first. mergeReportDataFull stops when the target
     * map is null, so without this the first merge into a bare item would add nothing.
     */
    public static void mergeItemReportFull(DTReportInfo info, ItemInfo target, boolean ingoreEid, boolean allowOverWrite) {
        if (info == null || target == null) {
            return;
        }

        if (target.dtReportInfo == null) {
            target.dtReportInfo = new DTReportInfo();
        }
        if (target.dtReportInfo.reportData == null) {
            target.dtReportInfo.reportData = new HashMap<>();
        }
        mergeReportInfoEx(info, target.dtReportInfo, ingoreEid, allowOverWrite);
    }

    public static void mergeItemReportList(List<DTReportInfo> infos, ItemInfo target) {
        if (infos == null || target == null) {
            return;
        }

        // Merges in list order without overwrite, so for a key present in several entries the
        // first entry that has it wins. Null entries are skipped by the null check in
        // mergeReportInfoEx.
        for (DTReportInfo dtReportInfo : infos) {
            mergeItemReport(dtReportInfo, target);
        }
    }

    public static void mergeReportList(List<DTReportInfo> infos, DTReportInfo target) {
        if (infos == null || target == null) {
            return;
        }

        for (DTReportInfo dtReportInfo : infos) {
            mergeReportInfo(dtReportInfo, target);
        }
    }

    public static void mergeReportMap(Map<String, String> data, DTReportInfo target) {
        mergeReportMapWithExtra(data, null, target);
    }

    /**
     * Merges with no experiments, ignoring "eid" and without overwrite. mergeReportMap passes a
     * null extra map, so only the main data is merged there.
     */
    public static void mergeReportMapWithExtra(Map<String, String> data, Map<String, String> extra, DTReportInfo target) {
        mergeReportDataFull(data, extra, null, target, true, false);
    }

    /**
     * Merges report data into target, then extra data, then experiments. Nothing is merged when
     * data is null or empty, even if extra or experiments are not. Extra data and experiments are
     * merged independently of each other.
     */
    public static void mergeReportDataFull(Map<String, String> data, Map<String, String> extraReportData, ArrayList<ExperimentInfo> experiments,
                                           DTReportInfo target, boolean ingoreEid, boolean allowOverWrite) {
        if (data == null || data.isEmpty()) {
            return;
        }

        if (target == null) {
            target = new DTReportInfo();
            target.reportData = new HashMap<>();

            if (extraReportData != null) {
                target.extraReportData = new HashMap<>();
            }

            if (experiments != null) {
                target.experiments = experiments;
            }

            target.reportData.put("eid", "poster");
        }

        // A target whose map is null receives nothing, including extra data and experiments.
        if (target.reportData == null) {
            return;
        }
        // A poster target gets "pic" as its poster type when it has none, before the source keys
        // are copied. For example, target {eid=poster} merged with {eid=x, vid=1} and ignoreEid
        // becomes {eid=poster, poster_type_tv=pic, vid=1}.
        if (TextUtils.equals(target.reportData.get("eid"), "poster")) {
            if (TextUtils.isEmpty(target.reportData.get("poster_type_tv"))) {
                target.reportData.put("poster_type_tv", "pic");
            }
        }

        // Empty keys are skipped. Without allowOverWrite an existing key keeps its value, even
        // when that value is null, because containsKey is checked rather than the value.
        for (String key : data.keySet()) {
            if (TextUtils.isEmpty(key)) {
                continue;
            }
            if (ingoreEid && TextUtils.equals(key, "eid")) {
                continue;
            }
            if (allowOverWrite || !target.reportData.containsKey(key)) {
                target.reportData.put(key, data.get(key));
            }
        }

        if (extraReportData != null) {
            if (target.extraReportData == null) {
                target.extraReportData = new HashMap<>();
            }
            // The "eid" filter is not applied to the extra map. Only empty keys are skipped here.
            for (String key : extraReportData.keySet()) {
                if (TextUtils.isEmpty(key)) {
                    continue;
                }
                if (allowOverWrite || !target.extraReportData.containsKey(key)) {
                    target.extraReportData.put(key, extraReportData.get(key));
                }
            }
        }
        if (experiments == null) {
            return;
        }
        if (target.experiments == null) {
            target.experiments = new ArrayList<>();
        }
        // Experiments are appended without checking for duplicates, so merging the same source
        // twice lists each experiment twice.
        target.experiments.addAll(experiments);
    }

    public static void mergeOneRefreshReport(OneRefreshItemInfo itemInfo, OneRefreshItemInfo target) {
        if (target == null) {
            target = new OneRefreshItemInfo();
        }

        if (target.report == null) {
            target.report = new OneRefreshReportInfo();
        }

        if (target.report.dtReportInfo == null) {
            target.report.dtReportInfo = new DTReportInfo();
        }

        // A fresh map is tagged as a poster, so the merge below also sets the default poster type.
        // A map that already exists keeps its own "eid".
        if (target.report.dtReportInfo.reportData == null) {
            target.report.dtReportInfo.reportData = new HashMap<>();
            target.report.dtReportInfo.reportData.put("eid", "poster");
        }

        // The merge runs only when the whole chain down to the source map is present. Otherwise
        // the target keeps just the defaults set above.
        if (itemInfo != null && itemInfo.report != null && itemInfo.report.dtReportInfo != null
                && itemInfo.report.dtReportInfo.reportData != null) {
            mergeReportInfo(itemInfo.report.dtReportInfo, target.report.dtReportInfo);
        }
    }

    /**
     * 通用海报上报, 将已有的上报信息合并到目标DTReportInfo
     */
    public static void mergePosterReport(ItemInfo itemInfo, ItemInfo target) {
        if (target == null) {
            target = new ItemInfo();
        }

        if (target.dtReportInfo == null) {
            target.dtReportInfo = new DTReportInfo();
        }

        // As in mergeOneRefreshReport, "eid=poster" is set only when the map is created here, so
        // it is present before the merge adds the poster type.
        if (target.dtReportInfo.reportData == null) {
            target.dtReportInfo.reportData = new HashMap<>();
            target.dtReportInfo.reportData.put("eid", "poster");
        }

        if (itemInfo != null && itemInfo.dtReportInfo != null && itemInfo.dtReportInfo.reportData != null) {
            mergeReportInfo(itemInfo.dtReportInfo, target.dtReportInfo);
        }
    }

    public static void clearReportData(ItemInfo target) {
        if (target == null) {
            return;
        }
        // Only the main map is cleared. Extra data and experiments stay on the report info.
        if (target.dtReportInfo != null) {
            target.dtReportInfo.reportData = null;
        }
    }

    /**
     * 遍历曝光；开启异步遍历时在子线程执行，否则在主线程执行
     */
    public static void traverseExposure() {
        traverseExposureDelayed(0);
    }

    public static void traverseExposureDelayed(long delayTime) {
        // When async traversal is on, the library walk runs on the pool after the delay. Otherwise
        // the service walk is posted to the main thread after the same delay. The no-argument form
        // uses zero.
        if (MainThreadIoOptHelper.isAsyncTraverse()) {
            ThreadPoolUtils.excuteWithDelay(VideoReport::traverseExposureAsync, delayTime, TimeUnit.MILLISECONDS);
        } else {
            ThreadPoolUtils.postDelayRunnableOnMainThread(DatongReportHelper::traverseExposureInternal, delayTime);
        }
    }

    /**
     * The id is set before the params. Both calls drop a null element on their own.
     */
    public static void setElementIdAndParams(Object element, String elementId, Map<String, ?> params) {
        setElementId(element, elementId);
        setElementParams(element, params);
    }

    public static void clearExposureAsync(View view, final boolean isThisExposure) {
        // The clear is always posted, even from the main thread, so it runs after the current
        // main-thread task ends.
        ThreadPoolUtils.postRunnableOnMainThread(() -> clearExposure(view, isThisExposure));
    }

    public static void setPageIdOnMain(Object object, String pageId) {
        // On the main thread the id is set at once, so later code in the same call already sees
        // it. From any other thread it is posted and applied later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            mService.setPageId(object, pageId);
        } else {
            ThreadPoolUtils.postRunnableOnMainThread(new Runnable() {
                @Override
                public void run() {
                    mService.setPageId(object, pageId);
                }
            });
        }
    }

    private static void traverseExposureInternal() {
        mService.traverseExposure();
    }

    /**
     * Runs on the calling thread. clearExposureAsync is the form that moves the call to the main
     * thread.
     */
    public static void clearExposure(View view, boolean isThisExposure) {
        mService.clearExposure(view, isThisExposure);
    }

    /**
     * 设定一个元素id
     *
     * @param element 元素
     * @param elementId 元素id
     */
    public static void setElementId(Object element, String elementId) {
        if (element == null) {
            return;
        }
        mService.setElementId(element, elementId);
    }

    /**
     * 设置元素上另一个元素作为其逻辑父元素
     *
     * @param element 元素
     * @param parent 逻辑父元素
     */
    public static void setLogicParent(View element, View parent) {
        // No null checks here. Both views are passed to the service as given.
        mService.setLogicParent(element, parent);
    }

    /**
     * 设置元素参数
     *
     * @param element 元素
     * @param key 参数名称
     * @param value 参数值
     */
    public static void setElementParam(Object element, String key, Object value) {
        // A null element or an empty key is dropped. A null value is still passed on to the
        // service.
        if (element == null || TextUtils.isEmpty(key)) {
            return;
        }
        mService.setElementParam(element, key, value);
    }

    /**
     * 批量设置元素参数
     *
     * @param element 元素
     * @param params 参数表
     */
    public static void setElementParams(Object element, Map<String, ?> params) {
        if (element == null) {
            return;
        }
        mService.setElementParams(element, params);
    }

    /**
     * 移除元素上指定的参数
     *
     * @param targetChildView 元素
     * @param key 参数名称
     */
    public static void removeElementParam(Object targetChildView, String key) {
        // Unlike removePageParam below, this also ignores an empty key.
        if (targetChildView == null || TextUtils.isEmpty(key)) {
            return;
        }
        mService.removeElementParam(targetChildView, key);
    }

    /**
     * 移除页面上指定的参数
     *
     * @param targetChildView 页面
     * @param key 参数名称
     */
    public static void removePageParam(Object targetChildView, String key) {
        if (targetChildView == null) {
            return;
        }
        mService.removePageParam(targetChildView, key);
    }

    /**
     * Returns null without asking the service when the view is null or the key is empty. The key
     * names an event, such as "imp".
     */
    public static Map<String, Object> getViewParamsOrNull(String key, View view) {
        if (view == null || TextUtils.isEmpty(key)) {
            return null;
        }
        return mService.getViewParams(key, view);
    }

    public static Map<String, Object> getPageParamsOf(View targetChildView) {
        if (targetChildView == null) {
            return null;
        }
        return mService.getPageParams(targetChildView);
    }

    /**
     * The activity must not be null. peekDecorView returns null instead of creating the decor
     * view, so an activity that has no window content yet adds nothing to params.
     */
    public static void addCurrentPageParams(Activity activity, Map<String, Object> params) {
        Window window = activity.getWindow();
        if (window == null) {
            return;
        }
        View decorView = window.peekDecorView();
        if (decorView == null) {
            return;
        }
        // The map stored under "cur_pg" is whatever the service returns for the decor view, which
        // may itself be null.
        params.put("cur_pg", getPageParamsOf(decorView));
    }

    /**
     * Forwards with no checks. Both helpers run on the calling thread.
     */
    public static void resetPageStats() {
        mService.resetPageStats();
    }

    public static void reportEvent(String eventId, Map<String, ?> reportData) {
        mService.reportEvent(eventId, reportData);
    }

    /**
     * Clicks are reported without the visibility check. The two-argument impression and focus
     * reports do check it.
     */
    public static void reportClick(View view, Map<String, ?> reportData) {
        reportEventInternal("clck", view, reportData, false);
    }

    public static void reportImpression(View view, Map<String, ?> reportData, boolean checkViewShown) {
        reportEventInternal("imp", view, reportData, checkViewShown);
    }

    public static void reportImpression(View view, Map<String, ?> reportData) {
        reportWithShownCheck("imp", view, reportData);
    }

    public static void reportFocus(View view, Map<String, ?> reportData) {
        reportWithShownCheck("fcs", view, reportData);
    }

    public static void reportWithShownCheck(String action, View view, Map<String, ?> reportData) {
        reportEventInternal(action, view, reportData, true);
    }

    /**
     * Only a non-null view with checkViewShown is tested, and a hidden view then reports nothing.
     * A null view always reports. The flag is also passed to the service, which can check again.
     */
    public static void reportEventInternal(String action, View view, Map<String, ?> reportData, boolean checkViewShown) {
        boolean shouldReport = true;
        if (view != null && checkViewShown) {
            shouldReport = view.isShown();
        }
        if (shouldReport) {
            if (view == null) {
                mService.reportViewEvent(action, (View) null, reportData, checkViewShown);
            } else {
                mService.reportViewEvent(action, view, reportData, checkViewShown);
            }
        }
    }

    /**
     * 根据模块信息生成上报参数，传入的参数表不为空时与之合并
     */
    public static HashMap<String, Object> buildModuleParams(ReportModuleInfo moduleInfo,
            Map<String, ? extends Object> extraParams, boolean ignoreEid) {
        if (moduleInfo == null) {
            return null;
        }
        HashMap<String, Object> params = new HashMap<>();
        // Each field is turned into text by string concatenation, so a null field becomes the text
        // "null" rather than being left out.
        params.put("mod_id_tv", "" + moduleInfo.modId);
        params.put("mod_type", "" + moduleInfo.modType);
        params.put("mod_title", "" + moduleInfo.modTitle);
        params.put("mod_idx", "" + moduleInfo.modIdx);
        params.put("group_idx", "" + moduleInfo.groupIdx);
        params.put("line_idx", "" + moduleInfo.lineIdx);
        params.put("component_idx", "" + moduleInfo.componentIdx);
        params.put("grid_idx", "" + moduleInfo.gridIdx);
        params.put("item_idx", "" + moduleInfo.itemIdx);
        params.put("jump_to", "" + moduleInfo.jumpTo);
        params.put("jump_to_extra", "" + moduleInfo.jumpToExtra);
        params.put("pull_time", "" + moduleInfo.pullTime);
        // Icon values are stored as they are, without conversion to text.
        if (moduleInfo instanceof IconReportInfo) {
            IconReportInfo iconInfo = (IconReportInfo) moduleInfo;
            params.put("icon_type_tv", iconInfo.iconType);
            params.put("icon_name", iconInfo.iconName);
        }
        // Extra params are copied over the module keys, so an extra "mod_idx" replaces the
        // module's value. "eid" is removed only when extras were given and ignoreEid is set.
        if (extraParams != null) {
            params.putAll(extraParams);
            if (ignoreEid && params.containsKey("eid")) {
                params.remove("eid");
            }
        }
        // Put after the extra params, so the module's poster type wins over theirs.
        if (moduleInfo instanceof PosterReportInfo) {
            params.put("poster_type_tv", ((PosterReportInfo) moduleInfo).posterType);
        }
        return params;
    }

    /**
     * Goes through StringUtils.toNotNull, which is what getFromType(String) uses.
     */
    public static String notNull(String str) {
        return StringUtils.toNotNull(str);
    }

    /**
     * Package-private and reached through addAppInfo. Values from putParam are dropped when null,
     * but "v_channel_id" and "app_vr" are put directly, so a null channel id is stored.
     */
    static void addAppCommonParams(Map<String, Object> map) {
        DatongReportHelper.putParam(map, "prod_line", DeviceHelper.getPt());
        map.put("v_channel_id", DeviceHelper.getChannelID());
        map.put("app_vr", DeviceHelper.getAppVersionCode());
        DatongReportHelper.putParam(map, "pr", DeviceHelper.getPr());

        String appMode = appModeCache;
        if (TextUtils.isEmpty(appMode)) {
            appMode = ApplicationConfig.getAppMode();
            appModeCache = appMode;
        }
        DatongReportHelper.putParam(map, "app_mode", appMode);

        String versionBuild = versionBuildCache;
        if (TextUtils.isEmpty(versionBuild)) {
            String versionName = AppUtils.getAppVersion();
            String[] versionParts = versionName.split("\\.");
            versionBuild = versionParts.length > 3 ? versionParts[3] : "0";
            versionBuildCache = versionBuild;
        }
        DatongReportHelper.putParam(map, "version_build", versionBuild);

        String versionCode = versionCodeCache;
        if (TextUtils.isEmpty(versionCode)) {
            versionCode = Integer.toString(DeviceHelper.getAppVersionCode());
            versionCodeCache = versionCode;
        }
        DatongReportHelper.putParam(map, "version_code", versionCode);

        String apkName = apkNameCache;
        if (TextUtils.isEmpty(apkName)) {
            // Package name of the running application, cached like the other app values.
            apkName = ApplicationConfig.getApplication().getPackageName();
            apkNameCache = apkName;
        }
        DatongReportHelper.putParam(map, "apk_name", apkName);
    }

    /**
     * Maps the network name case-insensitively: "WIFI" gives 1, "Ethernet" gives 5, and any other
     * name, or an empty one, gives 0.
     */
    private static int getNetworkType() {
        int type = 0;
        String curName = NetworkUtils.getNetworkTypeName(ApplicationConfig.getApplication());

        if (TextUtils.isEmpty(curName)) {
            return type;
        }

        if (TextUtils.equals("wifi", curName.toLowerCase())) {
            type = 1;
        } else if (TextUtils.equals("ethernet", curName.toLowerCase())) {
            type = 5;
        }
        return type;
    }

    /**
     * Drops the entry for a null map, an empty key or a null value. An empty string is a value, so
     * callers that pass "" still get the key.
     */
    public static void putParam(Map<String, Object> params, String key, Object value) {
        if (params == null) {
            return;
        }
        if (TextUtils.isEmpty(key)) {
            return;
        }
        if (value == null) {
            return;
        }
        params.put(key, value);
    }

    public static void addOsInfo(Map<String, Object> params) {
        // The SDK level goes in as text, while "os" is the integer 1.
        putParam(params, "os_vrsn", String.valueOf(Build.VERSION.SDK_INT));
        putParam(params, "os", 1);
    }

    public static void addTimeParams(Map<String, Object> params) {
        // 自然时间（网络校时后的设备时间）
        putParam(params, "zdtime", RenbeLixManager.getInstance().getCurrentTimeSync());
        putParam(params, "ctime", getCurrentTimeSync());

        // The session id is also put through putParam, so it is left out when it is null.
        putParam(params, "app_session_id", AppSessionManager.getInstance().getSessionId());
    }

    /**
     * 获取同步后的设备时间
     */
    public static long getCurrentTimeSync() {
        return RenbeLixManager.getInstance().getCurrentTimeSync();
    }

    public static void addAppInfo(Map<String, Object> params) {
        addAppCommonParams(params);
    }

    public static void addDeviceParams(Map<String, Object> params) {
        putParam(params, "pt", "4000");
        putParam(params, "dev_model", DeviceHelper.getModel());
        putParam(params, "dev_board", DeviceHelper.getBoard());
        putParam(params, "dev_device", DeviceHelper.getDevice());
        putParam(params, "dev_extend", DeviceHelper.getDeviceExtend());
        putParam(params, "dev_mf", Build.MANUFACTURER);
        putParam(params, "dev_level", 2);

        // Index 0 of the size array is used as the width and index 1 as the height. For example,
        // 1920 and 1080 give the resolution "1920*1080".
        int[] screenSize = ScreenUtils.getScreenSize(ApplicationConfig.getApplication());
        putParam(params, "screen_size_class", ScreenUtils.getScreenType(ApplicationConfig.getApplication()));
        putParam(params, "screen_width", screenSize[0]);
        putParam(params, "screen_height", screenSize[1]);
        putParam(params, "resolution", Integer.toString(screenSize[0]) + "*" + Integer.toString(screenSize[1]));
    }

    private static String getVipBids() {
        StringBuilder vipBids = new StringBuilder();

        // Joins the bids of VIP entries only, each followed by "#". Null entries and entries that
        // are not VIP are skipped.
        ArrayList<VipInfo> vipInfos = UserAccountInfoServer.getInstance().getVipProvider().getVipInfos();
        if (vipInfos != null && vipInfos.size() > 0) {
            for (VipInfo vipInfo : vipInfos) {
                if (vipInfo != null && vipInfo.isVip) {
                    vipBids.append(vipInfo.vip_bid + "#");
                }
            }
        }

        // 去掉末尾的分隔符
        if (!TextUtils.isEmpty(vipBids)) {
            // Removes the last "#", so bids A and B give "A#B". With no VIP entries the result is
            // "".
            vipBids = new StringBuilder(vipBids.substring(0, vipBids.length() - 1));
        }
        return vipBids.toString();
    }

    private static int getVipStatus() {
        // 1 when the provider reports VIP, otherwise 0.
        return UserAccountInfoServer.getInstance().getVipProvider().isVip() ? 1 : 0;
    }

    /**
     * The "" values pass putParam, so these keys are always present, and a null pull source or
     * start value leaves its key out.
     */
    public static void addCallParams(Map<String, Object> map) {
        DatongReportHelper.putParam(map, "call_type_big", "");
        DatongReportHelper.putParam(map, "call_extra", "");
        DatongReportHelper.putParam(map, "call_from", PullFromHelper.getPullFrom());
        DatongReportHelper.putParam(map, "cold_us_stmp", "");
        DatongReportHelper.putParam(map, "time_duration", AppStartInfoProvider.getInstance().getEnterTimeText());
        DatongReportHelper.putParam(map, "is_page", AppStartInfoProvider.getInstance().getBootTypeValue());
    }

    public static void addExperimentParams(Map<String, Object> map) {
        DatongReportHelper.putParam(map, "lm_experiment_id", "");
    }

    /**
     * Keys given "" are always present. The ip and both MAC keys are left out when their lookup
     * returns null.
     */
    public static void addNetworkParams(Map<String, Object> map) {
        // 是否联通免费
        putParam(map, "unicom_free", "");
        // 是否移动免费
        putParam(map, "cmcc_free", "");
        // 用户ip地址
        putParam(map, "ip", NetworkUtils.getIpAddress(ApplicationConfig.getApplication()));
        // 局域网使用
        putParam(map, "lal", "");
        // 网络运营商
        putParam(map, "carrier_type", "");
        // 网络类型， 1:wifi 5:有线 其他:未知
        putParam(map, "network_type", getNetworkType());
        // 有线mac地址
        putParam(map, "eth_mac", NetworkUtils.getEthMacAddress());
        // wifi mac地址
        putParam(map, "wifi_mac", NetworkUtils.getWifiMacAddress(ApplicationConfig.getApplication()));
    }

    /**
     * Writes with put directly, so params must not be null. Keys that come from the account info
     * fall back to "" when no account info exists.
     */
    public static void fillAccountParams(Map<String, Object> params) {
        AccountInfo userInfo = UserAccountInfoServer.getInstance().getUserInfo().getAccountInfo();
        params.put("young_mode", "");
        params.put("multi_mode", 0);
        params.put("control_level", 0);
        params.put("vip_str", userInfo != null ? getVipBids() : "");
        params.put("is_vip", getVipStatus());

        putParam(params, "alsara", DeviceHelper.getTvALSARA());
        putParam(params, "alsara36", DeviceHelper.getTvALSARA36());
        params.put("android_id", TvBaseHelper.getAndroidIDNonNull());
        putParam(params, "devid", DeviceHelper.getTvCommDevId());
        putParam(params, "devid_seq", DeviceHelper.getTvCommonDevIdSeq());
        putParam(params, "app_devid", DeviceHelper.getTvAppDevId());

        params.put("imsi", "");

        putParam(params, "vuserid", userInfo != null ? userInfo.vuserid : "");

        // No account info gives -1. Expiry is checked before login, so an expired account gives 1
        // whether or not it is logged in. A live account that is not logged in gives -1, and
        // anything else gives 0.
        int isPast = 0;
        if (userInfo == null) {
            isPast = -1;
        } else if (userInfo.is_expired) {
            isPast = 1;
        } else if (!userInfo.is_login) { // 是否是登陆用户
            isPast = -1;
        }
        params.put("is_past", isPast);

        putParam(params, "ott_appid", userInfo != null ? userInfo.appid : "");

        putParam(params, "vusession", userInfo != null ? userInfo.vusession : "");

        String licenseAccount = licenseAccountCache;
        if (TextUtils.isEmpty(licenseAccount)) {
            // A null lookup is turned into "" so the put below never stores null. The stored value
            // is then retried on every call until it is non-empty.
            licenseAccount = DeviceHelper.getStringForKey("license_account", "");
            if (licenseAccount == null) {
                licenseAccount = "";
            }
            licenseAccountCache = licenseAccount;
        }
        params.put("license_account", licenseAccount);

        String licenseUserId = licenseUserIdCache;
        if (TextUtils.isEmpty(licenseUserId)) {
            licenseUserId = DeviceHelper.getStringForKey("future_tv_sn", "");
            if (licenseUserId == null) {
                licenseUserId = "";
            }
            licenseUserIdCache = licenseUserId;
        }
        params.put("license_user_id", licenseUserId);

        // Holds the same account app id as "ott_appid".
        putParam(params,"popenidappid", userInfo != null ? userInfo.appid :"");
    }

    public static void addAccountParams(Map<String, Object> params) {
        fillAccountParams(params);
    }

    /**
     * Asks the service to send its app-exit report.
     */
    public static void reportAppOut(){
        mService.doAppOutReport();
    }

    // ---------------------------------------------------------------------------------------
    // The names below are the ones other callers use for the helpers above.
    // ---------------------------------------------------------------------------------------

    private static View asView(Object target) {
        // Anything that is not a View becomes null. The report helpers then treat the element as
        // having no view, which skips the shown check.
        return target instanceof View ? (View) target : null;
    }

    /** Sets the element id, then reports the element's impression with params. */
    public static void reportElementImpression(Object element, String elementId, Map<String, ?> params) {
        setElementIdAndParams(element, elementId, params);
        reportImpression(asView(element), params);
    }

    // Report params that the library holds for a view and an event ("dt_imp", "imp", ...).

    /** The view's params, typed as the caller's map. */
    @SuppressWarnings("unchecked")
    public static <M extends Map<String, ?>> M getReportParams(String eventKey, View view) {
        // The service map is copied, so the caller can change the result without touching the
        // library's map. The cast is unchecked, so M must be a type that a HashMap can be assigned
        // to.
        Map<String, Object> params = getViewParamsOrNull(eventKey, view);
        return params == null ? null : (M) new HashMap<>(params);
    }

    // Module params (see buildModuleParams).

    public static HashMap<String, Object> buildReportParams(ReportModuleInfo moduleInfo, Map<String, ?> extra, boolean ignoreEid) {
        // Every builder from here to toReportParams, and buildPageParams at the end, returns
        // buildModuleParams with the same arguments.
        return buildModuleParams(moduleInfo, extra, ignoreEid);
    }

    public static HashMap<String, Object> buildReportMap(ReportModuleInfo moduleInfo, Map<String, ?> extra, boolean ignoreEid) {
        return buildModuleParams(moduleInfo, extra, ignoreEid);
    }

    public static HashMap<String, Object> buildParams(ReportModuleInfo moduleInfo, Map<String, ?> extra, boolean ignoreEid) {
        return buildModuleParams(moduleInfo, extra, ignoreEid);
    }

    public static HashMap<String, Object> buildElementParams(ReportModuleInfo moduleInfo, Map<String, ?> extra, boolean ignoreEid) {
        return buildModuleParams(moduleInfo, extra, ignoreEid);
    }

    public static HashMap<String, Object> buildReportData(ReportModuleInfo moduleInfo, Map<String, ?> extra, boolean ignoreEid) {
        return buildModuleParams(moduleInfo, extra, ignoreEid);
    }

    public static HashMap<String, Object> buildReportInfo(ReportModuleInfo moduleInfo, Map<String, ?> extra, boolean ignoreEid) {
        return buildModuleParams(moduleInfo, extra, ignoreEid);
    }

    public static HashMap<String, Object> buildDtParams(ReportModuleInfo moduleInfo, Map<String, ?> extra, boolean ignoreEid) {
        return buildModuleParams(moduleInfo, extra, ignoreEid);
    }

    public static HashMap<String, Object> buildModuleInfo(ReportModuleInfo moduleInfo, Map<String, ?> extra, boolean ignoreEid) {
        return buildModuleParams(moduleInfo, extra, ignoreEid);
    }

    public static Map<String, ?> buildModuleMap(ReportModuleInfo moduleInfo, Map<String, ?> extra, boolean ignoreEid) {
        return buildModuleParams(moduleInfo, extra, ignoreEid);
    }

    public static HashMap<String, Object> buildModuleReportInfo(ReportModuleInfo moduleInfo, Map<String, ?> extra, boolean ignoreEid) {
        return buildModuleParams(moduleInfo, extra, ignoreEid);
    }

    public static HashMap<String, Object> buildReportModule(ReportModuleInfo moduleInfo, Map<String, ?> extra, boolean ignoreEid) {
        return buildModuleParams(moduleInfo, extra, ignoreEid);
    }

    public static HashMap<String, Object> createElementInfo(ReportModuleInfo moduleInfo, Map<String, ?> extra, boolean ignoreEid) {
        return buildModuleParams(moduleInfo, extra, ignoreEid);
    }

    public static HashMap<String, Object> fillModuleInfo(ReportModuleInfo moduleInfo, Map<String, ?> extra, boolean ignoreEid) {
        return buildModuleParams(moduleInfo, extra, ignoreEid);
    }

    public static HashMap<String, Object> mergeModuleInfo(ReportModuleInfo moduleInfo, Map<String, ?> extra, boolean ignoreEid) {
        return buildModuleParams(moduleInfo, extra, ignoreEid);
    }

    public static HashMap<String, Object> toReportMap(ReportModuleInfo moduleInfo, Map<String, ?> extra, boolean ignoreEid) {
        return buildModuleParams(moduleInfo, extra, ignoreEid);
    }

    public static HashMap<String, Object> toReportParams(ReportModuleInfo moduleInfo, Map<String, ?> extra, boolean ignoreEid) {
        return buildModuleParams(moduleInfo, extra, ignoreEid);
    }

    // Element ids of the follow / like buttons (see followOrCollect and likeOrDislike).

    /** The like button's id when isLike, else the follow button's. */
    public static String buildParams(boolean isUndo, boolean isLike) {
        // With isLike=false the result is "follow" or "unfollow", since followOrCollect is called
        // with isFollow=true. The collect words are never returned here.
        return isLike ? likeOrDislike(isUndo, true) : followOrCollect(isUndo, true);
    }

    // Element params.

    public static void setReportData(Object element, Map<String, ?> params) {
        setElementParams(element, params);
    }

    /** Sets the params; with traverse the page is walked again so that they are reported. */
    public static void setReportData(Object element, Map<String, ?> params, boolean traverse) {
        // Only a View element is walked. Any other element becomes null through asView before the
        // walk is queued.
        setElementParams(element, params);
        if (traverse) {
            traversePage(asView(element));
        }
    }

    /** An element id (a String) or the element's params (a map, or null to clear them). */
    @SuppressWarnings("unchecked")
    public static void setReportParams(Object element, Object value) {
        // A String sets the element id. Any other value is cast to a map, so null clears the
        // params and a non-map value fails the cast.
        if (value instanceof String) {
            setElementId(element, (String) value);
        } else {
            setElementParams(element, (Map<String, ?>) value);
        }
    }

    public static void setElementValue(Object element, Map<String, ?> params) {
        setElementParams(element, params);
    }

    // One element param.

    public static void setParam(Object element, String key, Object value) {
        setElementParam(element, key, value);
    }

    // Element id.

    public static void setReportData(Object element, String elementId) {
        setElementId(element, elementId);
    }


    // Reuse identifier of an element, so that a recycled view is exposed again for new data.

    public static void setElementReuseIdentifier(Object element, String identifier) {
        // A null element does nothing. The identifier goes to the library unchecked.
        if (element == null) {
            return;
        }
        VideoReport.setElementReuseIdentifier(element, identifier);
    }

    /**
     * Same call as setElementReuseIdentifier.
     */
    public static void bindReportInfo(Object element, String identifier) {
        setElementReuseIdentifier(element, identifier);
    }

    // Exposure switches of an element.

    public static void enableExposure(Object element) {
        // Every exposure switch from here to attachReport, and show below, sets the flag to true.
        // The three after show set it to false.
        forceIncludeExposureFlag(element, true);
    }

    public static void enableReport(Object element) {
        forceIncludeExposureFlag(element, true);
    }

    public static void initReportView(Object element) {
        forceIncludeExposureFlag(element, true);
    }

    public static void configExposure(Object element) {
        forceIncludeExposureFlag(element, true);
    }

    public static void markViewForReport(Object element) {
        forceIncludeExposureFlag(element, true);
    }

    public static void bindExposure(Object element) {
        forceIncludeExposureFlag(element, true);
    }

    public static void attachReport(Object element) {
        forceIncludeExposureFlag(element, true);
    }

    public static void show(Object element) {
        forceIncludeExposureFlag(element, true);
    }

    /**
     * Clears the flag so that the element is no longer forced into page exposure.
     */
    public static void disableExposure(Object element) {
        forceIncludeExposureFlag(element, false);
    }

    public static void disableReport(Object element) {
        forceIncludeExposureFlag(element, false);
    }

    public static void hide(Object element) {
        forceIncludeExposureFlag(element, false);
    }

    /** Exposure and click of the element are reported every time, not only the first. */
    public static void setExposurePolicy(Object element) {
        // A null element is ignored. The click policy below follows the same rule.
        if (element != null) {
            VideoReport.setElementExposePolicy(element, com.tencent.qqlive.module.videoreport.constants.ExposurePolicy.REPORT_ALL);
        }
    }

    public static void setClickPolicy(Object element) {
        if (element != null) {
            VideoReport.setElementClickPolicy(element, com.tencent.qqlive.module.videoreport.constants.ClickPolicy.REPORT_ALL);
        }
    }

    // Exposure of a view shown again (see refreshView).

    public static void refreshExposure(View view) {
        // Posts a clear with the flag set to true. The hidden-view helpers below post the same
        // clear with false.
        refreshView(view);
    }

    public static void onViewHidden(View view) {
        // Posts clearExposure(view, false) to the main thread. reportViewHidden, reportViewHide,
        // reportRichBarHide and clearExposure(View) do exactly the same.
        clearExposureAsync(view, false);
    }

    public static void reportViewHidden(View view) {
        clearExposureAsync(view, false);
    }

    public static void reportViewHide(View view) {
        clearExposureAsync(view, false);
    }

    public static void reportRichBarHide(View view) {
        clearExposureAsync(view, false);
    }

    /** Sets the window type param on the page layer and walks the page again. */
    public static void refreshReport(View pageLayer, Map<String, ?> params) {
        // The params are set at once, and the walk that reports them is queued through
        // traversePage.
        setPageParams(pageLayer, params);
        traversePage(pageLayer);
    }

    // Walking every exposure on screen (see traverseExposure).

    public static void refreshExposure() {
        // Walks with no delay through the same dispatch as traverseExposure. report() does the
        // same.
        traverseExposure();
    }

    // Events.

    public static void reportExposure(View view, Map<String, ?> params) {
        // Uses the two-argument impression path, so a hidden view reports nothing.
        // reportEvent(View, Map) is the same.
        reportImpression(view, params);
    }

    public static void reportElementExposure(View view, Map<String, ?> params, boolean checkViewShown) {
        // Passes the caller's flag, so false reports even a hidden view.
        reportImpression(view, params, checkViewShown);
    }

    public static void reportWithData(View view, Map<String, ?> params, boolean checkViewShown) {
        reportImpression(view, params, checkViewShown);
    }

    public static void reportEvent(View view, Map<String, ?> params) {
        reportImpression(view, params);
    }

    /** An event of the given id on the view ("dt_clck", "imp", ...). */
    public static void reportViewEvent(String eventId, View view, Map<String, ?> params) {
        // Never applies the shown check. reportEvent(String, View, Map), reportElementEvent and
        // reportClick(String, View, Map) behave the same.
        reportEventInternal(eventId, view, params, false);
    }

    public static void reportEvent(String eventId, View view, Map<String, ?> params, boolean checkViewShown) {
        reportEventInternal(eventId, view, params, checkViewShown);
    }

    public static void reportClickWithParam(View view, String key, Object value) {
        // Builds a one-entry map. HashMap also accepts a null key or value here.
        HashMap<String, Object> params = new HashMap<>();
        params.put(key, value);
        reportClick(view, params);
    }

    public static void reportElementExposure(View view, String elementId, Map<String, ?> params) {
        // All three overloads that take an element id set the id and params and then report an
        // impression, as reportElementImpression does.
        reportElementImpression(view, elementId, params);
    }

    public static void reportWithData(View view, String elementId, Map<String, ?> params) {
        reportElementImpression(view, elementId, params);
    }

    public static void reportEvent(View view, String elementId, Map<String, ?> params) {
        reportElementImpression(view, elementId, params);
    }

    public static void reportView(Object element, String elementId) {
        // Sets the id and queues a page walk. A non-View element makes the walk start from null.
        setElementId(element, elementId);
        traversePage(asView(element));
    }

    public static void reportElement(View view, String elementId, DTReportInfo reportInfo) {
        // A null report info sends null params. Otherwise the item's reportData map is passed as
        // it is.
        reportElementImpression(view, elementId, reportInfo == null ? null : reportInfo.reportData);
    }

    /** An event on a page that is not a view (an activity or context), with its params. */
    public static void reportExposure(Object page, Map<String, ?> params) {
        // Sends an "imp" event through reportEvent, with no view attached.
        reportEvent("imp", params);
    }

    public static void reportModuleEvent(Object page, String elementId, Map<String, ?> params) {
        HashMap<String, Object> data = new HashMap<>();
        if (params != null) {
            // The params are copied, so the caller's map is left unchanged. The element id is put
            // after the copy and replaces any "eid" already in the params.
            data.putAll(params);
        }
        data.put("eid", elementId);
        reportEvent("imp", data);
    }

    public static void report(String eventId, Map<String, ?> params) {
        // report(String, Map) and reportDtData send the event as given through reportEvent.
        reportEvent(eventId, params);
    }

    public static void reportDtData(String eventId, Map<String, ?> params) {
        reportEvent(eventId, params);
    }

    public static void reportPageShow(Object page, Map<String, ?> params) {
        // The params are set on the page before the "pgin" event carrying the same params is sent.
        setPageParams(page, params);
        reportEvent("pgin", params);
    }

    // Page id and page params.

    public static void reportPageShow(Object page, String pageId) {
        // Only sets the page id, on the main thread. No event is sent.
        setPageIdOnMain(page, pageId);
    }

    public static void putReportValue(Object page, String key, Object value) {
        // This and the two long overloads that follow set a single page param through
        // setPageParam.
        setPageParam(page, key, value);
    }

    public static void setParam(Object page, String key, long value) {
        setPageParam(page, key, value);
    }

    public static void report(Object page, String key, long value) {
        setPageParam(page, key, value);
    }

    public static void setWindowType(Object page, String windowType) {
        // Sets one page param under a fixed key, as updatePadRequestParams does with its own key.
        setPageParam(page, "window_type", windowType);
    }

    public static void updatePadRequestParams(Object page, String requestType) {
        setPageParam(page, "pad_request_type", requestType);
    }

    /** The channel page's id and its tab index. */
    public static void reportPageParam(Object page, String channelId, String tabIdx) {
        // Sets two params one after the other. With a null page neither is set.
        setPageParam(page, "channel_id", channelId);
        setPageParam(page, "tab_idx", tabIdx);
    }

    public static void setLayerPageKey(Object page, String pageKey) {
        // A null key resets every page param, not just "pg_key".
        if (pageKey == null) {
            resetPageParams(page);
        } else {
            setPageParam(page, "pg_key", pageKey);
        }
    }

    /** The page params of the page holding the view (or of a page info object). */
    public static Map<String, Object> getPageParams(Object page) {
        // A View goes through the service lookup for its page. Any other object is passed to
        // VideoReport.pageInfoForView, and null returns null.
        if (page instanceof View) {
            return getPageParamsOf((View) page);
        }
        return page == null ? null : VideoReport.pageInfoForView(page);
    }

    /** The page id of the page holding the view, or null. */
    public static String findPageId(View view) {
        Map<String, Object> params = getPageParamsOf(view);
        // The "pgid" value is turned into text with String.valueOf. A missing map or key gives
        // null.
        Object pageId = params == null ? null : params.get("pgid");
        return pageId == null ? null : String.valueOf(pageId);
    }

    /**
     * Copy of the last params given to setTraversePageParams, appended by appendPageParams. It is
     * a plain static field with no synchronization.
     */
    private static Map<String, Object> sTraversePageParams;

    /** Params added to the page that the next walk reports; kept until cleared. */
    public static void setTraversePageParams(View pageView, Map<String, ?> params, boolean traverseNow) {
        // The map is copied, so later changes by the caller are not seen. A null map clears the
        // saved params.
        sTraversePageParams = params == null ? null : new HashMap<>(params);
        setPageParams(pageView, params);
        if (traverseNow) {
            traversePage(pageView);
        }
    }

    public static void clearTraversePageParams() {
        sTraversePageParams = null;
    }

    // Report data of items (see putReportData and the merge helpers).

    public static void putReportParam(DTReportInfo info, String key, String value) {
        // The three DTReportInfo put helpers here share putReportData's null rules.
        putReportData(info, key, value);
    }

    public static void putReportValue(DTReportInfo info, String key, String value) {
        putReportData(info, key, value);
    }

    public static void setReportValue(DTReportInfo info, String key, String value) {
        putReportData(info, key, value);
    }

    /**
     * Every method from here to the list overload merges with mergeItemReport or mergeReportInfo,
     * with the defaults: "eid" skipped and no overwrite.
     */
    public static void inheritReportInfo(DTReportInfo info, ItemInfo target) {
        mergeItemReport(info, target);
    }

    public static void fillReportInfo(DTReportInfo info, ItemInfo target) {
        mergeItemReport(info, target);
    }

    public static void mergeDtReportInfo(DTReportInfo info, ItemInfo target) {
        mergeItemReport(info, target);
    }

    public static void reportExposure(DTReportInfo info, ItemInfo target) {
        mergeItemReport(info, target);
    }

    public static void inheritReportInfo(DTReportInfo info, DTReportInfo target) {
        mergeReportInfo(info, target);
    }

    public static void mergeDtReportInfo(DTReportInfo info, DTReportInfo target) {
        mergeReportInfo(info, target);
    }

    public static void report(DTReportInfo info, DTReportInfo target) {
        mergeReportInfo(info, target);
    }

    /**
     * The arguments come in the other order, target first and source second.
     */
    public static void recordDtReport(DTReportInfo target, DTReportInfo info) {
        mergeReportInfo(info, target);
    }

    public static void appendParentReport(DTReportInfo info, DTReportInfo target) {
        mergeReportInfo(info, target);
    }

    public static void copyReportData(DTReportInfo info, DTReportInfo target) {
        mergeReportInfo(info, target);
    }

    public static void fillPosterReportData(DTReportInfo info, DTReportInfo target) {
        mergeReportInfo(info, target);
    }

    /**
     * Merges the map alone, with no extra data or experiments.
     */
    public static void fillReportInfo(Map<String, String> data, DTReportInfo target) {
        mergeReportMap(data, target);
    }

    public static void fillDtReportInfo(Map<String, String> data, DTReportInfo target) {
        mergeReportMap(data, target);
    }

    public static void report(List<DTReportInfo> infos, DTReportInfo target) {
        mergeReportList(infos, target);
    }

    /**
     * report, reportItem and fillReportInfo with two items go through mergePosterReport.
     */
    public static void report(ItemInfo info, ItemInfo target) {
        mergePosterReport(info, target);
    }

    public static void reportItem(ItemInfo info, ItemInfo target) {
        mergePosterReport(info, target);
    }

    public static void fillReportInfo(ItemInfo info, ItemInfo target) {
        mergePosterReport(info, target);
    }

    public static void reportItemClick(ItemInfo target) {
        // Only the item's reportData is cleared. Nothing is sent.
        clearReportData(target);
    }

    // Values put into report maps.

    public static boolean isEmpty(String str) {
        // These three checks all mean null or empty, through TextUtils.isEmpty.
        return TextUtils.isEmpty(str);
    }

    public static boolean isInvalidEid(String eid) {
        return TextUtils.isEmpty(eid);
    }

    public static boolean isInvalidElementId(String eid) {
        return TextUtils.isEmpty(eid);
    }

    /** Text typed by the user, URL-encoded so that it passes the report unchanged. */
    public static String encodeText(String text) {
        // Null or empty text gives "". Otherwise the form encoding used by URLEncoder is applied,
        // so "a b" gives "a+b". The catch keeps the raw text if UTF-8 were not supported.
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        try {
            return java.net.URLEncoder.encode(text, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            return text;
        }
    }

    /** The from_type value of the pay panel, "" when none. */
    public static String getFromType(int fromType) {
        // Returns the number as text, so 3 gives "3".
        return String.valueOf(fromType);
    }

    // Public params of an outside report (plugins, H5 pages).

    public static void appendDeviceParams(Map<String, Object> params) {
        // Device and OS values go in through putParam, so null values are left out.
        // putNonRealtimeBaseParams adds the same two groups.
        addDeviceParams(params);
        addOsInfo(params);
    }

    public static void appendPageParams(Map<String, Object> params) {
        // The saved page params overwrite keys already in the map, which must not be null.
        if (sTraversePageParams != null) {
            params.putAll(sTraversePageParams);
        }
    }

    public static void putNonRealtimeBaseParams(Map<String, Object> params) {
        addDeviceParams(params);
        addOsInfo(params);
    }

    // Further call forms of the helpers above.

    public static void setElementParams(Object element, String elementId, Map<String, ?> params) {
        // This overload and the ones after it only forward to the helper they call, with the same
        // arguments.
        setElementIdAndParams(element, elementId, params);
    }

    public static void setElementParams(Object element, Map<String, ?> params, boolean traverse) {
        setReportData(element, params, traverse);
    }

    public static void copyReportInfo(DTReportInfo info, DTReportInfo target) {
        mergeReportInfo(info, target);
    }

    public static void traverseExposure(long delayMillis) {
        traverseExposureDelayed(delayMillis);
    }

    public static void clearExposure(View view) {
        clearExposureAsync(view, false);
    }

    public static void putReportData(Map<String, String> data, DTReportInfo target) {
        mergeReportMap(data, target);
    }

    /**
     * This and the next two overloads let the caller choose the eid and overwrite flags, unlike
     * the default merges.
     */
    public static void mergeReportInfo(DTReportInfo info, ItemInfo target, boolean ignoreEid, boolean allowOverWrite) {
        mergeItemReportFull(info, target, ignoreEid, allowOverWrite);
    }

    public static void mergeReportInfo(DTReportInfo info, DTReportInfo target, boolean ignoreEid, boolean allowOverWrite) {
        mergeReportInfoEx(info, target, ignoreEid, allowOverWrite);
    }

    public static void mergeReportMap(Map<String, String> data, Map<String, String> extraReportData,
            ArrayList<ExperimentInfo> experiments, DTReportInfo target, boolean ignoreEid, boolean allowOverWrite) {
        mergeReportDataFull(data, extraReportData, experiments, target, ignoreEid, allowOverWrite);
    }

    /**
     * A null string becomes whatever StringUtils.toNotNull returns.
     */
    public static String getFromType(String fromType) {
        return notNull(fromType);
    }

    /** Sets the params and has the view exposed again with them. */
    public static void setDtImp(View view, Map<String, ?> params) {
        // The params are set first, and the posted clear with the flag set to true then lets the
        // view be exposed again with them.
        setElementParams(view, params);
        refreshView(view);
    }

    public static void reportEvent(String eventId, View view, Map<String, ?> params) {
        reportEventInternal(eventId, view, params, false);
    }

    public static void reportElementEvent(String eventId, View view, Map<String, ?> params) {
        reportEventInternal(eventId, view, params, false);
    }

    /**
     * These two item overloads follow putItemReportData, so the report info is created only when a
     * value is actually stored.
     */
    public static void putReportData(ItemInfo info, String key, String value) {
        putItemReportData(info, key, value);
    }

    public static void putReportParam(ItemInfo info, String key, String value) {
        putItemReportData(info, key, value);
    }

    /** A param of a view element, or of the page when the target is an activity or page object. */
    public static void putReportParam(Object target, String key, Object value) {
        // A View target gets an element param. Any other object, including null, goes to
        // setPageParam, which ignores null.
        if (target instanceof View) {
            setElementParam(target, key, value);
        } else {
            setPageParam(target, key, value);
        }
    }

    public static void putReportData(Object element, String elementId, Map<String, ?> params) {
        setElementIdAndParams(element, elementId, params);
    }

    public static void setElementValue(Object element, String elementId) {
        setElementId(element, elementId);
    }

    public static void clearReportData(View view) {
        // Resets every element param on the view. A null view does nothing.
        resetElementParams(view);
    }

    public static void report() {
        traverseExposure();
    }

    /**
     * bindReportInfo and reportItem with a report info merge through mergeItemReport. The item
     * overload below uses mergePosterReport.
     */
    public static void bindReportInfo(DTReportInfo info, ItemInfo target) {
        mergeItemReport(info, target);
    }

    public static void reportItem(DTReportInfo info, ItemInfo target) {
        mergeItemReport(info, target);
    }

    public static void inheritReportInfo(ItemInfo info, ItemInfo target) {
        mergePosterReport(info, target);
    }

    public static void attachDtReportInfo(DTReportInfo info, DTReportInfo target) {
        mergeReportInfo(info, target);
    }

    /**
     * Both map overloads merge with the defaults, like mergeReportMap.
     */
    public static void mergeReportInfo(Map<String, String> data, DTReportInfo target) {
        mergeReportMap(data, target);
    }

    public static void fillPosterReportData(Map<String, String> data, DTReportInfo target) {
        mergeReportMap(data, target);
    }

    /** Merges the data into the item's report info, made first when the item has none. */
    public static void fillDtReportInfo(Map<String, String> data, ItemInfo target) {
        if (target == null) {
            return;
        }
        // Creates the report info and its map first, because the merge adds nothing to a target
        // whose map is null.
        if (target.dtReportInfo == null) {
            target.dtReportInfo = new DTReportInfo();
        }
        if (target.dtReportInfo.reportData == null) {
            target.dtReportInfo.reportData = new HashMap<>();
        }
        mergeReportMap(data, target.dtReportInfo);
    }

    public static void reportClick(String eventId, View view, Map<String, ?> params) {
        reportEventInternal(eventId, view, params, false);
    }

    /**
     * Forwards to setReportData, so the page is walked only when traverse is true and the element
     * is a View.
     */
    public static void setReportInfo(Object element, Map<String, ?> params, boolean traverse) {
        setReportData(element, params, traverse);
    }

    /**
     * Merges item into item through mergePosterReport.
     */
    public static void fillDtReportInfo(ItemInfo info, ItemInfo target) {
        mergePosterReport(info, target);
    }

    /**
     * Same result as buildModuleParams with the same arguments.
     */
    public static HashMap<String, Object> buildPageParams(ReportModuleInfo moduleInfo, Map<String, ?> extra, boolean ignoreEid) {
        return buildModuleParams(moduleInfo, extra, ignoreEid);
    }
}
