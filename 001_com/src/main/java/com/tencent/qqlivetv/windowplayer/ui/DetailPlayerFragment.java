/*
 * Defines the detail-page window-player fragment, built on the shared base fragment with the
 * "detail" window type. When its view is created it puts the loading view in non-full mode,
 * creates the status-roll view and passes mSwitchLoginListener to the menu presenter's
 * setDefSwitchLoginLsn. onEnter then subscribes the fragment to a fixed batch of player events,
 * and onExit clears that listener again. When playback finishes it restores the small window,
 * posts a "showTips" state change and restarts operation monitoring, while setFocus passes focus
 * plus the current tips state to the small-window tips presenter.
 */
package com.tencent.qqlivetv.windowplayer.ui;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.lanvenex.utils.log.TVCommonLog;
import operation.monitor.OperationMonitor;
import com.tencent.qqlivetv.tvplayer.ITVMediaPlayerEventListener;
import com.tencent.qqlivetv.tvplayer.KeyEventCommon;
import com.tencent.qqlivetv.tvplayer.TVMediaPlayerMgr;
import com.tencent.qqlivetv.tvplayer.TVMediaPlayerUtils;
import com.tencent.qqlivetv.tvplayer.eventFactory.PlayerEvent;
import com.tencent.qqlivetv.tvplayer.model.TVMediaPlayerVideoInfo;
import com.tencent.qqlivetv.windowplayer.base.BaseWindowPlayerFragment;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerContextManager;
import com.tencent.qqlivetv.windowplayer.core.ModuleStub;
import com.tencent.qqlivetv.windowplayer.factory.PresenterFactory;
import com.tencent.qqlivetv.windowplayer.presenter.DetailPlayerPresenter;
import com.tencent.qqlivetv.windowplayer.presenter.WindowPlayerPresenter;
import com.tencent.qqlivetv.windowplayer.proxy.WindowPlayerProxy;

import java.util.ArrayList;

import org.json.JSONObject;

public class DetailPlayerFragment extends BaseWindowPlayerFragment<DetailPlayerPresenter> {
    private final String TAG = "DetailPlayerFragment";
    private TVMediaPlayerMgr mMediaPlayerMgr;
    private TVMediaPlayerVideoInfo mCurrentVideoInfo;

    public DetailPlayerFragment(Context context) {
        super(context);
    }

    @Override
    public void onCreateView(ModuleStub moduleStub) {
        super.onCreateView(moduleStub);
        mLoadingViewPresenter.setFull(false);
        mStatusRollPresenter.createView();
        mMenuViewPresenter.setDefSwitchLoginLsn(mSwitchLoginListener);
        setMenuHoverListener();
        TVCommonLog.i("mediaplayerTest", "onCreateView   end~~~~~~~~~~~~");
    }
    @Override
    protected DetailPlayerPresenter getFragmentPresenter() {
        // Uses the factory's dedicated detail getter rather than a lookup by window type; the cast
        // still requires that getter to return a DetailPlayerPresenter.
        return (DetailPlayerPresenter) PresenterFactory.getInstance().getDetailPlayerPresenter();
    }

    @Override
    public String getLayoutName() {
        return "mediaplayer_detail_layout";
    }

    @Override
    public String getWindowType() {
        return "detail";
    }

    @Override
    public JSONObject getPlayData() {
        // Calls getFragmentPresenter() twice, going through the factory each time; it yields null
        // when the factory has no presenter, otherwise that presenter's last play data.
        return getFragmentPresenter() != null ? getFragmentPresenter().getLastPlayData() : null;
    }

    @Override
    public void onEnter() {
        super.onEnter();
        // Event names this fragment listens for; after super.onEnter() has run they are registered
        // in one batch below, with this fragment as the listener.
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
        // The enter-key event's name is built by KeyEventCommon from the key code and a second
        // argument of 1 instead of being written as a literal.
        list.add(KeyEventCommon.getKeyEventName(KeyEvent.KEYCODE_ENTER, 1));
        mMediaPlayerEventBus.addBatcEventListener(list, this);
        TVCommonLog.i(MediaPlayerContextManager.MEDIAPLAYER_TEST_TAG, "onEnter end-------------" + (System.currentTimeMillis() - MediaPlayerContextManager.sRecordTime));
        // Set again here as well as in onCreateView because onExit clears it to null, so
        // re-entering the window puts the listener back.
        mMenuViewPresenter.setDefSwitchLoginLsn(mSwitchLoginListener);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onExit() {
        super.onExit();
        // Cleared on exit so the menu presenter stops holding this fragment's listener while the
        // window is inactive; onEnter sets it again.
        mMenuViewPresenter.setDefSwitchLoginLsn(null);
    }


    @Override
    public ITVMediaPlayerEventListener.EventResult onEvent(PlayerEvent event) {
        if (TextUtils.equals(event.getEvent(), "openPlay")) {
        }
        return null;
    }

    @Override
    public ITVMediaPlayerEventListener.EventResult onAsyncEvent(PlayerEvent event) {
        return null;
    }

    @Override
    public void doSwitchWindows(WindowPlayerPresenter.WindowType windowtype) {
        super.doSwitchWindows(windowtype);
    }

    /**
     * Each step is guarded: a null mMediaPlayerLogic keeps the previously cached manager, and a
     * null manager leaves mCurrentVideoInfo unchanged.
     */
    private void updateCurrentMediaPlayerInfo() {
        if (mMediaPlayerLogic != null) {
            mMediaPlayerMgr = mMediaPlayerLogic.getTVMediaPlayerMgr();
        }
        if (mMediaPlayerMgr != null) {
            mCurrentVideoInfo = mMediaPlayerMgr.getTvMediaPlayerVideoInfo();
        }
    }

    @Override
    public void notifyPlayFinished() {
        super.notifyPlayFinished();
        // Restores the small window for this window type first, then posts the "showTips" state
        // change with the value 6 on this fragment's event bus.
        WindowPlayerProxy.restoreSmallWindow(getWindowType());
        TVMediaPlayerUtils.notifStateChange(mMediaPlayerEventBus, "showTips", 6);
        OperationMonitor.getInstance().startMonitoring();
    }

    @Override
    public void setFocus(boolean isFocus) {
        if (mSmallWindowTipsPresenter != null) {
            // Tips count as preview-ended only when the tips presenter exists and is currently
            // showing tips; without a small-window tips presenter nothing is updated.
            boolean mPreviewEnd = mTipsViewPresenter != null && mTipsViewPresenter.isShowingTips();
            mSmallWindowTipsPresenter.updateTips(isFocus, mPreviewEnd);
        }
    }
}
