/*
 * Shows and hides a full-screen direction overlay in response to events on the player's event bus.
 * onEnter subscribes to the overlay's show and hide events and to playback lifecycle events. In
 * onEvent, "high_frame_direction_show" leads to showView, which creates the view on demand. The
 * hide event, openPlay, pause, error, completion and stop all lead to hideView, which also removes
 * the view. The overlay is also hidden when the player leaves full screen. While it is showing, it
 * takes focus and consumes the back and escape keys, so a back press closes only this overlay.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter;

import com.tencent.qqlivetv.windowplayer.base.SyncEventPlayer;
import com.tencent.qqlivetv.windowplayer.core.PlayerSession;
import com.tencent.qqlivetv.windowplayer.core.ModuleStub;
import app.keys.MediaEvent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.tencent.qqlivetv.utils.IntentUtils;
import com.tencent.qqlivetv.windowplayer.base.BaseModulePresenter;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.qqlivetv.windowplayer.module.ui.view.HighFrameDirectionView;

import java.util.ArrayList;

public class HighFrameDirectionPresenter extends BaseModulePresenter<HighFrameDirectionView> implements
        HighFrameDirectionView.DirectionListener {

    public HighFrameDirectionPresenter(PlayerType playerType, ModuleStub context) {
        super(playerType, context);
    }

    @Override
    public void onCreateView() {
        setLayoutResource(R.layout.mediaplayer_module_frame_direction_view);
    }

    @Override
    public void onCreateViewFinish() {
        super.onCreateViewFinish();

        // The view starts hidden and becomes visible only through showView.
        mView.setVisibility(View.GONE);
    }

    @Override
    public void onEnter(PlayerSession params) {
        super.onEnter(params);

        TVCommonLog.i("HighFrameDirectionPresenter", "### HighFrameDirectionPresenter onEnter");

        ArrayList<String> eventRegisterList = new ArrayList<>();
        eventRegisterList.add("high_frame_direction_show");
        eventRegisterList.add("high_frame_direction_hide");
        eventRegisterList.add("openPlay");
        eventRegisterList.add("completion");
        eventRegisterList.add("error");
        eventRegisterList.add("stop");
        eventRegisterList.add("pause");
        getEventBus().addEventListeners(eventRegisterList, this);
    }

    @Override
    public void doSwitchWindows(MediaPlayerConstants.WindowType type) {
        TVCommonLog.i("HighFrameDirectionPresenter", "### doSwitchWindows type:" + type);

        super.doSwitchWindows(type);

        // Only full screen may keep the overlay, so a switch to any other window type hides and
        // detaches it.
        if(!mIsFull) {
            hideView();
        }
    }

    @Override
    public SyncEventPlayer.SyncEventResult onEvent(MediaEvent event) {
        // A null event or an empty name is ignored; this method never hands back a result for any
        // event.
        if(event == null || TextUtils.isEmpty(event.getName())) {
            return null;
        }

        if(TVCommonLog.isDebug()) {
            TVCommonLog.i("HighFrameDirectionPresenter", "onEvent=" + event.getName());
        }

        if (TextUtils.equals(event.getName(), "high_frame_direction_show")) {
            // Without a media player manager the show request is dropped, so the overlay never
            // appears without a player.
            if (mMediaPlayerMgr == null) {
                return null;
            }
            showView();
        } else if (TextUtils.equals(event.getName(), "high_frame_direction_hide")) {
            hideView();
        } else if (IntentUtils.equalsAny(event.getName(), "openPlay", "pause", "error", "completion", "stop")) {
            hideView();
        }

        return null;
    }

    private void showView() {
        // mView is used on the next line, so createView must run first on every show request.
        createView();
        mView.show();
    }

    @Override
    public void hideView() {
        // The isShowing guard makes repeated hide events harmless: once the view is hidden and
        // removed, later calls do nothing.
        if(isShowing()) {
            TVCommonLog.i("HighFrameDirectionPresenter", "high_frame_direction_hide");
            mView.hide();
            removeView();
        }
    }

    @Override
    protected boolean onAssignedFocus() {
        // Focus is claimed only while showing in full screen, and requestFocus is tried only when
        // the view does not already hold focus.
        return isShowing() && mIsFull && mView != null && (mView.hasFocus() || mView.requestFocus());
    }

    @Override
    public void onBack() {
        hideView();
    }

    /**
     * Does nothing; keys reach this presenter through dispatchKeyEvent instead.
     */
    @Override
    public void notifyKeyEvent(KeyEvent event) {

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event){
        // Back and escape are reported as handled on both key down and key up, but the overlay
        // closes only on the non-down event, so one press hides it once; any other key returns
        // false and is left to others.
        if(event.getKeyCode() == KeyEvent.KEYCODE_BACK || event.getKeyCode() == KeyEvent.KEYCODE_ESCAPE) {
            if(event.getAction() == KeyEvent.ACTION_DOWN) {
                return true;
            }

            hideView();
            return true;
        }
        return false;
    }
}
