package com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.tab;

/**
 * Wraps an empty TabName interface that declares no constants.
 */
public class MenuTabConstants {

    public interface TabName {

    }
}
