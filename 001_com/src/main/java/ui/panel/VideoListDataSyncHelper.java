/*
 * Singleton front end that forwards video list storage and sync calls to the VideoListDataManager
 * of whichever activity is on top when each call is made. The manager is looked up again on every
 * call, so data and callbacks belong to that activity's ViewModelStore and are dropped when it
 * clears. When there is no usable top activity, each call only logs, and getViewInfo returns null.
 */
package ui.panel;

import android.app.Activity;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvVideoSuper.VideoDataListViewInfo;
import com.lanvenex.video.logic.ApplicationConfig;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.infmgr.InterfaceTools;

import app.follow.event.FavoriteEvent;

public class VideoListDataSyncHelper {
    private static final String TAG = "VideoListDataSyncHelper";

    public static VideoListDataSyncHelper getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Null when the top activity is not a ViewModelStoreOwner or has no Application.
     */
    private static VideoListDataManager obtainManager() {
        Activity topPage = FrameManager.getInstance().getTopActivity();
        if (!(topPage instanceof ViewModelStoreOwner)) {
            return null;
        }
        if (topPage.getApplication() == null) {
            TVCommonLog.w(TAG, "getVideoListDataManager: activity : " + topPage + " failed to get application");
            return null;
        }
        return createManager((ViewModelStoreOwner) topPage);
    }

    private static VideoListDataManager createManager(ViewModelStoreOwner owner) {
        // ViewModelProvider returns the existing manager for this owner and creates one through
        // the app's default factory only the first time.
        return new ViewModelProvider(owner, ApplicationConfig.getDefaultViewModelFactory()).get(VideoListDataManager.class);
    }

    /**
     * Clears the callbacks and view info of the current top activity's manager only.
     */
    public void clear() {
        TVCommonLog.i(TAG, "clear: called");
        clearCallbacks();
        clearViewInfos();
    }

    public void clearCallbacks() {
        VideoListDataManager manager = obtainManager();
        if (manager != null) {
            manager.clearCallbacks();
        } else {
            TVCommonLog.i(TAG, "clearCallbacks: manager is null");
        }
    }

    public void clearViewInfos() {
        VideoListDataManager manager = obtainManager();
        if (manager != null) {
            manager.clearViewInfos();
        } else {
            TVCommonLog.i(TAG, "getVideoDataListViewInfo: manager is null: ");
        }
    }

    /**
     * Arguments are forwarded in the same order as in recordVideoDataList, so a lookup with the
     * same id and tab finds what was recorded.
     */
    public VideoDataListViewInfo getViewInfo(String id, String tab) {
        VideoListDataManager manager = obtainManager();
        VideoDataListViewInfo info = null;
        if (manager != null) {
            info = manager.getViewInfo(id, tab);
        } else {
            TVCommonLog.i(TAG, "getVideoDataListViewInfo: manager is null: " + tab);
        }
        return info;
    }

    public void notifyDetailPlayingVidChanged(String id, String type, String vid) {
        VideoListDataManager manager = obtainManager();
        if (manager != null) {
            manager.notifyDetailPlayingVidChanged(id, type, vid);
        } else {
            TVCommonLog.i(TAG, "notifyDetailPlayingVidChanged: manager is null");
        }
        // The FavoriteEvent is posted even when no manager was found.
        FavoriteEvent favoriteEvent = new FavoriteEvent();
        InterfaceTools.getEventBus().post(favoriteEvent);
    }

    public void notifyPanelVidChanged(String id, String type, String vid) {
        VideoListDataManager manager = obtainManager();
        if (manager != null) {
            manager.notifyPanelVidChanged(id, type, vid);
        } else {
            TVCommonLog.i(TAG, "notifyPanelVidChanged: manager is null");
        }
    }

    public void recordVideoDataList(String id, String tab, VideoDataListViewInfo controllerInfo) {
        VideoListDataManager manager = obtainManager();
        if (manager != null) {
            manager.putViewInfo(id, tab, controllerInfo);
        } else {
            TVCommonLog.i(TAG, "recordVideoDataList: manager is null");
        }
    }

    /**
     * The callback joins the manager of the activity on top now; unregisterSyncCallback reaches
     * that manager only while the same activity is still on top.
     */
    public void registerSyncCallback(VideoListDataUtils.VideoListSyncCallback callback) {
        if (callback == null) {
            return;
        }

        VideoListDataManager manager = obtainManager();
        if (manager != null) {
            manager.registerCallback(callback);
        } else {
            TVCommonLog.i(TAG, "registerSyncCallback: manager is null");
        }
    }

    public void unregisterSyncCallback(VideoListDataUtils.VideoListSyncCallback callback) {
        if (callback == null) {
            return;
        }
        VideoListDataManager manager = obtainManager();
        if (manager != null) {
            manager.unregisterCallback(callback);
        } else {
            TVCommonLog.i(TAG, "unregisterSyncCallback: manager is null");
        }
    }

    /**
     * The holder class delays creating the instance until getInstance is first called, and class
     * initialization ensures only one instance is made.
     */
    private static class SingletonHolder {
        static final VideoListDataSyncHelper instance = new VideoListDataSyncHelper();
    }
}
