/*
 * Presenter for the loading view, tracked on enter with quick response, that claims focus only
 * when shown full screen.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx.loading;

import com.tencent.qqlivetv.windowplayer.base.EnterTime;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.qqlivetv.windowplayer.core.ModuleStub;
import com.tencent.qqlivetv.windowplayer.module.vmtx.BaseVMTXPresenter;
import com.tencent.qqlivetv.windowplayer.module.vmtx.ModuleLayerView;

import annotation.EnterTrack;

@EnterTrack(enterTime = EnterTime.enter, quickResponse = true)
public class NewLoadingViewPresenter extends BaseVMTXPresenter {

    public NewLoadingViewPresenter(PlayerType playerType, ModuleStub stub) {
        super(playerType, stub);
    }

    @Override
    protected boolean onAssignedFocus() {
        // Focus succeeds only when showing, full screen and with a view. A view that already has
        // focus counts as success; otherwise requestFocus decides.
        return isShowing() && mIsFull && mView != null && (mView.hasFocus() || mView.requestFocus());
    }

}
