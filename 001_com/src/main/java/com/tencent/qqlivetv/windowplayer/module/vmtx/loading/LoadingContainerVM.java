/*
 * View model for a player module layer whose own code only picks LoadingContainerPresenter as the
 * default view class.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx.loading;

import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.module.VMTXBaseModule;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.view.VMTXBaseModuleViewModel;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.view.VMTXBaseView;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.view.VMTXBaseViewModel;

import player.loading.LoadingContainerPresenter;

public class LoadingContainerVM extends VMTXBaseModuleViewModel {

    /**
     * The layer goes to the base view model unchanged.
     */
    public LoadingContainerVM(VMTXBaseModule<?, ?, ?> layer) {
        super(layer);
    }

    @Override
    public Class<? extends VMTXBaseView<? extends VMTXBaseViewModel>> getDefaultViewClass() {
        return LoadingContainerPresenter.class;
    }
}
