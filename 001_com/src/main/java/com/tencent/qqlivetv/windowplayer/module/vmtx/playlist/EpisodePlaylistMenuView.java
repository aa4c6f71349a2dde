/*
 * Supplies the pic-text playlist with an episode adapter and turns segments off; createAdapter
 * builds the adapter once and returns that same instance to the fragment and to display-mode
 * updates.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx.playlist;

import com.lanvenex.video.data.jce.Video;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.PicTextEpisodeListViewAdapter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.util.PicTextAdapter;

public class EpisodePlaylistMenuView extends PicTextPlaylistMenuView {
    private PicTextEpisodeListViewAdapter episodeAdapter = null;

    @Override
    protected PicTextAdapter<Video> createAdapter() {
        if (this.episodeAdapter == null) {
            this.episodeAdapter = new PicTextEpisodeListViewAdapter();
        }
        return this.episodeAdapter;
    }

    @Override
    protected boolean showsSegments() {
        return false;
    }
}
