/*
 * Shows a small text readout of playback position and duration in the bottom-right corner, only
 * while the player is in the small window. Window switches and state changes go through
 * applyStateVisibility, which defers to the base presenter in SMALL mode and hides the view in any
 * other mode. Each progress tick copies getStartPosition and getRawPosition from the player data
 * into the component as position and duration.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.util.DevAssertion;
import com.lanvenex.video.util.ViewUtils;
import com.tencent.qqlivetv.windowplayer.base.EnterTime;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.qqlivetv.windowplayer.core.ModuleStub;
import com.tencent.qqlivetv.windowplayer.module.ui.view.SimpleTimerProgressComponent;

import annotation.EnterTrack;

import app.player2.MediaPlayerManager;

import app.player.base.BasePlayerData;

/**
 * 小窗时在右下角显示播放进度
 */
@EnterTrack(enterEvent = "media_state_changed", enterTime = EnterTime.custom)
public class TextProgressPresenter extends AbsHiveProgressPresenter<SimpleTimerProgressComponent> {

    public TextProgressPresenter(PlayerType type, ModuleStub module) {
        super(type, module);
    }

    @Override
    public void doSwitchWindows(MediaPlayerConstants.WindowType windowType) {
        super.doSwitchWindows(windowType);
        // Re-evaluates visibility for the new window type; skipped until a player manager is
        // attached.
        if (mMediaPlayerMgr != null) {
            applyStateVisibility(mMediaPlayerMgr);
        }
    }

    @Override
    public void onCreateView() {
        super.onCreateView();

        // Placement is applied after the base class has created the view.
        adjustLayout(mView);
    }

    @Override
    protected void applyStateVisibility(MediaPlayerManager manager) {
        if (mWindowType == MediaPlayerConstants.WindowType.SMALL) {
            super.applyStateVisibility(manager);
        } else {//本模块只在小窗流程时才显示
            hideView2();
        }
    }

    @Override
    protected void onProgressTick() {
        // Position comes from getStartPosition and duration from getRawPosition; the component is
        // skipped if it has not been created yet.
        BasePlayerData mData = mMediaPlayerMgr.getPlayerHelper();
        long position = mData.getStartPosition();
        long duration = mData.getRawPosition();
        if (component != null) {
            component.setPosition(position);
            component.setDuration(duration);
        }
    }

    private static void adjustLayout(View view) {
        if (view == null) {
            return;
        }
        // 放置在右下角
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // Existing params must already be FrameLayout params for the gravity below to apply;
        // missing params are created as wrap-content.
        if (layoutParams != null) {
            DevAssertion.must(layoutParams instanceof FrameLayout.LayoutParams);
        } else {
            layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(layoutParams);
        }

        ViewUtils.setLayoutGravity(view, android.view.Gravity.END | android.view.Gravity.BOTTOM);
        // Margins of 8 and 12 design pixels, scaled to the screen by designpx2px.
        ViewUtils.setLayoutMarginRight(view, AutoDesignUtils.designpx2px(8f));
        ViewUtils.setLayoutMarginBottom(view, AutoDesignUtils.designpx2px(12f));

    }

    @Override
    protected SimpleTimerProgressComponent createComponent() {
        return new SimpleTimerProgressComponent();
    }

    @Override
    public void onExit() {
        super.onExit();
        // onClearMemory returns false here, so this call releases nothing; the hidden view is kept
        // for reuse.
        hideView2();
        onClearMemory();
    }

    //不释放
    @Override
    protected boolean onClearMemory() {
        return false;
    }
}
