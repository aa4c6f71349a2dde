/*
 * Opens the video detail page. When no page fragment exists yet, it forwards the intent's
 * "extra_data" action values and its page name to the video page fragment, and sets video report
 * parameters if a vid is present. A LogOptHelper window is opened before super.onCreate and closed
 * after super.onDestroy, so it spans the whole activity lifetime. Player window ordering always
 * brings the content to the front, and lifecycle observers go through PlayerLifecycles.
 */
package com.lanvenex.video.activity.detail;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleObserver;

import com.tencent.qmethod.pandoraex.monitor.SilentCallMonitor;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.framemgr.ActionValue;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.uikit.lifecycle.TvLifecycleObserver;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.windowplayer.base.IPlayerType;
import com.tencent.qqlivetv.windowplayer.base.PlayerLifecycles;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;

import app.detail4.DetailPageFactory;
import app.logopt.LogOptHelper;
import collection.ArrayMap2;

public class DetailVideoActivity extends DetailBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogOptHelper.beginLogOpt(logTag);
        super.onCreate(savedInstanceState);

        // Skipped when a page fragment already exists, so neither a second fragment nor the report
        // parameters are added then. A null action value map is still put into the bundle as is.
        if (!hasPageFragment()) {
            Bundle bundle = new Bundle();
            ActionValueMap actionValueMap = TvVideoUtils.getActionValueMapExtra(getIntent(), "extra_data");
            bundle.putSerializable("common_argument.extra_data", actionValueMap);
            bundle.putString("common_argument.page", getPathName());
            Fragment fragment = DetailPageFactory.buildDetailVideoPage(bundle);
            getSupportFragmentManager().beginTransaction().add(fragmentContainerId, fragment, "fragment_tag.page").commit();

            // Report parameters are set only when a vid is present. They mark the page as not in
            // full screen and not yet played.
            ActionValue vid = actionValueMap == null ? null : actionValueMap.get("vid");
            if (vid != null) {
                ArrayMap2<String, String> pageReportParams = new ArrayMap2<>();
                pageReportParams.put("pg_vid", vid.getStrVal());
                pageReportParams.put("page_type", "video");
                pageReportParams.put("is_full_screen_play", "0");
                pageReportParams.put("is_played", "0");
                DatongReportHelper.setPageParams(this, pageReportParams);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogOptHelper.endLogOpt(logTag);
    }

    @Override
    protected void adjustWindowOrder(MediaPlayerConstants.WindowType cachedWindowType, IPlayerType playerType) {
        bringContentToFront();
    }

    @Override
    protected String getPathName() {
        return "DetailVideoActivity";
    }

    @Override
    public int getActionId() {
        return 103;
    }

    @Override
    public void addLifecycleObserver(LifecycleObserver observer) {
        PlayerLifecycles.addLifecycleObserver(this, observer);
    }

    @Override
    public void removeLifecycleObserver(LifecycleObserver observer) {
        PlayerLifecycles.removeLifecycleObserver(this, observer);
    }

    @Override
    public void addTvLifecycleObserver(TvLifecycleObserver tvLifecycleObserver) {
        PlayerLifecycles.addTvLifecycleObserver(this, tvLifecycleObserver);
    }

    @Override
    public void removeTvLifecycleObserver(TvLifecycleObserver tvLifecycleObserver) {
        PlayerLifecycles.removeTvLifecycleObserver(this, tvLifecycleObserver);
    }

    @Override
    public void onUserInteraction() {
        SilentCallMonitor.onUserInteraction();
        super.onUserInteraction();
    }

}
