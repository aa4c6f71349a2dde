/*
 * Shows a pre-play info view driven by "preplay_show_info" events: the idle state sets the tip
 * text and background picture, and the active state shows or removes the view. It resets the view
 * on exit and adapts it on window switches.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter;

import com.tencent.qqlivetv.windowplayer.base.SyncEventPlayer;
import com.tencent.qqlivetv.windowplayer.core.PlayerSession;
import com.tencent.qqlivetv.windowplayer.core.ModuleStub;
import app.keys.MediaEvent;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.tencent.qqlivetv.windowplayer.base.BaseModulePresenter;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.qqlivetv.windowplayer.module.ui.view.PrePlayInfoView;

import java.util.ArrayList;

public class PrePlayInfoPresenter extends BaseModulePresenter<PrePlayInfoView> {
    public PrePlayInfoPresenter(PlayerType playerType, ModuleStub playerContext) {
        super(playerType, playerContext);
    }

    @Override
    public void onCreateView() {
        setLayoutResource(R.layout.mediaplayer_module_preplay_view);
    }

    @Override
    public void onEnter(PlayerSession enterParams) {
        super.onEnter(enterParams);
        ArrayList<String> types = new ArrayList<>();
        types.add("preplay_show_info");
        // Subscribes on each enter.
        getEventBus().addEventListeners(types, this);
    }

    @Override
    public SyncEventPlayer.SyncEventResult onEvent(MediaEvent e) {
        if (TextUtils.equals(e.getName(), "preplay_show_info")) {
            if (!isInflatedView()) {
                createView();
            }

            // The first argument is the state as an Integer.
            Integer type = (Integer) e.getArgs().get(0);
            TVCommonLog.i("PrePlayInfoPresenter", "commandType : " + type);

            if (type.equals(PrePlayInfoView.STATE_IDLE)) {
                // Idle expects exactly three arguments: state, tip text and picture URL; other
                // sizes are ignored.
                if (e.getArgs().size() == 3 && null != mView) {
                    mView.setTips((String) e.getArgs().get(1));
                    mView.setBackgroundPicUrl((String) e.getArgs().get(2));
                }
            } else if (type.equals(PrePlayInfoView.STATE_ACTIVE)) {
                // Active expects state and a boolean. True shows the inflated view and false
                // removes it; other sizes are ignored.
                if (e.getArgs().size() == 2) {
                    TVCommonLog.i("PrePlayInfoPresenter", "commandType : COMMAND_SET_VISIBILITY trueOrFalse : " + e.getArgs().get(1));
                    boolean isShow = (boolean) e.getArgs().get(1);
                    if (isShow) {
                        if (isInflatedView()) {
                            mView.setVisible(isShow);
                        }
                    } else {
                        removeView();
                    }
                }
            }
        }
        // Returns null for every event.
        return null;
    }

    @Override
    public void onExit() {
        super.onExit();
        if (mView != null) {
            mView.reset();
        }
    }


    @Override
    public void doSwitchWindows(MediaPlayerConstants.WindowType windowType) {
        super.doSwitchWindows(windowType);
        // The window type is applied only while the view is showing.
        if (isShowing()) {
            mView.applyWindowType(windowType, getEventBus());
        }
    }
}
