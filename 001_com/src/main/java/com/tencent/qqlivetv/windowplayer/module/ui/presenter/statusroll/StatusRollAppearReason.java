/*
 * Reasons the status roll can be shown. Both constants use the no-argument constructor, so
 * isEnabled is true for each.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter.statusroll;

public enum StatusRollAppearReason {
    SWITCH_DOLBY_DEF(),
    DEF_PREVIEW();
    private boolean enabled;

    public boolean isEnabled() {
        return enabled;
    }

    StatusRollAppearReason() {
        this(true);
    }

    StatusRollAppearReason(boolean enabled) {
        this.enabled = enabled;
    }

}
