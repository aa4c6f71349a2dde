package com.evvira.rogers.vplugin;

/**
 * The app's control of restoring plugins kept back on update (VPluginConfig.setRestoreController).
 */
public interface RestoreController {
}
