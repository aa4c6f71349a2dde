/*
 * Reuses the film background binding, then sets title size 42 and subtitle size 22 for list
 * backgrounds.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import com.lanvenex.video.data.jce.tvVideoSuper.FilmListBackgroundInfo;

/**
 * 影片列表的背景
 */
public class FilmListBackgroundViewModel2 extends FilmBackgroundViewModel2 {

    @Override
    protected boolean onUpdateUI(FilmListBackgroundInfo data) {
        // The sizes are set after the base update so they override any sizes it applied.
        boolean r = super.onUpdateUI(data);
        getComponent().setTitleSize(42);
        getComponent().setSubtitleSize(22);
        return r;
    }
}
