/*
 * Caches guide data fetched per place id, picks a guide that fits a trigger action, preloads its
 * images and starts TvCommonGuideActivity to show it. A place id is requested through
 * GuideRequest, and GuideResponse stores each SinglePlaceRsp it returns in singlePlaceRsps before
 * re-indexing every guide by id in guidesById. findGuide then scans one place's guides through
 * isGuideValid. Images are preloaded on a task executor, and a guide enters readyGuides only once
 * all its image loads have finished or failed. All maps are concurrent because network callbacks,
 * the preload executor and UI callers all touch them, and clearCache empties them together.
 */
package com.tencent.qqlivetv.guide;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.tvVideoGuide.FullScreenDisplay;
import com.lanvenex.video.data.jce.tvVideoGuide.Guide;
import com.lanvenex.video.data.jce.tvVideoGuide.GuidePoster;
import com.lanvenex.video.data.jce.tvVideoGuide.GuideRsp;
import com.lanvenex.video.data.jce.tvVideoGuide.PopUpPosterDisplay;
import com.lanvenex.video.data.jce.tvVideoGuide.SinglePlaceRsp;
import com.lanvenex.video.data.jce.tvVideoGuide.StepInfo;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.util.MainThreadUtils;
import com.lanvenex.video.util.ThreadPoolUtils;
import app.detail2.ListUtils;
import app.frequency.FrequencyController;
import app.brarito.ThreadHooker;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.modules.ott.network.ITVResponse;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;
import com.tencent.qqlivetv.modules.ottglideservice.TVEmptyTarget;
import com.tencent.qqlivetv.widget.toast.TipsToastManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;

public class GuideManager {
    private static final String TAG = "GuideManager";

    /**
     * Volatile so that the unsynchronized first null check in getInstance never sees a half-built
     * instance.
     */
    private static volatile GuideManager instance;

    /**
     * Trigger action codes accepted by showGuideNow and tryShowGuideOrRequest. Any other code is
     * rejected before the cache is consulted.
     */
    private final Set<Integer> supportedTriggerActions;
    /**
     * Step display types a guide may use. isGuideValid rejects a guide if any one of its steps
     * uses a type outside this set.
     */
    private final Set<Integer> supportedDisplayTypes;

    /**
     * Place ids with a request sent and no failure yet. Entries are removed only on failure, on an
     * empty result or by clearCache, so a place id with guides is never requested again until the
     * cache is cleared.
     */
    public final ConcurrentHashMap<String, Boolean> requestingPlaceIds = new ConcurrentHashMap<>();
    /**
     * Response per place id, filled only from non-empty server results. A key that is present
     * means the place has been fetched, even if its guide list is empty.
     */
    public final ConcurrentHashMap<String, SinglePlaceRsp> singlePlaceRsps = new ConcurrentHashMap<>();

    /**
     * Every guide from every cached place, keyed by guide_id, rebuilt by indexGuidesById after
     * each successful response.
     */
    private final ConcurrentHashMap<String, Guide> guidesById = new ConcurrentHashMap<>();

    /**
     * Guides whose image preload has completed. Being in this map means the loads ran to
     * completion, not that every image succeeded.
     */
    private final ConcurrentHashMap<String, Guide> readyGuides = new ConcurrentHashMap<>();

    private GuideManager() {
        Set<Integer> actions = new HashSet<>();
        actions.add(4);
        actions.add(3);
        actions.add(5);
        actions.add(6);
        actions.add(7);
        supportedTriggerActions = Collections.unmodifiableSet(actions);

        Set<Integer> displayTypes = new HashSet<>();
        displayTypes.add(1);
        displayTypes.add(2);
        displayTypes.add(3);
        displayTypes.add(4);
        supportedDisplayTypes = Collections.unmodifiableSet(displayTypes);
    }



    /**
     * Handles one network request. It keeps the place ids that were sent so that, on failure or an
     * empty result, it can release their in-flight marks and pass the same list to the callback.
     */
    private class GuideResponse extends ITVResponse<GuideRsp> {
        private final PlaceIdsCallback callback;
        private final List<String> placeIds;

