/*
 * Hosts the cover-style detail page. On first creation it reads action values from the launching
 * intent, stores the content id and page report parameters, and adds a
 * DoubleRowDetailCoverPageFragment, but only when no page fragment exists yet. It observes cover
 * control info from DetailCoverViewModel and keeps the latest value for getCoverControlInfo and
 * getCoverId. Each onResume syncs the window type from the detail player fragment, starts a
 * main-thread poll that shows the account popup once the view is attached, and registers for
 * event-bus events. onPause unregisters them and caches the current player type for the next
 * onResume, and onDestroy drops the report extra data cached under the content id.
 */
package com.lanvenex.video.activity.detail;

import androidx.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.os.TraceCompat;
import android.view.View;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvVideoSuper.CoverControlInfo;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.lanvenex.video.widget.TvWidgetFragment;
import com.tencent.qmethod.pandoraex.monitor.SilentCallMonitor;
import app.follow.event.TextHolder;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.detail.event.DetailPageEvent;
import app.detail4.DoubleRowDetailCoverPageFragment;
import app.detail2.DetailCoverViewModel;
import app.detail2.DetailPageUtils;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import app.frame.ActionReportCache;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import ad.AdSourceInfo;
import ad.AdSourceUtil;
import content.ContentIdProvider;
import app.report3.EventReporter;
import app.account.AccountStatusHelper;
import app.player.PlayerPausePolicy;
import com.tencent.qqlivetv.model.vip.PTagManager;
import ad2.TVMediaPlayerUtils;
import com.tencent.qqlivetv.utils.ActionValueUtils;
import app.keys.WindowTypeHolder;
import com.tencent.qqlivetv.windowplayer.base.IPlayerType;
import com.tencent.qqlivetv.windowplayer.base.AbstractPlayerFragment;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;
import app.config2.PendingStringHolder;
import com.tencent.qqlivetv.windowplayer.playhelper.PlayHelper;
import com.tencent.qqlivetv.windowplayer.window.core.PlayerLayer;

