/*
 * Tracks exposure of ad items. createCallback builds an AdViewModelCallback for an item that has
 * report data, gives it a fresh integer token and registers it weakly. Views carry that token as a
 * tag under R.id.adReportToken. onViewExposed reads the tag, calls reportClose on the callback and
 * posts a main-thread message keyed by the token. If the view is still inside the screen when the
 * message fires one second later, the callback's reportExposure runs. Because the map holds
 * callbacks only weakly, a callback with no other references stops receiving reports.
 */
package ad;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import app.viewconvert.ViewTypeConverter;

import collection.IntKeyArrayMap;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.tvVideoComm.AdReportInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoComm.OneRefreshReportInfo;
import com.lanvenex.video.data.jce.tvVideoComm.OneRefreshViewInfo;
import com.lanvenex.video.util.ViewUtils;
import com.tencent.qqlivetv.arch.viewmodels.AdViewModelCallback;
import com.tencent.qqlivetv.utils.TvVideoUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import jq.ColorParser;

/**
 * 曝光工具类
 */
public class AdViewReportHelper {

    /**
     * Shared by all callers. incrementAndGet makes the first token 1 and keeps tokens distinct
     * even across threads.
     */
    public static final AtomicInteger tokenCounter = new AtomicInteger(0);
    public static final long REFRESH_DELAY_MS = TimeUnit.SECONDS.toMillis(1);
    /**
     * Keyed by token. The values are weak, so this map does not keep callbacks alive, and
     * getCallback returns null once a callback is collected.
     */
    public final IntKeyArrayMap<WeakReference<AdViewModelCallback>> callbacks = new IntKeyArrayMap<>();
    private final Handler.Callback messageCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // what carries the token and obj carries the weak view reference, as set up in
            // scheduleReport.
            int token = msg.what;
            WeakReference<View> ref = TvVideoUtils.castIfInstance(msg.obj, WeakReference.class);
            // Returning false for a message without a live view lets the Handler fall through to
            // its own handleMessage.
            if (ref == null || !(ref.get() instanceof View)) {
                return false;
            }
            View itemView = ref.get();
            // Visibility is checked again after the delay. A view that has left the screen is not
            // reported, but the message still counts as handled.
            if (!ViewUtils.isViewInsideScreen(itemView)) {
                return true;
            }
            AdViewModelCallback callback = getCallback(token);
            if (callback != null) {
                callback.reportExposure(itemView);
            }
            return true;
        }
    };

    private final Handler handler;

    private AdViewReportHelper() {
        // Bound to the main looper, so the delayed visibility checks and reports run on the UI
        // thread.
        this.handler = new Handler(Looper.getMainLooper(), messageCallback);
    }

    public static AdViewReportHelper getInstance() {
        // Holder-class idiom: the JVM creates the single instance on the first call, with
        // thread-safe initialisation.
        return InstanceHolder.INSTANCE;
    }

    public static AdReportInfo getAdReportInfo(ItemInfo info) {
        if (info == null) return null;
        return info.adReportInfo;
    }

    public static AdReportInfo getAdReportInfo(OneRefreshReportInfo info) {
        if (info == null) return null;
        return info.adReportInfo;
    }

    public static boolean hasAdReportData(ItemInfo info) {
        if (info == null) {
            return false;
        }
        AdReportInfo adInfo = info.adReportInfo;
        // Data counts only when the report flag is set and the report map exists and is non-empty.
        // A null item or a null adReportInfo gives false.
        return adInfo != null && adInfo.report && adInfo.adReportData != null &&
                !adInfo.adReportData.isEmpty();
    }

    public static boolean hasAdReportData(OneRefreshReportInfo info) {
        if (info == null) {
            return false;
        }
        AdReportInfo adInfo = info.adReportInfo;
        return adInfo != null && adInfo.report && adInfo.adReportData != null &&
                !adInfo.adReportData.isEmpty();
    }

    private void scheduleReport(int token, View view) {
        // Pending messages for the same token are dropped first, so repeated exposures within the
        // delay restart the one-second wait instead of queuing several reports.
        handler.removeMessages(token);
        if (!ViewUtils.isViewInsideScreen(view)) {
            // 视图不在屏幕内时不再延迟上报
            return;
        }
        // The message holds only a weak reference, so a queued check does not keep a removed view
        // alive.
        Message message = handler.obtainMessage(token, new WeakReference<>(view));
        handler.sendMessageDelayed(message, REFRESH_DELAY_MS);
    }

    public AdViewModelCallback getCallback(int token) {
        WeakReference<AdViewModelCallback> ref = callbacks.get(token);
        return ref != null ? ref.get() : null;
    }

    protected String computeDataHash(ItemInfo data) {
        if (data == null) {
            return "";
        }
        if (data.dtReportInfo == null ||
                data.dtReportInfo.reportData == null || data.dtReportInfo.reportData.isEmpty()) {
            return "";
        }
        // Values are sorted before hashing, so the result does not depend on map order. For
        // example, values b and a give 31*hash(a)+hash(b). Keys are ignored, and the long can wrap
        // on overflow.
        List<String> list = new ArrayList<>(data.dtReportInfo.reportData.values());
        Collections.sort(list);

        long result = 0;
        for (String str : list) {
            result = 31 * result + str.hashCode();
        }
        return Long.toString(result);
    }

    protected String computeDataHash(OneRefreshReportInfo data) {
        if (data == null) {
            return "";
        }
        if (data.dtReportInfo == null ||
                data.dtReportInfo.reportData == null || data.dtReportInfo.reportData.isEmpty()) {
            return "";
        }
        List<String> list = new ArrayList<>(data.dtReportInfo.reportData.values());
        Collections.sort(list);

        long result = 0;
        for (String str : list) {
            result = 31 * result + str.hashCode();
        }
        return Long.toString(result);
    }

    public AdViewModelCallback createCallback(String modelId, ItemInfo data) {
        if (!hasAdReportData(data)) {
            return null;
        }

        AdReportInfo info = getAdReportInfo(data);
        if (info == null) {
            return null;
        }

        // 如果没有传递宽高，就从View中获取默认宽高
        if (info.width == 0 || info.height == 0) {
            com.lanvenex.video.data.jce.tvVideoComm.View view = data.view;
            if (view != null) {
                int[] size = ViewTypeConverter.getDefaultSize(view.viewType, view.subViewType);
                info.width = size[0];
                info.height = size[1];
            }
        }

        // Every call takes a new token, even for a model seen before. The callback is then
        // registered under its own getId().
        int token = tokenCounter.incrementAndGet();
        AdViewModelCallback adViewModelCallback = new AdViewModelCallback(token, modelId,
                computeDataHash(data), info);
        putCallback(adViewModelCallback.getId(), adViewModelCallback);
        return adViewModelCallback;
    }

    /**
     * Same steps as the ItemInfo overload, except that report data comes from data and the default
     * size from viewInfo, which may be null.
     */
    public AdViewModelCallback createCallback(String modelId, OneRefreshViewInfo viewInfo, OneRefreshReportInfo data) {
        if (!hasAdReportData(data)) {
            return null;
        }
        AdReportInfo info = getAdReportInfo(data);
        if (info == null) {
            return null;
        }

        // 如果没有传递宽高，就从View中获取默认宽高
        if (info.width == 0 || info.height == 0) {
            com.lanvenex.video.data.jce.tvVideoComm.View view = viewInfo != null ? viewInfo.view : null;
            if (view != null) {
                int[] size = ViewTypeConverter.getDefaultSize(view.viewType, view.subViewType);
                info.width = size[0];
                info.height = size[1];
            }
        }

        int token = tokenCounter.incrementAndGet();
        AdViewModelCallback adViewModelCallback = new AdViewModelCallback(token, modelId,
                computeDataHash(data), info);
        putCallback(adViewModelCallback.getId(), adViewModelCallback);
        return adViewModelCallback;
    }

    public void onViewExposed(View v) {
        if (v == null) {
            return;
        }
        // Views without an Integer tag are ignored. For a tagged view, reportClose runs at once,
        // then an exposure check is scheduled.
        Integer token = TvVideoUtils.castIfInstance(ColorParser.getTag(v, R.id.adReportToken), Integer.class);
        if (token != null) {
            TVCommonLog.isDebug();
            AdViewModelCallback callback = getCallback(token);
            if (callback != null) {
                callback.reportClose(v);
            }
            scheduleReport(token, v);
        }
    }

    /**
     * A null callback is not stored. Otherwise the callback is logged and kept only through a weak
     * reference.
     */
    public void putCallback(int token, AdViewModelCallback callback) {
        if (callback == null) {
            return;
        }
        TVCommonLog.i("AdViewReportHelper", "putCallback: token: " + token + ", callback: " + callback);
        callbacks.put(token, new WeakReference<>(callback));
    }

    /**
     * A delayed message still pending for this token will still fire, but it finds no callback and
     * reports nothing.
     */
    public void removeCallback(int token) {
        callbacks.remove(token);
    }

    private static final class InstanceHolder {
        public static final AdViewReportHelper INSTANCE = new AdViewReportHelper();
    }
}