        @Override
        public void onSuccess(GuideRsp result, boolean fromCache) {
            TVCommonLog.i(TAG, "GuideResponse#onSuccess");
            // An empty or null result clears the in-flight marks and still calls the callback,
            // the same way as a failure.
            if (result != null && result.guides != null && !result.guides.isEmpty()) {
                // Merges the new places into the cache rather than replacing it. Places from
                // earlier responses stay, and a re-fetched place is overwritten.
                singlePlaceRsps.putAll(result.guides);
                // Re-indexing has to come after the merge and before the callback, so a callback
                // that calls getGuide or loadGuideResources finds the new guides.
                indexGuidesById();
                notifyCallback();
                return;
            }

            TVCommonLog.i(TAG, "GuideResponse#onSuccess: but result is empty.");
            clearRequestingAndNotify();
        }

        @Override
        public void onFailure(TVRespErrorData errData) {
            TVCommonLog.w(TAG, "GuideResponse#onFailure - " + (errData != null ? errData.toString() : "UnknownError."));
            clearRequestingAndNotify();
        }

        /**
         * Releasing the marks lets a later findGuide or requestGuides ask for these place ids
         * again.
         */
        private void clearRequestingAndNotify() {
            for (String placeId : placeIds) {
                requestingPlaceIds.remove(placeId);
            }
            notifyCallback();
        }

        private void notifyCallback() {
            if (callback != null) {
                callback.onPlaceIdsLoaded(placeIds);
            }
        }

        private GuideResponse(List<String> placeIds, PlaceIdsCallback callback) {
            this.placeIds = placeIds;
            this.callback = callback;
        }
    }

    public interface GuideLoadCallback {
        void onGuideLoaded(String guideId, Guide guide);
    }

    public interface PlaceIdsCallback {
        void onPlaceIdsLoaded(List<String> placeIds);
    }

    /**
     * Double-checked locking: the lock is taken only while the instance is still null.
     */
    public static GuideManager getInstance() {
        if (instance == null) {
            synchronized (GuideManager.class) {
                if (instance == null) {
                    instance = new GuideManager();
                }
            }
        }
        return instance;
    }

    /**
     * 通过placeId和触发行为来找到一个可展示的guide，如果没有会尝试请求对应的placeId，然后返回null。
     *
     * @param placeId       引导展示的placeId
     * @param triggerAction 引导展示的触发行为
     */
    public Guide findGuide(String placeId, int triggerAction) {
        if (TextUtils.isEmpty(placeId)) {
            TVCommonLog.w(TAG, "findGuide - no placeId");
            return null;
        }
        // A missing entry means the place was never fetched successfully. An entry with an empty
        // guide list means it was fetched but had nothing, and that case is not requested again.
        SinglePlaceRsp singlePlaceRsp = singlePlaceRsps.get(placeId);
        if (singlePlaceRsp == null) {
            TVCommonLog.w(TAG, "findGuide - no singlePlaceRsp found, try to request, placeId=" + placeId);
            requestGuides(placeId);
            return null;
        }
        if (singlePlaceRsp.guides == null || singlePlaceRsp.guides.isEmpty()) {
            TVCommonLog.w(TAG, "findGuide - found singlePlaceRsp but no guides, placeId=" + placeId);
            return null;
        }
        Guide validGuide = null;
        // Returns the first valid guide in server order. For example, with guides [A, B] where A
        // fails the frequency limit and B passes, B is returned.
        for (final Guide guide : singlePlaceRsp.guides) {
            if (isGuideValid(guide, triggerAction)) {
                validGuide = guide;
                break;
            }
        }
        if (validGuide == null) {
            TVCommonLog.w(TAG, "findGuide - no valid guide found placeId=" + placeId);
            return null;
        }
        return validGuide;
    }

    /**
     * 通过guideId找到一个可以展示的guide。
     *
     * @param guideId guide id
     */
    public Guide getGuide(String guideId) {
        if (TextUtils.isEmpty(guideId)) {
            return null;
        }
        return this.guidesById.get(guideId);
    }

    /**
     * 请求placeId对应的引导数据。
     *
     * @param placeIds 引导展示的premise结果id
     */
    public void requestGuides(String... placeIds) {
        if (placeIds == null || placeIds.length == 0) {
            TVCommonLog.i(TAG, "requestAllGuides: no guide place id specified.");
            return;
        }
        List<String> requestList = new ArrayList<>();
        for (final String placeId : placeIds) {
            // Skips null ids and ids already in flight. For example, requestGuides("p1", "p2")
            // while p1 is pending sends a request for p2 only.
            if (placeId == null || requestingPlaceIds.containsKey(placeId)) {
                continue;
            }
            requestList.add(placeId);
        }
        if (requestList.isEmpty()) {
            TVCommonLog.i(TAG, "requestAllGuides: no guide place id needs request.");
            return;
        }
        // The request is built before any id is marked in flight. If building fails, nothing is
        // marked and the ids stay requestable.
        GuideRequest request = GuideRequest.createGuideRequest(requestList);
        if (request == null) {
            return;
        }
        for (final String placeId : requestList) {
            requestingPlaceIds.put(placeId, true);
        }
        // No callback, so the response only fills the cache. The caller learns the result on a
        // later findGuide.
        InterfaceTools.netWorkService().get(request, new GuideResponse(requestList, null));
    }

