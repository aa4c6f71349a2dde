/*
 * Plays video full screen from an intent, and finishes itself when that intent carries nothing to
 * play. onCreate builds a PlayerIntent, gets the window player fragment, registers screen-off and
 * locale receivers, and posts startPlayback, which enters the view anchor, goes full screen and
 * opens the video. A later intent, through onNewIntent or sendNewPlayIntent from any thread,
 * replaces playerIntent and reopens the video in the same fragment. Under the "onpause" release
 * policy, onPause schedules a finish 200 ms later through PlayerHandler, and onResume cancels it.
 * onDestroy undoes the registrations, exits the anchor, releases the fragment and drops queued
 * messages. finish can open a cast recommendation page first, when the config allows it and the
 * intent is a private projection.
 */
package com.lanvenex.video.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import androidx.lifecycle.LifecycleObserver;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.Video;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.projection.ProjectionHelper;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.qmethod.pandoraex.monitor.SilentCallMonitor;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.framemgr.ActionValue;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.tvplayer.model.PlayerIntent;
import com.tencent.qqlivetv.uikit.lifecycle.TvLifecycleObserver;
import com.tencent.qqlivetv.uikit.widget.TvToastUtil;
import com.tencent.qqlivetv.utils.IntentObserver;
import com.tencent.qqlivetv.windowplayer.base.BasePlayerActivity;
import com.tencent.qqlivetv.windowplayer.base.PlayerLifecycles;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.qqlivetv.windowplayer.core.BaseLifecycleManager;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;
import com.tencent.qqlivetv.windowplayer.fragment.ui.TvPlayerFragment;

import ad2.TVMediaPlayerUtils;

import anchor.ViewAnchor;

