/*
 * Process-wide holder for the menu's new-tag manager, created through the lazy holder idiom.
 * getTagManager builds the storage on first use, which first runs the version check so stored seen
 * marks are reset or initialized for the current app version. It then creates the manager and
 * registers it with the config.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.newtag;

public class MenuNewTabManager {

    private static final class InstanceHolder {
        public static final MenuNewTabManager INSTANCE = new MenuNewTabManager();
    }

    public static MenuNewTabManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private VersionBasedNewTagStateStorage stateStorage;

    private VersionBasedNewTagManager tagManager;

    private VersionBasedNewTagStateStorage getStateStorage() {
        if (stateStorage == null) {
            VersionBasedNewTagStateStorage.checkVersion(VersionBasedNewTagConfig.createNewTagVersion());
            // Storage is enabled only when the short app version is exactly "7.1".
            stateStorage = new VersionBasedNewTagStateStorage(VersionBasedNewTagConfig.isVersion7_1);
        }
        return stateStorage;
    }

    public VersionBasedNewTagManager getTagManager() {
        if (tagManager == null) {
            tagManager = new VersionBasedNewTagManager(getStateStorage());
            VersionBasedNewTagConfig.registerManager(tagManager);
        }
        return tagManager;
    }
}
