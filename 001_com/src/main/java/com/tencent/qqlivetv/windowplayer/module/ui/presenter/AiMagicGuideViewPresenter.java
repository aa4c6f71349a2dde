/*
 * Shows a guide bubble at most once per session when up is pressed during full-screen playback. An
 * up press that does not show the guide or hit a visible one instead starts a key-sourced AI
 * recognition session. A shown guide hides itself after 5000 ms through a main-looper Handler.
 * Ads, completion, error, the showRemmen event and leaving full screen hide it early. Before
 * showing, it checks the session flag, full screen, picture availability, whether the current
 * video is already recognized, and the Util schedule. Util keeps up to six showing timestamps in
 * preferences and reads time and storage only through the static Internal.instance.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter;

import com.tencent.qqlivetv.windowplayer.core.PlayerSession;
import com.tencent.qqlivetv.windowplayer.core.ModuleStub;
import android.os.Handler;
import android.view.KeyEvent;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.Video;
import com.lanvenex.video.logic.ApplicationConfig;
import com.tencent.qqlivetv.ai.AIPictureSize;
import com.tencent.qqlivetv.ai.AIRecognizeManager;
import com.tencent.qqlivetv.ai.utils.AIRecognizeSessionLogger;
import com.tencent.qqlivetv.model.prefs.PreferenceStore;
import com.tencent.qqlivetv.tvplayer.PlayerUtils;
import app.player4.PlayerVideoInfo;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.qqlivetv.windowplayer.module.ui.view.AiMagicGuideView;

import java.util.LinkedList;
import java.util.concurrent.TimeUnit;

/*
    AI魔盒的上键引导提示。
    - UI 展示出来后，5秒钟后自动消失；切换到非全屏、出现广告或播放结束等事件时也会消失。
    - 展示次数和间隔由 Util 控制。
 */
public class AiMagicGuideViewPresenter extends BasePresenter<AiMagicGuideView> {

    private Handler handler;
    /**
     * Reset on every onEnter, so each session allows one guide. Later up presses go to
     * recognition.
     */
    private boolean guideShown = false;
    private Util util; // 展示的次数记录

    public AiMagicGuideViewPresenter(final PlayerType playerType, final ModuleStub playerContext) {
        super(playerType, playerContext, TVCommonLog.isDebug());
    }

    @Override
    public void onCreateView() {
        setLayoutResource(R.layout.mediaplayer_module_aimagic_guide_view);
    }

    @Override
    public void onEnter(PlayerSession enter) {
        super.onEnter(enter);
        // 进入的时候初始化
        guideShown = false;
    }

    @Override
    protected void onCreateEventHandler() {
        // The guide reacts to the key-up of DPAD_UP, not key-down.
        listenToKeyUp(KeyEvent.KEYCODE_DPAD_UP).run(this::showGuide);
        // 播放结束、出错、广告等事件时隐藏引导
        listenTo("completion",
                "error",
                "adPreparing",
                "adPrepared",
                "adPlay", "adplay",
                "mid_ad_start",
                "postroll_ad_preparing",
                "postroll_ad_prepared",
                "showRemmen"
        ).run(this::hideGuide);
    }

    private Handler getHandler() {
        if (handler == null) {
            // Created lazily on the main looper, so hideRunnable always runs on the UI thread.
            handler = new Handler(ApplicationConfig.getAppContext().getMainLooper());
        }
        return handler;
    }

    private void showGuide() {
        // There are three outcomes. A guide just shown consumes the press. A guide still on screen
        // absorbs it, since canShowGuide refuses while showing. Otherwise the press starts a
        // recognition session and posts SHOW_AI_MAGIC_RECOGNIZE.
        if (displayGuide()) {
            // 刚展示了引导
        } else if (isShowing()) {
            // 已经展示？
        } else {
            AIRecognizeSessionLogger.startSession(AIRecognizeSessionLogger.AIRecognizeFromType.KEY);
            PlayerUtils.notifyEvent(mMediaPlayerEventBus, "SHOW_AI_MAGIC_RECOGNIZE",
                    AIRecognizeSessionLogger.AIRecognizeFromType.KEY);
        }
    }

