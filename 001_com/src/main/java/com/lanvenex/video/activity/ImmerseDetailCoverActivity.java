/*
 * Hosts the immersive detail cover page, which has an embedded window player. onCreate reads the
 * "extra_data" action map from the intent and finishes at once if it is absent. Otherwise it
 * records the reporting page params, hands the map to the activity-scoped view model, inflates the
 * layout, enables the player layer and runs CoverPageInitializer. When the player switches between
 * full screen and mini, the page's fragments that implement PlayerStateListener are notified and
 * the reporting params and page id are switched. The full-screen and episode voice commands are
 * handled here, and other voice commands go to the base class.
 */
package com.lanvenex.video.activity;

import androidx.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import app.shapes.GradientBuilder;
import com.tencent.qqlivetv.datong.DtReportHelper;
import com.tencent.qqlivetv.detail.utils.DetailConfigUtils;
import app.frame.ActionReportCache;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.immerse.detail.cover.widget.ImmerseDetailCoverViewModel;
import com.tencent.qqlivetv.utils.ActionValueUtils;
import com.tencent.qqlivetv.windowplayer.base.BasePlayerActivity;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;
import com.tencent.qqlivetv.windowplayer.base.BasePlayModel;
import com.tencent.qqlivetv.windowplayer.window.core.PlayerLayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import collection.ParamMap;

import org.json.JSONObject;

/**
 * <pre>
 * 沉浸式的详情页二级页
 * </pre>
 */
public class ImmerseDetailCoverActivity extends BasePlayerActivity<BasePlayModel> {

    /**
     * <pre>
     * 播放器进入/退出全屏时通知实现此接口的Fragment
     * </pre>
     */
    public interface PlayerStateListener {
        /**
         * Called on each listening fragment before the base class moves the player to full screen.
         */
        void onPlayerEnter();
        /**
         * Called after the reporting params are reset but before the base class returns the player
         * to its mini window.
         */
        void onPlayerExit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The view model is scoped to this activity, so fragments that ask the activity for it get
        // this same instance and can read the map set below.
        ImmerseDetailCoverViewModel viewModel = ViewModelProviders.of(this).get(ImmerseDetailCoverViewModel.class);
        ActionValueMap extraData = ActionValueUtils.getActionValueMapExtra(getIntent(), "extra_data");
        if (extraData == null) {
            TVCommonLog.i("ImmerseDetailCoverActivity", "onCreate: extraData is empty");
            // finish() does not end onCreate, so the return is needed to keep the view model,
            // layout and player from being set up with no data.
            finish();
            return;
        }
        reportPageParams(extraData);
        viewModel.setActionValueMap(extraData);
        setContentLayout(R.layout.activity_immerse_detail_cover);
        enablePlayerLayer();
        com.tencent.qqlivetv.immerse.detail.cover.setup.CoverPageInitializer.init(this);
    }

    private void reportPageParams(ActionValueMap extraData) {
        // The keys are tried in the order cid, id, cover_id; an empty string is used when none is
        // present, and notNull below guards the report values as well.
        String cid = ActionValueUtils.getStringFromKeys(extraData, "", new String[]{"cid", "id", "cover_id"});
        String vid = ActionValueUtils.getStringFromKeys(extraData, "", new String[]{"specify_vid"});
        // The source comes from the report data cached under the cid, not from the intent; it
        // falls back to "other" when nothing is cached.
        String fromSource = ActionValueUtils.getFirstNonEmptyStringOrDefault(ActionReportCache.getInstance().getExtraData(cid), "other",
                "from_source");

        DtReportHelper.setPageParam(this, "pg_cid", DtReportHelper.notNull(cid));
        DtReportHelper.setPageParam(this, "pg_vid", DtReportHelper.notNull(vid));
        DtReportHelper.setPageParam(this, "from_source", fromSource);
        DtReportHelper.setPageParam(this, "full_play_type", "cover");
        DtReportHelper.setPageParam(this, "new_old_type", "new");
        // Starts at "0"; reportFullscreenEntered sets it to "1" and onPlayerBecomeMiniScreen sets
        // it back to "0".
        DtReportHelper.setPageParam(this, "in_fullscreen", "0");
    }

    @Override
    protected void onResume() {
        super.onResume();
        com.tencent.qqlivetv.utils.DebugHelper2.watchFocus2(this);
    }

    /**
     * Left empty; the page is built by the initializer called in onCreate.
     */
    protected void initPage() {}

    @Override
    protected void onPlayerBecomeFullScreen(PlayerLayer layer, ParamMap<View, Integer> positions) {
        // Listeners are told before the base class hides the page views, so fragments can react to
        // the change before the layout does.
        for (PlayerStateListener stateListener : getStateListeners()) {
            stateListener.onPlayerEnter();
        }

        // The base class does the actual switch; the full-screen report params are written only
        // after it has run.
        super.onPlayerBecomeFullScreen(layer, positions);
        reportFullscreenEntered();
    }

    /**
     * 从列表中移除实现了PlayerStateListener的Fragment的View
     */
    @Override
    protected List<View> getViewsToHide() {
        // Each listening fragment's root view is taken out of the list so it stays visible in full
        // screen; remove() drops only the first matching entry.
        List<View> list = super.getViewsToHide();
        for (PlayerStateListener stateListener : getStateListeners()) {
            if (stateListener instanceof Fragment) {
                list.remove(((Fragment) stateListener).getView());
            }
        }
        return list;
    }

