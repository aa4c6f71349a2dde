/*
 * Builds and drives the status bar shown over on-demand playback, with time texts, play and pause
 * icons, a seek bar and top-right tips. createView inflates the layout and registers two child
 * adapters, one for preview images and one for fast rewinding. Key input arrives through
 * fastControl and fastCancel, which take the preview path when preview images exist and the rewind
 * path otherwise. updatePosition passes the current time to the texts and to both children.
 * createView must run before the other methods, and setBufferState must be called before onAppear
 * or onDisappear, because both read the buffer state.
 */
package com.tencent.qqlivetv.windowplayer.module.statusRoll.adapter;

import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.utils.ui.ResHelper;
import com.tencent.qqlivetv.model.kanta.KanTaModeUtils;
import com.tencent.qqlivetv.model.kanta.KanTaUtils;
import com.tencent.qqlivetv.model.kanta.data.LookHimItem;
import com.tencent.qqlivetv.model.multiangle.MultiAngleHelper;
import com.tencent.qqlivetv.tvplayer.DolbyAudioTrackUtils;
import com.tencent.qqlivetv.tvplayer.TVMediaPlayerMgr;
import com.tencent.qqlivetv.tvplayer.TVMediaPlayerUtils;
import app.player4.MarginAnimation;
import com.tencent.qqlivetv.tvplayer.model.TVMediaPlayerVideoInfo;
import com.tencent.qqlivetv.windowplayer.module.business.PlaySpeeding;
import com.tencent.qqlivetv.widget.TVSeekBar;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.statusroll.AbsContentAdapter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.statusroll.StatusRollHelper;
import com.tencent.qqlivetv.windowplayer.module.statusRoll.adapter.widget.FastPreviewAdapter;
import com.tencent.qqlivetv.windowplayer.module.statusRoll.adapter.widget.FastRewindAdapter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.statusroll.state.BufferState;

import java.util.Collection;

/**
 * Status-roll content adapter for on-demand video; it keeps the view references found in
 * createView and hands seeking to its preview and rewind child adapters.
 */
public class VodContentAdapter extends AbsContentAdapter {
    private static final String TAG = "SRL-VodContentAdapter";
    /**
     * Supplied once by the constructor; most methods test it for null before use, while
     * fastControl reads its duration straight away.
     */
    private final TVMediaPlayerMgr mTVMediaPlayerMgr;

    /**
     * Set only through setBufferState; onAppear and onDisappear call isBuffering on it without a
     * null check.
     */
    private BufferState mBufferState;
    /**
     * Root of the inflated layout; onDisappear and fastControl test its visibility to decide
     * whether the bar is currently shown.
     */
    private View mContentLayout;
    private TextView mTotalTimeText;
    private TextView mLeftTimeText;
    private RelativeLayout mPauseFocusLayout;

    private View mStopView;
    private View mStartView;
    private TVSeekBar mTVSeekBar;
    private FastPreviewAdapter mFastPreviewAdapter;
    private FastRewindAdapter mFastRewindAdapter;
    private View mTopRightTipsView;
    private TextView mKanTaTopRightTipsView;

    private TextView mPlaySpeedView;
    private ImageView mProjectionTip;

    /**
     * When true, afterKanTaAutoSeek still moves the rewind marker but does not show the KanTa pop
     * view.
     */
    private boolean mNeedForbidShowKanTaPopView = false;

    public VodContentAdapter(TVMediaPlayerMgr tvMediaPlayerMgr) {
        mTVMediaPlayerMgr = tvMediaPlayerMgr;
    }

    /**
     * Must be called before the bar first appears or disappears.
     */
    public void setBufferState(BufferState bufferState) {
        mBufferState = bufferState;
    }

