package com.tencent.qqlivetv.windowplayer.module.business.submodule;

import com.lanvenex.video.data.jce.Video;
import com.tencent.qqlivetv.tvplayer.model.VideoCollection;

import app.player.presenter.PresenterHost;
import app.player.presenter.SubModule;
import app.player2.MediaPlayerManager;
import app.player4.PlayerVideoInfo;
import player.callback.ValueListener;

/**
 * Watches the collection the player plays from and tells the model (ValueListener) whether a next
 * video follows the current one in that list.
 */
public class CollectionListModule extends SubModule {

    public CollectionListModule(PresenterHost presenterHost) {
        super(presenterHost);
    }

    private boolean hasNextVideo() {
        MediaPlayerManager mgr = getHelper().getPlayerMgr2();
        PlayerVideoInfo info = mgr == null ? null : mgr.getCurrentVideoInfo();
        VideoCollection collection = info == null ? null : info.getVideoCollection();
        if (collection == null || collection.items == null) {
            return false;
        }
        Video current = collection.getCurrentVideo();
        int index = current == null ? -1 : collection.items.indexOf(current);
        return index >= 0 && index < collection.items.size() - 1;
    }

    private void updateCollection() {
        getHelper().notifyModelChanged(ValueListener.class, hasNextVideo());
    }

    @Override
    protected void onActivated() {
        super.onActivated();
        getDispatcher().subscribeAll("openPlay", "videoUpdate", "videosUpdate").setAction(this::updateCollection);
    }
}
