/*
 * Hosts the drama list page: it sets the layout, enables a non-clickable player layer, and shows
 * DramaListFragment with the drama_list player type. getSinglePlayerType reports the same type, so
 * the fragment and the player base class agree.
 */
package com.lanvenex.video.activity;

import android.os.Bundle;

import com.lanvenex.video.R;
import com.tencent.qmethod.pandoraex.monitor.SilentCallMonitor;
import com.tencent.qqlivetv.drama.fragment.DramaListFragment;
import com.tencent.qqlivetv.drama.model.DramaListModel;
import com.tencent.qqlivetv.utils.DebugHelper2;
import com.tencent.qqlivetv.windowplayer.base.BasePlayerActivity;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.qqlivetv.windowplayer.window.core.PlayerLayer;

public class DramaListActivity extends BasePlayerActivity<DramaListModel> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drama_list);

        // The player layer has to be set up before it can be looked up and before the fragment is
        // shown. The layer is made non-clickable so it doesn't take clicks meant for the list.
        enablePlayerLayer();
        PlayerLayer playerLayer = getPlayerLayer();
        if (playerLayer != null) {
            playerLayer.setClickable(false);
        }

        // The fragment is shown after the layer is configured, with the same PlayerType that
        // getSinglePlayerType returns.
        DramaListFragment.show(this, PlayerType.drama_list);
    }

    @Override
    public PlayerType getSinglePlayerType() {
        return PlayerType.drama_list;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The focus watcher is attached on every resume, not only on the first.
        DebugHelper2.watchFocus2(this);
    }

    protected void onPrepare() {
    }

    @Override
    public int getActionId() {
        return 114;
    }

    @Override
    public int getPageFeedbackModel() {
        return 2460;
    }

    @Override
    protected boolean isSupportZDialog() {
        return true;
    }

    @Override
    protected String getPathName() {
        return "DramaListActivity";
    }

    @Override
    protected String getDTReportPageId() {
        return "page_binge_watching_sec";
    }

    @Override
    public void onUserInteraction() {
        SilentCallMonitor.onUserInteraction();
        super.onUserInteraction();
    }

    @Override
    protected String getExtras() {
        // Returns an empty string, not null, unlike pages that have no extras.
        return "";
    }
}
