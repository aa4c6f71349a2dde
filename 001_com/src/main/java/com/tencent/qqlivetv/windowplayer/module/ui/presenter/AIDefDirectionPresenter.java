/*
 * Shows a full-screen prompt recommending adaptive definition while playback is paused. On enter
 * it registers for its show event and for open, completion, error and stop. The show event creates
 * the view and pauses playback, and the other four events hide it. Confirming resumes if the
 * adaptive setting is already on, and otherwise switches definition to "self_adaptive". Back or
 * escape hides the prompt and resumes. Every real hide posts "self_adaptive_direction_hide", and
 * leaving full screen hides the prompt as well.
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
import com.tencent.qqlivetv.utils.IntentUtils;
import com.tencent.qqlivetv.utils.PlaySettingStore;
import com.tencent.qqlivetv.windowplayer.base.BaseModulePresenter;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.qqlivetv.windowplayer.module.ui.view.AIDefDirectionView;

import java.util.ArrayList;

/**
 * 清晰度推荐提示层
 */
public class AIDefDirectionPresenter extends BaseModulePresenter<AIDefDirectionView>
        implements AIDefDirectionView.ModuleListener {
    public AIDefDirectionPresenter(PlayerType playerType, ModuleStub playerContext) {
        super(playerType, playerContext);
    }

    @Override
    public void onCreateView() {
        setLayoutResource(R.layout.mediaplayer_module_aidef_direction_view);
    }

    @Override
    public void onCreateViewFinish() {
        super.onCreateViewFinish();
        // The view starts gone, so nothing appears until the show event arrives.
        mView.setVisibility(View.GONE);
    }

    @Override
    public void onEnter(PlayerSession enter) {
        super.onEnter(enter);
        TVCommonLog.i("AIDefDirectionPresenter", "### AIDefDirectionPresenter onEnter");
        //注册监听
        ArrayList<String> events = new ArrayList<>();
        events.add("self_adaptive_direction_show");
        events.add("openPlay");
        events.add("completion");
        events.add("error");
        events.add("stop");
        // onEvent only reacts to these names; the last four all take the same hide path.
        getEventBus().addEventListeners(events, this);
    }

    @Override
    public void doSwitchWindows(MediaPlayerConstants.WindowType windowType) {
        TVCommonLog.i("AIDefDirectionPresenter", "### doSwitchWindows type:" + windowType);
        super.doSwitchWindows(windowType);
        if (!mIsFull) {
            hideView();
        }
    }

    @Override
    public SyncEventPlayer.SyncEventResult onEvent(MediaEvent event) {
        // Every path returns null, so this presenter never hands a result back to the synchronous
        // event player.
        if (event == null || TextUtils.isEmpty(event.getName())) {
            return null;
        }
        if (TVCommonLog.isDebug()) {
            TVCommonLog.i("AIDefDirectionPresenter", "onEvent=" + event.getName());
        }
        if (TextUtils.equals(event.getName(), "self_adaptive_direction_show")) {
            // Without a player manager the event is dropped. The prompt never appears without a
            // player to pause.
            if (mMediaPlayerMgr != null) {
                showView();
                mMediaPlayerMgr.pausePlayback();
            }
        } else if (IntentUtils.equalsAny(event.getName(), new String[]{"openPlay",
                "error", "completion", "stop"})) {
            hideView();
        }
        return null;
    }

    private void showView() {
        // createView must come before show so that mView exists.
        createView();
        mView.show(mMediaPlayerMgr != null ? mMediaPlayerMgr.getVideoInfo() : null);
    }

    @Override
    public void hideView() {
        // The isShowing guard makes a repeated hide a no-op. The hide event is then posted at most
        // once per shown prompt.
        if (isShowing()) {
            TVCommonLog.i("AIDefDirectionPresenter", "ai_def_direction_hide");
            notifyEventBus("self_adaptive_direction_hide");
            mView.hide();
            removeView();
        }
    }

    @Override
    protected boolean onAssignedFocus() {
        // Focus is claimed only while shown in full screen. If the view already has focus,
        // requestFocus is not called.
        return isShowing() && mIsFull && mView != null && (mView.hasFocus() || mView.requestFocus());
    }

    @Override
    public void onConfirm() {
        hideView();
        if (mMediaPlayerMgr != null) {
            // When adaptive is already enabled, playback just resumes. Otherwise resuming is left
            // to the definition switch.
            if (PlaySettingStore.isSelfAdaptiveEnabled()) {
                mMediaPlayerMgr.resume();
            } else {
                mMediaPlayerMgr.switchDefinition("self_adaptive");
            }
        }
    }

    @Override
    public void notifyKeyEvent(KeyEvent event) {

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ESCAPE) {
            // Key down is consumed without action and dismissal happens on the matching key up, so
            // one press hides once. Other keys return false and pass on.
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
