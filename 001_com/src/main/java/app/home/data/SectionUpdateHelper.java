/*
 * Singleton that routes partial updates and lazy loading of home sections. Screens register an
 * update listener and a report listener under one key, built from the top fragment's hash, an
 * optional tab id and the section id; both listeners are held weakly. Load-more requests (paging
 * direction 3) go through a single in-flight flag, while partial updates (direction 2) skip that
 * flag and call back through the worker handler. Each reply passes from LineInfoResponse to
 * onLineInfoResponse, which looks up the listener for whichever fragment is on top at reply time,
 * not the one that sent the request.
 */
package app.home.data;

import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvVideoSuper.LineInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.PagingInfo;
import com.lanvenex.video.ui.home.AbsHomeUIFragment;
import com.qq.taf.jce.JceOutputStream;
import com.tencent.qqlive.easyndk.AndroidNDKSyncHelper;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.modules.ott.network.ITVResponse;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

import home.channel.AsyncDataWorker;

/**
 * 专门用来管理 局部更新 / 懒加载的模块
 */
public class SectionUpdateHelper {
    private static final String TAG = "SectionUpdateHelper";

    /**
     * Executor given to partial-update requests so that their callbacks are posted to
     * AsyncDataWorker's handler.
     */
    private static final Executor mainThreadExecutor = command -> SectionUpdateHelper.runOnMainThread(command);

    /**
     * key = Fragment.hashCode() [+ "_" + tabId] + "_" + sectionId；
     * value = WeakReference<LineInfoUpdateListener>
     */
    private ConcurrentHashMap<String, WeakReference<LineInfoUpdateListener>> lineInfoUpdateListeners =
            new ConcurrentHashMap<>();

    /**
     * key = Fragment.hashCode() [+ "_" + tabId] + "_" + sectionId；
     * value = WeakReference<ReportListener>
     */
    private ConcurrentHashMap<String, WeakReference<ReportListener>> lineInfoRequestListeners =
            new ConcurrentHashMap<>();

    /**
     * Set while a load-more request is outstanding, and doRequestLineInfoMore refuses new requests
     * until a load-more LineInfoResponse clears it. Partial updates never read or write it.
     */
    private AtomicBoolean requestInFlight = new AtomicBoolean(false);

    private String getDefaultKey() {
        return buildKey(false);
    }

    /**
     * The key is the top fragment's hash code, with '_' and the current tab id added when
     * withPageId is true and the fragment is an AbsHomeUIFragment. Example: hash 1234 and tab 100
     * give "1234_100". With no top fragment the result is empty, and callers treat that as no key.
     */
    private String buildKey(boolean withPageId) {
        String key = "";
        Fragment activity = FrameManager.getInstance().getTopFragmentPage();

        if (activity != null) {
            key += String.valueOf(activity.hashCode());
        }

        if (withPageId && (activity instanceof AbsHomeUIFragment)) {
            key += "_" + ((AbsHomeUIFragment) activity).getCurrentTabId();
        }

        return key;
    }

    public static SectionUpdateHelper getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private SectionUpdateHelper() {}

    private static class InstanceHolder {
        public static final SectionUpdateHelper INSTANCE = new SectionUpdateHelper();
    }

    private ReportListener findRequestListener(String activityKey) {
        if (TextUtils.isEmpty(activityKey)) {
            return null;
        }

        // Returns the listener of the first stored key that starts with activityKey.
        // ConcurrentHashMap iteration order is unspecified, so when several sections are
        // registered for one fragment, any one of them may be picked. A cleared weak reference
        // returns null without trying the other keys.
        Set<String> set = lineInfoRequestListeners.keySet();
        for (String key : set) {
            if (key.startsWith(activityKey)) {
                if (TVCommonLog.isDebug()) {
                    TVCommonLog.i(TAG, "getLineInfRequestListener key=" + key);
                }

                WeakReference<ReportListener> ref = lineInfoRequestListeners.get(key);
                if (ref != null) {
                    return ref.get();
                }
            }
        }

        return null;
    }

    /**
     * 根据传入的activityKey，获取一个可用的更新对象。
     */
    private LineInfoUpdateListener findUpdateListener(String activityKey, AsyncDataManager.GroupKey groupKey) {

        if (TextUtils.isEmpty(activityKey)) {
            return null;
        }

        Set<String> allKey = lineInfoUpdateListeners.keySet();
        for (String key : allKey) {
            if (key.startsWith(activityKey)) {

                if (TVCommonLog.isDebug()) {
                    TVCommonLog.i(TAG, "getLineInfoUpdateListener key=" + key
                            + ", groupKey: " + groupKey + "， check: " + groupKey.isLoaded());
                }

                // When the group key is not marked loaded, any listener under the prefix
                // qualifies; otherwise the stored key must contain the page id, so key
                // "1234_100_s1" matches page id "100".
                if (!groupKey.isLoaded() || key.contains(groupKey.getPageId())) {
                    WeakReference<LineInfoUpdateListener> ref = lineInfoUpdateListeners.get(key);
                    if (ref != null) {
                        return ref.get();
                    }
                }
            }
        }

        return null;
    }

