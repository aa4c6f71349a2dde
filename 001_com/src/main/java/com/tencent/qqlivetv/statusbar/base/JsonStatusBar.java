/*
 * Status bar typed as JSON, built with a null activity, layout and final state.
 */
package com.tencent.qqlivetv.statusbar.base;

import com.tencent.qqlivetv.statusbar.base.rich.RichStatusBarLayout;
import com.tencent.qqlivetv.arch.TVActivity;

/**
 * JSON类型的状态栏
 */
class JsonStatusBar extends StatusBar {
    protected JsonStatusBar() {
        super((TVActivity) null, (RichStatusBarLayout) null, (FinalState) null);
    }
}
