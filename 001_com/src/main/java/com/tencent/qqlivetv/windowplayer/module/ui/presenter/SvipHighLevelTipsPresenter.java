/*
 * Holds a tip text set by showTips and shows it only while the player is full screen, at most once
 * per "played" event. A "played" event or a switch into full screen displays any pending text and
 * clears it. Leaving full screen, preview_open and onExit hide the view. tipsShown is reset on
 * each "played", so a later switch into full screen shows text only if none was shown since that
 * play.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter;

import com.tencent.qqlivetv.windowplayer.base.SyncEventPlayer;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.ResourceIds2;
import com.tencent.qqlivetv.windowplayer.base.BaseModulePresenter;
import com.tencent.qqlivetv.windowplayer.base.EnterTime;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.qqlivetv.windowplayer.core.ModuleStub;
import com.tencent.qqlivetv.windowplayer.core.PlayerSession;
import com.tencent.qqlivetv.windowplayer.module.ui.view.SvipHighLevelTipsView;

import annotation.EnterTrack;

import app.keys.MediaEvent;

import java.util.ArrayList;

/**
 * 全屏时显示高阶会员提示
 */
@EnterTrack(enterTime = EnterTime.enter)
public class SvipHighLevelTipsPresenter extends BaseModulePresenter<SvipHighLevelTipsView> {
    /**
     * Text waiting to be shown; set to null once displayed, so each call to showTips is shown at
     * most once.
     */
    private String pendingTips;
    /**
     * True once text has been shown since the last "played" event; it stops doSwitchWindows from
     * showing again.
     */
    private boolean tipsShown;

    public SvipHighLevelTipsPresenter(PlayerType playerType, ModuleStub moduleStub) {
        super(playerType, moduleStub);
    }

    @Override
    public void onCreateView() {
        setLayoutResource(ResourceIds2.svipHighLevelTipsLayout);
    }

    @Override
    public void onEnter(PlayerSession session) {
        super.onEnter(session);
        ArrayList<String> topics = new ArrayList<>();
        topics.add("played");
        topics.add("completion");
        topics.add("preview_open");
        getEventBus().addEventListeners(topics, this);
    }

    @Override
    public SyncEventPlayer.SyncEventResult onEvent(MediaEvent event) {
        TVCommonLog.isDebug();
        // "completion" is also registered but has no branch here, so it changes nothing.
        if (TextUtils.equals(event.getName(), "played")) {
            tipsShown = false;
            // Outside full screen the text stays pending until a switch into full screen shows it.
            if(!TextUtils.isEmpty(pendingTips) && mIsFull){
                createView();
                if (mView != null){
                    mView.setTipsText(pendingTips);
                    mView.show();
                }
                pendingTips = null;
                tipsShown = true;
            }
        } else if(TextUtils.equals(event.getName(), "preview_open")) {
            if (mView != null){
                mView.hide();
            }
        }
        return null;
    }

    @Override
    public void onExit() {
        // The view is hidden but pendingTips is kept, so text set before exit can still appear
        // after a later "played".
        super.onExit();
        if (mView != null){
            mView.hide();
        }
    }

    @Override
    public void doSwitchWindows(MediaPlayerConstants.WindowType windowType) {
        super.doSwitchWindows(windowType);

        TVCommonLog.isDebug();
        if(mIsFull){
            // A switch into full screen shows pending text only if nothing was shown since the
            // last "played".
            if (!tipsShown && !TextUtils.isEmpty(pendingTips)){
                if (mView == null) {
                    createView();
                }
                if (mView != null){
                    mView.setTipsText(pendingTips);
                    mView.show();
                }
                pendingTips = null;
                tipsShown = true;
            }
        }else{
            if (mView != null){
                mView.hide();
            }
        }
    }

    /**
     * Only stores the text and updates an existing view. It does not show it; that waits for the
     * next "played" event or switch into full screen.
     */
    public void showTips(String tips) {
        TVCommonLog.isDebug();
        pendingTips = tips;
        if (mView != null){
            mView.setTipsText(pendingTips);
        }
    }

    @Override
    protected boolean onClearMemory() {
        return false;
    }

    @Override
    public void onCreateViewFinish() {
    }
}
