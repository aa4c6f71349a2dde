/*
 * Adapts a VMTX module to AbstractPlayPresenter so module code can call presenter helpers such as
 * getPlayerMgr2 and getPositionMs. A provider fetches the player context on each call.
 * PlayerContextHolder turns that context into a PlayerSession, and PlayerHelperDelegate casts the
 * session's player context to a PresenterHost and forwards every host call to it. Nothing is
 * cached, so each call reflects the current session.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx.utils;

import androidx.lifecycle.Lifecycle;

import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.windowplayer.base.BasePlayModel;
import com.tencent.qqlivetv.windowplayer.core.PlayerSession;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.IVMTXPlayerContext;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.module.VMTXBaseModule;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.module.VMTXModuleReceiver;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.utils.PlayerAssertLog;


import app.config2.AbstractPlayPresenter;
import app.config2.ScopeHolder;

import app.player2.MediaPlayerManager;
import app.player4.PlayerVideoInfo;

public class VMTXPlayerCompatHelper extends AbstractPlayPresenter<AbstractPlayPresenter.PresenterHost> {

    private interface VMTXPlayerContextProvider {
        IVMTXPlayerContext getPlayerContext();
    }

    /**
     * Throws AssertionError when the module is not initialized yet; otherwise returns the module's
     * context.
     */
    private static IVMTXPlayerContext requirePlayerContext(VMTXBaseModule<?, ?, ?> module) {
        if (!module.isInitialized()) {
            throw new AssertionError("this plugin is not inited! plugin=" + module);
        }
        return module.getContext();
    }

    /**
     * The lambda runs only when a context is needed, so the helper can be built in a module
     * constructor, and the initialization check happens at first use.
     */
    public static VMTXPlayerCompatHelper forModule(VMTXBaseModule<?, ?, ?> module) {
        return create(() -> requirePlayerContext(module));
    }

    /**
     * The context comes from the receiver on each call, with no initialization check.
     */
    public static VMTXPlayerCompatHelper forModuleProvider(VMTXModuleReceiver provider) {
        return create(provider::getPlayerContext);
    }

    private static VMTXPlayerCompatHelper create(VMTXPlayerContextProvider provider) {
        return new VMTXPlayerCompatHelper(new PlayerContextHolder(provider));
    }

    private final PlayerContextHolder contextHolder;

    /**
     * The delegate and this helper share one holder, so both reach the same context provider.
     */
    private VMTXPlayerCompatHelper(PlayerContextHolder holder) {
        super(new PlayerHelperDelegate(holder));
        this.contextHolder = holder;
    }

    /**
     * Named alias for the presenter's getPlayerMgr2.
     */
    public MediaPlayerManager getPlayerDispatcher() {
        return getPlayerMgr2();
    }

    /**
     * Whether the player now plays an ad (false while there is no player).
     */
    public boolean isPlayingAd() {
        MediaPlayerManager dispatcher = getPlayerDispatcher();
        return dispatcher != null && dispatcher.isPlayingAd();
    }

    /**
     * The cover (collection) id of the video now in the player, or null when nothing is loaded.
     */
    public String getCoverId() {
        PlayerVideoInfo videoInfo = getVideoInfo();
        return videoInfo == null ? null : videoInfo.getCid();
    }

    /**
     * The vid of the video now in the player, or null when nothing is loaded.
     */
    public String getCurrentVid() {
        PlayerVideoInfo videoInfo = getVideoInfo();
        return videoInfo == null ? null : videoInfo.getVid();
    }

    /**
     * PresenterHost that resolves the real host on every call and forwards to it.
     */
    private static class PlayerHelperDelegate implements PresenterHost {

        private final PlayerContextHolder holder;

        public PlayerHelperDelegate(PlayerContextHolder holder) {
            this.holder = holder;
        }

        /**
         * After a failed assert null is returned for a null context or host, so callers that
         * dereference it can still hit a NullPointerException.
         */
        public PresenterHost resolveOwner() {
            PlayerSession ctx = holder.requireContext();
            if (ctx == null) {
                PlayerAssertLog.failAssert("PlayerContext must not be null!");
                return null;
            }
            PresenterHost host = TvVideoUtils.castIfInstance(ctx.getPlayerContext(), PresenterHost.class);
            if (host == null) {
                PlayerAssertLog.failAssert("PlayerFragment must not be a PlayerHelperOwner!");
            }
            return host;
        }

        @Override
        public Lifecycle getLifecycle() {
            // These forwarding methods dereference resolveOwner() directly, so they cannot absorb
            // a null host, unlike isAlive.
            return resolveOwner().getLifecycle();
        }

        @Override
        public ScopeHolder getModelObserverMgr() {
            return resolveOwner().getModelObserverMgr();
        }

        @Override
        public BasePlayModel getPlayModel() {
            return resolveOwner().getPlayModel();
        }

        @Override
        public MediaPlayerManager getPlayerMgr() {
            return resolveOwner().getPlayerMgr();
        }

        @Override
        public boolean isAlive() {
            // The only forwarding method that checks for a null host, and it reports false in that
            // case.
            PresenterHost host = resolveOwner();
            return host != null && host.isAlive();
        }

    }

    /**
     * Wraps the provider so that each lookup goes through one session check.
     */
    private static class PlayerContextHolder {

        private final VMTXPlayerContextProvider provider;

        private PlayerContextHolder(VMTXPlayerContextProvider provider) {
            this.provider = provider;
        }

        public PlayerSession requireContext() {
            // The provider's context is dereferenced here, so a null context fails before the
            // check. A null session is logged as a failed assert, and the lookup result is
            // returned as it is.
            PlayerSession sessionInstance = provider.getPlayerContext().getExternalComponent(PlayerSession.class);
            if (sessionInstance == null) {
                PlayerAssertLog.failAssert("PlayerContext must not be null!");
            }
            return sessionInstance;
        }

    }

}
