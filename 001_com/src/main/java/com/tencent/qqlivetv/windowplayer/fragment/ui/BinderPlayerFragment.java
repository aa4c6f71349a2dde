/*
 * A modular player fragment that also acts as a play-report listener. It passes each onPlayReport
 * call unchanged to the delegate that was last set through setDelegate.
 */
package com.tencent.qqlivetv.windowplayer.fragment.ui;

import com.tencent.qqlivetv.windowplayer.base.BasePlayerPresenter;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;

import player.callback.PlayReportListener;

public class BinderPlayerFragment<P extends BasePlayerPresenter> extends ModularPlayerFragment<P>
        implements PlayReportListener {

    private PlayReportListener eventDelegate;

    public BinderPlayerFragment(PlayerType playerType) {
        super(playerType);
    }

    @Override
    public void onPlayReport(String playChannel, String cid, int pageUrlType, int pageIsClick) {
        // Reports that arrive before a delegate is set, or after it is cleared with null, are
        // dropped.
        if (eventDelegate != null) eventDelegate.onPlayReport(playChannel, cid, pageUrlType, pageIsClick);
    }

    public void setDelegate(PlayReportListener listener) {
        eventDelegate = listener;
    }

}
