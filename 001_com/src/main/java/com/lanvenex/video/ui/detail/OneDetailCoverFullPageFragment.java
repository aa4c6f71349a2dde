/*
 * Full-page cover detail fragment whose cover id and control info come from the activity's
 * DetailCoverFullPlayModel, not from its own fields. In onViewCreated it sets the background,
 * binds the "extra_data" arguments into a CommandHolder and stamps report params. The holder runs
 * again each time the model's playable-data flag becomes true. On each resume it tries to show the
 * account popup, retrying every 100 ms until the activity's view is attached, and registers on the
 * event bus and with the video-list sync helper; onPause undoes these. A panel vid change moves
 * the model to the new cover after 100 ms unless the cid matches the current one.
 */
package com.lanvenex.video.ui.detail;

import ad.AdSourceInfo;
import ad.AdSourceUtil;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;

import command.CommandHolder;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.R;
import com.lanvenex.video.activity.BaseActivity;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoSuper.CoverControlInfo;
import com.lanvenex.video.util.LiveDataUtils;
import com.lanvenex.video.util.StringUtils;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.detail.event.DetailPageEvent;
import com.tencent.qqlivetv.detail.solrania.DialogFragmentManager;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.model.vip.PTagManager;
import com.tencent.qqlivetv.utils.DebugHelper2;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.windowplayer.base.BasePlayModel;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;
import com.tencent.qqlivetv.windowplayer.playhelper.OneDetailCoverFullPlayHelper;

import app.account.AccountStatusHelper;

import app.player.PlayerPausePolicy;

import app.config2.PlayerUtils;
import app.config2.PendingStringHolder;

import ad2.TVMediaPlayerUtils;

import app.follow.event.TextHolder;

import app.logopt.LogOptHelper;

import app.frame.ActionReportCache;

import playback.PlayModelStorage;

import app.keys.WindowTypeHolder;

import app.report3.EventReporter;

import ui.panel.VideoListDataSyncHelper;
import ui.panel.VideoListDataUtils;

