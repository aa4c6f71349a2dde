/*
 * Binds a seek bar and a time label to the player, mapping playback time onto a fixed progress
 * scale of 0 to 10000. Holding a fast-forward or rewind key, or dragging the bar, puts it in a
 * seeking state. While seeking, position updates from outside are ignored and the label shows the
 * time under the bar. When the last of these ends, the position is clamped for previews and
 * committed with seekTo and play. The thumb drawable tracks seeking, focus lock, focus and play
 * state.
 */
package app.player.presenter;

import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.media.base.OverallState;
import com.tencent.qqlivetv.utils.CommonUtils2;
import com.tencent.qqlivetv.utils.SeekBarDecorator;
import com.tencent.qqlivetv.widget.TVSeekBar;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.ImmerseSingleMenuPresenter;

import ad2.TVMediaPlayerUtils;

import app.keys.KeyEventUtils2;

import java.util.concurrent.TimeUnit;

public class SeekBarPresenter extends PresenterBase implements
        SeekBar.OnSeekBarChangeListener, View.OnKeyListener,
        View.OnFocusChangeListener, View.OnClickListener
{
    /**
     * Acceleration per held millisecond: 2.0 / 1000 = 0.002, so the step multiplier grows by 2 for
     * each second a key is held, up to 20.
     */
    private static final double seekRate = 2.0 / TimeUnit.SECONDS.toMillis(1);

    private boolean dragging = false;
    private boolean keyPressing = false;
    private boolean focusLocked = false;
    private boolean thumbEnabled = true;
    /**
     * Uptime at the first key-down of a hold; auto-repeated key-downs measure their acceleration
     * from it.
     */
    private long keyPressStartTime = 0;

    /**
     * Null when the owner does not implement MenuKeyListener, in which case up and down menu keys
     * are not reported.
     */
    private final MenuKeyListener keyListener;

    private TVSeekBar seekBar;
    private TextView timeText;

    public SeekBarPresenter(PresenterOwner ownerPresenter) {
        super(ownerPresenter);
        keyListener = CommonUtils2.castIfInstance(ownerPresenter, MenuKeyListener.class);
    }

    @Override
    public void onActivated() {
        super.onActivated();
        // Media state changes only refresh the thumb, which then picks the playing or paused
        // drawable.
        getEventDispatcher().subscribeAll("media_state_changed").setNoArgAction(this::onMediaStateChanged);
    }

    @Override
    public void onViewCreated() {
        super.onViewCreated();

        timeText = (TextView) findViewById(R.id.seek_time_text);
        seekBar = (TVSeekBar) findViewById(R.id.seek_bar);
        if (seekBar != null) {
            // With max 10000, progress is in ten-thousandths of the duration, which progressToTime
            // and timeToProgress rely on.
            seekBar.setMax(10000);
            seekBar.setOnSeekBarChangeListener(this);
            seekBar.setOnKeyListener(this);
            seekBar.setOnFocusChangeListener(this);
            seekBar.setOnClickListener(this);
            seekBar.setTag(R.id.tag_seek_bar, Boolean.TRUE);
        }
    }

    @Override
    public void onPresenterStart() {
        super.onPresenterStart();
        updateThumb();
        applyBarStyle();
        updateProgress(getPlayerMgr().getPlayPosition());
    }

    @Override
    public boolean requestInitialFocus() {
        return seekBar != null && seekBar.requestFocus();
    }

    public TVSeekBar getSeekBar() {
        return seekBar;
    }

    public boolean isSeeking() {
        return keyPressing || dragging;
    }

    public void setFocusParams(float top, float down, float left, float right) {
        if (seekBar == null)
            return;
        seekBar.setTag(R.id.tag_focus_top, top);
        seekBar.setTag(R.id.tag_focus_down, down);
        seekBar.setTag(R.id.tag_focus_left, left);
        seekBar.setTag(R.id.tag_focus_right, right);
    }

    /**
     * A locked bar cannot take focus and shows the seeking thumb until it is unlocked.
     */
    public void setFocusLocked(boolean locked) {
        if (this.focusLocked == locked) {
            return;
        }

        this.focusLocked = locked;
        if (seekBar != null) {
            seekBar.setFocusable(!focusLocked);
            seekBar.setFocusableInTouchMode(!focusLocked);
        }

        updateThumb();
    }

    /**
     * Seeking or a focus lock always gives the narrower seeking thumb, even with the thumb
     * disabled. Otherwise a disabled thumb returns early and keeps whatever drawable is already
     * set. An enabled thumb picks playing or paused by overall state, and a wider size when
     * focused (design sizes 60, 128 and 115).
     */
    private void updateThumb() {
        if (seekBar == null) {
            return;
        }

        int thumb;
        int thumbWidth;

        if (isSeeking() || focusLocked) {
            thumb = R.drawable.seekbar_thumb_seeking;
            thumbWidth = AutoDesignUtils.designpx2px(60.0f);
        } else if (getPlayerMgr().getOverallState().isState(OverallState.STARTED)) {
            if (!thumbEnabled)
                return;
            if (seekBar.isFocused()) {
                thumb = R.drawable.seekbar_thumb_playing_focused;
                thumbWidth = AutoDesignUtils.designpx2px(128.0f);
            } else {
                thumb = R.drawable.seekbar_thumb_playing;
                thumbWidth = AutoDesignUtils.designpx2px(115.0f);
            }
        } else {
            if (!thumbEnabled)
                return;
            if (seekBar.isFocused()) {
                thumb = R.drawable.seekbar_thumb_paused_focused;
                thumbWidth = AutoDesignUtils.designpx2px(128.0f);
            } else {
                thumb = R.drawable.seekbar_thumb_paused;
                thumbWidth = AutoDesignUtils.designpx2px(115.0f);
            }
        }

        seekBar.setCustomThumb(DrawableGetter.getDrawable(thumb), thumbWidth, thumbWidth);
    }

    private void applyBarStyle() {
        if (seekBar == null)
            return;
        SeekBarDecorator.decorate(getPlayerMgr(), seekBar);
    }

    /**
     * Converts a time delta to progress units: a press time of 0 gives the base interval,
     * otherwise the accelerated step. For a 1,200,000 ms video the base is 10,000 ms, giving
     * (10000 / 1200000) * 10000 = 83. After 3 s held the rate is 6, giving 60,000 ms and 500.
     * Returns 0 with no bar or no known duration.
     */
    private int calcProgressStep(long pressTime) {
        if (seekBar == null)
            return 0;

        long duration = getPlayerMgr().getDuration();
        if (duration <= 0)
            return 0;

        double delta;
        if (pressTime <= 0)
            delta = getSeekIntervalMs(duration);
        else
            delta = getAcceleratedStep(pressTime, duration);
        return (int) ((delta / duration) * seekBar.getMax());
    }

    /**
     * The base step grows with length: 1 s up to 1 minute, 2 s up to 5, 5 s up to 10, and 10 s
     * beyond that. A 3-minute video steps by 2000 ms.
     */
    private static long getSeekIntervalMs(long duration) {
        if (duration <= TimeUnit.MINUTES.toMillis(1)) {
            return TimeUnit.SECONDS.toMillis(1);
        } else if (duration <= TimeUnit.MINUTES.toMillis(5)) {
            return TimeUnit.SECONDS.toMillis(2);
        } else if (duration <= TimeUnit.MINUTES.toMillis(10)) {
            return TimeUnit.SECONDS.toMillis(5);
        } else if (duration <= TimeUnit.MINUTES.toMillis(30)) {
            return TimeUnit.SECONDS.toMillis(10);
        } else if (duration <= TimeUnit.MINUTES.toMillis(45)) {
            return TimeUnit.SECONDS.toMillis(10);
        } else {
            return TimeUnit.SECONDS.toMillis(10);
        }
    }

    // 按住越久步长越大，最多为基础步长的 20 倍
    private static long getAcceleratedStep(long interval, long duration) {
        double rate = Math.min(20.0, interval * seekRate);
        return (int) (getSeekIntervalMs(duration) * rate);
    }

    /**
     * Scales the bar fraction by the duration, so progress 2500 of 10000 on a 2,400,000 ms video
     * gives 600,000 ms.
     */
    private long progressToTime() {
        if (seekBar == null)
            return 0;
        int progress = seekBar.getProgress();
        int max = seekBar.getMax();
        return (long) (getPlayerMgr().getDuration() * ((double) progress / max));
    }

    private int timeToProgress(long time) {
        if (seekBar == null)
            return 0;
        long duration = getPlayerMgr().getDuration();
        if (duration <= 0)
            return 0;
        return (int) (seekBar.getMax() * ((double) time / duration));
    }

    private void onMediaStateChanged() {
        updateThumb();
    }

    /**
     * Starting a hold records its start time, and ending one tries to commit the seek. The flag is
     * set before updateThumb and commitSeek so both see the new state; commitSeek would otherwise
     * still see a seek in progress.
     */
    private void setKeyPressing(boolean pressing) {
        if (pressing == keyPressing) {
            return;
        }

        keyPressing = pressing;
        updateThumb();

        if (pressing) {
            TVCommonLog.i("SeekBarPresenter", "onSeekBarKeyPressing: seekbar start key pressing");
            keyPressStartTime = SystemClock.uptimeMillis();
        } else {
            TVCommonLog.i("SeekBarPresenter", "onSeekBarKeyPressing: seekbar stop key pressing");
            commitSeek();
        }
    }

    /**
     * Follows the same pattern as setKeyPressing, for touch drags; ending a drag commits the seek.
     */
    private void setDragging(boolean dragging) {
        if (dragging == this.dragging) {
            return;
        }

        this.dragging = dragging;
        updateThumb();

        if (dragging) {
            TVCommonLog.i("SeekBarPresenter", "onSeekBarTouchDragging: seekbar start dragging");
        } else {
            TVCommonLog.i("SeekBarPresenter", "onSeekBarTouchDragging: seekbar stop dragging");
            commitSeek();
        }
    }

    /**
     * Commits only when neither a key hold nor a drag is still active. For previews the target is
     * clamped to the preview window, where an end of 0 means the full duration. With a begin of
     * 60,000 ms, a target of 30,000 seeks to 60,000, and a target at or past the end seeks to 5 s
     * before the end. Playback is resumed after the seek.
     */
    private void commitSeek() {
        if (isSeeking()) {
            TVCommonLog.w("SeekBarPresenter", "onUserSeek: user is still interacting");
            return;
        }

        long seekTime = progressToTime();

        if (getPlayerMgr().getPlayerData().isPreview()) {
            long keyPointBeginTime = getPlayerMgr().getPlayerData().getPrePlayStartMillis();
            long keyPointEndTime = getPlayerMgr().getPlayerData().getPrePlayEndMillis();
            if (keyPointEndTime == 0) {
                keyPointEndTime = getPlayerMgr().getDuration();
            }
            if (seekTime < keyPointBeginTime) {
                seekTime = keyPointBeginTime;
            } else if (seekTime >= keyPointEndTime) {
                seekTime = keyPointEndTime - 5 * 1000; // 距结束留 5 秒
            }
        }

        getPlayerMgr().seekTo(seekTime);
        getPlayerMgr().play();
    }

    /**
     * The animated setProgress overload exists from API 24 (N); on older versions the bar jumps
     * without animation.
     */
    private static void setBarProgress(TVSeekBar seekBar, int progress, boolean animate) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            seekBar.setProgress(progress, animate);
        } else {
            seekBar.setProgress(progress);
        }
    }

    /**
     * The time in milliseconds is formatted against the duration, and the label is written only
     * when the text changes.
     */
    private void updateTimeText(long progress) {
        if (timeText == null || seekBar == null) {
            return;
        }

        String timeString = TVMediaPlayerUtils.formatHmsProgress(progress, getPlayerMgr().getDuration());
        if (!TextUtils.equals(timeText.getText(), timeString)) {
            timeText.setText(timeString);
        }
    }

    /**
     * External position updates are dropped while seeking, when the duration is unknown, or before
     * the bar exists.
     */
    private void applyTimeToBar(long time, boolean animate) {
        if (isSeeking()) {
            return;
        }

        long duration = getPlayerMgr().getDuration();
        if (duration <= 0) {
            return;
        }

        TVSeekBar seekBar = this.seekBar;
        if (seekBar == null) {
            return;
        }

        int progress = timeToProgress(time);
        setBarProgress(seekBar, progress, animate);
    }

    @Override
    public void onClick(View v) {
        EventCollector.getInstance().onViewClicked(v);

        // Clicking the bar toggles playback. When started, it pauses and calls hideMenu on the
        // single-menu presenter if that is showing; otherwise it resumes and hides the owner.
        if (v != null && v == seekBar) {
            boolean started = getPlayerMgr().getOverallState().isState(OverallState.STARTED);
            if (started) {
                getPlayerMgr().pausePlayback();
                ImmerseSingleMenuPresenter menuPresenter = MediaPlayerLifecycleManager.getInstance()
                        .findModulePresenter(ImmerseSingleMenuPresenter.class);
                if (menuPresenter != null && menuPresenter.isShowing()) {
                    menuPresenter.hideMenu(true);
                }
            } else {
                getPlayerMgr().play();
                hideOwner();
            }
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (v != null && v == seekBar) {
            updateThumb();

            // Losing focus ends a key hold, which commits the seek unless a drag is still active.
            if (!hasFocus) {
                setKeyPressing(false);
            }
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (event == null || v == null || v != seekBar) {
            return false;
        }

        boolean keyForward = KeyEventUtils2.isFastForwardKey(keyCode);
        boolean keyRewind = !keyForward && KeyEventUtils2.isRewindKey(keyCode);

        // Each key-down moves the bar by one step and is consumed. The first down of a hold uses
        // the base step, and auto-repeats use the step grown by the time held since then. For a
        // 1,200,000 ms video, a first rewind at progress 5000 lands on 4917.
        if (keyForward || keyRewind) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                int keyStep;
                if (!keyPressing) {
                    setKeyPressing(true);
                    keyStep = calcProgressStep(0);
                } else {
                    keyStep = calcProgressStep(SystemClock.uptimeMillis() - keyPressStartTime);
                }

                int targetProgress = keyForward
                        ? (seekBar.getProgress() + keyStep)
                        : (seekBar.getProgress() - keyStep);

                setBarProgress(seekBar, targetProgress, true);
                return true;
            }

            if (event.getAction() == KeyEvent.ACTION_UP) {
                setKeyPressing(false);
                if (keyPressing)
                    return true;
            }

            return false;
        }

        // Up and down are reported to the listener only on key-up while the single menu is
        // showing, and they are never consumed here.
        if (keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            ImmerseSingleMenuPresenter menuPresenter = MediaPlayerLifecycleManager.getInstance()
                    .findModulePresenter(ImmerseSingleMenuPresenter.class);
            if (menuPresenter != null && menuPresenter.isShowing()) {
                if (event.getAction() == KeyEvent.ACTION_UP && keyListener != null) {
                    keyListener.onMenuKey(keyCode);
                }
            }
        }

        return false;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only during a seek does the label follow the bar; otherwise updateProgress and
        // updateProgressAnimated set it from the player position.
        if (isSeeking()) {
            long trackingTime = progressToTime();
            updateTimeText(trackingTime);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        setDragging(true);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The owner is hidden before the drag ends and the seek is committed.
        hideOwner();
        setDragging(false);
        EventCollector.getInstance().onStopTrackingTouch(seekBar);
    }

    public void setThumbEnabled(boolean enabled) {
        this.thumbEnabled = enabled;
    }

    public interface MenuKeyListener {
        void onMenuKey(int keyCode);
    }

    /**
     * Moves the bar with animation and, outside a seek, updates the label from the same time in
     * milliseconds.
     */
    public void updateProgressAnimated(long progress) {
        applyTimeToBar(progress, true);

        if (!isSeeking()) {
            updateTimeText(progress);
        }
    }

    /**
     * Same as updateProgressAnimated but without animation, as used on presenter start.
     */
    public void updateProgress(long progress) {
        applyTimeToBar(progress, false);

        if (!isSeeking()) {
            updateTimeText(progress);
        }
    }

}
