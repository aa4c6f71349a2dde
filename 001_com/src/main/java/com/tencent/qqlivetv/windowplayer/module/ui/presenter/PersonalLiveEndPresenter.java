/*
 * Shows a recommendation for another live stream when a personal live stream ends, reacting to
 * personal_live_end_show and hideRemmen events. While the related recommendation module is on
 * screen, the event is deferred by setting recommendPending, and a later hideRemmen then shows
 * this view instead of being ignored. The live id comes from the event's first argument, or,
 * failing that, from the current video after playback is paused.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter;

import com.tencent.qqlivetv.windowplayer.core.PlayerSession;
import com.tencent.qqlivetv.windowplayer.core.ModuleStub;
import android.text.TextUtils;

import com.lanvenex.video.R;
import com.tencent.qqlivetv.live.data.LiveGroup;
import com.tencent.qqlivetv.tvplayer.PlayerUtils;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.qqlivetv.windowplayer.event.PlayerEvent;
import com.tencent.qqlivetv.windowplayer.live.LiveDataHelper;
import com.tencent.qqlivetv.windowplayer.module.ui.view.PersonalLiveEndView;

/**
 * 个人直播结束处理
 */
public class PersonalLiveEndPresenter extends BasePresenter<PersonalLiveEndView> {
    /**
     * Reset on enter and exit so a deferral never carries over between sessions.
     */
    private boolean recommendPending = false;
    public PersonalLiveEndPresenter (PlayerType type, ModuleStub context) {
        super(type, context);
    }

    @Override
    public void onCreateView() {
        setLayoutResource(R.layout.mediaplayer_module_personal_live_end_view);
    }

    @Override
    public void onEnter(PlayerSession args) {
        super.onEnter(args);
        recommendPending = false;
    }

    @Override
    protected void onCreateEventHandler() {
        listenTo("personal_live_end_show", "hideRemmen").handle(this::onPersonalLiveEvent);
    }

    private void onPersonalLiveEvent(PlayerEvent evt) {
        if (isShowing()) {
            return;
        }
        String event = evt.getName();
        if (isModuleShowing(RecommendViewPresenter.class)) {
            // 相关推荐正在显示，暂不处理模块状态
            recommendPending = true;
            return;
        }
        // Example: hideRemmen with recommendPending false only sends error when a guide is
        // showing; with recommendPending true it falls through and shows the view.
        if (TextUtils.equals(event, "hideRemmen") && !recommendPending) {
            if (mMediaPlayerMgr != null && mMediaPlayerMgr.isGuideShowing()) {
                // 相关推荐隐藏时如果播放器处于引导状态，则发送error事件
                notifyEventBus("error");
            }
            return;
        }

        recommendPending = false;
        String liveId = PlayerUtils.getArg(evt, String.class, 0);
        if (TextUtils.isEmpty(liveId)) {
            if (mMediaPlayerMgr == null) {
                return;
            }
            if (mMediaPlayerMgr.isPlayerPlaying()) {
                mMediaPlayerMgr.pausePlayback();
            }
            liveId = mMediaPlayerMgr.getCurrentVideoInfo().liveId;
        }
        LiveGroup recommend = LiveDataHelper.getLiveGroup(liveId);
        // No LiveGroup for the id means no view is created.
        if (recommend == null)
            return;
        createView();
        if (mView != null) {
            mView.bindData(recommend);
        }
    }

    @Override
    protected boolean onAssignedFocus() {
        // Takes content focus only in the full window while showing, keeping focus it already has
        // or requesting it.
        return mIsFull && isShowing() && (mView.hasContentFocus() || mView.requestContentFocus());
    }

    @Override
    public void onExit() {
        recommendPending = false;
        // Releases the recommend data before removing the view, then lets the base class exit.
        if (mView != null) {
            mView.releaseRecommend();
        }
        removeView();
        super.onExit();
    }
}
