/*
 * Live detail page. onCreate takes the program id from the intent's "extra_data" action map and,
 * when no page fragment exists yet, builds the arguments, the page report parameters and the
 * detail info fragment from it. The id then serves as the content id and in the voice media info.
 * On each resume the page polls every 100 ms until its view is attached and then shows the account
 * popup. Intercepted key events are shown to the intro fragment first.
 */
package com.lanvenex.video.activity.detail;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.statusbar.FeatureSwitches;
import app.statusbar.GoHomeSmallBarReporter;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.qmethod.pandoraex.monitor.SilentCallMonitor;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;
import com.tencent.qqlivetv.windowplayer.window.core.PlayerLayer;

import app.account.AccountStatusHelper;
import app.detail4.DetailIntroFragment;
import app.detail4.DetailPageFactory;
import app.report3.EventReporter;
import app.obrolio.PushBroadcastTipsManager;
import app.thirdpay2.ThirdPayProxy;
import app.logopt.LogOptHelper;
import app.voicecontrol.VoiceControlUtils;
import app.follow.event.TextHolder;
import ad2.TVMediaPlayerUtils;

import collection.ArrayMap2;
import collection.ParamMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 直播详情页
 * <p/>
 */
public class DetailLiveActivity extends DetailBaseActivity {
    /**
     * A single Runnable instance, so the removal in checkViewAndRefresh cancels exactly the
     * callback that was posted.
     */
    private Runnable refreshTask = this::runRefreshTask;

    /**
     * Per instance, so each page keeps the pid it loaded from its own arguments.
     */
    private String livePid = "";

    /**
     * Keeps rescheduling itself through refreshTask every 100 ms while isViewAddedSafely is false;
     * once it is true, any pending run is cancelled and the account popup is shown. Example:
     * resumed before attach, it runs at 0, 100 and 200 ms and shows the popup on the first run
     * that finds the view added.
     */
    private void checkViewAndRefresh() {
        if (isViewAddedSafely()) {
            ThreadPoolUtils.removeRunnableOnMainThread(refreshTask);
            AccountStatusHelper.showPopupDialog(this);
        } else {
            ThreadPoolUtils.postDelayRunnableOnMainThread(refreshTask, 100);
        }
    }

    /**
     * Without an action map it returns an empty bundle, so no pid and no report parameters are
     * set.
     */
    private Bundle loadArguments(Intent activityIntent) {
        Bundle args = new Bundle();
        ActionValueMap actionMap = TvVideoUtils.getActionValueMapExtra(activityIntent, "extra_data");
        if (actionMap == null) {
            TVCommonLog.e("DetailLiveActivity", "loadArguments: we need action values!");
            return args;
        }

        String pid = extractPid(actionMap);
        // onCreate then assigns livePid again from the returned bundle.
        livePid = pid;

        TVCommonLog.i("DetailLiveActivity", "loadArguments: pic = [" + pid + "]");
        if (TVCommonLog.isDebug()) {
            TvVideoUtils.dumpActionValueMap(actionMap);
        }

        args.putString("common_argument.pid", pid);
        args.putSerializable("common_argument.extra_data", actionMap);
        args.putString("common_argument.page", getPathName());

        EventReporter.getInstance().reportEncryptedEvent("enterDetailPage", pid);

        //上报
        pageReportParams = new ArrayMap2<>();
        pageReportParams.put("pg_pid", livePid);
        pageReportParams.put("page_type", "live");
        pageReportParams.put("is_full_screen_play", "0");
        pageReportParams.put("is_played", "0");

        // The four values go to the page as a freshly created map that replaces any earlier one;
        // "pg_pid" may be null.
        DatongReportHelper.setPageParams(this, pageReportParams);

        return args;
    }

    private void runRefreshTask() {
        checkViewAndRefresh();
    }

    /**
     * Returns the first non-empty of "id" and "pid", else null; for id "" and pid "p1" the result
     * is "p1".
     */
    private static String extractPid(ActionValueMap map) {
        String pid = map.getString("id");
        if (!TextUtils.isEmpty(pid)) {
            return pid;
        }

        pid = map.getString("pid");
        if (!TextUtils.isEmpty(pid)) {
            return pid;
        }

        return null;
    }

    @Override
    protected String getPathName() {
        return "LIVE_DETAIL_PAGE";
    }

    @Override
    public String getContentId() {
        return livePid;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogOptHelper.beginLogOpt(logTag);
        super.onCreate(savedInstanceState);
        // When the page fragment already exists, for example after recreation, it is reused and
        // arguments are not loaded again, so livePid is read from the intent instead.
        if (!hasPageFragment()) {
            Intent intent = getIntent();
            Bundle args = loadArguments(intent);
            livePid = args.getString("common_argument.pid");
            // commitAllowingStateLoss does not throw if state has already been saved, and the
            // fragment is added later on the main thread rather than before onCreate returns.
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(fragmentContainerId, DetailPageFactory.buildDetailInfoPage(args), "fragment_tag.page");
            transaction.commitAllowingStateLoss();
        } else {
            ActionValueMap actionMap = TvVideoUtils.getActionValueMapExtra(getIntent(), "extra_data");
            if (actionMap != null) {
                livePid = extractPid(actionMap);
            }
        }
        detailContentView = findViewById(R.id.detail_content);
        mainContainer = findViewById(R.id.main_container);

        ThirdPayProxy.checkGuid();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogOptHelper.endLogOpt(logTag);
    }

    @Override
    protected void onPlayerBecomeFullScreen(PlayerLayer layer, ParamMap<View, Integer> viewSize) {
        super.onPlayerBecomeFullScreen(layer, viewSize);
    }

    @Override
    protected void onPlayerBecomeMiniScreen(PlayerLayer layer, ParamMap<View, Integer> viewSize) {
        super.onPlayerBecomeMiniScreen(layer, viewSize);
        FeatureSwitches.isFeatureEnabled();
        GoHomeSmallBarReporter.isGuideEnabled();
    }

    @Override
    protected void onResume() {
        super.onResume();
        checkViewAndRefresh();
    }

    @Override
    public void onSwitchPlayerWindow(MediaPlayerConstants.WindowType windowType) {
        // Super reorders views only for the top player activity, but the push tips are hidden on
        // any switch to FULL.
        super.onSwitchPlayerWindow(windowType);
        if (windowType == MediaPlayerConstants.WindowType.FULL) {
            PushBroadcastTipsManager.getInstance().hideIfNeeded(true, false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onForbidScreenShotAndRecordEvent(TextHolder event) {
        TVMediaPlayerUtils.handleScreenshotEvent(this, event);
    }

    @Override
    protected boolean onInterceptKeyEvent(KeyEvent event) {
        // The intro fragment is shown each intercepted key, while the return value still comes
        // from super.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("fragment_tag.page");
        if (fragment instanceof DetailIntroFragment) {
            ((DetailIntroFragment) fragment).onPlayerKeyEvent(event);
        }
        return super.onInterceptKeyEvent(event);
    }

    @Override
    protected JSONObject onMediaInfoQuery() {
        // Only the live pid describes the current media; the other two arguments are null.
        return VoiceControlUtils.buildCurrentMedia(null, null, livePid);
    }

    @Override
    public int getActionId() {
        return 15;
    }

    @Override
    public void onUserInteraction() {
        // The monitor is notified before the base class handles the interaction.
        SilentCallMonitor.onUserInteraction();
        super.onUserInteraction();
    }

}
