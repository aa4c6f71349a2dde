package com.tencent.qqlivetv.tvplayer.module.menu;

import android.content.Context;
import android.text.TextUtils;

import com.lanvenex.video.data.jce.Video;
import com.tencent.qqlivetv.media.MediaPlayerManager;
import com.tencent.qqlivetv.tvplayer.PlayerContext;

import java.util.List;

/**
 * The multi-angle tab (id 5) of the window player's menu for a live broadcast: the angles (the
 * videos of the live playlist) by title, the playing one marked; choosing one switches to it.
 * It also remembers which angle it saw playing last, so that the menu can tell whether the angle
 * changed since (to show the switch toast).
 */
public class LiveMenu extends SecondaryMenu {

    private String lastAngleVid;

    public LiveMenu(Context context, PlayerContext playerContext) {
        super(context, playerContext);
    }

    @Override
    protected int loadItems(List<String> names) {
        return loadVideos(names, false);
    }

    @Override
    protected void onItemClicked(int position) {
        playVideoAt(position);
    }

    /**
     * Marks the angle at index as the current one.
     */
    public void setPageIndex(int index) {
        select(index);
    }

    /**
     * Remembers the angle playing now as the last one seen.
     */
    public void pause() {
        lastAngleVid = getCurrentVid();
    }

    /**
     * True when the angle playing differs from the last one seen (not on the first look); the
     * angle playing becomes the last one seen.
     */
    public boolean checkAngleSwitched() {
        final String vid = getCurrentVid();
        final boolean switched = lastAngleVid != null && vid != null && !TextUtils.equals(lastAngleVid, vid);
        if (vid != null) {
            lastAngleVid = vid;
        }
        return switched;
    }

    /**
     * The same check for a match broadcast, whose angles are the match's videos.
     */
    public boolean checkMatchAngleSwitched() {
        return checkAngleSwitched();
    }

    private String getCurrentVid() {
        final MediaPlayerManager mgr = getPlayer();
        final Video video = mgr == null ? null : mgr.getCurrentVideo();
        return video == null ? null : video.vid;
    }
}
