/*
 * Shows a full-screen prompt suggesting the AI play speed while playback is paused. On enter it
 * registers for "ai_speed_direction_show" and several playback events. The show event creates the
 * view and pauses playback, while open, error, completion and stop hide it. Confirming hides the
 * prompt, switches speed to SPEED__AI when it is not already set, and always resumes. Back or
 * escape only hides and resumes, leaving the speed unchanged. Every real hide posts
 * "ai_speed_direction_hide", and leaving full screen hides the prompt too.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter;

import app.keys.MediaEvent;
import com.tencent.qqlivetv.windowplayer.base.SyncEventPlayer;
import com.tencent.qqlivetv.windowplayer.core.PlayerSession;
import com.tencent.qqlivetv.windowplayer.core.ModuleStub;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.tencent.qqlivetv.media.model.PlaySpeed;
import com.tencent.qqlivetv.utils.IntentUtils;
import com.tencent.qqlivetv.windowplayer.base.BaseModulePresenter;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.qqlivetv.windowplayer.module.ui.view.TorsaRelDirectionView;

import java.util.ArrayList;

/**
 * 智能倍速提示层
 */
public class TorsaRelDirectionPresenter extends BaseModulePresenter<TorsaRelDirectionView>
        implements TorsaRelDirectionView.ModuleListener {
    public TorsaRelDirectionPresenter(PlayerType playerType, ModuleStub playerContext) {
        super(playerType, playerContext);
    }

    @Override
    public void onCreateView() {
        setLayoutResource(R.layout.mediaplayer_module_torsarel_direction_view);
    }

    @Override
    public void onCreateViewFinish() {
        super.onCreateViewFinish();
        // The view starts gone until the show event creates and shows it.
        mView.setVisibility(View.GONE);
    }

    @Override
    public void onEnter(PlayerSession enter) {
        super.onEnter(enter);
        TVCommonLog.i("TorsaRelDirectionPresenter", "### TorsaRelDirectionPresenter onEnter");
        //注册监听
        ArrayList<String> events = new ArrayList<>();
        events.add("ai_speed_direction_show");
        events.add("openPlay");
        events.add("completion");
        events.add("error");
        events.add("stop");
        events.add("pause");
        // onEvent acts only on the show name and on openPlay, error, completion and stop.
        getEventBus().addEventListeners(events, this);
    }

    @Override
    public void doSwitchWindows(MediaPlayerConstants.WindowType windowType) {
        TVCommonLog.i("TorsaRelDirectionPresenter", "### doSwitchWindows type:" + windowType);
        super.doSwitchWindows(windowType);
        if (!mIsFull) {
            hideView();
        }
    }

    @Override
    public SyncEventPlayer.SyncEventResult onEvent(MediaEvent event) {
        if (event == null || TextUtils.isEmpty(event.getName())) {
            return null;
        }
        if (TVCommonLog.isDebug()) {
            TVCommonLog.i("TorsaRelDirectionPresenter", "onEvent=" + event.getName());
        }
        if (TextUtils.equals(event.getName(), "ai_speed_direction_show")) {
            // Without a player manager nothing is shown or paused, so the prompt never appears
            // without a player to pause.
            if (mMediaPlayerMgr == null) {
                return null;
            }
            showView();
            mMediaPlayerMgr.pausePlayback();
        } else if (IntentUtils.equalsAny(event.getName(), new String[]{"openPlay",
                "error", "completion", "stop"})) {
            hideView();
        }
        return null;
    }

    private void showView() {
        // createView runs before show so that mView exists. The video info passed is null if the
        // manager is gone.
        createView();
        mView.show(mMediaPlayerMgr != null ? mMediaPlayerMgr.getVideoInfo() : null);
    }

    @Override
    public void hideView() {
        // The isShowing guard turns repeated hides into no-ops, so the hide event is posted once
        // per shown prompt.
        if (isShowing()) {
            TVCommonLog.i("TorsaRelDirectionPresenter", "ai_speed_direction_hide");
            notifyEventBus("ai_speed_direction_hide");
            mView.hide();
            removeView();
        }
    }

    @Override
    protected boolean onAssignedFocus() {
        // Focus is taken only while shown in full screen. requestFocus is skipped when the view
        // already has focus.
        return isShowing() && mIsFull && mView != null && (mView.hasFocus() || mView.requestFocus());
    }

    @Override
    public void onConfirm() {
        hideView();
        if (mMediaPlayerMgr != null) {
            // The speed is set only when it differs, so a prompt confirmed while AI speed is
            // already active just resumes.
            if (mMediaPlayerMgr.getPlaySpeed() != PlaySpeed.SPEED__AI) {
                mMediaPlayerMgr.setPlaySpeed(PlaySpeed.SPEED__AI, true);
            }
            mMediaPlayerMgr.resume();
        }
    }

    @Override
    public void notifyKeyEvent(KeyEvent event) {

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ESCAPE) {
            // Key down is swallowed and the work happens on key up, so one press dismisses once.
            // Any other key returns false and passes on.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                return true;
            }
            hideView();
            if (mMediaPlayerMgr != null) {
                mMediaPlayerMgr.resume();
            }
            return true;
        }
        return false;
    }
}
