/*
 * Six fixed constants naming a menu invoke reason, including NO_REASON.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.util;

public enum InvokeMenuReason {
    VIDEO_OPEN,
    MENU_CLICK,
    VIDEO_PAUSE,
    EPISODE_SELECT,
    DOWN_CLICK,
    NO_REASON,
}