    @Override
    public View createView(ViewGroup parent) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());

        // Inflated without attaching to parent; the caller receives the root and decides where it
        // goes.
        View view = layoutInflater.inflate(ResHelper.getLayoutResIDByName(parent.getContext(), "tvmediaplayer_module_status_roll"),
                parent, false);
        mContentLayout = view;
        // The layout starts invisible and is shown only by onAppear or by a fast seek.
        mContentLayout.setVisibility(View.INVISIBLE);
        // Child ids are resolved with the status roll view's context, so statusRollView has to be
        // set before createView runs.
        mTotalTimeText = (TextView) view.findViewById(ResHelper.getIdResIDByName(statusRollView.getContext(), "video_total_time_text"));
        mLeftTimeText = (TextView) view.findViewById(ResHelper.getIdResIDByName(statusRollView.getContext(), "video_left_time_text"));
        mPauseFocusLayout = (RelativeLayout) view.findViewById(ResHelper.getIdResIDByName(statusRollView.getContext(), "video_player_start_pause_layout"));
        mStopView = view.findViewById(ResHelper.getIdResIDByName(statusRollView.getContext(), "video_player_pause_focused"));
        mStartView = view.findViewById(ResHelper.getIdResIDByName(statusRollView.getContext(), "video_player_start_focused"));
        mTVSeekBar = (TVSeekBar) view.findViewById(ResHelper.getIdResIDByName(statusRollView.getContext(), "seek_bar"));
        // Runs right after the seek bar lookup, because adjustSeekBarMode only logs when
        // mTVSeekBar is null.
        adjustSeekBarMode(mTVMediaPlayerMgr);
        //预览图
        mFastPreviewAdapter = new FastPreviewAdapter(statusRollView.getContext(), mTVMediaPlayerMgr, this);
        // Each child adapter is registered with the status roll view first and then builds its
        // views inside this layout, so the root must already be inflated.
        statusRollView.addExtraAdapter(mFastPreviewAdapter);
        mFastPreviewAdapter.createView((ViewGroup) view);

        mFastRewindAdapter = new FastRewindAdapter(statusRollView.getContext(), mTVMediaPlayerMgr, this);
        statusRollView.addExtraAdapter(mFastRewindAdapter);
        mFastRewindAdapter.createView((ViewGroup) view);

        // The top-right views come from the status roll view's top layout, not from this adapter's
        // layout.
        View topLayoutView = statusRollView.getTopLayoutView();
        mTopRightTipsView = topLayoutView.findViewById(ResHelper.getIdResIDByName(parent.getContext(), "video_topright_tips"));
        mKanTaTopRightTipsView = (TextView) topLayoutView.findViewById(ResHelper.getIdResIDByName(parent.getContext(), "video_topright_tips_text"));
        mPlaySpeedView = (TextView) topLayoutView.findViewById(ResHelper.getIdResIDByName(parent.getContext(), "video_topright_play_speed_text"));
        mProjectionTip = (ImageView) topLayoutView.findViewById(ResHelper.getIdResIDByName(parent.getContext(), "video_projection_playing_tips"));
        // KanTa tips start hidden and are limited to 11 ems; onAppear decides whether to show
        // them.
        mKanTaTopRightTipsView.setVisibility(View.GONE);
        mKanTaTopRightTipsView.setMaxEms(11);
        adjustTopRightTipsView();
        return view;
    }

    /**
     * Sets the tips' right margin from the projection tip: dimen_280 while it is visible,
     * video_title_margin otherwise. A null LayoutParams leaves the margin as it is.
     */
    private void adjustTopRightTipsView() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mTopRightTipsView.getLayoutParams();

        if (mProjectionTip != null && mProjectionTip.getVisibility() == View.VISIBLE) {
            if (params != null) {
                params.rightMargin = mProjectionTip.getResources().getDimensionPixelSize(ResHelper.getDimenResIDByName(mProjectionTip.getContext(), "dimen_280"));
                mTopRightTipsView.setLayoutParams(params);
            }
        } else {
            if (params != null) {
                params.rightMargin = mProjectionTip.getResources().getDimensionPixelSize(ResHelper.getDimenResIDByName(mProjectionTip.getContext(), "video_title_margin"));
                mTopRightTipsView.setLayoutParams(params);
            }
        }
    }

    @Override
    public void onAppear(boolean isJustOpen) {
        TVCommonLog.i(TAG, "onAppearIml");

        if (!isViewInit()) {
            TVCommonLog.e(TAG, "onAppearIml isViewInit=false");
            return;
        }

        // Every part of the bar is made visible here, including after a fast seek hid some of
        // them.
        mContentLayout.setVisibility(View.VISIBLE);
        mTotalTimeText.setVisibility(View.VISIBLE);
        mLeftTimeText.setVisibility(View.VISIBLE);
        mPauseFocusLayout.setVisibility(View.VISIBLE);
        mTVSeekBar.setVisibility(View.VISIBLE);

        /** 开始播放/暂停视图的刷新*/
        if (mTVMediaPlayerMgr != null) {
            // While paused the start view shows and the stop view hides; while playing it is the
            // other way round.
            if (mTVMediaPlayerMgr.isPauseing()) {
                mStartView.setVisibility(View.VISIBLE);
                mStopView.setVisibility(View.GONE);
            } else {
                mStartView.setVisibility(View.GONE);
                mStopView.setVisibility(View.VISIBLE);
            }
        }
        // After a fast preview the seek position is left where the preview put it, and only the
        // fast-seek flag is cleared. Otherwise the position and the total time are read again from
        // the player, since -1 tells updatePosition to ask the player.
        if (mFastPreviewAdapter.isFastSeek()) {/*快速预览时，不能更新进度条*/
            setIsFastSeek(false);
        } else {
            updatePosition(true, -1, false, true);
        }
        adjustTopRightTipsView();
        // Tips appear only when playback is neither buffering nor projecting; in the other cases
        // both the KanTa and speed tips are hidden.
        if (!mBufferState.isBuffering() && !MultiAngleHelper.isProjection(statusRollView.getTVMediaPlayerMgr())) {
            mKanTaTopRightTipsView.setText(Html.fromHtml(KanTaModeUtils.getModeTips(statusRollView.getTVMediaPlayerMgr())));
            mKanTaTopRightTipsView.setVisibility(View.VISIBLE);
            updatePlaySpeedTipsView();
        } else {
            mKanTaTopRightTipsView.setVisibility(View.GONE);
            mPlaySpeedView.setVisibility(View.GONE);
        }
        statusRollView.notifyEventBus("statusbarOpen");

        // Running animations on both containers are cleared before the bottom margin is animated
        // to 0, so an unfinished hide animation cannot move the bar afterwards.
        statusRollView.getContentLayout().clearAnimation();
        mContentLayout.clearAnimation();
        MarginAnimation.animateBottomMargin(mContentLayout, 0, true, 0);
        // The rewind bubble is placed only after the layout is visible and its margin reset.
        mFastRewindAdapter.updateBubblePosition();
    }

    @Override
    public void onDisappear() {
        TVCommonLog.i(TAG, "onDisappearIml");
        if (!isViewInit()) {
            return;
        }
        mKanTaTopRightTipsView.setVisibility(View.GONE);
        mPlaySpeedView.setVisibility(View.GONE);
        // While buffering in full screen the bar stays up and only the tips are hidden.
        if (mBufferState.isBuffering()/*缓冲中，不处理 隐藏*/&& mTVMediaPlayerMgr != null && mTVMediaPlayerMgr.isFull()) {
            TVCommonLog.i(TAG, "disappearIml mIsBuffering=true");
        } else {
            mFastRewindAdapter.removeCallbacks();
            // 普通的滚动部件的隐藏
            if (mContentLayout.getVisibility() == View.VISIBLE) {
                mContentLayout.setVisibility(View.INVISIBLE);
                if (getStatusRollView() != null) {
                    getStatusRollView().notifyEventBus("statusbarClose");
                }
            }
        }
    }

    /**
     * Only views that already hold text take the given View visibility constant; empty ones keep
     * theirs.
     */
    public void setTopRightTipsVisible(int visible) {
        if (!isViewInit()) {
            return;
        }
        if (!TextUtils.isEmpty(mKanTaTopRightTipsView.getText())) {
            mKanTaTopRightTipsView.setVisibility(visible);
        }
        if (!TextUtils.isEmpty(mPlaySpeedView.getText())) {
            mPlaySpeedView.setVisibility(visible);
        }
    }

    @Override
    public void onReset() {
        super.onReset();
        if (!isViewInit()) {
            return;
        }
        if (mFastRewindAdapter != null) {
            mFastRewindAdapter.reset();
        }
        if (mFastPreviewAdapter != null) {
            mFastPreviewAdapter.reset();
        }
    }

    public boolean isFastRewinding() {
        return mFastRewindAdapter == null ? false : mFastRewindAdapter.isFastRewinding();
    }

    public boolean isFastPreviewing() {
        return mFastPreviewAdapter == null ? false : mFastPreviewAdapter.getPreviewVisible();
    }

    /**
     * True when either the rewind or the preview child is active.
     */
    public boolean isFastSeeking() {
        return isFastRewinding() || isFastPreviewing();
    }

    /**
     * A single-argument cancel counts as having an up action too, so paused playback may resume.
     */
    public void fastCancel(boolean hasDownAction) {
        fastCancel(hasDownAction, true);
    }

    /**
     * Pending status roll work and the rewind are always cancelled. On a down action outside an
     * ad, focus moves to the preview when preview images exist. Otherwise, with an up action,
     * paused playback resumes, while fastCancel(true, false) without images leaves playback
     * paused.
     */
    public void fastCancel(boolean hasDownAction, boolean hasUpAction) {
        TVCommonLog.i(TAG, "fastCancel isFull = " + hasDownAction + "hasDownAction = " + hasUpAction);
        if (mTVMediaPlayerMgr == null || statusRollView == null) {
            return;
        }
        statusRollView.cancelPending();
        mFastRewindAdapter.fastCancel(hasDownAction);

        if (hasDownAction && !mTVMediaPlayerMgr.isShowingAD()) {
            if (mFastPreviewAdapter.getIsNeedPreviewImg()) {
                mFastPreviewAdapter.requestFocus();
            } else if (hasUpAction)  {
                if (mTVMediaPlayerMgr.isPauseing()) {
                    mTVMediaPlayerMgr.play();
                }
            }
        }
    }

    /**
     * Ignores seeking while the duration is 0 or negative, and acts only on a down action once the
     * view exists.
     */
    public void fastControl(boolean forward, boolean hasDownAction) {
        TVCommonLog.i(TAG, "fastControl bForward:" + forward);
        if (mTVMediaPlayerMgr.getDuration() <= 0) {
            TVCommonLog.w(TAG, "Invalid video duration[" + mTVMediaPlayerMgr.getDuration() + "]");
            return;
        }

        if (isViewInit() && hasDownAction) {
            /** 预览图不为空时，显示预览图，否者快进快退*/
            if (mFastPreviewAdapter.getIsNeedPreviewImg()) {
                // Preview path: the bar is shown with fresh play and pause icons, rewind timers
                // are dropped and the yellow seek bar is shown before the preview child takes the
                // seek. statusRollView.disappear(true, true) is called afterwards.
                statusRollView.cancelPending();
                mContentLayout.clearAnimation();
                mContentLayout.setVisibility( View.VISIBLE);
                if (mTVMediaPlayerMgr.isPauseing()) {/** 开始播放/暂停视图的刷新*/
                    mStartView.setVisibility(View.VISIBLE);
                    mStopView.setVisibility(View.GONE);
                } else {
                    mStartView.setVisibility(View.GONE);
                    mStopView.setVisibility(View.VISIBLE);
                }
                mFastRewindAdapter.removeCallbacks();
                mFastRewindAdapter.setSeekBarYellowVisible(View.VISIBLE);
                mFastPreviewAdapter.fastControl(forward, hasDownAction);
                statusRollView.disappear(true, true);
            } else {
                statusRollView.cancelPending();
                mContentLayout.clearAnimation();
                /** 弹出窗口展示*/
                if (mContentLayout.getVisibility() != View.VISIBLE) {
                    mContentLayout.setVisibility( View.VISIBLE);
                    updatePosition(true, -1, false, hasDownAction);
                }
                mFastRewindAdapter.fastControl(forward, hasDownAction);
            }
        }
    }

    /** 设置是否快速预览*/
    public void setIsFastSeek(boolean bIsFastSeek) {
        if (!isViewInit()) {
            return;
        }
        mFastPreviewAdapter.setIsFastSeek(bIsFastSeek);
        mFastPreviewAdapter.updateLastTimePosition(mTVMediaPlayerMgr);
    }

    /** 获取是否存在预览图*/
    public boolean getIsNeedPreviewImg() {
        // False before the view exists.
        return !isViewInit() ? false : mFastPreviewAdapter.getIsNeedPreviewImg();
    }

    /** 设置预览图显示，隐藏*/
    public void setPreviewPosition(boolean show) {
        if (!isViewInit()) {
            return;
        }
        mFastPreviewAdapter.setPreviewPosition(show);
    }

    /**
     * A currentPosition of -1, or any call with needUpdatePreview, reads the time from the player
     * and hides the thumb unless rewinding. Any other value is used as is and shows the thumb; for
     * example, updatePosition(false, 60000, false, x) draws 60000 with the thumb.
     */
    public void updatePosition(boolean needUpdateTotalTime, long currentPosition, boolean needUpdatePreview, boolean isFastlyMoving) {
        // Returns at once when the view is not initialised or there is no player manager, since
        // the time texts, the seek bar and the child adapters need both.
        if (!isViewInit() || mTVMediaPlayerMgr == null) {
            return;
        }
        long currentTime = currentPosition;
        if (currentPosition != -1 && !needUpdatePreview) {
            // currentPosition由调用方指定时，显示滑动条Thumb
            if (mTVSeekBar != null) {
                mTVSeekBar.showThumb();
            }
        } else {
            // 注意：如果是杜比试听，需要取较大值
            currentTime = mTVMediaPlayerMgr.getCurrentPostion();
            if (DolbyAudioTrackUtils.isDolbyAudioPreviewTringNoSvip(mTVMediaPlayerMgr)) {
                // During a Dolby audio trial the larger of the two times wins; for example, a
                // current time of 5000 and an onPreparedTime of 30000 show 30000.
                currentTime = Math.max(currentTime, mTVMediaPlayerMgr.getTvMediaPlayerVideoInfo().onPreparedTime);
            }

            if (mTVSeekBar != null && !mFastRewindAdapter.isFastRewinding()) {
                mTVSeekBar.hideThumb();
            }
            TVCommonLog.d(TAG, "updatePosition:isBack=" + needUpdatePreview + ",currentPosition=" + currentTime);
        }

        // Texts change only when asked to or while the total time is on screen. A duration of 0
        // leaves the previous total text.
        if (needUpdateTotalTime || mTotalTimeText.isShown()) {
            mLeftTimeText.setText(TVMediaPlayerUtils.formatTime(currentTime));
            long totalTime = StatusRollHelper.getVideoDuration(mTVMediaPlayerMgr);
            if (totalTime != 0) {
                mTotalTimeText.setText(TVMediaPlayerUtils.formatTime(totalTime));
            }
        }
        // Both children receive the time even when the texts were skipped.
        mFastPreviewAdapter.updatePosition(currentTime);
        mFastRewindAdapter.updatePosition(currentTime, false);
    }

    /** 初始化预览图*/
    public void initPreviewImage(TVMediaPlayerMgr tvMediaPlayerMgr) {
        TVCommonLog.i(TAG, " initPreviewImage");
        if (!isViewInit()) {
            return;
        }
        // The preview child is initialised first because getIsNeedPreviewImg reads its result. The
        // rewind child is then set the opposite way, turning the fast-forward ad and seek thumb on
        // only when no preview images exist.
        mFastPreviewAdapter.initPreviewImage(tvMediaPlayerMgr);
        mFastRewindAdapter.setFastForwardAD(!getIsNeedPreviewImg(), true);
        mFastRewindAdapter.setFastForwardShowSeekThumb(!getIsNeedPreviewImg());
        TVCommonLog.i(TAG, "status ad  mVodContentAdapter getIsNeedPreviewImg() " + getIsNeedPreviewImg());
    }

    protected void removeCallbacks() {
        // Not guarded by isViewInit, so createView must have run.
        mFastRewindAdapter.removeCallbacks();
    }

    public void afterKanTaAutoSeek(final int kanTaPosition, boolean needUpdatePosition) {
        // Skipped while the preview is visible, so the auto-seek does not move the bar under it.
        if (!isViewInit() || !needUpdatePosition || mFastPreviewAdapter.getPreviewVisible()) {
            return;
        }
        // With true, the rewind child returns the x coordinate at which the pop view is then
        // placed.
        int nPointX = mFastRewindAdapter.updatePosition(kanTaPosition, true);
        if (!mNeedForbidShowKanTaPopView) {
            mFastRewindAdapter.showKanTaPopView(KanTaUtils.generateTrackTipsText(mTVMediaPlayerMgr), nPointX);
        }
    }

    public void adjustSeekBarMode() {
        adjustSeekBarMode(mTVMediaPlayerMgr);
    }

    public int getSeekBarMode() {
        // 0 when no seek bar exists.
        return mTVSeekBar == null ? 0 : mTVSeekBar.getMode();
    }

    public void adjustKanTaTipsView() {
        // Refreshes the text only while the tips are visible, and uses generateTipsText instead of
        // onAppear's getModeTips.
        if (mKanTaTopRightTipsView != null && mKanTaTopRightTipsView.getVisibility() == View.VISIBLE) {
            mKanTaTopRightTipsView.setText(Html.fromHtml(KanTaUtils.generateTipsText(mTVMediaPlayerMgr)));
        }
    }

    public void startDolbyAudioTrial() {
        if (mFastRewindAdapter != null) {
            mFastRewindAdapter.startDolbyAudioTrial();
        }
    }

    public void stopDolbyAudioTrial() {
        if (mTVSeekBar != null) {
            // Mode 0 goes with clear, as in adjustSeekBarMode, so trial marks are removed before
            // the bubble is hidden.
            mTVSeekBar.setMode(0);
            mTVSeekBar.clear();
        }
        if (mFastRewindAdapter != null) {
            mFastRewindAdapter.hideDolbyAudioBubble();
        }
    }

    public void updatePlaySpeedTipsView() {
        if (mPlaySpeedView != null) {
            // Without a player manager the text becomes empty, and Html.fromHtml then clears the
            // view's text.
            String string = statusRollView.getTVMediaPlayerMgr() == null ? "" : PlaySpeeding.formatSpeedText(statusRollView.getTVMediaPlayerMgr().getPlaySpeed());
            // Empty tips keep their current visibility, while the text is still replaced.
            // onAppear hides the view beforehand when it should not show.
            if (!TextUtils.isEmpty(string)) {
                mPlaySpeedView.setVisibility(View.VISIBLE);
            }
            mPlaySpeedView.setText(Html.fromHtml(string));
        }
    }

    private void adjustSeekBarMode(TVMediaPlayerMgr tvMediaPlayerMgr) {
        if (mTVSeekBar != null) {
            boolean isKanmode = false;
            LookHimItem lookHimItem = null;
            if (tvMediaPlayerMgr != null && tvMediaPlayerMgr.getTvMediaPlayerVideoInfo() != null) {
                TVMediaPlayerVideoInfo playerVideoInfo = tvMediaPlayerMgr.getTvMediaPlayerVideoInfo();
                boolean isSupportMulti = playerVideoInfo.isKanTaMode();/*此处需求是 是不是卡看他*/
                lookHimItem = playerVideoInfo.getLookHimItem();
                // KanTa marks need the KanTa mode, a LookHimItem and an add-on type of 0.
                isKanmode = isSupportMulti && lookHimItem != null && lookHimItem.getAdd_onType() == 0;
            }
            if (isKanmode) {
                Collection dashDecorateList = KanTaUtils.generateDashDecorates(lookHimItem, mTVMediaPlayerMgr);
                // Mode 1 is set together with a non-empty decorate list; an empty or null list
                // falls back to mode 0 and clear.
                if (dashDecorateList != null && dashDecorateList.size() > 0) {
                    mTVSeekBar.setMode(1);
                    mTVSeekBar.setDecorates(dashDecorateList);
                } else {
                    mTVSeekBar.setMode(0);
                    mTVSeekBar.clear();
                }
            } else if (!DolbyAudioTrackUtils.isDolbyAudioPreviewTringNoSvip(mTVMediaPlayerMgr)) {
                mTVSeekBar.setMode(0);
                mTVSeekBar.clear();
            }
        } else {
            TVCommonLog.d("SRL-VodContentAdapter-KANTA", "setKanTaModeAndData:mTVSeekBar==NULL");
        }
    }

    public void hideKanTaPopView() {
        if (mFastRewindAdapter != null) {
            // INVISIBLE keeps the pop view's space in the layout.
            mFastRewindAdapter.setKanTaPopViewVisible(View.INVISIBLE);
        }
    }

    /**
     * Read by afterKanTaAutoSeek on each call.
     */
    public void setNeedForbidShowKanTaPopView(boolean shouldForbid) {
        mNeedForbidShowKanTaPopView = shouldForbid;
    }

    public boolean isKanTaPopViewVisible() {
        // False when no rewind child exists.
        return mFastRewindAdapter != null && mFastRewindAdapter.isKanTaPopViewVisible();
    }

    public boolean isSmallWindowNeedShowKanTaPopView() {
        // False when no rewind child exists.
        return mFastRewindAdapter != null && mFastRewindAdapter.isSmallWindowNeedShowKanTaPopView();
    }

}