    /**
     * 请求一个指定的premise result id, 并启动guide页面。
     * 如果已经请求了指定的premise result id数据，那么直接启动guide页面;如果未请求，那么带着placeId启动guide页面。
     *
     * @param activity      从哪个页面启动GuideActivity
     * @param placeId       引导展示的placeId
     * @param triggerAction 引导展示的触发行为
     * @param anchorPos     引导页面的锚点坐标
     * @return true如果已成功启动，false如果没有启动。
     */
    public boolean showGuideNow(Activity activity, String placeId, int triggerAction, int[] anchorPos) {
        if (!supportedTriggerActions.contains(triggerAction)) {
            TVCommonLog.w(TAG, "showGuideNow - triggerAction is not supported: " + triggerAction);
            return false;
        }
        if (TextUtils.isEmpty(placeId)) {
            TVCommonLog.w(TAG, "showGuideNow - empty placeId.");
            return false;
        }
        // Uncached data is not fetched here. The activity is started with the raw place id and
        // trigger action, so loading is left to the activity.
        if (!singlePlaceRsps.containsKey(placeId)) {
            TVCommonLog.w(TAG, "showGuideNow - Guide data for " + placeId + " is not requested");
            Intent intent = new Intent(activity, TvCommonGuideActivity.class);
            intent.putExtra("guide_place_id", placeId);
            intent.putExtra("guide_trigger_action", triggerAction);
            FrameManager.getInstance().startActivity(activity, intent);
            return true;
        }
        // Uses loadResFirst false, so the guide is shown even if its images have not been
        // preloaded yet.
        if (!tryShowGuide(activity, placeId, triggerAction, false, anchorPos)) {
            TipsToastManager.getInstance().showResourceText(R.string.guide_show_failed);
            return false;
        }
        return true;
    }

    /**
     * 在数据已请求的情况下尝试展示对应的guide.
     *
     * @param activity       在哪个页面启动GuideActivity
     * @param placeId        引导展示的结果query id
     * @param triggerAction  引导展示的触发行为
     * @param loadResFirst   是否先加载所有图片资源
     * @param anchorPos      引导页面的锚点坐标
     * @return 是否成功启动
     */
    public boolean tryShowGuide(Activity activity, String placeId, int triggerAction, boolean loadResFirst, int[] anchorPos) {
        return tryShowGuideOrRequest(activity, placeId, triggerAction, loadResFirst, anchorPos, false);
    }

    /**
     * 尝试按需请求和展示对应的guide.
     *
     * @param activity       在哪个页面启动GuideActivity
     * @param placeId        引导展示的结果query id
     * @param triggerAction  引导展示的触发行为
     * @param loadResFirst   是否先加载所有图片资源
     * @param anchorPos      引导页面的锚点坐标
     * @param ifRequest      指定placeId未请求时，是否自动请求，并在请求完成后尝试展示。
     * @return 是否成功启动
     */
    public boolean tryShowGuideOrRequest(Activity activity, String placeId, int triggerAction, boolean loadResFirst,
                                         int[] anchorPos, boolean ifRequest) {
        if (!supportedTriggerActions.contains(triggerAction)) {
            TVCommonLog.w(TAG, "tryShowGuide - triggerAction is not supported: " + triggerAction);
            return false;
        }
        if (TextUtils.isEmpty(placeId)) {
            TVCommonLog.w(TAG, "tryShowGuide - empty placeId.");
            return false;
        }
        // Returns ifRequest straight away. The request, and any later display, happens
        // asynchronously through loadGuide, so true means a show was scheduled, not that it
        // happened.
        if (!singlePlaceRsps.containsKey(placeId)) {
            TVCommonLog.w(TAG, "tryShowGuide - Guide data for " + placeId + " is not requested, request now.");
            requestAndShowGuide(activity, placeId, triggerAction, anchorPos, ifRequest);
            return ifRequest;
        }
        // With loadResFirst set, this also starts the image preload, so the not-ready check below
        // fails now but a later call can succeed.
        Guide validGuide = getGuideForTrigger(placeId, triggerAction, loadResFirst);
        if (validGuide == null) {
            return false;
        }
        if (loadResFirst && !isGuideReady(validGuide.guide_id)) {
            return false;
        }
        Intent intent = new Intent(activity, TvCommonGuideActivity.class);
        intent.putExtra("guide.id", validGuide.guide_id);
        if (anchorPos != null) {
            intent.putExtra("guide.anchor", anchorPos);
        }
        FrameManager.getInstance().startActivity(activity, intent);
        return true;
    }

