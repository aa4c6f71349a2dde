/*
 * Presenter for the menu layer: it takes focus only when shown in full mode, and it posts menu
 * open and close events on show and hide.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx.menu;

import com.tencent.qqlivetv.windowplayer.base.EnterTime;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.qqlivetv.windowplayer.core.ModuleStub;
import com.tencent.qqlivetv.windowplayer.module.vmtx.BaseVMTXPresenter;
import com.tencent.qqlivetv.windowplayer.module.vmtx.ModuleLayerView;

import annotation.EnterTrack;

@EnterTrack(enterTime = EnterTime.enter)
public class NewMenuPresenter extends BaseVMTXPresenter {

    public NewMenuPresenter(PlayerType playerType, ModuleStub callback) {
        super(playerType, callback);
    }

    @Override
    protected boolean onAssignedFocus() {
        // Focus is claimed only if the presenter is showing in full mode with a view that already
        // has focus or accepts a request; otherwise it returns false.
        if (isShowing() && mIsFull && mView != null) {
            if (mView.hasFocus() || mView.requestFocus()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onHide() {
        super.onHide();
        // The close event carries an extra false argument that the open event does not.
        notifyEventBus("menuViewClose", NewMenuPresenter.class.getSimpleName(), false);
    }

    @Override
    public void onShow() {
        super.onShow();
        notifyEventBus("menuViewOpen", NewMenuPresenter.class.getSimpleName());
    }
}
