/*
 * Shows a live-ended screen for an e-commerce live stream when "ecommerce_live_end_show" arrives,
 * and removes the screen on "openPlay" and on exit. The title, subtitle and view count come from
 * event arguments 0 to 2. When all three are empty, LiveDataHelper's current item is bound
 * instead. With no valid current video ID, a playing player is stopped first. removeView releases
 * the view and drops it, so the next show builds a new one.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter;

import com.tencent.qqlivetv.windowplayer.core.ModuleStub;
import android.text.TextUtils;
import android.view.View;

import com.tencent.qqlivetv.ecommercelive.data.model.EcommerceItem;
import com.tencent.qqlivetv.tvplayer.PlayerUtils;
import app.player4.PlayerVideoInfo;
import com.tencent.qqlivetv.windowplayer.event.PlayerEvent;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.qqlivetv.windowplayer.ecommerce.LiveDataHelper;
import com.tencent.qqlivetv.windowplayer.module.ui.view.EcommerceLiveEndView;

/**
 * 直播结束界面
 */

public class EcommerceLiveEndPresenter extends BasePresenter<EcommerceLiveEndView> {

    public EcommerceLiveEndPresenter(PlayerType playerType, ModuleStub playerContext) {
        super(playerType, playerContext);
    }

    @Override
    public void onCreateView() {
        // The view is built in code rather than from a layout resource.
        mView = new EcommerceLiveEndView(getContext());
    }

    @Override
    public void onCreateViewFinish() {
        mView.selectLayout();
    }

    @Override
    protected void onCreateEventHandler() {
        listenTo("ecommerce_live_end_show")
                .handleEvent(this::showLiveEnd);
        listenTo("openPlay")
                .perform(this::removeView);
    }

    /**
     * 展示直播结束界面
     */
    private void showLiveEnd(PlayerEvent ev) {
        if (isShowing()) {
            return;
        }
        // Playback is stopped only when there is no valid video ID and the player is playing; with
        // a null manager nothing is shown.
        if (TextUtils.isEmpty(getCurrentVideoId())) {
            if (mMediaPlayerMgr == null) {
                return;
            }
            if (mMediaPlayerMgr.isPlayerPlaying()) {
                // 视频正在播放时停止播放
                mMediaPlayerMgr.stop();
            }
        }

        String title = PlayerUtils.getEventArg(ev, String.class, 0, "");
        String subTitle = PlayerUtils.getEventArg(ev, String.class, 1, "");
        String viewCount = PlayerUtils.getEventArg(ev, String.class, 2, "");
        boolean isEmptyTitle = TextUtils.isEmpty(title);
        boolean isEmptySub = TextUtils.isEmpty(subTitle);
        boolean isEmptyViewCount = TextUtils.isEmpty(viewCount);
        // The item is fetched only if all three texts are empty. If any text is present, bindText
        // receives "" for the missing ones.
        boolean needLoadData = isEmptyTitle && isEmptySub && isEmptyViewCount;
        if (needLoadData) {
            EcommerceItem itemObj = LiveDataHelper.getCurrentItem();
            // With no current item, nothing is shown, even if playback was already stopped above.
            if (itemObj == null) {
                return;
            }
            createView();
            if (mView != null) {
                mView.bindData(itemObj);
            }
        } else {
            createView();
            if (mView != null) {
                mView.bindText(title, subTitle, viewCount);
            }
        }
    }

    /**
     * 获取当前播放视频ID
     *
     * @return 视频ID
     */
    private String getCurrentVideoId() {
        PlayerVideoInfo videoInfo = getVideoInfo();
        // An invalid or missing info object gives "", which counts as having no video.
        if (videoInfo != null && videoInfo.isValid()) {
            return videoInfo.getVideoId();
        }
        return "";
    }

    @Override
    protected boolean onAssignedFocus() {
        // mView is used only after isShowing has confirmed that the view is inflated.
        return mIsFull && isShowing() && mView.requestDefaultFocus();
    }

    @Override
    public void onExit() {
        // The view is removed and released before the superclass handles the exit.
        removeView();
        super.onExit();
    }

    @Override
    public boolean isShowing() {
        // Showing requires an inflated view that has content and is VISIBLE.
        return isInflatedView() && mView.hasContentView() && mView.getVisibility() == View.VISIBLE;
    }

    @Override
    public void removeView() {
        // After the superclass removes the view, it is released and nulled, so the next createView
        // builds a new instance through onCreateView.
        super.removeView();
        if (mView != null) {
            mView.release();
            mView = null;
        }
    }
}
