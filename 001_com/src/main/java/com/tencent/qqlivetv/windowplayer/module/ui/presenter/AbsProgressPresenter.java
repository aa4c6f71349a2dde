/*
 * Base for presenters that refresh a playback progress display on a timer while their view is
 * shown. One PeriodicTask, built lazily on the main looper with second units, is started each time
 * showView succeeds and stopped each time hideView2 succeeds. Each tick calls the subclass's
 * onProgressTick. If showing or hiding reports failure, the timer is left as it was.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter;

import android.os.Looper;

import com.tencent.qqlivetv.media.base.MediaState;
import com.tencent.qqlivetv.utils.PeriodicTask;
import com.tencent.qqlivetv.windowplayer.base.WindowModule;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.qqlivetv.windowplayer.core.ModuleStub;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

public abstract class AbsProgressPresenter<V extends WindowModule> extends MediaStatePresenter<V> {
    private PeriodicTask progressTimer = null;

    AbsProgressPresenter(PlayerType playerType, ModuleStub moduleStub) {
        super(playerType, moduleStub);
    }

    /**
     * Creates the task on first use and returns the same instance afterwards, so start and stop
     * act on one timer, and its ticks run on the main thread.
     */
    private PeriodicTask getProgressTimer() {
        if (progressTimer == null) {
            progressTimer = new PeriodicTask(Looper.getMainLooper(), TimeUnit.SECONDS) {
                @Override
                protected long getIntervalMillis() {
                    // The playing position is read on every call, so the ticks line up with whole
                    // seconds of the video.
                    return mMediaPlayerMgr.getPlayerHelper().getPosition();
                }

                @Override
                public void onTick() {
                    onProgressTick();
                }
            };
        }
        return progressTimer;
    }

    @Override
    protected List<MediaState> getVisibleStates() {
        // Four states: starting, started and both paused kinds, so the progress display stays up
        // while paused.
        return Arrays.asList(MediaState.STARTING, MediaState.STARTED,
                MediaState.PAUSED, MediaState.USER_PAUSED);
    }

    @Override
    protected boolean hideView2() {
        boolean hideSuccess = super.hideView2();
        if (hideSuccess) {
            getProgressTimer().stop();
        }
        return hideSuccess;
    }

    @Override
    protected boolean showView() {
        final boolean showSuccess = super.showView();
        if (showSuccess) {
            getProgressTimer().start();
        }
        return showSuccess;
    }

    protected abstract void onProgressTick();
}
