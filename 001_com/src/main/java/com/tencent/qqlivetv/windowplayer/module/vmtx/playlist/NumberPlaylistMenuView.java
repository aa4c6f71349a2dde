/*
 * Number-style playlist page that chooses each video's title and supplies a NumberListAdapter,
 * built on first request and reused afterwards.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx.playlist;

import android.text.TextUtils;

import com.lanvenex.video.data.jce.Video;
import ad2.TVMediaPlayerUtils;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.util.DefaultPageAdapter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.util.NumberListAdapter;

public class NumberPlaylistMenuView extends PlaylistMenuPageBase {
    private NumberListAdapter numberAdapter = null;

    @Override
    protected String getTitleText(Video item) {
        // A null item has no title; an empty year gives the name, and otherwise the year is used
        // only when TVMediaPlayerUtils.shouldShowTrailerBubble() returns true.
        if (item == null) {
            return null;
        }

        if (TextUtils.isEmpty(item.year)) {
            return item.name;
        }

        return TVMediaPlayerUtils.shouldShowTrailerBubble() ? item.year : item.name;
    }

    @Override
    protected DefaultPageAdapter<Video, ?> createPageAdapter() {
        if (this.numberAdapter == null) {
            this.numberAdapter = new NumberListAdapter();
        }
        return this.numberAdapter;
    }
}
