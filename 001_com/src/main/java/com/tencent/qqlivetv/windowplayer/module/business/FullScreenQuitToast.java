/*
 * Shows the full-screen quit tip on a first call and lets a caller tell a repeat call from it.
 * showQuitToast flips quitToastShown from false to true, shows the tip and schedules a main-thread
 * message that flips it back after 3000 ms; a call while the flag is set returns false and removes
 * that pending message, so the flag then stays set.
 */
package com.tencent.qqlivetv.windowplayer.module.business;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lanvenex.video.R;
import com.lanvenex.video.logic.ApplicationConfig;
import com.tencent.qqlivetv.widget.toast.TipsToastManager;
import com.tencent.qqlivetv.windowplayer.base.BaseDataPlayerPresenter;
import com.tencent.qqlivetv.windowplayer.base.EnterTime;
import com.tencent.qqlivetv.windowplayer.base.SyncEventPlayer;
import com.tencent.qqlivetv.windowplayer.base.Validator;

import annotation.EnterTrack;

import app.keys.MediaEvent;

import java.util.concurrent.atomic.AtomicBoolean;

@EnterTrack(enterTime = EnterTime.open, validator = FullScreenQuitToast.QuitToastValidator.class)
public class FullScreenQuitToast extends BaseDataPlayerPresenter {

    public final AtomicBoolean quitToastShown = new AtomicBoolean(false);

    /**
     * Bound to the main looper, so the reset runs on the main thread; message 256 is the only one
     * it acts on.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 256) {
                quitToastShown.compareAndSet(true, false);
            }
        }
    };


    @Override
    public SyncEventPlayer.SyncEventResult onEvent(MediaEvent event) {
        return null;
    }

    public boolean showQuitToast() {
        if (quitToastShown.compareAndSet(false, true)) {
            TipsToastManager.getInstance().showText(ApplicationConfig.getResources().getString(R.string.full_screen_quit_tips));
            handler.sendEmptyMessageDelayed(256, 3 * 1000);
            return true;
        } else {
            handler.removeMessages(256);
            return false;
        }
    }


    public static class QuitToastValidator implements Validator {

        @Override
        public boolean validator() {
            // Always true, so this validator never blocks entry.
            return true;
        }
    }
}
