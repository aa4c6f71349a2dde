package com.tencent.qqlivetv.tvplayer.module.menu;

import android.content.Context;

import com.tencent.qqlivetv.tvplayer.PlayerContext;

import java.util.List;

/**
 * The episode tab (id 0) of the window player's menu for a series: the playlist's episodes by
 * number, the playing one marked; choosing one plays it.
 */
public class EpisodeListMenu extends SecondaryMenu {

    public EpisodeListMenu(Context context, PlayerContext playerContext) {
        super(context, playerContext);
    }

    @Override
    protected int loadItems(List<String> names) {
        return loadVideos(names, true);
    }

    @Override
    protected void onItemClicked(int position) {
        playVideoAt(position);
    }
}
