/*
 * Applies volume and mute commands from a projecting phone to the device's music stream and
 * reports the resulting state back. init must run first: it fetches the AudioManager, registers
 * the sync observer and reads the volume_max_percent cap, default 30; until then sAudioManager is
 * null and the calls that need it return without changing the stream. Absolute volumes from
 * onVolume are scaled, clamped and capped, then written by one debounced runnable on a shared
 * worker handler, while relative steps go through adjustStreamVolume. Both paths first offer the
 * value to ProjectionDispatcher.onSetting, which can take it over. release unregisters the
 * observer.
 */
package com.tencent.qqlive.projection.control.processor;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.text.TextUtils;

import com.lanvenex.aiagent.base.utils.ToastUtil;
import com.lanvenex.icbase.ICAppContext;
import com.lanvenex.icbase.data.PhoneInfo;
import com.lanvenex.icbase.log.ICLog;
import com.lanvenex.projection.common.data.CommonConfigManager;
import com.lanvenex.projection.common.entity.ProjectionPlayControl;
import com.lanvenex.projection.common.entity.Volume;
import com.lanvenex.projection.common.util.VolumeUtil;
import com.lanvenex.transmissionsdk.api.model.TmReplyMessage;
import com.lanvenex.transmissionsdk.utils.ThreadPoolUtils;
import com.tencent.qqlive.projection.control.ProjectionDispatcher;
import com.tencent.qqlive.projection.event.IOnEventChangeObserver;
import com.tencent.qqlive.projection.event.IOnProjectionEventObserver;

import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * [说明]:音量控制
 */
public class VolumeProcessor {
    private static final String TAG = "VolumeProcessor";

    /**
     * Updated only when onVolume refuses a request at the cap, or by updateVolume; onVolume
     * compares new requests against it to decide whether to show the limit toast.
     */
    private static final AtomicInteger sLastVolume = new AtomicInteger();  //上次投放音量的index索引
    /**
     * Percentage of the stream maximum that phone-driven increases may reach; zero until init
     * reads it.
     */
    private static int sVolumeMaxPercent;   //投放最大百分比

    /**
     * Null until init runs; every method here reads it without locking.
     */
    public static AudioManager sAudioManager;

    /**
     * Synchronized so two callers cannot fetch the service at once; the observer registration and
     * config read repeat on every call.
     */
    public static synchronized void init() {
        //获取音量控制器
        if (sAudioManager == null) {
            sAudioManager = (AudioManager) (ICAppContext.getMainContext()
                    .getSystemService(Context.AUDIO_SERVICE));
        }
        //向投屏服务注册事件监听
        ProjectionDispatcher.addEventObserver(sIOnProjectionEventObserver);
        //获取投放最大音量配置
        sVolumeMaxPercent = CommonConfigManager.getConnectConfig("volume_max_percent", 30);
    }

    public static void reportVol() {
        ProjectionMessageProcessor.getInstance().reportVol();
    }

    /**
     * Example with a limit index of 4: at current volume 3 a request of 10 goes to
     * handleVolumeIncrease and writes 4; at current volume 5 a request of 3 is written as is,
     * while a request of 8 is refused and may raise the toast.
     */
    static void onVolume(final Volume volume) {
        if (volume == null) {
            ICLog.e(TAG, "volume is null");
            return;
        }
        if (sAudioManager == null) {
            ICLog.e(TAG, "can't find AudioManager");
            return;
        }
        final int maxVolume = sAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int curVol = sAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        int last = sLastVolume.get();
        String strVolume = String.valueOf(volume);
        ICLog.d(TAG, "curVolume:" + curVol + " volume:" + strVolume + " last:" + last);
        int setValue = calculateVol(volume, maxVolume);
        ICLog.i(TAG, "onVolume max:" + maxVolume + " " + "calculate volume:" + setValue + " " + "set volume:" + volume);

        // The dispatcher sees the computed index under set_volume; when it returns true nothing is
        // applied, recorded or reported here.
        if (dispatchOutHandle(setValue, true)) {
            ICLog.i(TAG, "onVolume outHandle");
            return;
        }
        int path = VolumeUtil.percentToValue(sVolumeMaxPercent, maxVolume);
        // Below the limit every request, including a decrease, goes through handleVolumeIncrease,
        // which caps it at the limit.
        if (curVol < path) { //在最大音量限制之内
            handleVolumeIncrease(sAudioManager, setValue);
            return;
        } else if (setValue <= path || setValue < curVol) { //音量达到或超过最大音量限制，且设置值不超过限制或低于当前音量时允许减小音量
            // At or above the limit only values at or below it, or below the current volume, are
            // applied, so the phone can lower the volume but never raise it past the limit.
            handleVolumeDecrease(setValue);
            return;
        } else { //音量大于等于最大音量限制
            if (setValue > last || setValue == maxVolume) { // 判断本次设置音量值比上次设置音量值要大时，提示用户已达上限，超过时也提示
                final String content = "手机端音量调节已达上限，您可以使用遥控器继续调节音量~";
                ToastUtil.showToast(ICAppContext.getMainContext(), content, 3000);
            }
        }
        // Only the refused branch reaches this point, so the toast reappears only for a request
        // above the last refused one or equal to the stream maximum, and reportVol runs only here.
        last = setValue;
        sLastVolume.set(last);
        reportVol();
    }