    /**
     * 清空guide相关的所有收集到的数据。
     */
    public void clearCache() {
        // Clearing requestingPlaceIds as well lets every place id be requested again.
        this.readyGuides.clear();
        this.singlePlaceRsps.clear();
        this.guidesById.clear();
        this.requestingPlaceIds.clear();
    }

    public boolean hasSinglePlaceRsp(String placeId) {
        return this.singlePlaceRsps.containsKey(placeId);
    }

    /**
     * Checks run in a fixed order: non-null guide, at least one step, matching trigger, every step
     * type supported, then the frequency limit. The first failing check returns false.
     */
    boolean isGuideValid(Guide guide, int triggerAction) {
        if (guide == null) {
            TVCommonLog.i(TAG, "isGuideValid: null guide");
            return false;
        }
        TVCommonLog.i(TAG, "isGuideValid: checking for guide " + guide.guide_id);
        if (guide.steps == null || guide.steps.isEmpty()) {
            TVCommonLog.i(TAG, "isGuideValid: No steps found in guide");
            return false;
        }

        if (!isTriggerActionValid(guide, triggerAction)) {
            return false;
        }

        // 类型是否被支持
        for (final StepInfo stepInfo : guide.steps) {
            if (!supportedDisplayTypes.contains(stepInfo.step_display_type)) {
                TVCommonLog.i(TAG, "isGuideValid: Unsupported step display type: " + stepInfo.step_display_type);
                return false;
            }
        }

        // 是否拦截
        if (FrequencyController.isLimitExceeded(guide.frequency_limiters)) {
            TVCommonLog.i(TAG, "isGuideValid: intercepted by FrequencyController");
            return false;
        }

        return true;
    }

    /**
     * 请求指定placeId对应的Guide数据。
     *
     * @param placeId  引导展示的查询结果页的id
     * @param callback 数据加载完毕的回调
     */
    public void loadGuide(String placeId, final PlaceIdsCallback callback) {
        if (TextUtils.isEmpty(placeId)) {
            TVCommonLog.w(TAG, "loadGuide: no guide place id specified.");
            return;
        }
        // Unlike requestGuides, a duplicate request here drops the callback, so callers waiting on
        // it are never notified.
        if (requestingPlaceIds.containsKey(placeId)) {
            TVCommonLog.w(TAG, "loadGuide: already requeseting " + placeId);
            return;
        }
        // The singleton list is also what the callback receives, which is how showGuideIfLoaded
        // matches its own place id.
        List<String> requestList = Collections.singletonList(placeId);
        GuideRequest request = GuideRequest.createGuideRequest(requestList);
        if (request == null) {
            return;
        }
        for (final String resultPlaceId : requestList) {
            requestingPlaceIds.put(resultPlaceId, true);
        }
        InterfaceTools.netWorkService().get(request, new GuideResponse(requestList, callback));
    }