import collection.ParamMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class DetailCoverActivity extends DetailBaseActivity implements ContentIdProvider, PlayerPausePolicy {

    /**
     * Built once in the constructor, so the same Runnable object is both posted for retries and
     * passed to removeRunnableOnMainThread.
     */
    private final Runnable viewAddedCheckTask;
    /**
     * Set only by loadArguments, so it stays null when a page fragment already existed at
     * onPostCreate or the intent carried no action values.
     */
    private String contentId;
    /**
     * Null until the view model delivers a value; each later emission overwrites it, and
     * getCoverId returns "" while it is null.
     */
    private CoverControlInfo coverControlInfo;
    /**
     * Written in onPause and read in the next onResume; it is null before the first pause and
     * whenever no player fragment was current at pause time.
     */
    private IPlayerType cachedPlayerType;

    public DetailCoverActivity() {
        DetailCoverActivity activity = this;
        viewAddedCheckTask = () -> activity.runWhenViewAdded();
        coverControlInfo = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The section opened here is closed at the end of onPostCreate, so the trace spans both
        // callbacks.
        TraceCompat.beginSection("onCreate");
        super.onCreate(savedInstanceState);

        PlayHelper.init(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // When a page fragment already exists, neither loadArguments nor the add runs, so no
        // second page fragment is stacked and contentId keeps its current value.
        if (!hasPageFragment()) {
            Intent intent = getIntent();
            loadArguments(intent);
            getSupportFragmentManager().beginTransaction().add(fragmentContainerId, createFragment(), "fragment_tag.page").commit();
        }

        DetailCoverActivity activity = this;
        // Binds the observer to this activity as lifecycle owner; every value it receives, null
        // included, replaces coverControlInfo.
        ViewModelProviders.of(this).get(DetailCoverViewModel.class).getCoverControl().observe(this,
                info -> activity.setCoverControlInfo(info));
        TraceCompat.endSection();
    }

    private void setCoverControlInfo(CoverControlInfo info) {
        coverControlInfo = info;
    }

    private TvWidgetFragment createFragment() {
        return new DoubleRowDetailCoverPageFragment();
    }

    // Retries every 100 ms on the main thread until the view is attached.
    private void runWhenViewAdded() {
        if (isViewAddedSafely()) {
            // Cancels queued runs of this same task before the popup call, so a pending retry does
            // not fire after the check has passed.
            ThreadPoolUtils.removeRunnableOnMainThread(viewAddedCheckTask);

            // Reached on each successful check, so every onResume that finds the view attached
            // calls the popup helper again.
            AccountStatusHelper.showPopupDialog(this);
        } else {
            // There is no retry limit; polling goes on until the check passes or the task is
            // removed.
            ThreadPoolUtils.postDelayRunnableOnMainThread(viewAddedCheckTask, 100L);
        }
    }

    @Override
    protected void onResume() {
        TraceCompat.beginSection("onResume");
        super.onResume();
        // Only a resume that follows a pause with a current player fragment sets the pending
        // value; the first resume never does, because the field is still null.
        if (cachedPlayerType != null) {
            PendingStringHolder.getInstance().setPending("0");
        }
        MediaPlayerConstants.WindowType windowType;
        AbstractPlayerFragment windowPlayerFragment = MediaPlayerLifecycleManager.getInstance().getWindowPlayerFragment(this, PlayerType.detail);
        // Falls back to SMALL when this activity has no detail player fragment.
        windowType = (windowPlayerFragment != null) ? windowPlayerFragment.getWindowType() : MediaPlayerConstants.WindowType.SMALL;
        setWindowType(windowType, "onResume");
        // The first check runs synchronously here; only a failed check schedules the delayed
        // retries.
        runWhenViewAdded();

        // EventBus throws when an already registered subscriber is registered again, so the guard
        // keeps repeated resumes from failing.
        if (!InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().register(this);
        }

        TraceCompat.endSection();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Pairs with the registration in onResume, so the three @Subscribe handlers receive events
        // only between resume and pause.
        InterfaceTools.getEventBus().unregister(this);
        AbstractPlayerFragment currentFragment = MediaPlayerLifecycleManager.getInstance().getCurrentPlayerFragment();
        cachedPlayerType = currentFragment == null ? null : currentFragment.getPlayerType();
    }

    @Override
    public String getContentId() {
        return contentId;
    }

    public CoverControlInfo getCoverControlInfo() {
        return coverControlInfo;
    }

    @Override
    protected void initScene() {
        // Base scene setup is skipped while the player is full screen and runs only in windowed
        // mode.
        if (!MediaPlayerLifecycleManager.isFullScreen()) {
            super.initScene();
        }
    }

    /**
     * Reads the "extra_data" action values and derives the cover id from them. It applies the
     * ptag, reports the enter event with that id, and builds the page report map from the id, the
     * cached extra data and ad source fields.
     */
    private void loadArguments(Intent intent) {
        ActionValueMap actionValueMap = ActionValueUtils.getActionValueMapExtra(intent, "extra_data");
        // Without action values, contentId and pageReportParams stay unset and no enter event is
        // tracked or reported.
        if (actionValueMap == null) {
            TVCommonLog.e(logTag, "loadArguments: we need action values!");
            return;
        }
        contentId = DetailPageUtils.getCoverIdFromMap(actionValueMap);
        TVCommonLog.i(logTag, "loadArguments: coverId = [" + contentId + "]");
        applyPTag(actionValueMap.getString("ptag"));
        EventReporter.getInstance().reportEncryptedEvent("enterDetailPage", contentId);
        // Looks up extra data cached for this content id, the same key onDestroy removes; if no
        // non-empty from_source is found, the value is "other".
        String fromSource = ActionValueUtils.getFirstNonEmptyStringOrDefault(ActionReportCache.getInstance().getExtraData(contentId), "other", "from_source");
        // Defaults to "" when the intent has no specify_vid, so pg_vid is never null here.
        String specifyVid = ActionValueUtils.getFirstNonEmptyValue(actionValueMap, "", "specify_vid");
        androidx.collection.ArrayMap<String, String> map = new androidx.collection.ArrayMap<>();
        map.put("pg_cid", contentId);
        map.put("pg_vid", specifyVid);
        map.put("from_source", fromSource);
        // The values from here to is_played are the same for every entry into this page; both play
        // flags start at "0".
        map.put("page_type", "cover");
        map.put("new_old_type", "left_right");
        map.put("is_full_screen_play", "0");
        map.put("is_played", "0");
        // scene_id and trace_id come from ad source info extracted from the same action values.
        AdSourceInfo adSource = AdSourceUtil.extractAdSourceInfo(this, actionValueMap);
        map.put("scene_id", adSource.getSceneId());
        map.put("trace_id", adSource.getTraceId());
        // pageReportParams is assigned before the report is sent, so later reports reuse the same page
        // parameters.
        pageReportParams = map;
        // The same map instance is both kept in pageReportParams and passed to the page-params
        // helper.
        DatongReportHelper.setPageParams(this, map);
    }

    private void applyPTag(String pTag) {
        PTagManager.setIntervenePTag(this, pTag);
    }

    @Override
    protected void onPlayerBecomeFullScreen(PlayerLayer playerLayer, ParamMap<View, Integer> pairs) {
        super.onPlayerBecomeFullScreen(playerLayer, pairs);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the extra data read in loadArguments; contentId is whatever loadArguments stored,
        // or null if it never ran.
        ActionReportCache.getInstance().removeExtraData(contentId);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onForbidScreenShotAndRecordEvent(TextHolder event) {
        TVMediaPlayerUtils.handleScreenshotEvent(this, event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlayerFragmentRefreshWindowTypeEvent(WindowTypeHolder event) {
        // Events without a window type are ignored, so the current window type stays in place.
        if (event.windowType != null) {
            setWindowType(event.windowType, "onPlayerFragmentRefreshWindowTypeEvent");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDialogDismissEvent(DetailPageEvent dialogDismissEvent) {
        // Any DetailPageEvent triggers the session report, whatever its content.
        reportSessionId();
    }

    /**
     * Comes from the latest cover control info, not from the intent, so it can differ from
     * getContentId and is "" until the view model has delivered a value.
     */
    public String getCoverId() {
        String id = "";
        if (coverControlInfo != null) {
            id = coverControlInfo.coverId;
        }
        return id;
    }

    @Override
    public final int getActionId() {
        return 1;
    }

    @Override
    protected final String getPathName() {
        return "DETAILPAGE";
    }

    @Override
    public boolean needPausePlayerWhenShown() {
        return true;
    }

    @Override
    public void onUserInteraction() {
        // The monitor is notified of each user interaction before the base handling runs.
        SilentCallMonitor.onUserInteraction();
        super.onUserInteraction();
    }
}
