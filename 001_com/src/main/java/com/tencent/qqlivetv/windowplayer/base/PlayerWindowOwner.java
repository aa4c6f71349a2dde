/*
 * Contract for the owner of a player window. It exposes an AndroidX and a TV lifecycle with add
 * and remove methods for observers of each, reports whether it is finishing, and hands out its
 * player lifecycle owner and player layer.
 */
package com.tencent.qqlivetv.windowplayer.base;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;

import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycle;
import com.tencent.qqlivetv.uikit.lifecycle.TvLifecycleObserver;
import com.tencent.qqlivetv.windowplayer.window.core.PlayerLayer;

/**
 * 代码层面抽象播放器的生命周期
 * */
public interface PlayerWindowOwner extends PlayerLifecycleOwner {

    boolean isFinishing();
    void addLifecycleObserver(LifecycleObserver observer);
    void removeLifecycleObserver(LifecycleObserver observer);
    void addTvLifecycleObserver(TvLifecycleObserver observer);
    void removeTvLifecycleObserver(TvLifecycleObserver observer);

    @Override
    Lifecycle getLifecycle();

    @Override
    TVLifecycle getTVLifecycle();

    PlayerLifecycleOwner getPlayerLifecycleOwner();

    PlayerLayer getPlayerLayer();
}
