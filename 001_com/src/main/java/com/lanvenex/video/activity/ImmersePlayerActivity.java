/*
 * Runs the immersive full-screen drama player. onCreate inflates the layout, reads the
 * "extra_data" action map and finishes if it is missing. The "switchable" value, "1" by default,
 * chooses multi-view mode, and that choice sets the is_change_over report param, the model's data
 * and the player type that is injected. Pressing back first reattaches the player layer to this
 * activity's anchor and then does the default handling.
 */
package com.lanvenex.video.activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.tencent.qqlivetv.datong.DtReportHelper;
import com.tencent.qqlivetv.drama.model.DramaPlayerModel;
import com.tencent.qqlivetv.drama.fragment.ImmersePlayController;
import com.tencent.qqlivetv.drama.fragment.DramaPageInitializer;
import app.frame.ActionReportCache;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.utils.ActionValueUtils;
import com.tencent.qqlivetv.windowplayer.base.BasePlayerActivity;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import app.config2.PlayerAnchorHelper;
import com.tencent.qqlivetv.windowplayer.window.core.Anchor;
import com.tencent.qqlivetv.windowplayer.window.core.PlayerLayer;

/**
 * <pre>
 * 沉浸式播放页
 * </pre>
 */
public class ImmersePlayerActivity extends BasePlayerActivity<DramaPlayerModel> {
    /**
     * Set from getPlayerModel in onCreate; it stays null if onCreate finishes early for lack of
     * data.
     */
    private DramaPlayerModel playerModel = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentLayout(R.layout.activity_immerse_player);
        ActionValueMap extraData = ActionValueUtils.getActionValueMapExtra(getIntent(), "extra_data");
        if (extraData == null) {
            TVCommonLog.i("ImmersePlayerActivity", "onCreate: extraData is empty");
            finish();
            return;
        }
        // The default "1" means a missing key counts as switchable; only the exact string "1"
        // selects multi-view, so "0" or "true" both give single-view.
        String switchable = ActionValueUtils.getStringFromKeys(extraData, "1", new String[]{"switchable"});
        applySwitchable(switchable);

        boolean isSwitchableMultiViews = TextUtils.equals(switchable, "1");
        reportPlayerParams(extraData, isSwitchableMultiViews);

        // The player model must be active and given its data before enablePlayerLayer, since the
        // player is built from it.
        playerModel = getPlayerModel();
        playerModel.updatePlayable(true);
        playerModel.initData(isSwitchableMultiViews, extraData);
        enablePlayerLayer();

        // The controller's player type follows the same flag: multi_immerse when switchable,
        // otherwise single_immerse.
        ImmersePlayController.injectPlayController(this, isSwitchableMultiViews ? PlayerType.multi_immerse : PlayerType.single_immerse);
        DramaPageInitializer.init(this);
    }

    private void reportPlayerParams(ActionValueMap extraData, boolean isSwitchableMultiViews) {
        String cid = ActionValueUtils.getStringFromKeys(extraData, "", new String[]{"cid", "id", "cover_id"});
        String vid = ActionValueUtils.getStringFromKeys(extraData, "", new String[]{"specify_vid"});
        // As on the cover page, the source is looked up in the report cache under the cid and
        // falls back to "other".
        String fromSource = ActionValueUtils.getFirstNonEmptyStringOrDefault(ActionReportCache.getInstance().getExtraData(cid), "other",
                "from_source");

        DtReportHelper.setPageParam(this, "pg_cid", DtReportHelper.notNull(cid));
        DtReportHelper.setPageParam(this, "pg_vid", DtReportHelper.notNull(vid));
        DtReportHelper.setPageParam(this, "from_source", fromSource);
        DtReportHelper.setPageParam(this, "full_play_type", "cover");
        // Recorded as "1" for multi-view and "0" for single-view.
        DtReportHelper.setPageParam(this, "is_change_over", isSwitchableMultiViews ? "1" : "0");
    }

    @Override
    protected void onResume() {
        super.onResume();
        com.tencent.qqlivetv.utils.DebugHelper2.watchFocus2(this);
    }

    protected void initPage() {}

    @Override
    public PlayerType getSinglePlayerType() {
        // Returned whatever the switchable mode is.
        return PlayerType.single_immerse;
    }

    @Override
    public void onBackPressed() {
        // The anchor is set before the base class handles back, so the player layer is attached
        // when the activity leaves.
        attachToAnchor();
        super.onBackPressed();
    }

    private void attachToAnchor() {
        PlayerLayer playerLayer = getPlayerLayer();
        // If there is no player layer or no anchor, nothing changes and back proceeds as usual.
        if (playerLayer == null) {
            return;
        }
        Anchor anchor = PlayerAnchorHelper.getActivityAnchor(this);
        if (anchor == null) {
            return;
        }
        playerLayer.setAnchor(anchor);
    }

    private void applySwitchable(String switchable) {
    }

    @Override
    protected String getDTReportPageId() {
        // Reporting page id for this screen.
        return "page_full_screen";
    }

    @Override
    protected String getExtras() {
        return null;
    }

    @Override
    protected String getPathName() {
        return null;
    }

}
