/*
 * Wraps a SmallWindowProgressBar so the player can update, set or hide its progress and pick the
 * VIP or default bar style from the current video. Each call goes straight to the child bar found
 * in onFinishInflate, so the layout must be inflated before any of them.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.view;

import com.tencent.qqlivetv.windowplayer.base.AbstractModulePresenter;
import com.tencent.qqlivetv.windowplayer.base.WindowModule;
import android.content.Context;
import android.util.AttributeSet;

import com.lanvenex.video.R;
import app.player2.MediaPlayerManager;
import app.player4.PlayerVideoInfo;
import com.tencent.qqlivetv.uikit.widget.TVCompatFrameLayout;
import com.tencent.qqlivetv.windowplayer.base.ModuleListener;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;

import java.util.concurrent.TimeUnit;

/**
 * 小窗调节进度浮层
 */
public class SmallWindowProgressLayout extends TVCompatFrameLayout implements WindowModule<ModuleListener> {

    /**
     * Converting milliseconds to milliseconds leaves the value at 2500.
     */
    public static final long HIDE_DELAY_MS = TimeUnit.MILLISECONDS.toMillis(2500);

    private Context context;
    private SmallWindowProgressBar progressBar;

    public SmallWindowProgressLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        progressBar = (SmallWindowProgressBar) findViewById(R.id.progress_bar);
    }

    @Override
    public void setPresenter(AbstractModulePresenter presenter) {
        this.presenter = presenter;
    }

    public AbstractModulePresenter getPresenter() {
        return presenter;
    }

    /**
     * Stored only for getPresenter; the module listener and window type are ignored by this
     * layout.
     */
    private AbstractModulePresenter presenter;


    @Override
    protected void detachViewFromParent(int index) {
        super.detachViewFromParent(index);
    }

    /**
     * Same argument order as the bar, duration then current position; returns the stored progress,
     * clamped to 0..10000.
     */
    public int updateProgress(long duration, long mCurrentPositionMs) {
        return progressBar.updateProgress(duration, mCurrentPositionMs);
    }

    public void hide() {
        progressBar.hide();
    }

    /**
     * A missing player manager or a missing current video leaves the bar's style unchanged.
     */
    public void setPlayerInfo(MediaPlayerManager mediaPlayerMgr) {
        if (mediaPlayerMgr == null) {
            return;
        }
        PlayerVideoInfo currentPlayVideoInfo = mediaPlayerMgr.getCurrentVideoInfo();
        if (currentPlayVideoInfo == null) {
            return;
        }
        progressBar.setVipStyle(currentPlayVideoInfo.isVipContent());
    }

    @Override
    public void setModuleListener(ModuleListener moduleListener) {

    }

    @Override
    public void setWindowType2(MediaPlayerConstants.WindowType windowType) {

    }

    /**
     * Sets the raw value against the bar's current maximum, which updateProgress sets to 10000;
     * visibility is not touched.
     */
    public void setProgress(int progress) {
        progressBar.setProgress(progress);
    }
}
