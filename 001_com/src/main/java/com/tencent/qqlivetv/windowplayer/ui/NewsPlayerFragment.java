/*
 * Defines the news window-player fragment for the "news" window type, taking its presenter from
 * the factory's news getter. Its lifecycle follows the detail fragment's. View creation builds the
 * status-roll view and gives the menu presenter the login listener, onEnter subscribes to the same
 * batch of player events, and onExit clears the listener. Finishing playback restores the small
 * window, posts "showTips" and restarts operation monitoring. It also restores the small window on
 * every resume, and setFocus shows or hides small-window tips by focus alone.
 */
package com.tencent.qqlivetv.windowplayer.ui;

import android.content.Context;
import android.view.KeyEvent;

import operation.monitor.OperationMonitor;
import com.tencent.qqlivetv.tvplayer.ITVMediaPlayerEventListener;
import com.tencent.qqlivetv.tvplayer.KeyEventCommon;
import com.tencent.qqlivetv.tvplayer.TVMediaPlayerUtils;
import com.tencent.qqlivetv.tvplayer.eventFactory.PlayerEvent;
import com.tencent.qqlivetv.windowplayer.base.BaseWindowPlayerFragment;
import com.tencent.qqlivetv.windowplayer.core.ModuleStub;
import com.tencent.qqlivetv.windowplayer.factory.PresenterFactory;
import com.tencent.qqlivetv.windowplayer.presenter.NewsPlayerPresenter;
import com.tencent.qqlivetv.windowplayer.proxy.WindowPlayerProxy;

import java.util.ArrayList;

import org.json.JSONObject;

public class NewsPlayerFragment extends BaseWindowPlayerFragment<NewsPlayerPresenter> {
    public NewsPlayerFragment(Context context) {
        super(context);
    }

    @Override
    protected NewsPlayerPresenter getFragmentPresenter() {
        return (NewsPlayerPresenter) PresenterFactory.getInstance().getNewsPlayerPresenter();
    }

    @Override
    public void onCreateView(ModuleStub moduleStub) {
        super.onCreateView(moduleStub);
        // Unlike the detail fragment, this does not change the loading view's full mode; only the
        // status-roll view and the menu listener are set up after base creation.
        mStatusRollPresenter.createView();
        mMenuViewPresenter.setDefSwitchLoginLsn(mSwitchLoginListener);
        setMenuHoverListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Called with no argument, unlike notifyPlayFinished, which passes this window type; it
        // runs after the base resume every time the fragment resumes.
        WindowPlayerProxy.restoreSmallWindow();
    }

    @Override
    public String getLayoutName() {
        return "mediaplayer_carousel_news_layout";
    }

    @Override
    public String getWindowType() {
        return "news";
    }

    @Override
    public JSONObject getPlayData() {
        return null;
    }

    @Override
    public void onEnter() {
        super.onEnter();
        // The same event names the detail fragment registers, added in one batch with this
        // fragment as listener; onEvent and onAsyncEvent return null for each of them.
        ArrayList<String> list = new ArrayList<>();
        list.add("init");
        list.add("play");
        list.add("openPlay");
        list.add("pauseViewClose");
        list.add("switchPlayerWindow");
        list.add("interSwitchPlayerWindow");
        list.add("preparing");
        list.add("adPrepared");
        list.add("adPreparing");
        list.add("playerDialogHide");
        list.add("error");
        list.add("errorBeforPlay");
        list.add("mid_ad_start");
        list.add("mid_ad_end");
        list.add("VIDEOVIEW_REQUEST_FOCUS");
        list.add("postroll_ad_prepared");
        list.add(KeyEventCommon.getKeyEventName(KeyEvent.KEYCODE_ENTER, 1));
        mMediaPlayerEventBus.addBatcEventListener(list, this);
        // Set again on every enter because onExit clears it to null.
        mMenuViewPresenter.setDefSwitchLoginLsn(mSwitchLoginListener);
    }

    @Override
    public void onExit() {
        super.onExit();
        mMenuViewPresenter.setDefSwitchLoginLsn(null);
    }

    @Override
    public ITVMediaPlayerEventListener.EventResult onEvent(PlayerEvent event) {
        return null;
    }

    @Override
    public ITVMediaPlayerEventListener.EventResult onAsyncEvent(PlayerEvent event) {
        return null;
    }

    @Override
    public void notifyPlayFinished() {
        super.notifyPlayFinished();
        WindowPlayerProxy.restoreSmallWindow(getWindowType());
        TVMediaPlayerUtils.notifStateChange(mMediaPlayerEventBus, "showTips", 6);
        OperationMonitor.getInstance().startMonitoring();
    }

    @Override
    public void setFocus(boolean isFocus) {
        if (mSmallWindowTipsPresenter != null) {
            // Tips follow focus only; there is no preview-ended check like the one the detail
            // fragment makes.
            mSmallWindowTipsPresenter.showTips(isFocus);
        }
    }
}