    /**
     * 加载指定guideId对应的Guide资源数据，强调的是加载guide所需要的UI资源。
     *
     * @param guideId  引导展示的guide id
     * @param callback 数据加载完毕的回调
     */
    public void loadGuideResources(final String guideId, final GuideLoadCallback callback) {
        if (TextUtils.isEmpty(guideId)) {
            return;
        }
        TVCommonLog.i(TAG, "loadGuideResources: guideId = " + guideId);
        // An unknown guide id still gets a callback, with a null guide, posted to the main thread.
        final Guide validGuide = this.guidesById.get(guideId);
        if (validGuide == null) {
            TVCommonLog.i(TAG, "loadGuideResources: guide " + guideId + " does not exist.");
            if (callback != null) {
                MainThreadUtils.post(() -> callback.onGuideLoaded(guideId, null));
            }
            return;
        }
        // Already-ready guides call back synchronously on the caller's thread, whereas the other
        // two paths post to the main thread.
        if (this.readyGuides.containsKey(guideId)) {
            TVCommonLog.i(TAG, "loadGuideResources: guide " + guideId + " is ready.");
            if (callback != null) {
                callback.onGuideLoaded(guideId, validGuide);
            }
            return;
        }
        // preloadGuideResources blocks until every image load ends, so it runs off the caller's
        // thread. By the time the callback runs, readyGuides holds the guide.
        executeIfAllowed(ThreadPoolUtils.getTaskExecutor(),() -> {
            preloadGuideResources(validGuide);
            if (callback != null) {
                MainThreadUtils.post(() -> callback.onGuideLoaded(guideId, readyGuides.get(guideId)));
            }
        });
    }

    /**
     * The runnable is submitted only when ThreadHooker.hookExecute returns true. Otherwise it is
     * not run here at all.
     */
    public static void executeIfAllowed(ThreadPoolExecutor executor, Runnable runnable) {
        if(ThreadHooker.hookExecute(executor, runnable)) {
            executor.execute(runnable);
        }
    }

    public void requestAndShowGuide(Activity activity, String placeId, int triggerAction, int[] anchorPos, boolean showImmediately) {
        // The callback shows the guide only if the loaded list contains placeId and
        // showImmediately is true.
        loadGuide(placeId, placeIds -> showGuideIfLoaded(placeId, triggerAction, showImmediately, activity, anchorPos, placeIds));
    }

    public void prefetchGuide(String placeId, int triggerActionDefag) {
        // No activity and showImmediately false, so this only fetches the place data and starts
        // the image preload for its valid guide.
        requestAndShowGuide(null, placeId, triggerActionDefag, null,  false);
    }

    /**
     * Walks every cached place, not only the new ones. If two places share a guide_id, the one
     * seen last in map iteration order wins.
     */
    void indexGuidesById() {
        for (final Map.Entry<String, SinglePlaceRsp> entry : singlePlaceRsps.entrySet()) {
            SinglePlaceRsp singlePlaceRsp = entry.getValue();
            if (singlePlaceRsp == null || singlePlaceRsp.guides == null || singlePlaceRsp.guides.isEmpty()) {
                continue;
            }
            for (final Guide guide : singlePlaceRsp.guides) {
                if (guide == null || guide.guide_id == null) {
                    continue;
                }
                this.guidesById.put(guide.guide_id, guide);
            }
        }
    }

    private boolean isGuideReady(String guideId) {
        return this.readyGuides.containsKey(guideId);
    }

    /**
     * A non-empty trigger_actions list takes precedence over the single trigger_action field. For
     * example, with list [3, 5] and field 4, trigger 4 fails and trigger 5 passes. With an empty
     * list and field 4, trigger 4 passes.
     */
    private boolean isTriggerActionValid(Guide guide, int triggerAction) {
        final boolean result;
        if (!ListUtils.isEmpty(guide.trigger_actions)) {
            result = guide.trigger_actions.contains(triggerAction);
            if (TVCommonLog.isDebug()) {
                TVCommonLog.i(TAG, "isTriggerActionValid: result=" + result + ", guide.trigger_actions=" + guide.trigger_actions + ", triggerAction=" + triggerAction);
            }
        } else {
            result = guide.trigger_action == triggerAction;
            if (TVCommonLog.isDebug()) {
                TVCommonLog.i(TAG, "isTriggerActionValid: result=" + result + ", guide.trigger_action=" + guide.trigger_action + ", triggerAction=" + triggerAction);
            }
        }
        return result;
    }

    /**
     * 遍历Guide的步骤，将图片资源收集起来。
     */
    private List<GuidePoster> collectPosters(Guide guide) {
        // Returns null when there are no steps, and an empty list when no step yields a poster.
        // The caller treats both as nothing to load.
        if (guide.steps == null || guide.steps.isEmpty()) {
            return null;
        }
        List<GuidePoster> posters = new ArrayList<>();
        for (final StepInfo stepInfo : guide.steps) {
            if (stepInfo == null || stepInfo.mData == null) {
                continue;
            }
            // Only display types 2 and 1 carry a poster. Types 3 and 4 pass validation but add no
            // images.
            if (stepInfo.step_display_type == 2) {
                PopUpPosterDisplay display = stepInfo.getData(PopUpPosterDisplay.class);
                if (display != null) {
                    posters.add(display.poster);
                }
            } else if (stepInfo.step_display_type == 1) {
                FullScreenDisplay display = stepInfo.getData(FullScreenDisplay.class);
                if (display != null) {
                    posters.add(display.poster);
                }
            }
        }
        return posters;
    }

