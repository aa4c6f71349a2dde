/*
 * Adds an optional callback, null until set, through which subclasses report the position of a
 * chosen episode.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu;

public abstract class IIndependentEpisodeListViewManager extends IEpisodeListViewManager {

    protected EpisodeListCallBack callback = null;
    public void setCallback(EpisodeListCallBack callback) {
        this.callback = callback;
    }

    public interface EpisodeListCallBack {
        void onEpisodeSelected(int position);
    }
}