    @Override
    protected boolean onAssignedFocus() {
        return isShowing() && mIsFull && mView != null && (mView.hasFocus() || mView.requestFocus());
    }

    @Override
    public void doSwitchWindows(MediaPlayerConstants.WindowType windowType) {
        super.doSwitchWindows(windowType);
        if (!mIsFull) {
            hideGuide();
        }
    }

    private void hideGuide() {
        // 移除自动隐藏的定时器
        getHandler().removeCallbacks(hideRunnable);
        if (isShowing() && mView != null) {
            mView.hide();
        }
    }

    /**
     * Posted once per display with a 5000 ms delay. It checks isShowing because an early hide may
     * already have removed the guide.
     */
    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            if (isShowing()) {
                // UI 展示超过5s，则需要隐藏
                mView.hide();
            }
        }
    };

    /**
     * 播放器视频播放过程中，在检测到按下上键时，若当前未展示过引导，并且视频没有被识别过，
     * 则展示 AI 魔盒按钮引导气泡。
     */
    private boolean displayGuide() {
        if (!canShowGuide()) {
            return false;
        }

        createView();
        if (mView != null) {
            mView.show();
        }

        // The flag and timestamp are recorded at display time, so this showing counts against the
        // schedule at once.
        guideShown = true;
        getUtil().saveTimestamp();
        // 5 秒后自动隐藏
        getHandler().postDelayed(hideRunnable, 5000);

        return true;
    }

    private boolean canShowGuide() {
        // Session and screen checks come first and the Util check last, so stored timestamps are
        // read only when everything else allows a guide.
        if (guideShown || !mIsFull || isShowing()) {
            return false;
        }

        if (!AIPictureSize.isAvailable(mIsFull, mMediaPlayerMgr)) {
            return false;
        }

        if (isVideoRecognized()) {
            return false;
        }

        if (!getUtil().canAddGuide()) {
            return false;
        }

        return true;

    }

    private boolean isVideoRecognized() {
        if (mMediaPlayerMgr != null) {
            PlayerVideoInfo playerVideoInfo = mMediaPlayerMgr.getVideoInfo();
            if (playerVideoInfo != null) {
                Video video = playerVideoInfo.getCurrentVideo();
                return AIRecognizeManager.getInstance().isRecognized(video);
            }
        }
        // With no manager or video info the video counts as not recognized, so the guide may still
        // show.
        return false;
    }


    // 展示策略，最多展示 6 次：
    // a. 首次展示后两周内，一周内不超过 2 次且与上次相隔至少 2 天，或与上次相隔超过一周。
    // b. 首次展示后两到四周内，与上次相隔超过一周。
    public static class Util {

        /**
         * Util reads the clock and preferences only through the static instance; replacing it
         * changes the time source and storage for every Util.
         */
        public static abstract class Internal {

            public static Internal instance;

            abstract long currentTime();

            abstract void saveLong(final String key, final long value);

            abstract long loadLong(final String key, final long defaultValue);
        }

        static {
            // The default reads time from RenbeLixManager's getCurrentTimeSync and stores longs in
            // PreferenceStore.
            Internal.instance = new Internal() {

                @Override
                long currentTime() {
                    return RenbeLixManager.getInstance().getCurrentTimeSync();
                }

                @Override
                void saveLong(final String key, final long value) {
                    PreferenceStore.putLong(key, value);
                }

                @Override
                long loadLong(final String key, final long defaultValue) {
                    return PreferenceStore.getLong(key, defaultValue);
                }
            };
        }

        private static final long oneDayMillis = TimeUnit.DAYS.toMillis(1);

        private static final long sevenDayMillis = TimeUnit.DAYS.toMillis(7);

        /**
         * 已展示引导的时间戳，最多 6 个
         */
        private LinkedList<Long> timestamps = new LinkedList<>();

        // 是否还能展示引导
        boolean canAddGuide() {
            // Only an empty list is loaded, so stored stamps are read once per Util when any
            // exist. A list with no stored history is read again on each call.
            if (timestamps.size() == 0) {
                loadTimestamps();
            }

            // Once six showings are recorded, the guide never appears again.
            if (timestamps.size() >= 6) {
                return false;
            }

            return isAllowedNow();
        }

        private boolean isAllowedNow() {
            long currentTime = Internal.instance.currentTime();

            if (timestamps.size() == 0) {
                return true;
            }

            // Ranges are measured from the oldest stamp. For example, with the first showing on
            // day 0, day 10 applies the weekly limit, day 20 needs a week since the last showing,
            // and day 28 or later is refused. A clock earlier than the first stamp gives a
            // negative difference and is refused too.
            Long firstStamp = timestamps.peekFirst();
            if (firstStamp == null) {
                return true;
            }

            // a. 首次展示在两周内
            if (currentTime - firstStamp >= 0 && currentTime - firstStamp < 2 * sevenDayMillis) {
                return isBelowWeeklyLimit(currentTime);

            } else if (currentTime - firstStamp >= 2 * sevenDayMillis && currentTime - firstStamp < 4 * sevenDayMillis) {
                // b. 首次展示在两到四周之间
                return isWeekElapsed(currentTime);

            } else {
                // 超过 4 周不再展示
                return false;

            }

        }

        // 一周内不超过2，并且两次相差大于 2 天
        private boolean isBelowWeeklyLimit(long currentTime) {
            // The most recent stamp decides the case. Under 2 days since it, the guide is refused;
            // 7 days or more, it is allowed; in between, it is allowed only if fewer than two
            // stamps fall within the last 7 days. With stamps on days 0 and 3: at day 5.5 both
            // count, so the result is false; at day 7.5 only day 3 counts, so the result is true.
            Long item = timestamps.peekLast();

            if (item != null && currentTime - item < sevenDayMillis && currentTime - item >= 2 * oneDayMillis) {
                int count = 0;

                for (int i = timestamps.size() - 1; i >= 0; i--) {
                    Long ts = timestamps.get(i);
                    if (ts != null && currentTime - ts < sevenDayMillis) {
                        count += 1;
                    }
                }

                return count < 2;

            } else if (item != null && currentTime - item >= sevenDayMillis) {
                // 隔了周了，肯定是可以展示的。
                return true;
            }

            // Reached when the last showing was under 2 days ago or its difference is negative.
            return false;
        }

        // 一周外
        private boolean isWeekElapsed(long currentTime) {
            Long item = timestamps.peekLast();

            // In weeks two to four, only a full week since the most recent showing allows another.
            return item != null && currentTime - item >= sevenDayMillis;
        }

        /**
         * 加载保存的信息
         */
        private void loadTimestamps() {
            for (int i = 1; i <= 6; i++) {
                // Loading stops at the first key holding -1, so only the leading run of stored
                // slots is read.
                long timestamp = Internal.instance.loadLong("AI_MAGIC_GUIDE_TIME_STAMP_" + i, -1);
                if (timestamp == -1) {
                    break;
                }
                timestamps.addLast(timestamp);
            }
        }

        // 记录本次展示时间，并保存所有时间戳
        void saveTimestamp() {
            // The new stamp is appended, then all six keys are rewritten. Slots beyond the list
            // size get -1, which marks the end for loadTimestamps.
            timestamps.addLast(Internal.instance.currentTime());

            for (int i = 1; i <= 6; i++) {
                Long item = null;
                if ((i - 1) < timestamps.size() && (i - 1) >= 0) {
                    item = timestamps.get(i - 1);
                }
                Internal.instance.saveLong("AI_MAGIC_GUIDE_TIME_STAMP_" + i, item == null ? -1 : item);
            }
        }
    }

    public Util getUtil() {
        // Created lazily once per presenter, so its loaded list is reused by every later check.
        if (util == null) {
            util = new Util();
        }
        return util;
    }
}
