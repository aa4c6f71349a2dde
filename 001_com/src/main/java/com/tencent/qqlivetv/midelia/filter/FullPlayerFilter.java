package com.tencent.qqlivetv.midelia.filter;

import com.tencent.qqlivetv.windowplayer.core.BaseLifecycleManager;

/*
* 功能: 全屏播放过滤器, 播放器全屏时不显示快捷浮层
*
* */
public class FullPlayerFilter implements ZshowFilter {

    /**
     * The page name does not matter: while the window player is full screen the layer stays hidden.
     */
    @Override
    public boolean canShow(String pageName) {
        return !BaseLifecycleManager.isFullScreen();
    }
}
