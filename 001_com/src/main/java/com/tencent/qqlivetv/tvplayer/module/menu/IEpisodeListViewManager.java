/*
 * Base type for episode list view managers: subclasses must implement selection reset, loading
 * data from a TVMediaPlayerMgr, and the key and touch listener setters, while the playing flag,
 * manager and event-bus swap and item-range change hooks are empty defaults to override when
 * needed.
 */
package com.tencent.qqlivetv.tvplayer.module.menu;

import android.view.View;

import com.tencent.qqlivetv.tvplayer.TVMediaPlayerEventBus;
import com.tencent.qqlivetv.tvplayer.TVMediaPlayerMgr;
import com.tencent.qqlivetv.tvplayer.module.menu.util.IViewManager;

/**
 * 剧集列表视图管理器的基类，可选的方法默认不做处理。
 * */
public abstract class IEpisodeListViewManager implements IViewManager {
    public abstract void resetListViewSelection();
    public abstract void setData(TVMediaPlayerMgr mgr);
    public abstract void setOnKeyListener(View.OnKeyListener onKeyListener);
    public abstract void setOnTouchListener(View.OnTouchListener onTouchListener);

    public void setPlayingVideo(boolean isPlayingVideo){}
    public void updateMediaPlayerMgrAndEvBus(TVMediaPlayerMgr mg, TVMediaPlayerEventBus eb){}

    public void notifyItemRangeChanged(int positionStart, int itemCount){
    }
}