    private void preloadGuideResources(Guide guide) {
        TVCommonLog.i(TAG, "loadResourcesSync: load resources for guide " + guide.guide_id);
        List<GuidePoster> posters = collectPosters(guide);
        if (posters != null && !posters.isEmpty()) {
            // Two counts per poster, one for pic and one for focus_pic. For example, 3 posters
            // give a count of 6, and each preloadImage call counts down exactly once.
            final CountDownLatch latch = new CountDownLatch(posters.size() * 2);
            for (final GuidePoster poster : posters) {
                preloadImage(poster.pic, poster.poster_width, poster.poster_height, latch);
                preloadImage(poster.focus_pic, poster.poster_width, poster.poster_height, latch);
            }
            try {
                // On interruption the wait ends early and the guide is still marked ready below.
                latch.await();
            } catch (InterruptedException e) {
            }
        }
        TVCommonLog.i(TAG, "loadResourcesSync: done loading resources for guide " + guide.guide_id);
        // Marked ready whether the images loaded or failed, so a broken image URL does not keep a
        // guide from showing.
        readyGuides.put(guide.guide_id, guide);
    }

    void preloadImage(String url, final int w, final int h, final CountDownLatch latch) {
        // An empty URL counts down at once, so the latch in preloadGuideResources can still reach
        // zero.
        if (TextUtils.isEmpty(url)) {
            latch.countDown();
            return;
        }
        final int width;
        final int height;
        // If either dimension is missing or non-positive, both fall back to original size. For
        // example, 0×300 loads at the original size rather than 0 wide.
        if (w <= 0 || h <= 0) {
            width = Target.SIZE_ORIGINAL;
            height = Target.SIZE_ORIGINAL;
        } else {
            width = w;
            height = h;
        }

        GlideServiceHelper.getGlideService()
                .with(ApplicationConfig.getAppContext())
                .load(url)
                .priority(Priority.HIGH)
                .useUnlimitedSourceGeneratorsPool(true)
                .addListener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model,
                                                Target<Drawable> target, boolean isFirstResource) {
                        TVCommonLog.i(TAG, "preloadImage " + url + " failed.");
                        latch.countDown();
                        return true;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                                   DataSource dataSource, boolean isFirstResource) {
                        TVCommonLog.i(TAG, "preloadImage " + url + " finished.");
                        latch.countDown();
                        return true;
                    }
                })
                .into(new TVEmptyTarget(width, height));
    }

    private void showGuideIfLoaded(final String placeId, final int triggerAction, final boolean showImmediately,
                                    Activity activity, int[] anchorPos, List<String> placeIds) {
        // The callback receives the request's own list, so this guard ignores responses for other
        // place ids.
        if (placeIds.contains(placeId)) {
            // needImages true starts the image preload but does not wait for it. The activity
            // below may open before the images are cached.
            Guide validGuide = getGuideForTrigger(placeId, triggerAction, true);
            if (!showImmediately || validGuide == null) {
                return;
            }

            // A null activity, as used by prefetchGuide, skips showing even when showImmediately
            // is true.
            if (activity != null) {
                TVCommonLog.i(TAG, "loadGuide: finish load guide and show immediately");
                Intent intent = new Intent(activity, TvCommonGuideActivity.class);
                intent.putExtra("guide.id", validGuide.guide_id);
                if (anchorPos != null) {
                    intent.putExtra("guide.anchor", anchorPos);
                }
                FrameManager.getInstance().startActivity(activity, intent);
            }
        }
    }

    private Guide getGuideForTrigger(String placeId, int triggerAction, boolean needImages) {
        final Guide validGuide = findGuide(placeId, triggerAction);
        if (validGuide == null) {
            TVCommonLog.w(TAG, "No valid guide found for placeId: " + placeId + " of trigger: " + triggerAction);
            return null;
        }
        // Preloading is started without a callback. Its only effect is to put the guide into
        // readyGuides when done.
        if (needImages && !isGuideReady(validGuide.guide_id)) {
            loadGuideResources(validGuide.guide_id, null);
        }

        return validGuide;
    }
}
