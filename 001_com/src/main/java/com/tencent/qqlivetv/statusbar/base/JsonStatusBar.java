package com.tencent.qqlivetv.statusbar.base;

import com.lanvenex.video.widget.BaseFragment;

/**
 * JSON类型的状态栏
 */
class JsonStatusBar extends StatusBar {
    /**
     * Every collaborator is passed as null; the casts only select the three-argument super
     * constructor.
     */
    protected JsonStatusBar() {
        super((BaseFragment) null, (RichStatusBarLayout) null, (StatusBarController) null);
    }
}
