package com.tencent.qqlivetv.tvplayer.module.menu;

import android.text.TextUtils;

import com.lanvenex.video.data.jce.baseCommObj.CoverItemData;
import com.tencent.qqlive.core.model.VarietyItem;
import com.tencent.qqlivetv.media.MediaPlayerManager;
import com.tencent.qqlivetv.model.detail.IPlaylist;
import com.tencent.qqlivetv.model.detail.VarietyCoverCallbackFactory;
import com.tencent.qqlivetv.tvplayer.model.TVMediaPlayerVideoInfo;
import com.tencent.qqlivetv.tvplayer.module.menu.environment.MenuEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The past-issues tab (id 10) of the window player's menu for a variety show: the covers of the
 * variety playlist by title, the playing one marked. Choosing another cover posts
 * "play_variety_cover" on the player's bus with the cover (its item data and videos), which the
 * player's presenters switch to. The player is read from the menu's environment at each use, so
 * the menu is built once and follows every rebind.
 */
public class ThirdMenu extends SecondaryMenu {

    private final MenuEnvironment environment;
    private final ArrayList<VarietyItem> varietyItems = new ArrayList<>();

    public ThirdMenu(MenuEnvironment environment) {
        super(environment.getContext(), environment.getPlayerContext());
        this.environment = environment;
    }

    @Override
    protected MediaPlayerManager getPlayer() {
        return environment.getPlayerManager();
    }

    @Override
    protected int loadItems(List<String> names) {
        varietyItems.clear();
        final TVMediaPlayerVideoInfo videoInfo = environment.getVideoInfo();
        final IPlaylist<VarietyItem> playlist = videoInfo == null ? null : videoInfo.mVarietyCoverPlaylist;
        final ArrayList<VarietyItem> all = playlist == null ? null : playlist.getAll();
        if (all == null) {
            return -1;
        }
        final String currentCid = videoInfo.getVideoCollection() == null ? null : videoInfo.getVideoCollection().id;
        int selected = -1;
        for (VarietyItem item : all) {
            final CoverItemData cover = item == null || item.data == null ? null : item.data.coverData;
            if (cover == null) {
                continue;
            }
            if (TextUtils.equals(cover.cid, currentCid)) {
                selected = varietyItems.size();
            }
            varietyItems.add(item);
            names.add(cover.title);
        }
        return selected;
    }

    @Override
    protected void onItemClicked(int position) {
        final MediaPlayerManager mgr = getPlayer();
        if (mgr == null || position < 0 || position >= varietyItems.size()) {
            return;
        }
        final VarietyItem item = varietyItems.get(position);
        final TVMediaPlayerVideoInfo videoInfo = mgr.getVideoInfo();
        final String currentCid = videoInfo == null || videoInfo.getVideoCollection() == null ? null
                : videoInfo.getVideoCollection().id;
        if (TextUtils.equals(item.data.coverData.cid, currentCid)) {
            return;
        }
        mgr.sendEvent("play_variety_cover", true, VarietyCoverCallbackFactory.toCoverData(item));
    }
}
