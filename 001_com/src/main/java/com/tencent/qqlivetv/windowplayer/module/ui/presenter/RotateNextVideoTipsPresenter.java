/*
 * Manages the next-video tips view. It inflates a fixed layout, applies the stored window type as
 * soon as the view exists, and tears the view down when playback fails or the module exits. Both
 * "error" and "errorBeforPlay" lead to hideNextVideoTips. That method hides, removes and drops the
 * view, so later calls do nothing until a new view is created.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter;

import com.tencent.qqlivetv.windowplayer.base.SyncEventPlayer;
import com.tencent.qqlivetv.windowplayer.core.PlayerSession;
import com.tencent.qqlivetv.windowplayer.core.ModuleStub;
import app.keys.MediaEvent;
import android.text.TextUtils;
import android.view.View;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.tencent.qqlivetv.windowplayer.base.BaseModulePresenter;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.qqlivetv.windowplayer.module.ui.view.NextVideoTipsView;

import java.util.ArrayList;

/**
 * 下一个播放视频提示框
 */
public class RotateNextVideoTipsPresenter extends BaseModulePresenter<NextVideoTipsView> {
    public RotateNextVideoTipsPresenter(PlayerType playerType, ModuleStub context) {
        super(playerType, context);
    }

    @Override
    public void onCreateView() {
        setLayoutResource(R.layout.mediaplayer_module_next_video_tips_view);
    }

    /**
     * onCreateViewFinish 已经创建完成了
     */
    @Override
    public void onCreateViewFinish() {
        super.onCreateViewFinish();
        // Runs the window-switch handling with the stored window type right after creation, so a
        // view created late still matches the current window.
        doSwitchWindows(this.mWindowType);
    }

    @Override
    public void onEnter(PlayerSession params) {
        super.onEnter(params);
        ArrayList<String> list = new ArrayList<>();
        list.add("error");
        list.add("errorBeforPlay");
        getEventBus().addEventListeners(list, this);
    }

    @Override
    public void onExit() {
        super.onExit();
        hideNextVideoTips();
    }

    @Override
    public void doSwitchWindows(MediaPlayerConstants.WindowType windowType) {
        // Adds nothing to the base behaviour; it is kept as the hook used by onCreateViewFinish.
        super.doSwitchWindows(windowType);
    }

    @Override
    public SyncEventPlayer.SyncEventResult onEvent(MediaEvent event) {
        if (TextUtils.equals(event.getName(), "error")
                || TextUtils.equals(event.getName(), "errorBeforPlay") ){
            //EVT_ERROR 时 需要关闭 下一个视频提示框
            hideNextVideoTips();
        }
        return null;
    }

    /**移除提示 或者 释放资源调用*/
    public void hideNextVideoTips(){
        if(TVCommonLog.isDebug()) {
            TVCommonLog.d("RotateNextVideoTipsPresenter",
                    "hideNextVideoTips  mView =" + mView);
        }
        if(mView != null){
            mView.setVisibility(View.GONE);
            removeView();
            // Clearing mView makes repeated calls, such as an error followed by onExit, skip the
            // removal.
            mView = null;
        }
    }

}
