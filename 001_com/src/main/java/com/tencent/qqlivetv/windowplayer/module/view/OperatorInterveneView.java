/*
 * An overlay view that shows a pending operator-inserted video (poster, title and a seconds
 * countdown) in either a full-screen or a small-window layout. showInterveneView fills both
 * layouts, marks the view as showing, picks the layout matching the current window and reports a
 * display statistic. switchPlayerWindow and updateCountdownText act only while that showing flag
 * is set, and hideInterveneView clears it and hides both layouts. Child views are looked up in
 * onFinishInflate, so the public methods do nothing useful before inflation completes.
 */
package com.tencent.qqlivetv.windowplayer.module.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.utils.ui.ResHelper;
import com.lanvenex.video.activity.TVPlayerActivity;
import com.tencent.qqlivetv.GlobalManager;
import com.tencent.qqlivetv.model.detail.OperationInterveneInfo;
import com.tencent.qqlivetv.model.imageslide.TVImageView;
import com.tencent.qqlivetv.model.path.PathRecorder;
import com.tencent.qqlivetv.model.stat.StatUtil;
import com.tencent.qqlivetv.model.stat.UniformStatData;
import com.tencent.qqlivetv.windowplayer.base.Presenter;
import com.tencent.qqlivetv.windowplayer.base.ModuleEventListener;
import com.tencent.qqlivetv.windowplayer.base.ModuleView;

public class OperatorInterveneView extends RelativeLayout implements ModuleView<ModuleEventListener> {
    private static final String TAG = "OperatorInterveneView";

    private ViewGroup mSmallLayout;
    private ViewGroup mFullscreenLayout;
    private TextView mSmallTitleText;
    private TextView mFullScreenTitleText;
    private TextView mSmallCountdownText;
    private TextView mFullScreenCountdownText;

    private TVImageView mViewPoster;

    /**
     * Volatile, so a value set on one thread is seen by isShowing callers on another. It gates
     * switchPlayerWindow and updateCountdownText.
     */
    private volatile boolean mIsShowing;

    private Presenter mPresenter;

    public OperatorInterveneView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Ids are resolved by name at runtime through ResHelper rather than through generated R
        // constants.
        mSmallLayout = (ViewGroup) findViewById(ResHelper.getIdResIDByName(getContext(), "small_layout"));
        mFullscreenLayout = (ViewGroup) findViewById(ResHelper.getIdResIDByName(getContext(), "fullscreen_layout"));

        mViewPoster = (TVImageView) findViewById(ResHelper.getIdResIDByName(getContext(), "video_poster"));
        mSmallTitleText = (TextView) findViewById(ResHelper.getIdResIDByName(getContext(), "small_video_title_text"));
        mFullScreenTitleText = (TextView) findViewById(ResHelper.getIdResIDByName(getContext(), "fullscreen_video_title_text"));
        mSmallCountdownText = (TextView) findViewById(ResHelper.getIdResIDByName(getContext(), "small_countdown_text"));
        mFullScreenCountdownText = (TextView) findViewById(ResHelper.getIdResIDByName(getContext(), "fullscreen_countdown_text"));
    }

    @Override
    public Handler getHandler() {
        // A detached view gets null from View.getHandler, so this falls back to a new main-looper
        // Handler. Each such call returns a fresh instance.
        return super.getHandler() != null ? super.getHandler() : new Handler(getContext().getMainLooper());
    }

    public void showInterveneView(OperationInterveneInfo info, boolean isFullScreen, int milliSecond) {
        TVCommonLog.d(TAG, "showInterveneView isFullScreen: " + isFullScreen);
        // Layouts are null before inflation, so the call is ignored rather than failing.
        if (mFullscreenLayout == null || mSmallLayout == null) {
            return;
        }
        if (info == null) {
            hideInterveneView();
            return;
        }
        // Must be set before switchPlayerWindow below, which returns early when the view is not
        // showing.
        mIsShowing = true;
        mViewPoster.setImageUrl(info.getImgUrl());
        mFullScreenTitleText.setText(info.getTitle());
        mSmallTitleText.setText(info.getTitle());
        // Whole seconds with a floor of one: 2500 ms gives 2, and 800 ms gives 0, which is shown
        // as 1, so the countdown never reads zero.
        String countText = (milliSecond / 1000 > 0 ? milliSecond / 1000 : 1) + "秒后即将为您播放：";
        mFullScreenCountdownText.setText(countText);
        mSmallCountdownText.setText(countText);
        switchPlayerWindow(isFullScreen);
        reportInterveneShow();
    }

    // 上报点位
    void reportInterveneShow() {
        TVCommonLog.d(TAG, "reportInterveneShow ~~~ ");
        UniformStatData data = StatUtil.getInitedStatData();
        // A null context or a TVPlayerActivity context reports under PlayerActivity; any other
        // context reports as the detail page.
        if (getContext() != null && !(getContext() instanceof TVPlayerActivity)) {
            data.setElementData("DETAILPAGE", "pop-up", "manual_insert", "", "", "", "detailpage_manual_insert_displayed");
            StatUtil.setUniformStatData(data, null, PathRecorder.getInstance().getRecentPathsJson(), "show", "DETAILPAGE");
        } else {
            data.setElementData("PlayerActivity", "pop-up", "manual_insert", "", "", "", "mediaplayer_manual_insert_displayed");
            StatUtil.setUniformStatData(data, null, PathRecorder.getInstance().getRecentPathsJson(), "show", "PlayerActivity");
        }
        StatUtil.reportUAStream(data);
    }

    public void hideInterveneView() {
        // The flag is cleared even if the layouts are null, so later switch and countdown calls
        // stay no-ops.
        mIsShowing = false;
        if (mFullscreenLayout != null) {
            mFullscreenLayout.setVisibility(INVISIBLE);
        }
        if (mSmallLayout != null) {
            mSmallLayout.setVisibility(INVISIBLE);
        }
    }

    public void switchPlayerWindow(boolean isFullScreen) {
        if (!mIsShowing || mFullscreenLayout == null || mSmallLayout == null) {
            return;
        }
        // Exactly one layout is visible; INVISIBLE keeps the hidden layout's space reserved.
        if (isFullScreen) {
            mFullscreenLayout.setVisibility(VISIBLE);
            mSmallLayout.setVisibility(INVISIBLE);
        } else {
            mSmallLayout.setVisibility(VISIBLE);
            mFullscreenLayout.setVisibility(INVISIBLE);
        }
    }

    public void updateCountdownText(int milliSecond) {
        if (!mIsShowing || mFullscreenLayout == null || mSmallLayout == null) {
            return;
        }
        // Same rounding as showInterveneView: anything below 1000 ms shows 1.
        String countText = (milliSecond / 1000 > 0 ? milliSecond / 1000 : 1) + "秒后即将为您播放：";
        mFullScreenCountdownText.setText(countText);
        mSmallCountdownText.setText(countText);
    }

    public boolean isShowing() {
        return mIsShowing;
    }

    @Override
    public void setPresenter(Presenter presenter) {
        this.mPresenter = presenter;
    }

    public Presenter getPresenter() {
        return mPresenter;
    }

    @Override
    public void setModuleListener(ModuleEventListener moduleEventBus) {

    }
}