    private static void runOnMainThread(Runnable runnable) {
        AsyncDataWorker.getHandler().post(runnable);
    }

    public void addLineInfoListener(
            String sectionId, LineInfoUpdateListener updateListener, ReportListener lineInfoRequestListener) {
        // Registers without the tab id, so the key is just the fragment hash and the section id.
        addListeners(sectionId, updateListener, lineInfoRequestListener, false);
    }

    public void addListeners(String sectionId, LineInfoUpdateListener updateListener,
                             ReportListener lineInfoRequestListener, boolean needTabId) {
        String key = buildKey(needTabId);
        // With no top fragment, nothing is registered.
        if (TextUtils.isEmpty(key)) {
            return;
        }

        // For example, hash 1234, tab 100 and section s1 give "1234_100_s1".
        key += "_" + sectionId;

        if (TVCommonLog.isDebug()) {
            TVCommonLog.i(TAG, "addLineInfoListener =" + key);
        }

        // Both maps share one key, so adding the same section again replaces both entries.
        lineInfoRequestListeners.put(key, new WeakReference<>(lineInfoRequestListener));
        lineInfoUpdateListeners.put(key, new WeakReference<>(updateListener));
    }

    public void onLineInfoResponse(AsyncDataManager.GroupKey groupKey, GroupPageInfo response) {
        // The prefix includes the tab id when the top fragment is an AbsHomeUIFragment, so there
        // only listeners registered with needTabId match; for other fragments the prefix is the
        // hash alone.
        String activityKey = buildKey(true);
        LineInfoUpdateListener l = findUpdateListener(activityKey, groupKey);
        if (l == null) {
            TVCommonLog.i(TAG, "onResponse mLineInfoUpdateListener is null, ignore!");
            return;
        }

        l.onResponse(groupKey, response);
    }

    public void removeLineInfoListener(String sectionId) {
        // Builds the key without the tab id, so this only removes entries that were added with
        // needTabId false.
        String key = getDefaultKey();
        if (TextUtils.isEmpty(key)) {
            return;
        }

        key += "_" + sectionId;

        if (TVCommonLog.isDebug()) {
            TVCommonLog.i(TAG, "removeLineInfoListener =" + key);
        }

        lineInfoUpdateListeners.remove(key);
        lineInfoRequestListeners.remove(key);
    }

    /**
     * 发起请求更多的LineInfo
     */
    public void requestLineInfoMore(String pageId, String sectionId,
                                    String groupId, int groupType, LineInfo sectionInfo) {
        requestLineInfoMoreWithIndex(pageId, sectionId,
                groupId, groupType, sectionInfo, 0, "");
    }

    /**
     * 发起请求更多的LineInfo
     */
    public void requestLineInfoMoreWithIndex(String pageId, String sectionId,
                                             String groupId, int groupType, LineInfo sectionInfo, int type, String caption) {
        if (sectionInfo == null) {
            return;
        }

        // Load-more always starts with isLoaded false and sends the section's nextPagingInfo.
        doRequestLineInfoMore(pageId, sectionId, groupId,
                groupType, sectionInfo.nextPagingInfo, false, type, caption);
    }

    public void doRequestLineInfoMore(String pageId, String sectionId,
                                      String groupId, int groupType, PagingInfo info, boolean isLoaded, int type, String caption) {
        if (info == null || info.args == null) {
            TVCommonLog.i(TAG, "requestLineInfoMore lineInfo is null, ignore!");
            return;
        }

        // Load-more accepts only paging direction 3; the partial-update path accepts only 2.
        if (info.pagingDirection != 3) {
            TVCommonLog.i(TAG, "requestLineInfoMore pagingDirection invalid, ignore!");
            return;
        }

        if (info.isEnd) {
            TVCommonLog.i(TAG, "requestLineInfoMore isEnd, ignore!");
            return;
        }

        // One load-more at a time: a call made while a reply is pending is dropped, not queued.
        if (requestInFlight.get()) {
            TVCommonLog.i(TAG, "requestLineInfoMore last request is not back!, ignore!");
            return;
        }

        TVCommonLog.isDebug();

        AsyncDataManager.SectionKey sectionKey =
                new AsyncDataManager.SectionKey(pageId, sectionId, null, false);
        AsyncDataManager.GroupKey key = new AsyncDataManager.GroupKey(sectionKey, groupId);
        // isLoaded controls how findUpdateListener matches the reply to a listener; with false,
        // any listener of the fragment qualifies.
        key.setLoaded(isLoaded);

        //组装Path参数
        Map<String, String> headers = new HashMap<>();
        //组装PagingInfo参数
        JceOutputStream jos = new JceOutputStream();
        // The paging info is JCE-encoded as UTF-8 and sent in the groupPagingInfo header through
        // AndroidNDKSyncHelper.getPostParamsImpl.
        jos.setServerEncoding("utf-8");
        info.writeTo(jos);
        headers.put("groupPagingInfo",
                AndroidNDKSyncHelper.getPostParamsImpl(jos.toByteArray()));

        GroupPageRequest request =
                new GroupPageRequest(sectionId, info.args, headers, groupType, type, caption);

        // The flag is set just before sending, and the load-more LineInfoResponse clears it on
        // both success and failure.
        setRequesting(true);
        InterfaceTools.netWorkService().getOnSubThread(request, new LineInfoResponse(key));
    }