import playmodel.DetailCoverFullPlayModel;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class OneDetailCoverFullPageFragment extends BaseOneDetailPageFragment implements PlayerPausePolicy {
    public final String pageLogTag = PlayerUtils.describeWithName("OneDetailCoverFullPageFragment", this);
    /**
     * Kept as a field so onPause and checkActivityAndRefresh can remove the same pending instance.
     */
    private final Runnable refreshRunnable = this::checkActivityAndRefresh;
    /**
     * Bound in loadArguments, run when the playable flag turns true, and released in onDestroy.
     */
    private final CommandHolder dataCache = new CommandHolder();
    /**
     * Stops the playable-data observer from being added again on later resumes.
     */
    private boolean playableDataObserved = false;
    /**
     * Registered in onResume and removed in onPause, so panel vid changes reach this page only
     * while it is resumed.
     */
    private final VideoListDataUtils.VideoListSyncCallback panelVidListener = new VideoListDataUtils.EmptyVideoListSyncCallback() {
        @Override
        public void onPanelVidChanged(String panelId, String cid, String vid) {
            TVCommonLog.i(pageLogTag, "onPanelVidChanged() called with: panelId = [" + panelId + "], cid = [" + cid + "], vid = [" + vid + "]");
            handleCoverChange(cid, vid);
        }
    };

    private void checkActivityAndRefresh() {
        final BaseActivity activity = TvVideoUtils.castIfInstance(getActivity(), BaseActivity.class);
        // On success, any retry still queued is removed before the account popup is shown, so the
        // popup is requested once.
        if (activity != null && activity.isViewAddedSafely()) {
            ThreadPoolUtils.removeRunnableOnMainThread(refreshRunnable);
            AccountStatusHelper.showPopupDialog(activity);
        } else {
            // There is no retry limit: polling continues while the activity is missing or not
            // attached, until onPause removes the pending retry.
            ThreadPoolUtils.postDelayRunnableOnMainThread(refreshRunnable, 100L);
        }
    }

    private DetailCoverFullPlayModel getDetailViewModel() {
        // Returns null when the activity holds no such model; callers check for that.
        return PlayModelStorage.findModelInActivity(DetailCoverFullPlayModel.class, getActivity());
    }

    private static void applyPanelVid(DetailCoverFullPlayModel viewModel, String cid, String vid) {
        viewModel.refreshCoverAndVid(cid, vid);
    }

    private void loadArguments() {
        final Bundle arguments = getArguments();
        final ActionValueMap actionValues = TvVideoUtils.getActionValueMapFromBundle(arguments, "extra_data");
        if (actionValues == null) {
            // With no "extra_data", nothing is bound and no report params are set.
            TVCommonLog.e(pageLogTag, "loadArguments: we need action values!");
            return;
        }
        dataCache.bind(actionValues);
        // Read after dataCache.bind. It comes from the activity play model and is "" when no model
        // exists.
        String pageId = getCoverId();
        TVCommonLog.i(pageLogTag, "loadArguments: coverId = [" + pageId + "]");

        // The "ptag" value from the arguments is passed to PTagManager for this page.
        setPTag(actionValues.getString("ptag"));

        EventReporter.getInstance().reportEncryptedEvent("enterDetailPage", pageId);

        // The source is read from the cached extra data for this cover, with "other" as the
        // fallback.
        String fromSource = TvVideoUtils.getFirstNonEmptyStringOrDefault(ActionReportCache.getInstance().getExtraData(pageId), "other", "from_source");
        String vid = TvVideoUtils.getStringFromKeys(actionValues, "", "specify_vid");
        androidx.collection.ArrayMap<String, String> reportParams = new androidx.collection.ArrayMap<>();
        reportParams.put("pg_cid", pageId);
        reportParams.put("pg_vid", vid);
        reportParams.put("from_source", fromSource);
        // Fixed starting values for a page that has not yet played or gone full screen.
        reportParams.put("page_type", "cover");
        reportParams.put("is_full_screen_play", "0");
        reportParams.put("is_played", "0");

        AdSourceInfo sourceInfo = AdSourceUtil.extractAdSourceInfo(this, actionValues);
        reportParams.put("scene_id", sourceInfo.getSceneId());
        reportParams.put("trace_id", sourceInfo.getTraceId());

        // The same map goes to the page view and the player layer, as in the base class's
        // full-screen flag.
        DatongReportHelper.setPageParams(getView(), reportParams);
        DatongReportHelper.setPageParams(getPlayerLayer(), reportParams);
    }

    private void onRefreshFlagChanged(Boolean flag) {
        // Only true re-executes the bound data. False and null are ignored.
        if (LiveDataUtils.isTrue(flag)) {
            dataCache.execute();
        }
    }

    private void setPTag(String pTag) {
        PTagManager.setIntervenePTag(this, pTag);
    }

    public static OneDetailCoverFullPageFragment newInstance(Bundle args) {
        final OneDetailCoverFullPageFragment fragment = new OneDetailCoverFullPageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public CoverControlInfo getCoverControlInfo() {
        DetailCoverFullPlayModel model = getDetailViewModel();
        return model == null ? null : model.getCoverControlInfo();
    }

    public String getCoverId() {
        DetailCoverFullPlayModel model = getDetailViewModel();
        return model == null ? "" : StringUtils.toNotNull(model.getCoverId());
    }

    /**
     * Returns early only when cid is non-empty and equals the current cover. For example, current
     * "a" with cid "a" stops here, while an empty cid always continues.
     */
    public void handleCoverChange(String cid, String vid) {
        final String oldCover = getCoverId();
        if (!TextUtils.isEmpty(cid) && TextUtils.equals(oldCover, cid)) {
            return;
        }
        TVCommonLog.i(pageLogTag, "handleRefresh: cid changed: old: " + oldCover + ", new: " + cid + ", refresh");

        final DetailCoverFullPlayModel model = getDetailViewModel();
        if (model == null) {
            return;
        }

        // The captured model is refreshed 100 ms later with the new cid and vid.
        ThreadPoolUtils.postDelayRunnableOnMainThread(() -> applyPanelVid(model, cid, vid), 100L);
    }

    @Override
    public String getContentId() {
        return getCoverId();
    }

    @Override
    public void addBackground() {
        if (getActivity() == null) {
            TVCommonLog.e(pageLogTag, "addBackground: getActivity is null, cannot add background.");
            return;
        }
        View root = getView();
        if (root == null) {
            TVCommonLog.e(pageLogTag, "addBackground: getView is null, cannot add background.");
            return;
        }
        root.setBackgroundResource(ResourceIds.detailPageBackground);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Logging starts before super.onCreate, and onDestroy ends it after every other teardown
        // step.
        LogOptHelper.beginLogOpt(pageLogTag);

        super.onCreate(savedInstanceState);

        // The play helper is installed only on a fresh create, not when the fragment is restored
        // from saved state.
        if (savedInstanceState == null) {
            OneDetailCoverFullPlayHelper.install(this);
        }
    }

    @Override
    public boolean needPausePlayerWhenShown() {
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Runs after the base onDestroy, which has already released the engine using the model's
        // cover id.
        dataCache.release();

        LogOptHelper.endLogOpt(pageLogTag);
    }

    @Override
    public String getPageName() {
        return "OneDetailCoverFullPageFragment";
    }

    @Override
    public String getReportName() {
        return "page_video_play";
    }

    public String getPageSubType() {
        return "";
    }

    @Override
    public String getPageType() {
        return "DETAILPAGE";
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    public Action getBackAction() {
        return null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDialogDismissEvent(DetailPageEvent event) {
        // Refreshes the session id on the main thread when a detail-page event arrives.
        refreshSessionId();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onForbidScreenShotAndRecordEvent(TextHolder h) {
        TVMediaPlayerUtils.handleScreenshotEvent(getActivity(), h);
    }

    @Override
    public void onPause() {
        super.onPause();

        // The base onPause has already unregistered, so the check keeps this from unregistering
        // twice.
        if (InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().unregister(this);
        }

        VideoListDataSyncHelper.getInstance().unregisterSyncCallback(panelVidListener);

        // Removes any pending popup retry, which ends the polling started in onResume.
        ThreadPoolUtils.removeRunnableOnMainThread(refreshRunnable);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlayerFragmentRefreshWindowTypeEvent(WindowTypeHolder event) {
        // Only the top player activity applies the event. requireActivity throws if the fragment
        // is detached.
        final boolean isTopPlayerActivity = MediaPlayerLifecycleManager.getInstance().getTopPlayerActivity() == requireActivity();
        if (isTopPlayerActivity) {
            refreshWindowType(event.windowType, "WindowTypeRefreshEvent");
        }
    }

    @Override
    public boolean shouldKeepPlayer() {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();

        DebugHelper2.watchFocus2(getActivity());

        PendingStringHolder.getInstance().setPending("0");

        // The first attempt runs at once, and later attempts run from the main-thread retry.
        checkActivityAndRefresh();

        // The base onResume has already registered, so the check keeps this from registering
        // twice.
        if (!InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().register(this);
        }

        BasePlayModel basePlayModel = getDetailViewModel();
        // The fragment is the observer's owner, so the observer follows this fragment's lifecycle.
        if (basePlayModel != null && !playableDataObserved) {
            // One observer is added on the first resume with this fragment as owner;
            // onRefreshFlagChanged reloads the cache only on true.
            basePlayModel.getPlayableData().observe(this, this::onRefreshFlagChanged);
            playableDataObserved = true;
        }

        VideoListDataSyncHelper.getInstance().registerSyncCallback(panelVidListener);
    }

    @Override
    public void onRestart() {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        addBackground();
        // Runs after the background is set. getView is non-null here, so the report params reach
        // the root.
        loadArguments();
        
        DialogFragmentManager.injectIntoChildFragment(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return false;
    }

    public int getPageMode() {
        return 1;
    }

    public int getPlayerScene() {
        return 3;
    }

    @Override
    public boolean isChildPageClosed() {
        // The child page counts as closed when childPageContainer holds no fragment or its
        // fragment is not resumed. The base class uses this for the "0_exit" voice command.
        Fragment f = getChildFragmentManager().findFragmentById(R.id.childPageContainer);
        return f == null || !f.isResumed();
    }

    @Override
    public boolean isPlayerLayerVisible() {
        return false;
    }

    @Override
    public String onQuery() {
        return "";
    }
}
