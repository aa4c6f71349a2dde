/*
 * Shared helpers for video list sync: a validity check for view info, and the callback interface
 * the manager notifies.
 */
package ui.panel;

import android.text.TextUtils;

import com.lanvenex.video.data.jce.tvVideoSuper.VideoDataListViewInfo;

/**
 * <pre>
 *     desc   : 视频列表播放相关工具类
 * </pre>
 */

public class VideoListDataUtils {
    /**
     * Valid means not null, with a non-empty panelId.
     */
    public static boolean isValid(VideoDataListViewInfo info) {
        return info != null && !TextUtils.isEmpty(info.panelId);
    }

    public interface VideoListSyncCallback {
        void onDetailPlayingVidChanged(String id, String tab, String video);

        void onPanelVidChanged(String id, String tab, String video);
    }

    /**
     * Only onDetailPlayingVidChanged is implemented, as a no-op, so subclasses must still
     * implement onPanelVidChanged.
     */
    public abstract static class EmptyVideoListSyncCallback implements VideoListSyncCallback {
        @Override
        public void onDetailPlayingVidChanged(String id, String tab, String video) {

        }
    }
}