    public void requestSectionUpdate(String sectionId, String pageType, String from) {
        // Forwards the event to a report listener found under the fragment key with tab id; no
        // network request is made here.
        String actKey = buildKey(true);
        ReportListener l = findRequestListener(actKey);

        if (l == null) {
            TVCommonLog.i(TAG, "requestSectionUpdate listener is null,sectionId=" + sectionId);
            return;
        }

        l.onPageEvent(sectionId, pageType, from);
    }

    public void requestLineInfoUpdate(String pageId, String sectionId,
                                      String groupId, int groupType, LineInfo sectionInfo) {
        doRequestLineInfoUpdate(pageId, sectionId, groupId, groupType, sectionInfo, 0, "");
    }

    /**
     * 发起局部更新请求
     */
    public void doRequestLineInfoUpdate(String pageId, String sectionId,
                                        String groupId, int groupType, LineInfo sectionInfo, int type, String caption) {
        if (sectionInfo == null || sectionInfo.nextPagingInfo == null || sectionInfo.nextPagingInfo.args == null) {
            TVCommonLog.i(TAG, "requestLineInfoUpdate lineInfo is null, ignore!");
            return;
        }

        // Partial updates accept only paging direction 2.
        if (sectionInfo.nextPagingInfo.pagingDirection != 2) {
            TVCommonLog.i(TAG, "requestLineInfoUpdate pagingDirection invalid, ignore!");
            return;
        }

        AsyncDataManager.SectionKey sectionKey =
                new AsyncDataManager.SectionKey(pageId, sectionId, null, false);
        AsyncDataManager.GroupKey key = new AsyncDataManager.GroupKey(sectionKey, groupId);

        //组装Path参数
        Map<String, String> headers = new HashMap<>();

        //组装PagingInfo参数
        JceOutputStream jos = new JceOutputStream();
        jos.setServerEncoding("utf-8");
        sectionInfo.nextPagingInfo.writeTo(jos);
        headers.put("groupPagingInfo",
                AndroidNDKSyncHelper.getPostParamsImpl(jos.toByteArray()));

        GroupPageRequest request =
                new GroupPageRequest(sectionId, sectionInfo.nextPagingInfo.args, headers, groupType, type, caption);

        // Asks for recomposed lines and a callback through mainThreadExecutor. No in-flight flag
        // is checked or set here, so updates can overlap.
        request.setRecomposeLines(true);
        request.setCallbackExecutor(mainThreadExecutor);

        InterfaceTools.netWorkService().getOnSubThread(request, new LineInfoResponse(key, false));
    }

    public void setRequesting(boolean requesting) {
        // compareAndSet uses the value just read, so the write is skipped if another thread
        // changed the flag between the two steps.
        boolean value = requestInFlight.get();
        requestInFlight.compareAndSet(value, requesting);
    }

    /**
     * Carries the group key of its request; loadMore decides whether the in-flight flag is
     * cleared.
     */
    static class LineInfoResponse extends ITVResponse<GroupPageInfo> {
        final AsyncDataManager.GroupKey requestKey;
        final boolean loadMore;

        LineInfoResponse(AsyncDataManager.GroupKey key) {
            this(key, true);
        }

        LineInfoResponse(AsyncDataManager.GroupKey key, boolean loadMore) {
            requestKey = key;
            this.loadMore = loadMore;
        }

        @Override
        public void onSuccess(GroupPageInfo obj, boolean cached) {
            // A load-more response clears the flag before dispatch so the listener can request
            // the next page at once; a partial update leaves it alone.
            if (loadMore) {
                SectionUpdateHelper.getInstance().setRequesting(false);
            }
            SectionUpdateHelper.getInstance().onLineInfoResponse(requestKey, obj);
        }

        @Override
        public void onFailure(TVRespErrorData errorData) {
            // A failure only clears the flag, for load-more, and logs it; no listener is told.
            if (loadMore) {
                SectionUpdateHelper.getInstance().setRequesting(false);
            }
            TVCommonLog.i(TAG, "onFailure " + errorData.toString());
        }
    }

}
