/*
 * Describes a player type: feature flags for ads, toasts, status bar, auto full screen, window
 * sizes and language switching, plus its names, fragment class, scale and attributes. setLayout
 * takes a WindowModuleConfig class while getLayout returns the config itself.
 */
package com.tencent.qqlivetv.windowplayer.base;

import vmtx.registry.ModuleItemMap;

public interface IPlayerType extends WindowModuleConfig, PlayerDisplayAttrs {

    boolean isNoAd();

    boolean isNoToast();

    boolean isNoStatusBar();

    boolean isAutoFull();

    int getPlayerScale();

    boolean isFeeds();

    boolean isInterceptOpening();

    boolean isSupportSmallWindow();

    boolean isOnlyFullScreen();//不允许播大小窗


    boolean isSupportSwitchLanguage();

    boolean isSupportNoPauseAd();

    boolean isOnlySmallScreen();

    boolean isSupportCoverRefresh();

    void setLayout(Class<? extends WindowModuleConfig> layoutConfig);

    String getName();

    String getOldName();

    Class getFragmentClass();

    WindowModuleConfig getLayout();

    boolean isNeedVideoFunction();

    boolean isSupportTinyPlayer();

    boolean isShortVideo();

    boolean isSinglePlayController();

    PlayerAttrs getAttrs();

    /**
     * Re-declared from WindowModuleConfig, together with the module lists and the immersive flag
     * that follow.
     */
    @Override
    ModuleItemMap getModuleConfig();

    @Override
    Class<? extends PlayerModule>[] getNonUiModules();

    @Override
    Class[] getPreloadUiModules();

    @Override
    Class<? extends AbstractModulePresenter>[] getUiModules();

    @Override
    Class[] getVMTXPreloadViewList();

    @Override
    boolean isImmerse();
}
