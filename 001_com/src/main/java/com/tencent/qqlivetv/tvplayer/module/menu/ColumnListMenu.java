package com.tencent.qqlivetv.tvplayer.module.menu;

import android.content.Context;

import com.tencent.qqlivetv.tvplayer.PlayerContext;

import java.util.List;

/**
 * The episode tab (id 0) of the window player's menu for a column or a list of single videos: the
 * playlist's videos by title, the playing one marked; choosing one plays it.
 */
public class ColumnListMenu extends SecondaryMenu {

    public ColumnListMenu(Context context, PlayerContext playerContext) {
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
}
