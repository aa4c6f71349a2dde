/*
 * Plays a single anchor's live room inside a player activity. Anchor and platform ids come from
 * the intent or from the player model's live info, and refreshTask turns them into a LiveRequest
 * sent on a network sub-thread. LiveInfoResponse swaps the one fragment container between loading,
 * live and error fragments, pushes live data into the model and schedules refreshTask again.
 * currentFragment follows whatever is in the container, so back presses and activity results go to
 * it. The event-bus subscription lasts only between onResume and onPause.
 */
package com.lanvenex.video.activity;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import android.text.TextUtils;

import com.lanvenex.video.R;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.lanvenex.video.widget.TvErrorFragment;
import com.tencent.qqlivetv.model.shortvideo.LoadingFragment;
import app.follow.event.TextHolder;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.live.data.LiveInfoEvent;
import com.tencent.qqlivetv.personallive.data.LiveRequest;
import com.tencent.qqlivetv.personallive.data.LiveResponse;
import com.tencent.qqlivetv.personallive.fragment.PersonalLiveFragment;
import com.tencent.qqlivetv.live.report.LiveReporter;
import com.tencent.qqlivetv.live.model.LiveModel;
import com.tencent.qqlivetv.modules.ott.network.ITVResponse;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;
import ad2.TVMediaPlayerUtils;
import com.tencent.qqlivetv.utils.IntentUtils;
import com.tencent.qqlivetv.windowplayer.base.BasePlayerActivity;
import com.tencent.qqlivetv.windowplayer.base.BasePlayerFragment;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;
import com.tencent.qqlivetv.windowplayer.window.core.PlayerLayer;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PersonalLiveActivity extends BasePlayerActivity<LiveModel> implements TvErrorFragment.RetryListener {

    private FragmentManager fragmentManager;
    private Fragment currentFragment;
    public static final String EXTRA_ANCHOR_ID = "anchor_id";
    public static final String EXTRA_PLATFORM_ID = "live_plat_id";
    private String anchorId, platformId;
    private LiveRequest liveRequest;
    private int refreshInterval;
    /**
     * Builds the request (mode 3) only when none exists, that is on the first run or after an
     * anchor change dropped it; otherwise the same request is sent again. Each response captures
     * isRefresh() as it stands when it is sent.
     */
    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            if (liveRequest == null) {
                liveRequest = new LiveRequest(anchorId, platformId);
                liveRequest.setRequestMode(3);
            }
            InterfaceTools.netWorkService().getOnSubThread(liveRequest, new LiveInfoResponse(liveRequest.isRefresh()));
        }
    };

    protected void onPlayerInit() {

    }

    @Override
    public LiveModel createPlayModel() {
        return new LiveModel();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_live);
        enablePlayerLayer();
        parseExtras();
        // A change of anchor in the model's live info restarts requests for the new anchor.
        getPlayerModel().getLiveInfo().observe(this, this::onLiveInfoChanged);
        // Called on the main thread, so the first request goes out right away; the loading
        // fragment then fills the container until a response replaces it.
        runOnUiThread(refreshTask);
        showLoadingFragment();
    }

    private void parseExtras() {
        // Without the extra, both ids stay null until a live-info change supplies them.
        ActionValueMap actionValueMap = IntentUtils.getActionValueMapExtra(getIntent(), "extra_data");
        if (actionValueMap != null) {
            anchorId = actionValueMap.getString(EXTRA_ANCHOR_ID);
            platformId = actionValueMap.getString(EXTRA_PLATFORM_ID);
        }
    }

    /**
     * Enforces a minimum delay of 30 seconds and keeps only one pending run. Example: an interval
     * of 0 (the default before any valid response) waits 30 s, while 45 waits 45 s.
     */
    private void scheduleRefresh(int delay) {
        if (delay < 30) {
            delay = 30;
        }
        ThreadPoolUtils.removeRunnableOnMainThread(refreshTask);
        ThreadPoolUtils.postDelayRunnableOnMainThread(refreshTask, delay * 1000);
    }

    @Override
    public void onActivityResult(int reqCode, int resCode, Intent data) {
        super.onActivityResult(reqCode, resCode, data);
        // Forwards results to the fragment in the container, since it is not reached through the
        // back stack.
        if (currentFragment != null) {
            currentFragment.onActivityResult(reqCode, resCode, data);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers only once, because greenrobot EventBus throws when the same subscriber is
        // registered twice.
        if (!InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().register(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().unregister(this);
        }
    }

    @Override
    public void onRetryButtonClicked(Bundle data) {
        showLoadingFragment();
        ThreadPoolUtils.removeRunnableOnMainThread(refreshTask);
        liveRequest.reset();
        runOnUiThread(refreshTask);
    }

    void showLiveFragment() {
        if (fragmentManager == null) {
            fragmentManager = getSupportFragmentManager();
        }
        // Each commit is synchronous, so currentFragment matches the container as soon as the
        // method returns. Allowing state loss lets responses that arrive after the state is saved
        // still swap fragments.
        PersonalLiveFragment fragment = PersonalLiveFragment.newInstance();
        // No transition (the maker's library took -1, unset, as none; androidx looks -1 up as an
        // animation resource and fails).
        fragmentManager
                .beginTransaction()
                .disallowAddToBackStack()
                .replace(R.id.fragment_container,
                                fragment, "PersonalLiveFragment")
                .setTransition(0).commitNowAllowingStateLoss();
        currentFragment = fragment;
    }

    void showLoadingFragment() {
        if (fragmentManager == null) {
            fragmentManager = getSupportFragmentManager();
        }
        LoadingFragment loadingFragment = LoadingFragment.createInstance();
        fragmentManager.beginTransaction()
                .disallowAddToBackStack()
                .replace(R.id.fragment_container, loadingFragment, "TvLoadingFragment")
                .setTransition(0)
                .commitNowAllowingStateLoss();
        currentFragment = loadingFragment;
    }

    void showErrorFragment(TVRespErrorData data) {
        if (fragmentManager == null) {
            fragmentManager = getSupportFragmentManager();
        }
        // Stops the current player before the error page covers the container, then releases
        // player-layer suppressor 1 once the replacement has committed.
        BasePlayerFragment playerFragment = MediaPlayerLifecycleManager.getInstance()
                .getCurrentPlayerFragment();
        if (playerFragment != null) {
            playerFragment.stopPlayer();
        }
        TvErrorFragment errFragment = TvErrorFragment.newInstance(data.errCode,
                data.bizCode, data.errMsg, null, 2030, true);
        fragmentManager
                .beginTransaction().disallowAddToBackStack()
                .replace(R.id.fragment_container, errFragment, "TvErrorFragment")
                .setTransition(0).runOnCommit(this::resetPlayerLayer)
                .commitNowAllowingStateLoss();
        currentFragment = errFragment;
    }

    private void resetPlayerLayer() {
        PlayerLayer playerLayer = getPlayerLayer();
        if (playerLayer != null) {
            playerLayer.releaseSuppressor(1);
        }
    }

    @Override
    public void onBackPressed() {
        boolean quitActivity = true;
        // Only a resumed live fragment may handle back; if it declines, or any other fragment is
        // shown, the activity finishes.
        if (currentFragment instanceof PersonalLiveFragment && currentFragment.isResumed()) {
            PersonalLiveFragment personalLiveFragment = (PersonalLiveFragment) currentFragment;
            quitActivity = !personalLiveFragment.handleBackPressed();
        }
        if (quitActivity) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Drops the pending refresh so it cannot send a request after destruction.
        ThreadPoolUtils.removeRunnableOnMainThread(refreshTask);
        super.onDestroy();
    }

    private boolean isInvalidResult(LiveResponse liveResponse) {
        return liveResponse == null || liveResponse.liveData == null
                || liveResponse.liveData.liveInfo == null;
    }

    private boolean isLiveStarted(LiveResponse liveResponse) {
        if (isInvalidResult(liveResponse)) {
            return false;
        }
        return liveResponse.liveData.liveInfo.liveStatus == 2;
    }

    private void onLiveInfoChanged(LiveInfoEvent event) {
        if (event != null) {
            // A new anchor cancels the pending refresh, discards the old request and posts a fresh
            // run, which builds a new request from the updated ids.
            if (!TextUtils.equals(anchorId, event.anchorId)) {
                anchorId = event.anchorId;
                platformId = event.livePlatId;
                ThreadPoolUtils.removeRunnableOnMainThread(refreshTask);
                if (liveRequest != null) {
                    liveRequest.reset();
                    liveRequest = null;
                }
                ThreadPoolUtils.postRunnableOnMainThread(refreshTask);
            }
            anchorId = event.anchorId;
            platformId = event.livePlatId;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onForbidScreenShotAndRecordEvent(TextHolder forbidScreenShotEvent) {
        TVMediaPlayerUtils.handleScreenshotEvent(this, forbidScreenShotEvent);
    }

    @Override
    protected String getDTReportPageId() {
        return "page_games_live";
    }

    @Override
    protected String getExtras() {
        return null;
    }

    @Override
    protected String getPathName() {
        return "PersonalLiveActivity";
    }

    private class LiveInfoResponse extends ITVResponse<LiveResponse> {
        private boolean refreshOnly = false;

        LiveInfoResponse(boolean refreshOnly) {
            super();
            this.refreshOnly = refreshOnly;
        }

        @Override
        public void onSuccess(LiveResponse liveResponse, boolean isCache) {
            if (isFinishing()) {
                return;
            }
            // Valid responses for an anchor other than the current one are dropped with no
            // reschedule, so replies requested before an anchor change are ignored. Invalid
            // responses pass this check.
            if (!isInvalidResult(liveResponse) && !TextUtils.equals(anchorId, liveResponse.liveData.liveInfo.anchorId)) {
                return;
            }
            // A response to a non-refresh request decides the page: an invalid one shows the error
            // fragment and stops refreshing until retry, and a valid one shows the live fragment
            // and reports it.
            if (!refreshOnly) {
                if (isInvalidResult(liveResponse)) {
                    showErrorFragment(new TVRespErrorData(6, 0, "", ""));
                    return;
                } else {
                    showLiveFragment();
                    LiveReporter.report(liveResponse.liveData.liveInfo.reportId, liveResponse.liveData.liveInfo.anchorId);
                }
            } else {
                // A refresh response only notifies the live fragment, and only when the status
                // equals 2.
                if (isLiveStarted(liveResponse)) {
                    if (currentFragment instanceof PersonalLiveFragment) {
                        ((PersonalLiveFragment) currentFragment).onLiveStarted();
                    }
                }
            }
            // The interval is only taken from valid responses; otherwise the last known value, or
            // 0, is used.
            if (!isInvalidResult(liveResponse)) {
                liveResponse.liveData.liveInfo.isRefresh = refreshOnly;
                getPlayerModel().setLiveData(liveResponse.liveData);
                refreshInterval = liveResponse.liveData.refreshInterval;
            }
            scheduleRefresh(refreshInterval);
        }

        @Override
        public void onFailure(TVRespErrorData tvRespErrorData) {
            if (isFinishing()) {
                return;
            }
            // A failed first request shows the error page and stops refreshing; a failed refresh
            // just tries again after the usual interval.
            if (!refreshOnly) {
                showErrorFragment(tvRespErrorData);
            } else {
                scheduleRefresh(refreshInterval);
            }
        }
    }
}
