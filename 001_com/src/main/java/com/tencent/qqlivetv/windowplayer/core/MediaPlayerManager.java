/*
 * Holds process-wide, lazily created objects for the window player: the lifecycle manager, a
 * player config built by reflection from a class name, and a queue of ad-aware media players. Each
 * getter builds its object on the first call while holding a lock and returns the stored one on
 * later calls. Players come from the TVK proxy factory and are wrapped in AdMediaPlayerWrapper.
 * initPlayerPool puts one player in the queue, so one obtainMediaPlayer call after it gets that
 * pre-built player and every later call builds a new one.
 */
package com.tencent.qqlivetv.windowplayer.core;

import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.util.ReflectUtil;
import com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer;
import com.tencent.qqlive.tvkplayer.api.TVKSDKMgr;
import com.tencent.qqlive.tvkplayer.bridge.ITVKProxyFactory;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import app.media.player.AdAwareMediaPlayer;
import app.media.player.AdMediaPlayerWrapper;

public class MediaPlayerManager {

    /**
     * Shared by both getters below; whichever runs first decides the instance that every later
     * call returns.
     */
    private static BaseLifecycleManager lifecycleManager;

    public static BaseLifecycleManager getLifecycleManager() {
        synchronized (MediaPlayerManager.class) {
            if (lifecycleManager == null) {
                synchronized (MediaPlayerManager.class) {
                    if (lifecycleManager == null) {
                        // the one instance the lifecycle callbacks reach (a second, made by
                        // reflection, skipped init and never saw the activities)
                        lifecycleManager = MediaPlayerLifecycleManager.getInstance();
                    }
                }
            }
            return lifecycleManager;
        }
    }

    /**
     * The type is only consulted on the very first creation; once the field is set, this returns
     * the stored manager even if it is not an instance of type.
     */
    public static BaseLifecycleManager getLifecycleManagerOfType(Class<? extends BaseLifecycleManager> type) {
        synchronized (MediaPlayerManager.class) {
            if (lifecycleManager == null) {
                synchronized (MediaPlayerManager.class) {
                    if (lifecycleManager == null) {
                        BaseLifecycleManager instance = MediaPlayerLifecycleManager.getInstance();
                        // The singleton is kept when it already matches the requested type; only
                        // otherwise is a new instance of type made by reflection.
                        lifecycleManager = type.isInstance(instance) ? instance
                                : (BaseLifecycleManager) ReflectUtil.getInstance(type);
                    }
                }
            }
            return lifecycleManager;
        }
    }

    /**
     * Built by reflection from a fixed class name in this package; if that yields null the field
     * stays null and the next call tries again.
     */
    private static volatile MediaPlayerConfig2 playerConfig;

    public static MediaPlayerConfig2 getPlayerConfig() {
        synchronized (MediaPlayerManager.class) {
            if (playerConfig == null) {
                synchronized (MediaPlayerManager.class) {
                    if (playerConfig == null) {
                        playerConfig = (MediaPlayerConfig2) ReflectUtil.getInstance("com.tencent.qqlivetv.windowplayer.core.MediaPlayerConfig");
                    }
                }
            }
            return playerConfig;
        }
    }

    private static volatile Queue<AdAwareMediaPlayer> playerPool;
    private static final Object poolLock = new Object();

    /**
     * Returns the pooled player if one is queued, otherwise a newly created one; returns null when
     * the proxy factory is missing or the factory returns no player. Nothing in this class puts
     * players back into the queue.
     */
    public static AdAwareMediaPlayer obtainMediaPlayer() {
        if (playerPool == null) {
            initPlayerPool();
        }
        // initPlayerPool leaves the pool null when the proxy factory is unavailable, so this call
        // returns null and the next call retries the init.
        if (playerPool == null) {
            return null;
        }
        if (!playerPool.isEmpty()) {
            return playerPool.poll();
        }

        AdAwareMediaPlayer adAwareMediaPlayer;
        ITVKProxyFactory proxyFactory = TVKSDKMgr.getProxyFactory();
        ITVKMediaPlayer tvkMediaPlayer = proxyFactory == null ? null :
                proxyFactory.createMediaPlayer(ApplicationConfig.getAppContext(), null);
        if (tvkMediaPlayer != null) {
            adAwareMediaPlayer = new AdMediaPlayerWrapper(tvkMediaPlayer);
        } else
            adAwareMediaPlayer = null;
        return adAwareMediaPlayer;
    }

    /**
     * Double-checked creation on the volatile pool field under poolLock. The queue is assigned
     * before the player is created, so a failed create leaves an empty, non-null queue and later
     * calls here do nothing.
     */
    public static void initPlayerPool() {
        if (playerPool == null) {
            synchronized (poolLock) {
                if (playerPool == null) {
                    ITVKProxyFactory proxyFactory = TVKSDKMgr.getProxyFactory();
                    if (proxyFactory != null) {
                        playerPool = new ConcurrentLinkedQueue<>();
                        ITVKMediaPlayer tvkMediaPlayer = proxyFactory.createMediaPlayer(ApplicationConfig.getAppContext(), null);
                        if (tvkMediaPlayer != null) {
                            playerPool.offer(new AdMediaPlayerWrapper(tvkMediaPlayer));
                        }
                    }
                }
            }
        }
    }
}
