/*
 * Holds a first-in, first-out queue of play controls that next_play messages add. onEpisodeUpdate
 * appends, getNextEpisode removes the oldest and returns its toString, and onStartNewPlay empties
 * the queue. Each method holds mDataUpdateLock, so the size check and the removal in
 * getNextEpisode act as one step.
 */
package com.tencent.qqlive.projection.control.processor;

import com.lanvenex.icbase.log.ICLog;
import com.lanvenex.projection.common.entity.ProjectionPlayControl;

import java.util.concurrent.CopyOnWriteArrayList;

public class EpisodeProcessor {
    private static CopyOnWriteArrayList<ProjectionPlayControl> mVideos = new CopyOnWriteArrayList<>();
    private static Object mDataUpdateLock = new Object();

    public static String getNextEpisode() {
        synchronized (mDataUpdateLock) {
            if (mVideos.size() > 0) {
                ProjectionPlayControl v = mVideos.remove(0);
                return v.toString();
            }
            // An empty string, not null, means no episode is queued.
            return "";
        }
    }

    public static void onEpisodeUpdate(ProjectionPlayControl playControl) {
        synchronized (mDataUpdateLock) {
            ICLog.i("EpisodeProcessor", "onEpisodeUpdate " + playControl.toString());
            mVideos.add(playControl);
        }
    }

    /*
    * 新的播放开始时，清除之前保存的playlist信息
    */
    public static void onStartNewPlay(ProjectionPlayControl playControl) {
        synchronized (mDataUpdateLock) {
            mVideos.clear();
        }
    }

}