    /**
     * The list is rebuilt from the fragment manager on every call, so fragments added or removed
     * since the last switch are picked up.
     */
    private List<PlayerStateListener> getStateListeners() {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        List<PlayerStateListener> stateListeners = new ArrayList<>();
        for (Fragment fragment : fragments) {
            if (fragment instanceof PlayerStateListener) {
                stateListeners.add((PlayerStateListener) fragment);
            }
        }
        return stateListeners;
    }

    @Override
    protected void onPlayerBecomeMiniScreen(PlayerLayer layer, ParamMap<View, Integer> positions) {
        // Resetting the player layer's params clears the "page_detail_player" page id set on
        // entering full screen, before in_fullscreen goes back to "0".
        DtReportHelper.resetPageParams(layer);
        DtReportHelper.setPageParam(this, "in_fullscreen", "0");

        for (PlayerStateListener stateListener : getStateListeners()) {
            stateListener.onPlayerExit();
        }

        super.onPlayerBecomeMiniScreen(layer, positions);

        // Runs after the base class has restored the page; the content view is marked as a virtual
        // page and exposures are traversed again.
        releaseContentView();
    }

    private void reportFullscreenEntered() {
        // While in full screen, reports from the player layer use the page id
        // "page_detail_player"; it is cleared in onPlayerBecomeMiniScreen.
        DtReportHelper.setPageIdOnMain(getPlayerLayer(), "page_detail_player");
        DtReportHelper.setPageParam(this, "in_fullscreen", "1");
    }

    private void releaseContentView() {
        DtReportHelper.setVirtualPage(getContentView());
        DtReportHelper.traverseExposure();
    }

    @Override
    protected String getDTReportPageId() {
        return "page_detail";
    }

    @Override
    protected String getExtras() {
        // This page reports no extras.
        return null;
    }

    @Override
    protected String getPathName() {
        return "ImmerseDetailCoverActivity";
    }

    @Override
    protected boolean isSupportZDialog() {
        return true;
    }

    @Override
    protected void addBackground() {
        // getWindow() can return null, in which case no background is set.
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(createBackgroundDrawable());
        }
    }

    private static Drawable createBackgroundDrawable() {
        // The gradient runs from top to bottom with stops at 0, 0.8 and 1.0; the first two colors
        // are equal, so the top 80% is one flat color that blends into the third over the last
        // 20%.
        GradientBuilder drawable = new GradientBuilder(new int[] {0xFF0D1426, 0xFF0D1426, 0xFF131C38},
                new float[] {0.0f, 0.8f, 1.0f}, GradientDrawable.Orientation.TOP_BOTTOM);
        drawable.setDither(true);
        return drawable;
    }

    @Override
    protected void onVoiceQuery(HashMap<String, String[]> keywordMap) {
        super.onVoiceQuery(keywordMap);
        // These keys must match the "_command" values checked in onInnerVoiceExecute.
        keywordMap.put("0_fullscreen", getResources().getStringArray(R.array.voice_full_screen));
        keywordMap.put("0_episode", getResources().getStringArray(R.array.voice_episode));
    }

    @Override
    public String onInnerVoiceExecute(Intent data, int from) {
        // TextUtils.equals also accepts null, so a missing command falls through to the base
        // class.
        String command = data.getStringExtra("_command");

        if (TextUtils.equals(command, "0_fullscreen")) {
            return this.handleFullScreenVoice();
        } else if (TextUtils.equals(command, "0_episode")) {
            return this.executeVoiceCommand(data, from);
        }

        return super.onInnerVoiceExecute(data, from);
    }

    @Override
    protected JSONObject onMediaInfoQuery() {
        // Returning null reports no current media when the config disables it.
        if (!DetailConfigUtils.isVoiceMediaInfoEnabled()) {
            return null;
        }
        // Only the cid is passed; the other two fields are left null.
        return app.voicecontrol.VoiceControlUtils.buildCurrentMedia(getCid(), null, null);
    }

    private String getCid() {
        // The intent is read again on each call, with the same key order and empty default as
        // reportPageParams.
        ActionValueMap extraData = ActionValueUtils.getActionValueMapExtra(getIntent(), "extra_data");
        return ActionValueUtils.getStringFromKeys(extraData, "", new String[]{"cid", "id", "cover_id"});
    }

    private String handleFullScreenVoice() {
        String feedback;

        // There are three outcomes: without a window player the command is unsupported; if the
        // player is already full screen the feedback says so; otherwise it is switched to full
        // screen and reported as done.
        if (MediaPlayerLifecycleManager.getInstance().isShowWindowPlayer()) {
            if (MediaPlayerLifecycleManager.isFullScreen()) {
                feedback = getString(
                        R.string.voice_feedback_full_screen_already);
            } else {
                MediaPlayerLifecycleManager.getInstance().setFullScreen();
                feedback = getString(
                        R.string.voice_feedback_full_screen_done);
            }
        } else {
            feedback = getString(
                    R.string.voice_feedback_full_screen_no_support);
        }

        return feedback;
    }

    private String executeVoiceCommand(Intent data, int from) {
        MediaPlayerLifecycleManager manager = MediaPlayerLifecycleManager.getInstance();
        // Episode commands are passed unchanged to the player lifecycle manager, and its reply is
        // returned as the feedback.
        return manager.executeVoice(data, from);
    }

}
