/*
 * Abstract set of player feature switches that a concrete config class supplies; callers obtain
 * the instance through MediaPlayerManager.getPlayerConfig.
 */
package com.tencent.qqlivetv.windowplayer.core;

public abstract class MediaPlayerConfig2 {


    public abstract boolean isDefNeedLogin(String definition);

    public abstract int getPlayerForceType();

    public abstract int getDevLevel();

    public abstract boolean isSimplePlay();

    public abstract boolean isCloseStatusBar();

    public abstract boolean isCloseDetail();

    public abstract boolean isDisablePlayerEventBusPostAtFront();

    /**
     * The no-argument form always passes false, so subclasses only implement the boolean variant.
     */
    public boolean isSupport4kDefinition() {
        return isSupport4kDefinition(false);

    }

    public abstract boolean  isSupport4kDefinition(boolean isCheckDevice);


    public abstract boolean isSupportPlaySpeed();
}
