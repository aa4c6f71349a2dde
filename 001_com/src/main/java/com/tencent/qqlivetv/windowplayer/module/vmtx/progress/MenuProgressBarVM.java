/*
 * Progress-bar view model for the menu; it adds nothing to ProgressBarViewModel, so ProgressModule
 * can keep its own lazily built instance.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx.progress;

import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.module.VMTXBaseModule;

/**
 * 菜单中的进度条
 */
public class MenuProgressBarVM extends ProgressBarViewModel {

    public MenuProgressBarVM(VMTXBaseModule<?, ?, ?> module) {
        super(module);
    }

}