import app.account.AccountStatusHelper;
import app.follow.event.TextHolder;
import app.launcher.LauncherBridge;
import app.logopt.LogOptHelper;
import app.player.config.BasicPlayerModules3;
import app.player.config.PremiumPlayerModules;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class TVPlayerActivity extends BasePlayerActivity {
    /**
     * The delayed finish queued in onPause uses this message code. onResume removes it again and
     * onDestroy drops it.
     */
    private static final int MSG_FINISH_ON_PAUSE = 1;
    private static final String TAG = "TVPlayerActivity";
    /**
     * getOrCreateFragment creates this lazily and onDestroy sets it back to null. Most callers
     * check it for null and fall back to finish or to doing nothing.
     */
    public TvPlayerFragment mTvPlayFragment;
    private PlayerHandler handler;
    /**
     * Replaced on every new intent. Helpers that read it treat null as "not this kind of play".
     */
    private PlayerIntent playerIntent;
    /**
     * Taken from RenbeLixManager's clock when URL-projection playback starts.
     */
    private long projectionStartTime;
    /**
     * getAnchor builds this once, wrapping the fragment, and reuses it after that.
     */
    private ViewAnchor anchor;

    /**
     * A single Runnable instance is kept so the same task can be both removed and posted again.
     */
    private final Runnable waitForViewAddedTask = () -> showPopupDialogWhenReady();

    // Shows the popup dialog once the views are attached, otherwise retries shortly after.
    private void showPopupDialogWhenReady() {
        // The check repeats every 100 ms until the views are attached. Removing the task before
        // the dialog shows drops a retry that is still queued, so overlapping calls from onResume
        // and a pending retry show the dialog once.
        if (isViewAddedSafely()) {
            ThreadPoolUtils.removeRunnableOnMainThread(waitForViewAddedTask);
            AccountStatusHelper.showPopupDialog(this);
        } else {
            ThreadPoolUtils.postDelayRunnableOnMainThread(waitForViewAddedTask, 100L);
        }
    }

    private final BroadcastReceiver localeChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            TVCommonLog.i(TAG, "onReceive " + intent);
            if (TextUtils.equals(intent.getAction(), Intent.ACTION_LOCALE_CHANGED)) {
                TvPlayerFragment fragment = mTvPlayFragment;
                // The field is read once into a local. With a fragment, the fragment ends
                // playback; without one, the activity finishes unless it is already finishing.
                if (fragment != null) {
                    fragment.finishPlayer();
                } else if (!isFinishing()) {
                    finish();
                }
            }
        }
    };

    /**
     * This receiver is registered only when TvBaseHelper.isRegisterScreenOffReceiver is true. Its
     * unregister call is therefore wrapped in a try.
     */
    private final BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            TVCommonLog.i(TAG, "### ScreenOffReceiver onReceive");
            TvPlayerFragment fragment = mTvPlayFragment;
            if (fragment != null) {
                fragment.finishPlayer();
            } else if (!isFinishing()) {
                finish();
            }
        }
    };

    private boolean isIntentValid(PlayerIntent intent) {
        // An intent is invalid only when it is non-null and has no source at all. For example,
        // playUrl "", coverId null, videoId "", pid null and an empty coverIdArray give false. A
        // null intent passes this check.
        if (intent != null && TextUtils.isEmpty(intent.playUrl) && TextUtils.isEmpty(intent.coverId)
                && TextUtils.isEmpty(intent.videoId) && TextUtils.isEmpty(intent.pid)
                && (intent.coverIdArray == null || intent.coverIdArray.length == 0)) {
            return false;
        }
        return true;
    }

    private void initPlayerSdk() {
        LauncherBridge.getProxy().init();
    }

    /**
     * Returns null if no fragment could be obtained, and then tries again on the next call.
     */
    private ViewAnchor getAnchor() {
        if (anchor == null) {
            TvPlayerFragment fragment = getOrCreateFragment();
            if (fragment != null) {
                anchor = new ViewAnchor(fragment);
            }
        }
        return anchor;
    }

    private TvPlayerFragment getOrCreateFragment() {
        // The layout is chosen only when the fragment is first created: BasicPlayerModules3 for
        // URL play, PremiumPlayerModules otherwise. Later intents keep that first layout.
        if (mTvPlayFragment == null) {
            mTvPlayFragment = (TvPlayerFragment) MediaPlayerLifecycleManager.getInstance().getWindowPlayerFragment(this, PlayerType.tv_player);
            if (isUrlPlay()) {
                mTvPlayFragment.setLayout(BasicPlayerModules3.class);
            } else {
                mTvPlayFragment.setLayout(PremiumPlayerModules.class);
            }
        }
        return mTvPlayFragment;
    }

    /**
     * The class is static and holds a weak reference, so a queued message does not keep the
     * activity alive. If the activity has been collected, the message is ignored.
     */
    private static class PlayerHandler extends Handler {
        private WeakReference<TVPlayerActivity> activityRef;

        public PlayerHandler(TVPlayerActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_FINISH_ON_PAUSE) {
                TVCommonLog.i(TAG, "MediaPlayerReleasePolicy say onPause finish " + this);
                TVPlayerActivity activity = activityRef.get();
                if (activity != null) {
                    activity.finish();
                }
            }
        }
    }

    private boolean needShowProjectionRecommend() {
        // The result is true only when the config is non-empty, parses as JSON, has "showable"
        // equal to "yes", and the intent is a private projection. For example, {"showable":"yes"}
        // gives true, "no" gives false, and text that is not JSON gives false.
        String recommendConfig = ConfigManager.getInstance().getConfig("projection_finish_recommand_page_config");
        TVCommonLog.i(TAG, "isNeedShowProjectionRecommendPage config=" + recommendConfig);
        if (TextUtils.isEmpty(recommendConfig)) {
            return false;
        }

        boolean isProjectionIntent = playerIntent != null && isPrivateProjection();
        try {
            JSONObject jsonObject = new JSONObject(recommendConfig);
            String showType = jsonObject.optString("showable");
            // The &= keeps a false from the intent check even when showable is "yes".
            isProjectionIntent &= TextUtils.equals(showType, "yes");
        } catch (JSONException e) {
            isProjectionIntent = false;
            TVCommonLog.e(TAG, "isNeedShowProjectionRecommendPage exception=" + e.getMessage());
        }

        return isProjectionIntent;
    }

    private void handleNewIntent(Intent intent) {
        onNewIntent(intent);
    }

    private void startPlayback() {
        // This runs from a posted message, so the fragment may already be gone or the intent
        // cleared. In that case nothing is played.
        if (mTvPlayFragment == null || playerIntent == null) {
            return;
        }
        if (isUrlPlayProjection()) {
            projectionStartTime = RenbeLixManager.getInstance().getCurrentTimeSync();
        }
        // The anchor is entered and the player set to full screen before the video opens. The
        // second argument to openPlayerVideo is false here and true in onNewIntent.
        if (getAnchor() != null) {
            MediaPlayerLifecycleManager.getInstance().enterAnchor(getAnchor());
            MediaPlayerLifecycleManager.getInstance().setFullScreen();
        }
        mTvPlayFragment.openPlayerVideo(playerIntent, false);
    }

    private void openCastRecommendPage(String coverId, String videoId) {
        // The same map is sent under both "actionArgs" and "extra_data". A failure to start the
        // page is only logged, so the finish that called this still goes ahead.
        ActionValueMap actionValueMap = new ActionValueMap();
        actionValueMap.put("area_id", "cast_local_page");
        actionValueMap.put("cover_id", new ActionValue(coverId));
        actionValueMap.put("video_id", new ActionValue(videoId));

        Intent intent = new Intent(this, SelectionActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("actionArgs", actionValueMap);
        intent.putExtra("extra_data", actionValueMap);
        try {
            FrameManager.getInstance().startActivity(this, intent);
        } catch (Exception e) {
            TVCommonLog.e(TAG, "openCastRecommendPage error: ", e);
        }
    }

    /**
     * A one-item playlist is built only when entrancePageUrl is non-empty; otherwise videoList is
     * left as it was. The fields are placed in Video fields with other names: cover holds
     * videoName, genre holds the entrance URL, and description holds the duration.
     */
    private void buildPlaylist() {
        ArrayList<Video> videoList = new ArrayList<Video>();
        if (!TextUtils.isEmpty(playerIntent.entrancePageUrl)) {
            Video video = new Video();
            video.vid = playerIntent.videoId;
            video.cover = playerIntent.videoName;
            video.genre = playerIntent.entrancePageUrl;
            video.description = playerIntent.videoDuration;

            videoList.add(video);
            playerIntent.videoList = videoList;
        }
    }

    @Override
    public void finish() {
        // Receivers, PlayerHandler and back handling can each call finish. This guard makes the
        // result and the recommendation page happen once.
        if (isFinishing()) {
            return;
        }
        setResult(RESULT_OK);
        // A true result already implies playerIntent is non-null, so the dereference below cannot
        // meet null.
        if (needShowProjectionRecommend()) {
            openCastRecommendPage(playerIntent.coverId, playerIntent.videoId);
        }
        super.finish();
    }

    /**
     * The locale receiver is always registered, while the screen-off receiver depends on a helper
     * flag. Both unregister methods swallow the exception that Android throws for a receiver that
     * was never registered.
     */
    private void registerReceivers() {
        if (TvBaseHelper.isRegisterScreenOffReceiver()) {
            registerReceiver(screenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
        }

        registerReceiver(localeChangedReceiver, new IntentFilter(Intent.ACTION_LOCALE_CHANGED));
    }

    @Override
    public Intent getIntent() {
        // Each caller receives the stored intent with the fragment's video extras written into it.
        // In onCreate the fragment does not exist yet, so PlayerIntent is built from the unchanged
        // launch intent.
        Intent intent = super.getIntent();
        TvPlayerFragment tpf = mTvPlayFragment;
        if (tpf != null) {
            tpf.putVideoExtras(intent);
        }
        return intent;
    }

    /**
     * Reloads the player with the given cover, as the operation intervene asks when its countdown
     * ends; does nothing before the player fragment exists.
     */
    public void refreshTvPlayer(String cid) {
        TvPlayerFragment fragment = mTvPlayFragment;
        if (fragment != null) {
            fragment.refreshTvPlayer(cid);
        }
    }

    private void postStartPlayback() {
        // Posting the call lets it run after onCreate has returned.
        handler.post(() -> startPlayback());
    }

    private void clearAnchor() {
        // getAnchor may create the fragment and the anchor if neither exists yet.
        MediaPlayerLifecycleManager.getInstance().exitAnchor(getAnchor());
    }

    public boolean getPlayerVideoForbiddenKeyForAd() {
        return mTvPlayFragment != null && mTvPlayFragment.isVideoViewActive();
    }

    public boolean isAudioPlay() {
        return playerIntent != null && TextUtils.equals(playerIntent.mediaType, "audio");
    }

    public boolean isPlayProjection() {
        return ProjectionHelper.isProjectionIntent(playerIntent);
    }

    public boolean isPrivateProjection() {
        return ProjectionHelper.isProjectionPrivateIntent(playerIntent);
    }

    public boolean isUrlPlay() {
        return playerIntent != null && !TextUtils.isEmpty(playerIntent.playUrl);
    }

    public boolean isUrlPlayProjection() {
        return ProjectionHelper.isDlnaNeedPushIntent(playerIntent);
    }

    private void unregisterLocaleReceiver() {
        if (localeChangedReceiver != null) {
            try {
                unregisterReceiver(localeChangedReceiver);
            } catch (Exception e) {
            }
        }
    }

    private void unregisterScreenOffReceiver() {
        if (screenOffReceiver != null) {
            try {
                unregisterReceiver(screenOffReceiver);
            } catch (Exception e) {
            }
        }
    }

    /**
     * The screen stays on for as long as this window is shown.
     */
    private void initView() {
        Window window = getWindow();
        if (window != null) {
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        enablePlayerLayer();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        TVCommonLog.i(TAG, "onActivityResult requestCode = " + requestCode + " resultCode = " + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
        if (mTvPlayFragment != null) {
            mTvPlayFragment.dispatchActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        boolean isForbiddenKeyForAd = getPlayerVideoForbiddenKeyForAd();
        TVCommonLog.i(TAG, "onBackPressed "
                + " isForbiddenKeyForAd = " + isForbiddenKeyForAd);

        if (!isForbiddenKeyForAd) {
            if (mTvPlayFragment != null) {
            }
        }

        // Back during URL projection shows a "projection stopped" toast. Back in external URL mode
        // shows its own toast instead.
        if (isUrlPlayProjection()) {
            TvToastUtil.showToast(ApplicationConfig.getAppContext(), getString(R.string.projection_has_stop));

            int destPlayType = 0;
            if (playerIntent != null && playerIntent.projectionPlayControl != null) {
                destPlayType = playerIntent.projectionPlayControl.playType;
            }
        } else if (playerIntent.isExternalUrlMode) {
            TvToastUtil.showToast(ApplicationConfig.getAppContext(), getString(R.string.external_url_has_stop));
            TVCommonLog.i(TAG, "onBackPressed: external url case");
        }

        // The anchor is exited before the default back handling. Any Throwable is logged, so back
        // press cannot crash the activity.
        try {
            clearAnchor();
            super.onBackPressed();
        } catch (Throwable e) {
            TVCommonLog.e(TAG, "onBackPressed e: " + e.getMessage());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Paired with endLogOpt at the end of onDestroy.
        LogOptHelper.beginLogOpt(getExactTag());
        TVCommonLog.i(BaseLifecycleManager.MEDIAPLAYER_TEST_TAG, "TVPlayer " + " onCreate-------------0");
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds2.activity_tv_player);
        initView();
        handler = new PlayerHandler(this);
        // This runs after setContentView and initView, while there is still no fragment.
        playerIntent = new PlayerIntent(getIntent());
        MediaPlayerLifecycleManager.sRecordTime = RenbeLixManager.getInstance().getCurrentTimeSync();

        // An invalid intent finishes before the receivers are registered. The unregister calls in
        // onDestroy tolerate that.
        if (!isIntentValid(playerIntent)) {
            TVCommonLog.e(TAG, "check intent failed, force finish");
            finish();
            return;
        }

        initPlayerSdk();
        TvPlayerFragment fragment = getOrCreateFragment();
        fragment.enterPlayer();

        registerReceivers();
        updateEasterEggsHelper(3);

        DatongReportHelper.setPageParam(this, "pg_project_type", ProjectionHelper.getProjectionType(playerIntent));

        buildPlaylist();
        // The handler must exist before this point, because postStartPlayback uses it.
        postStartPlayback();
    }

    @Override
    protected void onDestroy() {
        unregisterLocaleReceiver();
        unregisterScreenOffReceiver();
        // The anchor is cleared after super.onDestroy, and only if one was created.
        super.onDestroy();
        if (anchor != null) {
            clearAnchor();
        }
        if (mTvPlayFragment != null) {
            // The field is cleared so receivers and videoFinish that run later fall back to
            // finish().
            mTvPlayFragment.onViewDestroyed();
            mTvPlayFragment = null;
        }

        if (handler != null) {
            // Drops a pending delayed finish and any startPlayback not yet run.
            handler.removeCallbacksAndMessages(null);
        }

        LogOptHelper.endLogOpt(getExactTag());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onForbidScreenShotAndRecordEvent(TextHolder textHolder) {
        TVMediaPlayerUtils.handleScreenshotEvent(this, textHolder);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent replaces the old one. The fragment is created or entered if it is missing
        // or uninitialized, then the video is reopened in it.
        playerIntent = new PlayerIntent(intent);
        IntentObserver.notifyNewIntent(intent);

        if (mTvPlayFragment == null) {
            TvPlayerFragment fragment = getOrCreateFragment();
            fragment.enterPlayer();
        } else if (mTvPlayFragment.isUninitialized()) {
            mTvPlayFragment.enterPlayer();
        }

        if (getAnchor() != null) {
            MediaPlayerLifecycleManager.getInstance().enterAnchor(getAnchor());
            MediaPlayerLifecycleManager.getInstance().setFullScreen();
        }

        mTvPlayFragment.openPlayerVideo(playerIntent, true);
    }

    @Override
    protected void onPause() {
        TVCommonLog.i(TAG, "onPause~~~~~~ ");
        super.onPause();
        if (mTvPlayFragment != null) {
            mTvPlayFragment.pausePlayer2();
        }

        // The event bus is registered only while resumed, so screenshot events are handled only in
        // the foreground.
        if (InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().unregister(this);
        }

        // Under the "onpause" policy the activity finishes 200 ms after pausing. No finish is
        // scheduled when mIsControlDefSwitchH5 or isLaunchOnSelf is set, or when the intent
        // carries projection play control. isLaunchOnSelf is reset on every pause under this
        // policy.
        if ("onpause".equals(TvBaseHelper
                .getMediaPlayerReleasePolicy())) {
            if (!mIsControlDefSwitchH5 && !isLaunchOnSelf) {
                if (playerIntent != null && playerIntent.projectionPlayControl != null) {

                } else if (handler != null) {
                    handler.sendEmptyMessageDelayed(MSG_FINISH_ON_PAUSE, 200);
                }
            }
            isLaunchOnSelf = false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        TvPlayerFragment fragment = mTvPlayFragment;
        if (fragment != null) {
            fragment.resumePlayer();
        }

        TVCommonLog.i(TAG, "onResume~~~~~~ ");

        PlayerHandler handler = this.handler;
        if (handler == null) {
            return;
        }
        // A resume within 200 ms of a pause cancels the scheduled finish.
        handler.removeMessages(MSG_FINISH_ON_PAUSE);

        showPopupDialogWhenReady();

        if (!InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().register(this);
        }
    }

    public boolean sendNewPlayIntent(final Intent intent) {
        if (isFinishing()) {
            return false;
        }
        // On the main thread the intent is handled at once; otherwise it is posted to the UI
        // thread. True only means the intent was accepted, not that playback started.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            onNewIntent(intent);
        } else {
            runOnUiThread(() -> handleNewIntent(intent));
        }

        return true;
    }

    @Override
    public void addLifecycleObserver(LifecycleObserver observer) {
        PlayerLifecycles.addLifecycleObserver(this, observer);
    }

    @Override
    public void addTvLifecycleObserver(TvLifecycleObserver observer) {
        PlayerLifecycles.addTvLifecycleObserver(this, observer);
    }


    @Override
    protected String getDTReportPageId() {
        return "page_tv_player";
    }

    @Override
    public int getActionId() {
        return 7;
    }

    @Override
    protected String getPathName() {
        return TAG;
    }

    @Override
    protected String getExtras() {
        return null;
    }

    @Override
    public String getPageExtra() {
        return null;
    }

    @Override
    public boolean isCanShowScreenSaver() {
        // The screen saver is not allowed to start over this player.
        return false;
    }

    @Override
    public void onUserInteraction() {
        SilentCallMonitor.onUserInteraction();
        super.onUserInteraction();
    }

    @Override
    public void removeLifecycleObserver(LifecycleObserver observer) {
        PlayerLifecycles.removeLifecycleObserver(this, observer);
    }

    @Override
    public void removeTvLifecycleObserver(TvLifecycleObserver observer) {
        PlayerLifecycles.removeTvLifecycleObserver(this, observer);
    }

    public void videoFinish() {
        // Uses the same fallback as the receivers: the fragment ends playback, or the activity
        // finishes when there is no fragment.
        TvPlayerFragment fragment = mTvPlayFragment;
        if (fragment != null) {
            fragment.finishPlayer();
        } else {
            finish();
        }
    }

}
