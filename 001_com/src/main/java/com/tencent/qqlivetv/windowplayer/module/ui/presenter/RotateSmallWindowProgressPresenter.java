/*
 * Drives a progress layout only through direct calls and never through bus events, so onEvent
 * ignores everything and returns null. updateProgress inflates the view on demand and passes
 * position and duration through. resetProgress only hides the view, while onExit also sets the
 * progress back to zero before hiding it.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter;

import com.tencent.qqlivetv.windowplayer.base.SyncEventPlayer;
import com.tencent.qqlivetv.windowplayer.core.ModuleStub;
import app.keys.MediaEvent;
import com.lanvenex.video.R;
import com.tencent.qqlivetv.windowplayer.base.BaseModulePresenter;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.qqlivetv.windowplayer.module.ui.view.SmallWindowProgressLayout;

/**
 * Description:
 *  更新自动旋转从竖屏到横屏播放的切换progressBar， 不对全局的播放回调事件进行监听。
 */
public class RotateSmallWindowProgressPresenter extends BaseModulePresenter<SmallWindowProgressLayout> {
    public RotateSmallWindowProgressPresenter(PlayerType playerType, ModuleStub context) {
        super(playerType, context);
    }

    @Override
    public void onCreateView() {
        setLayoutResource(R.layout.mediaplayer_module_small_window_progresslayout);
    }

    @Override
    public void onExit() {
        super.onExit();
        if(mView != null){
            mView.setProgress(0);
            mView.hide();
        }
    }

    @Override
    public SyncEventPlayer.SyncEventResult onEvent(MediaEvent event) {
        return null;
    }

    public void updateProgress(long postion, long duration ){
        // Called on every update, so the first update inflates the view.
        createView();
        if(mView != null){
           mView.updateProgress(postion, duration);
        }
    }

    /**
     * Unlike onExit, this keeps the current progress value and only hides the view.
     */
    public void resetProgress(){
        if(mView != null){
            mView.hide();
        }
    }

    @Override
    protected boolean onClearMemory() {
        return false;
    }

}
