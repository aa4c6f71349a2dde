/*
 * Shows a full-screen notice with tip text while playback is restricted and hides it when the
 * restriction lifts. The constructor subscribes onPlayRestriction to the PlayRestrictionListener
 * model. A restricted result inflates and focuses the view with the restriction's tips; any other
 * result detaches the listener and hides the view. While the notice is shown in full screen, D-pad
 * key releases animate the focused item and are consumed, and the view's action triggers a back
 * press.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter;

import android.view.KeyEvent;
import android.view.View;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvVideoSuper.PlayRestriction;
import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.ui.animation.BoundItemAnimator;
import com.tencent.qqlivetv.windowplayer.base.EnterTime;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;
import com.tencent.qqlivetv.windowplayer.core.ModuleStub;
import com.tencent.qqlivetv.windowplayer.module.ui.view.NoCopyrightView;

import annotation.EnterTrack;

import player.callback.PlayRestrictionListener;

import app.pagecheck.PageContentUtils;

@EnterTrack(quickResponse = true, enterTime = EnterTime.enter)
public class NoCopyrightPresenter extends BasePresenter<NoCopyrightView> implements NoCopyrightView.ActionListener {

    public NoCopyrightPresenter(PlayerType type, ModuleStub stub) {
        super(type, stub);
        // Every restriction update from the player helper goes to onPlayRestriction; it is the
        // only input that shows or hides this view.
        getPlayerHelper().observeModel(PlayRestrictionListener.class, this::onPlayRestriction);
    }

    /**
     * No event-bus handlers are registered; restriction updates alone drive the view.
     */
    @Override
    protected void onCreateEventHandler() {
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean isShowing = isShowing();
        // Keys pass through unless the player is full screen and the view is showing.
        if (!mIsFull || !isShowing) {
            TVCommonLog.i("NoCopyrightPresenter", "dispatchKeyEvent mIsFull: " + mIsFull + " isShowing =  " + isShowing);
            return false;
        }
        int action = event.getAction();
        int keyCode = event.getKeyCode();
        TVCommonLog.i("NoCopyrightPresenter", "dispatchKeyEvent event.getKeyCode() = " + keyCode + " action =  " + action);
        return handleNavigationKey(action, keyCode, event);
    }

    @Override
    public void hideView() {
        super.hideView();
    }

    @Override
    protected boolean onAssignedFocus() {
        // Focus is taken only when the view exists, is showing, is full screen, and already has or
        // gains focus.
        return mView != null && isShowing() && mIsFull && (mView.hasFocus() || mView.requestFocus());
    }

    private boolean handleNavigationKey(int action, int keyCode, KeyEvent event) {
        // Only the release of a D-pad key is consumed, animating the focused view at the matching
        // boundary. Presses and all other keys return false.
        if (action == KeyEvent.ACTION_UP && (keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN)) {
            if (mView != null) {
                BoundItemAnimator.animate(mView.findFocus(), keyCode == KeyEvent.KEYCODE_DPAD_UP ? BoundItemAnimator.Boundary.UP : BoundItemAnimator.Boundary.DOWN);
            }
            return true;
        }
        if (action == KeyEvent.ACTION_UP && (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)) {
            if (mView != null) {
                BoundItemAnimator.animate(mView.findFocus(), keyCode == KeyEvent.KEYCODE_DPAD_LEFT ? BoundItemAnimator.Boundary.LEFT : BoundItemAnimator.Boundary.RIGHT);
            }
            return true;
        }
        return false;
    }

    private void dismissView() {
        if (mView == null) {
            return;
        }
        // Detaching the listener first means the hidden view no longer calls onActionClick.
        mView.setModuleListener(null);
        hideView();
    }

    private void showWithTips(String tips) {
        if (!isInflatedView()) {
            createView();
        }

        if (mView == null) {
            return;
        }
        mView.setVisibility(View.VISIBLE);
        mView.setTipsText(tips);
        mView.setModuleListener(this);
        // Focus moves to the notice so key events reach it, and "no_copyright_show" is posted on
        // every show, including text updates while already visible.
        mView.requestFocus();
        notifyEventBus("no_copyright_show");
    }

    @Override
    public void onCreateView() {
        setLayoutResource(ResourceIds2.noCopyrightLayout);
    }

    @Override
    public void onActionClick() {
        // The action leaves the player through the lifecycle manager's back press.
        MediaPlayerLifecycleManager.getInstance().doBackPress();
    }

    //---------------播放过程回调---------------------
    public void onPlayRestriction(PlayRestriction restriction) {
        // A restricted result that carries a null restriction neither shows nor dismisses the
        // view.
        if (PageContentUtils.isPlayRestricted(restriction)) {
            if (restriction != null) {
                showWithTips(restriction.tips);
            }
        } else {
            dismissView();
        }
    }
}
