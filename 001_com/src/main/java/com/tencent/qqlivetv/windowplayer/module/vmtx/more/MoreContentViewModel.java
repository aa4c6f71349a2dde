/*
 * Ties a VMTX module to MoreContentView: the constructor only passes the module up to
 * VMTXBaseUIComponentViewModel, and getDefaultViewClass names MoreContentView as its default view
 * class.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx.more;

import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.module.VMTXBaseModule;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.view.VMTXBaseUIComponentViewModel;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.view.VMTXBaseView;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.view.VMTXBaseViewModel;

import more.menu.MoreContentView;

public class MoreContentViewModel extends VMTXBaseUIComponentViewModel {

    public MoreContentViewModel(VMTXBaseModule<?, ?, ?> module) {
        super(module);
    }

    @Override
    public Class<? extends VMTXBaseView<? extends VMTXBaseViewModel>> getDefaultViewClass() {
        return MoreContentView.class;
    }
}
