package com.evvira.rogers.vplugin;

/**
 * Chooses the native libraries taken from a plugin apk on install.
 */
public interface INativeLibLoad {
    /**
     * True to take the armeabi-v7a libraries whenever the apk carries them.
     */
    boolean loadV7aLibs();
}
