/*
 * Holds one mutable int resource id given at construction.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.util;

public class LogoResource {
    public int resId;

    public LogoResource(int resId) {
        this.resId = resId;
    }
}
