/*
 * Shows the status-roll overlay through a BaseStatusRollControl built by StatusRollControlFactory.
 * The control is replaced whenever the current video switches between live and on-demand. The
 * interSwitchPlayerWindow, openPlay and play events and every window switch go through
 * refreshControl. That method releases a mismatched control, makes sure the view exists and builds
 * a control when none is held. Window switches then pass full-screen and window-type changes to
 * the control. On exit the control's state is cleared but the object is kept, and onEnter reuses
 * it with the new session's play model.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter;

import com.tencent.qqlivetv.windowplayer.base.SyncEventPlayer;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.ResourceIds2;
import com.tencent.qqlivetv.windowplayer.base.BaseModulePresenter;
import com.tencent.qqlivetv.windowplayer.base.EnterTime;
import com.tencent.qqlivetv.windowplayer.base.KeyEventNotifier;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.qqlivetv.windowplayer.core.ModuleStub;
import com.tencent.qqlivetv.windowplayer.core.PlayerSession;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.statusroll.StatusRollControlFactory;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.statusroll.control.BaseStatusRollControl;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.statusroll.control.LiveStatusRollControl;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.statusroll.control.VodStatusRollControl;
import com.tencent.qqlivetv.windowplayer.module.ui.view.StatusRollView;

import annotation.EnterTrack;

import app.keys.MediaEvent;
import app.player2.MediaPlayerManager;
import app.player4.PlayerVideoInfo;

import java.util.ArrayList;

@EnterTrack(enterTime = EnterTime.full_first_time)
public class StatusRollPresenter extends BaseModulePresenter<StatusRollView> implements KeyEventNotifier {
    private static final String TAG = "StatusRollPresenter";

    /**
     * Built lazily in refreshControl and kept across exit and re-entry; set to null only when
     * released as incompatible.
     */
    private BaseStatusRollControl control;

    public StatusRollPresenter(PlayerType playerType, ModuleStub moduleStub) {
        super(playerType, moduleStub);
    }



    /**
     * Returns true when nothing can be compared (null manager, control or video info), so
     * refreshControl keeps the control. Otherwise a live video needs a LiveStatusRollControl and
     * any other video needs a VodStatusRollControl.
     */
    private boolean isControlCompatible(MediaPlayerManager mai) {
        if (mai == null || control == null || mai.getVideoInfo() == null) {
            return true;
        }
        PlayerVideoInfo pVideoInfo = mai.getVideoInfo();
        // 直播
        if (pVideoInfo.isLive()) {
            return control instanceof LiveStatusRollControl;
        }
        // 非直播
        return control instanceof VodStatusRollControl;
    }

    /**
     * 刷新控制器
     *
     * @param isFull 是否全屏
     */
    private void refreshControl(boolean isFull) {
        //控制器类型与当前视频不匹配则释放
        if (mMediaPlayerMgr != null && control != null && !isControlCompatible(mMediaPlayerMgr)) {
            control.release();
            control = null;
        }
        // Runs before the factory call because the control is built from mView and its context.
        createView();
        if (control == null && mMediaPlayerMgr != null && getEventBus() != null) {
            control = StatusRollControlFactory.create(mView.getContext(), mView, mMediaPlayerMgr, getEventBus(), getPlayerType());
            if (control != null) {
                // Play params and full-screen state are pushed right away so a new control starts
                // in step with the current window.
                control.updatePlayParams(getEventBus(), getPlayerType(), getPlayModel());
                control.onFullScreenChanged(isFull);
            }
        }
    }




    @Override
    public boolean inAdvanceCreateView() {
        return true;
    }

    @Override
    protected boolean onAssignedFocus() {
        // Takes focus only when shown, full screen and the view exists; true if the view already
        // has focus or requestFocus succeeds.
        if (isShowing() && mIsFull && mView != null) {
            if (mView.hasFocus()) {
                return true;
            }
            if (mView.requestFocus()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void doSwitchWindows(MediaPlayerConstants.WindowType windowType) {
        super.doSwitchWindows(windowType);
        // Refreshed first so the full-screen and window-type changes below reach a control that
        // matches the current video.
        refreshControl(mIsFull);
        if (control != null) {
            control.onFullScreenChanged(mIsFull);
            PlayerType playerType = getPlayerType();
            // The window type is forwarded only when getPlayerType() is non-null and not immerse,
            // and mCurrentPlayerType is not a no-status-bar type.
            if (playerType != null && !playerType.isImmerse() && !mCurrentPlayerType.isNoStatusBar()) { //沉浸式和无状态栏的播放器不响应窗口切换
                control.onWindowTypeChanged(windowType);
            }
        }
        if (!mIsFull) {
            if (mView != null) {
                mView.disappear(false, true);
            }
        }
    }

    @Override
    protected boolean onClearMemory() {
        return false;
    }

    @Override
    public void hideView() {
        // Hiding is delegated to the control; with no control nothing happens and the base
        // hideView is not called.
        if (control != null) {
            control.hideStatusRoll();
        }
    }

    @Override
    public boolean isShowing() {
        // Showing means the base check passes and at least one child of the view is VISIBLE; a
        // shown container with all children hidden counts as not showing.
        if (super.isShowing()) {
            int childCount = mView.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View v = mView.getChildAt(i);
                if (v.getVisibility() == View.VISIBLE) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onCreateView() {
        setLayoutResource(ResourceIds2.statusRollLayout);
    }

    @Override
    public void notifyEventBus(String action, Object... values) {
        // For every action except these two, the manager is inserted ahead of the caller's
        // arguments. Because values is passed as a single element, listeners get the manager and
        // the original values array as two arguments.
        if (!TextUtils.equals(action, "position_runnable_switch") && !TextUtils.equals(action, "speedCControlComplete")) {
            super.notifyEventBus(action, mMediaPlayerMgr, values);
        } else {
            super.notifyEventBus(action, values);
        }
    }

    @Override
    public void onEnter(PlayerSession session) {
        super.onEnter(session);
        // A control kept from an earlier session gets the new session's play model and a state
        // reset before events arrive.
        if (control != null) {
            control.updatePlayParams(getEventBus(), getPlayerType(), session.getPlayModel());
            control.resetState();
        }
        ArrayList<String> topics = new ArrayList<>();
        topics.add("interSwitchPlayerWindow");
        topics.add("openPlay");
        topics.add("play");
        getEventBus().addEventListeners(topics, this);
    }

    @Override
    public SyncEventPlayer.SyncEventResult onEvent(MediaEvent event) {
        // All three subscribed events take the same path, so a new video that switches between
        // live and on-demand gets a fresh control.
        refreshControl(mIsFull);
        return null;
    }

    @Override
    public void onExit() {
        super.onExit();
        // Clears the control's buffer and play state but keeps the object, so onEnter can reuse
        // it.
        if (control != null) {
            control.clearBufferState();
            control.releaseForPlay();
            control.resetState();
        }
    }

    @Override
    public void notifyKeyEvent(KeyEvent keyEvent) {
        TVCommonLog.i(TAG, "notifyKeyEvent action:" + keyEvent.getAction()
                + " keycode:" + keyEvent.getKeyCode());
        // Key events are dropped when no player manager is bound.
        if (mMediaPlayerMgr == null) {
            TVCommonLog.e(TAG, "notifKeyEvent fail,can;t get mMediaPlayerMgr");
            return;
        }

        super.notifyKeyEvent(keyEvent);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // 不消费按键事件
        return false;
    }
}
