package com.tencent.qqlivetv.windowplayer.module.ui.presenter;

import android.text.TextUtils;

import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.data.jce.Video;
import com.tencent.qqlivetv.model.detail.DetailInfoManager;
import com.tencent.qqlivetv.tvplayer.model.VideoCollection;
import com.tencent.qqlivetv.windowplayer.base.EnterTime;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.qqlivetv.windowplayer.core.ModuleStub;
import com.tencent.qqlivetv.windowplayer.core.PlayerSession;
import com.tencent.qqlivetv.windowplayer.module.ui.view.SmallWindowCopyRightView;

import annotation.EnterTrack;

import app.player2.MediaPlayerManager;

import app.player.base.MediaInfo;

import app.paging2.PageRequest;

@EnterTrack(enterTime = EnterTime.open)
public class SmallWindowCopyRightPresenter extends BasePresenter<SmallWindowCopyRightView> {

    /**
     * 构造方法
     *
     * @param playerType 播放器类型
     * @param moduleStub module的容器
     */
    public SmallWindowCopyRightPresenter(PlayerType playerType, ModuleStub moduleStub) {
        super(playerType, moduleStub);
    }

    @Override
    protected void onCreateEventHandler() {
        // 播放
        listenTo("play").handle(this::refreshCopyRight);
        listenTo("error").handle(this::hideView);
        listenTo("completion").handle(this::hideView);
        // 缓冲
        listenTo("startBuffer").handle(this::refreshCopyRight);
        listenTo("endBuffer").handle(this::refreshCopyRight);
        // 广告逻辑
        listenTo("adPlay").handle(this::hideView);
        listenTo("mid_ad_start").handle(this::hideView);
        listenTo("mid_ad_end").handle(this::refreshCopyRight);
    }

    private void refreshCopyRight() {
        // Any one of these means no notice: the player is not in the small window, there is no
        // player manager, or an ad is playing.
        if (!mIsSmall || mMediaPlayerMgr == null || mMediaPlayerMgr.isAdPlaying()) {
            hideView();
            return;
        }
        if (!isInflatedView()) {
            createView();
        }
        if (mView == null) {
            return;
        }
        MediaInfo mediaInfo = mMediaPlayerMgr.getView();
        if (mediaInfo == null) {
            hideView();
            return;
        }
        boolean showCopyRight = false;
        Video currentVideo = (Video) mediaInfo.getCurrentEpisode();
        if (currentVideo != null && currentVideo.getVid() != null) {
            VideoCollection content = (VideoCollection) mediaInfo.getOrCreateCollection();
            final String cid = content.id;
            PageRequest pageRequest = DetailInfoManager.getInstance()
                    .getDetailCopyRightInfo(cid);
            // An empty page context means no notice. When it is present, the context, page id and
            // token go to the view before it shows.
            if (pageRequest != null && !TextUtils.isEmpty(pageRequest.getPageContext())) {
                showCopyRight = true;
                mView.setCopyRightInfo(
                        pageRequest.getPageContext(), pageRequest.getPageId(), pageRequest.getPageToken());
            }
        }

        if (showCopyRight) {
            mView.show();
        } else {
            hideView();
        }
    }

    /**
     * @param displayType 大小窗全屏切换状态
     */
    @Override
    public void doSwitchWindows(MediaPlayerConstants.WindowType displayType) {
        super.doSwitchWindows(displayType);
        // Full screen and floating window hide the notice. Other window types refresh it only
        // while playing or paused and otherwise leave it as it is. With no player manager the view
        // hides.
        if (mIsFull || mIsFloat) {
            hideView();
        } else if (mMediaPlayerMgr != null) {
            if (mMediaPlayerMgr.isPlayerPlaying() || mMediaPlayerMgr.isPaused()) {
                refreshCopyRight();
            }
        } else {
            hideView();
        }
    }

    @Override
    public void onEnter(PlayerSession playerSession) {
        // Hidden on entry until a play or buffering event refreshes it.
        super.onEnter(playerSession);
        hideView();
    }

    @Override
    public void onCreateView() {
        setLayoutResource(ResourceIds2.resIdLowerY2);
    }

    @Override
    public void onExit() {
        super.onExit();
        hideView();
    }
}
