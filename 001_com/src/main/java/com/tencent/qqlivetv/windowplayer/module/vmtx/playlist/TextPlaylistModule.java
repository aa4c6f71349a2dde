/*
 * A paged text playlist menu that builds its TextListAdapter on first request and reuses it
 * afterwards. It supplies no title text for any video.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx.playlist;

import com.lanvenex.video.data.jce.Video;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.util.DefaultPageAdapter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.util.TextListAdapter;

/** 文本形式的选集菜单 */
public class TextPlaylistModule extends PlaylistMenuPageBase {
    private TextListAdapter textAdapter = null;

    @Override
    protected DefaultPageAdapter<Video, ?> createPageAdapter() {
        // Cached so that repeated createPageAdapter calls return one shared adapter.
        if (textAdapter == null) {
            textAdapter = new TextListAdapter();
        }
        return textAdapter;
    }

    @Override
    protected String getTitleText(Video data) {
        // Returns null for every video, whatever its data.
        return null;
    }
}