    /**
     * 减小音量
     *
     * @param setVolume 设置的音量index
     */
    private static void handleVolumeDecrease(final int setVolume) {
        ICLog.i(TAG, "handleVolumeDecrease volume:" + setVolume);
        setVolume(setVolume);
    }

    /**
     * One shared runnable: each setVolume cancels the pending post and reposts, so requests
     * arriving within 400 ms collapse into the last index.
     */
    private static final VolumeRunnable sVolumeRunnable = new VolumeRunnable();

    private static void setVolume(final int volume) {
        ThreadPoolUtils.getAsyncWorkThreadPublicHandler().removeCallbacks(sVolumeRunnable);
        sVolumeRunnable.setIndex(volume);
        ThreadPoolUtils.getAsyncWorkThreadPublicHandler().postDelayed(sVolumeRunnable, 400);
    }

    private static class VolumeRunnable implements Runnable {
        private int mIndex;

        @Override
        public void run() {
            ICLog.i(TAG, "VolumeRunnable:" + mIndex);
            AudioManager audioManager = sAudioManager;
            if (audioManager == null) {
                ICLog.e(TAG, "setStreamVolume: AudioManager is null");
                return;
            }

            try {
                // FLAG_SHOW_UI shows the system volume panel; an exception is only logged and
                // leaves the stream volume unchanged.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mIndex, AudioManager.FLAG_SHOW_UI);
            } catch (Exception e) {
                ICLog.e(TAG, "setStreamVolume Exception:" + e);
            }
        }

        public void setIndex(int index) {
            mIndex = index;
        }
    }

