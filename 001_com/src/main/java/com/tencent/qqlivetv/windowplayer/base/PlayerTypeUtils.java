/*
 * Static helpers that read a player type's traits. Most boolean helpers, the ones whose names end
 * in 2, read the matching flag from getAttrs(). PlayerType's own is* methods call these helpers,
 * so a flag query goes from the enum constant to the helper and then to its PlayerAttrs.
 * Module-config lookups go through ModuleConfigs and take the player type as their key.
 */
package com.tencent.qqlivetv.windowplayer.base;

import vmtx.registry.ModuleItemMap;

public final class PlayerTypeUtils {

    /**
     * Goes through ModuleConfigs rather than the type's own getModuleConfig(), so a PlayerType's
     * lazily inflated layout is not used here.
     */
    public static ModuleItemMap getModuleConfig(IPlayerType playerType) {
        return ModuleConfigs.moduleConfigOf(playerType);
    }

    /**
     * The scale comes straight from the attrs; PlayerType.getPlayerScale lands here.
     */
    public static int getPlayerScale2(IPlayerType playerType) {
        return playerType.getAttrs().getPlayerScale();
    }

    public static Class[] getUiModules(IPlayerType playerType) {
        return ModuleConfigs.nonUiModulesOf(playerType);
    }

    public static Class[] getNonUiModules(IPlayerType playerType) {
        return ModuleConfigs.preloadUiModulesOf(playerType);
    }


    public static boolean isAutoFull2(IPlayerType playerType) {
        return playerType.getAttrs().isAutoFull();
    }

    public static boolean isFeeds2(IPlayerType playerType) {
        return playerType.getAttrs().isFeeds();
    }

    public static boolean isImmerse2(IPlayerType playerType) {
        return playerType.getAttrs().isImmerse();
    }

    public static boolean isInterceptOpening2(IPlayerType playerType) {
        return playerType.getAttrs().isInterceptOpening();
    }

    public static boolean isNeedVideoFunction2(IPlayerType playerType) {
        return playerType.getAttrs().isNeedVideoFunction();
    }

    public static boolean isNoAd2(IPlayerType playerType) {
        return playerType.getAttrs().isNoAd();
    }

    public static boolean isNoStatusBar2(IPlayerType playerType) {
        return playerType.getAttrs().isNoStatusBar();
    }

    public static boolean isNoToast2(IPlayerType playerType) {
        return playerType.getAttrs().isNoToast();
    }

    public static boolean isOnlyFullScreen2(IPlayerType playerType) {
        return playerType.getAttrs().isOnlyFullScreen();
    }

    public static boolean isOnlySmallScreen2(IPlayerType playerType) {
        return playerType.getAttrs().isOnlySmallScreen();
    }

    public static boolean isShortVideo2(IPlayerType playerType) {
        return playerType.getAttrs().isShortVideo();
    }

    public static boolean isSinglePlayController2(IPlayerType playerType) {
        return playerType.getAttrs().isSinglePlayController();
    }

    public static boolean isSupportCoverRefresh2(IPlayerType playerType) {
        return playerType.getAttrs().isSupportCoverRefresh();
    }

    public static boolean isSupportNoPauseAd2(IPlayerType playerType) {
        return playerType.getAttrs().isSupportNoPauseAd();
    }

    /**
     * Derived rather than stored: it negates the type's isOnlyFullScreen, which for PlayerType
     * reads the attrs through isOnlyFullScreen2. For example, tv_player is built
     * withOnlyFullScreen and gives false, while detail gives true.
     */
    public static boolean isSupportSmallWindow(IPlayerType playerType) {
        return !playerType.isOnlyFullScreen();
    }

    public static boolean isSupportSwitchLanguage2(IPlayerType playerType) {
        return playerType.getAttrs().isSupportSwitchLanguage();
    }
}
