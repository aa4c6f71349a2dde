/*
 * Sports schedule page that hosts the tab page fragment built by DetailPageFactory. Page report
 * info, the pause policy and key events are delegated to that fragment when it implements the
 * matching interface; otherwise they fall back to null, false or the base handling. The fragment
 * reference is set only when onCreate adds a new fragment, so after recreation with an existing
 * tagged fragment it stays null and these fallbacks apply.
 */
package com.lanvenex.video.activity.detail;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qmethod.pandoraex.monitor.SilentCallMonitor;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.utils.DebugHelper2;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.windowplayer.core.PageReportProvider;

import app.detail2.KeyEventListener;
import app.player.PlayerPausePolicy;
import app.detail4.DetailPageFactory;
import app.logopt.LogOptHelper;
import app.follow.event.TextHolder;
import ad2.TVMediaPlayerUtils;

import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 体育赛程
 * <p/>
 */
public class DetailMatchActivity extends DetailBaseActivity implements PageReportProvider, PlayerPausePolicy {
    /**
     * Set in onCreate and cleared in onDestroy; null whenever onCreate found a page fragment
     * already present.
     */
    private Fragment contentFragment;

    @Override
    protected String getPathName() {
        return "SportMatchActivity";
    }

    @Override
    public int getActionId() {
        return 18;
    }

    @Override
    public Map<String, String> getPageReportInfo() {
        if (contentFragment instanceof PageReportProvider) {
            return ((PageReportProvider) contentFragment).getPageReportInfo();
        }
        return null;
    }

    @Override
    public boolean needPausePlayerWhenShown() {
        if (contentFragment instanceof PlayerPausePolicy) {
            return ((PlayerPausePolicy) contentFragment).needPausePlayerWhenShown();
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogOptHelper.beginLogOpt(logTag);
        super.onCreate(savedInstanceState);
        if (!hasPageFragment()) {
            Intent intent = getIntent();
            Bundle args = new Bundle();
            // The action map is passed on as is, even when null; no pid is extracted here.
            ActionValueMap actionMap = TvVideoUtils.getActionValueMapExtra(intent, "extra_data");
            args.putSerializable("common_argument.extra_data", actionMap);
            args.putString("common_argument.page", getPathName());

            contentFragment = DetailPageFactory.buildDetailTabPage(args);
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(fragmentContainerId, contentFragment, "fragment_tag.page")
                    .commit();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        contentFragment = null;
        LogOptHelper.endLogOpt(logTag);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onForbidScreenShotAndRecordEvent(TextHolder event) {
        TVMediaPlayerUtils.handleScreenshotEvent(this, event);
    }

    @Override
    protected boolean onInterceptKeyEvent(KeyEvent event) {
        // A true result from the fragment consumes the key; otherwise the base interception
        // decides.
        KeyEventListener h = TvVideoUtils.castIfInstance(contentFragment, KeyEventListener.class);
        if (h != null && h.onKeyEvent(event)) {
            return true;
        }
        return super.onInterceptKeyEvent(event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // In debug builds, focus is watched again on each resume.
        if (TVCommonLog.isDebug()) {
            DebugHelper2.watchFocus2(this);
        }
    }

    @Override
    public void onUserInteraction() {
        SilentCallMonitor.onUserInteraction();
        super.onUserInteraction();
    }
}
