/*
 * Fragment for an e-commerce live stream that passes data on to its presenter. setEcommerceData
 * and showLiveEnd first call enterIfReady; the first then starts live play and the second posts
 * the ecommerce_live_end_show event on the event bus. setLiveParams passes report parameters
 * straight to the presenter. Whether the end screen shows is read from the
 * EcommerceLiveEndPresenter module, and synchronous events are left unhandled because
 * handleSyncEvent returns null.
 */
package com.tencent.qqlivetv.windowplayer.fragment.ui;

import app.keys.MediaEvent;
import com.tencent.qqlivetv.windowplayer.base.SyncEventPlayer;
import com.tencent.qqlivetv.ecommercelive.data.model.EcommerceItem;
import com.tencent.qqlivetv.tvplayer.PlayerUtils;
import com.tencent.qqlivetv.windowplayer.base.BasePlayerFragment;
import com.tencent.qqlivetv.windowplayer.base.PlayerEventListener;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.qqlivetv.windowplayer.event.PlayerEvent;
import com.tencent.qqlivetv.windowplayer.fragment.presenter.EcommerceLivePlayerPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.EcommerceLiveEndPresenter;

import java.util.Map;

public class EcommerceLivePlayerFragment extends BasePlayerFragment<EcommerceLivePlayerPresenter> {
    public EcommerceLivePlayerFragment(PlayerType playerType) {
        super(playerType);
    }

    @Override
    public void enterPlayer() {
        super.enterPlayer();
    }

    @Override
    public void onWindowTypeChanged(MediaPlayerConstants.WindowType windowType) {
        super.onWindowTypeChanged(windowType);
    }

    public void setEcommerceData(EcommerceItem ecommerceItem) {
        enterIfReady();
        getPlayer().startLivePlay(ecommerceItem);
    }

    @Override
    public SyncEventPlayer.SyncEventResult handleSyncEvent(MediaEvent event) {
        return null;
    }

    public void setLiveParams(Map<String, String> params) {
        // Unlike the other entry points, this one does not call enterIfReady first.
        getPlayer().setReportParams(params);
    }

    public void showLiveEnd() {
        enterIfReady();
        // Posted with an empty argument array, so only the event name is delivered.
        PlayerUtils.postEvent(getEventBus(), "ecommerce_live_end_show", new Object[0]);
    }

    public boolean isLiveEndShowing() {
        return isModuleShowing(EcommerceLiveEndPresenter.class);
    }
}