    /**
     * 增大音量，不超过允许设置的最大音量
     *
     * @param setVolume 设置的音量index
     */
    private static void handleVolumeIncrease(final AudioManager audioManager, final int setVolume) {
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC); //最大音量
        int percent = VolumeUtil.percentToValue(sVolumeMaxPercent, maxVolume); //允许设置的最大音量
        ICLog.i(TAG, "handleVolumeIncrease volume:" + setVolume + " limit:" + percent);
        // Recomputes the same limit as onVolume; for example a request of 10 with a limit of 4
        // writes 4, and a request of 2 writes 2.
        setVolume(Math.min(setVolume, percent));
    }

    /**
     * Starts from volume.value; when the sender gave both max and percent, that percent of the
     * sender's max replaces it, and if the result is still zero or negative the percent is applied
     * to the local max. The result is clamped to 0..max, so a value of 20 against a local max of
     * 15 gives 15.
     */
    private static int calculateVol(Volume volume, int max) {
        int ret = volume.value;
        if (volume.max > 0 && volume.percent > 0) {
            int temp = VolumeUtil.percentToValue(volume.percent, volume.max);
            if (temp != ret) {
                ret = temp;
                ICLog.d(TAG, "volume(per):" + ret);
            }
        }
        if (ret <= 0 && volume.percent > 0) {
            ret = VolumeUtil.percentToValue(volume.percent, max);
        }
        return Math.min(Math.max(ret, 0), max);
    }

    /**
     * Resyncs the stored value with the real stream level so the toast comparison in onVolume
     * starts from it; does nothing before init.
     */
    public static void updateVolume() {
        if (sAudioManager != null) {
            int value = sAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            sLastVolume.set(value);
        }
    }

    /**
     * 音量加减操作，最大最小值限制由手机处做处理
     *
     * @param value AudioManager的音量调节方向，如 AudioManager.ADJUST_LOWER 或 AudioManager.ADJUST_RAISE
     */
    public static void adjustStreamVolume(final int value) {
        // The raw direction is offered to the dispatcher as adjust_volume; only when declined is
        // it applied to the music stream with the system panel shown.
        ICLog.i(TAG, "adjustStreamVolume:" + value);

        //1.先处理业务层接管退路
        if (dispatchOutHandle(value, false)) {
            ICLog.i(TAG, "adjustStreamVolume outHandle");
            return;
        }

        //2.默认原生处理逻辑
        final AudioManager audioManager = sAudioManager;
        if (audioManager == null) {
            ICLog.e(TAG, "adjustStreamVolume: AudioManager is null");
            return;
        }
        try {
            int streamType = AudioManager.STREAM_MUSIC;
            int flags = AudioManager.FLAG_SHOW_UI;
            audioManager.adjustStreamVolume(streamType, value, flags);
        } catch (Exception e) {
            ICLog.e(TAG, "adjustStreamVolume Exception:" + e);
        }
    }

    /**
     * Wraps the value as a volume field and asks ProjectionDispatcher.onSetting with set_volume
     * for absolute values or adjust_volume for steps; a JSON failure counts as not handled.
     */
    private static boolean dispatchOutHandle(int adVol, boolean isABS) {
        final JSONObject json = new JSONObject();
        try {
            json.put("volume", adVol);
        } catch (JSONException e) {
            ICLog.e(TAG, "JSONObject put volume error");
            return false;
        }
        final String adjustVolume = "adjust_volume";
        final String setVolume = "set_volume";
        final String action = isABS ? setVolume : adjustVolume;
        return ProjectionDispatcher.onSetting(action, json);
    }

    /**
     * Toggles mute. On API 23 and up it reads the stream mute state and sends 100 or -100, the
     * values of ADJUST_UNMUTE and ADJUST_MUTE, through adjustStreamVolume, so the dispatcher can
     * take them over; below that it sets the opposite of the ringer-based state with
     * setStreamMute.
     */
    static void onMute() {
        ICLog.i(TAG, "onMute");
        AudioManager audioManager = sAudioManager;
        if (audioManager != null) {
            boolean isMute;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                isMute = audioManager.isStreamMute(AudioManager.STREAM_MUSIC);
                ICLog.i(TAG, "1 isMute:" + isMute);
                if (isMute) {
                    VolumeProcessor.adjustStreamVolume(100);
                } else {
                    VolumeProcessor.adjustStreamVolume(-100);
                }
            } else {
                isMute = isSilentMode(audioManager);
                ICLog.i(TAG, "2 isMute:" + isMute);
                isMute = !isMute;
                try {
                    audioManager.setStreamMute(AudioManager.STREAM_MUSIC, isMute);
                } catch (Exception e) {
                    ICLog.e(TAG, "setStreamMute Exception:" + e);
                }
            }
            // Mute and volume are reported even when the change was taken over by the dispatcher
            // or threw.
            reportMute();
            reportVol();
        } else {
            ICLog.e(TAG, "can't find AudioManager");
        }
    }

    /**
     * Uses ringer mode rather than the music stream, so vibrate and silent both count as muted.
     */
    private static boolean isSilentMode(AudioManager audioManager) {
        return audioManager.getRingerMode() != AudioManager.RINGER_MODE_NORMAL;
    }

    /**
     * Resends volume and mute when onSync gets all or volume, or when a setting named sync
     * arrives; onSetting always returns false, so it never claims a setting for itself.
     */
    private static final IOnProjectionEventObserver sIOnProjectionEventObserver = new IOnProjectionEventObserver() {
        @Override
        public void onSync(String type) {
            final String volume = "volume";
            final String all = "all";
            if (TextUtils.equals(all, type) || TextUtils.equals(volume, type)) {
                reportVol();
                reportMute();
            }
        }

        @Override
        public boolean onSetting(String name, JSONObject attr) {
            final String settingSync = "sync";
            if (TextUtils.equals(settingSync, name)) {
                reportVol();
                reportMute();
            }
            return false;
        }

        @Override
        public void onEventChangeObserverUpdate(IOnEventChangeObserver observer) {
        }

        @Override
        public void onPlay(ProjectionPlayControl control, PhoneInfo info) {
        }
    };

    /**
     * Sends a message with cmd mute and a boolean mute field, using the same API split as onMute;
     * before init it returns without sending.
     */
    public static void reportMute() {
        AudioManager audioManager = sAudioManager;
        if (audioManager == null) {
            return;
        }
        boolean isMute;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            isMute = audioManager.isStreamMute(AudioManager.STREAM_MUSIC);
        } else {
            isMute = isSilentMode(audioManager);
        }
        ICLog.i(TAG, "reportMute:" + isMute);
        final TmReplyMessage replyMessage = new TmReplyMessage();
        replyMessage.head.cmd = "mute";
        replyMessage.put("mute", isMute);
        ProjectionMessageProcessor.getInstance().reportTvChange(replyMessage.toString());
    }

    /**
     * Only the observer is removed; sAudioManager and any pending volume runnable stay as they
     * are.
     */
    public static void release() {
        ProjectionDispatcher.removeEventObserver(sIOnProjectionEventObserver);
    }
}
