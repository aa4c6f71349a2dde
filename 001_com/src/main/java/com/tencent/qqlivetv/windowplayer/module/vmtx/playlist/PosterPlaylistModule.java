/*
 * A picture-and-text playlist menu with segments turned on. It creates one poster episode adapter
 * on the first call and returns that same instance on every later call.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx.playlist;

import com.lanvenex.video.data.jce.Video;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.PosterEpisodeListViewAdapter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.util.PicTextAdapter;

public class PosterPlaylistModule extends PicTextPlaylistMenuView {
    private PosterEpisodeListViewAdapter posterAdapter = null;

    @Override
    protected PicTextAdapter<Video> createAdapter() {
        // Created lazily, so repeated createAdapter calls share one adapter.
        if (posterAdapter == null) {
            posterAdapter = new PosterEpisodeListViewAdapter();
        }
        return posterAdapter;
    }

    @Override
    protected boolean showsSegments() {
        return true;
    }
}
