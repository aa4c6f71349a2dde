/*
 * Bundles the objects one player instance works with, namely the view host, event bus, player
 * fragment, play model and VMTXPlayer, so modules can reach all of them through a single object.
 * Component and module lookups go through the fragment and return null while no fragment is set.
 * update replaces all five references at once, while setPlayModel replaces only the model. The
 * fields are plain mutable references with no synchronization.
 */
package com.tencent.qqlivetv.windowplayer.core;

import com.tencent.qqlivetv.windowplayer.base.AbstractModulePresenter;
import com.tencent.qqlivetv.windowplayer.base.AbstractPlayerFragment;
import com.tencent.qqlivetv.windowplayer.base.BasePlayModel;
import com.tencent.qqlivetv.windowplayer.base.PlayerModule;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.VMTXPlayer;

import app.media.player.PlayerViewHost;

import app.dispatch.Matcher2;

import app.keys.MediaPlayerEventBus;

/**
 * 播放器的上下文。
 **/
public class PlayerSession {

    private PlayerViewHost host;
    /**
     * Holds the MediaPlayerEventBus passed to the constructor or to update.
     */
    private MediaPlayerEventBus config;
    private AbstractPlayerFragment playerContext;
    private BasePlayModel playModel;
    private VMTXPlayer vmtxModule;

    public PlayerSession(PlayerViewHost host, MediaPlayerEventBus eventBus, AbstractPlayerFragment playerContext, BasePlayModel model, VMTXPlayer vmtxModule) {
        this.host = host;
        this.config = eventBus;
        this.playerContext = playerContext;
        this.playModel = model;
        this.vmtxModule = vmtxModule;
    }

    /**
     * Delegates to the fragment's shared model store with an unchecked cast, so a wrong stored
     * type surfaces as a ClassCastException where the caller assigns the result.
     */
    public <T extends PlayerModule> T findComponent(Class<T> tClass) {
        if (playerContext == null) {
            return null;
        }
        return (T) playerContext.getSharedModel(tClass);
    }

    /**
     * 获取module实例
     *
     * @param clz Module的类
     */
    public <T extends AbstractModulePresenter> T findModule(Class<T> clz) {
        if (playerContext == null) {
            return null;
        }
        return (T) playerContext.getModule(clz);
    }

    /**
     * Returns the host's session object, or null while no host is set.
     */
    public Matcher2 getState() {
        return host != null ? host.getSession() : null;
    }

    public MediaPlayerEventBus getConfig() {
        return config;
    }

    public BasePlayModel getPlayModel() {
        return playModel;
    }

    public AbstractPlayerFragment getPlayerContext() {
        return playerContext;
    }

    public PlayerViewHost getHost() {
        return host;
    }

    public VMTXPlayer getVmtxModule() {
        return vmtxModule;
    }

    /**
     * Replaces every reference, including with nulls, so later lookups see only the new objects.
     */
    public void update(PlayerViewHost host, MediaPlayerEventBus config, AbstractPlayerFragment playerFragment, BasePlayModel playModel, VMTXPlayer vmtxModule) {
        this.host = host;
        this.config = config;
        this.playerContext = playerFragment;
        this.playModel = playModel;
        this.vmtxModule = vmtxModule;
    }

    /**
     * Removes observerOwner's observers from the player; does nothing when no player is set.
     */
    public void unregister(Object observerOwner) {
        // The field is read once into a local, so the null check and the call use the same player.
        VMTXPlayer vmtxPlayer = vmtxModule;
        if (vmtxPlayer != null) {
            vmtxPlayer.removeObservers(observerOwner);
        }
    }

    public void setPlayModel(BasePlayModel playModel) {
        this.playModel = playModel;
    }
}
