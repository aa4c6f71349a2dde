/*
 * Base detail-page fragment that shows a pooled episode layout and keeps a window player's state
 * in step with the page. onCreateView registers it for window-switch callbacks and stamps
 * "in_fullscreen" on both the page view and the player layer; onDestroyView removes the
 * registration. Player enter, exit and switch callbacks pass into updateWindowAndPlayerType only
 * when this fragment's activity is the top player activity. That method caches the last window
 * type and player type and, on a change, picks one of two subclass hooks through
 * dispatchPlayerWindowType. Voice commands are registered in setPageParams and carried out by
 * onExecute and handleCommand, which speak a result through Feedback.
 */
package com.lanvenex.video.ui.detail;

import collection.ParamMap;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.iflytek.xiri.Feedback;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.activity.BaseActivity;
import com.lanvenex.video.activity.ScreenSaverActivity;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.ui.onepage.BaseOnePageFragment;
import com.lanvenex.video.upgrade.self.strategy.UpgradeDialogStrategy;
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector;
import com.tencent.qqlivetv.activity.TvBaseActivity;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.externalapk.DownloadApkService;
import com.tencent.qqlivetv.framemgr.ActionValue;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.model.popup.PopupManager;
import com.tencent.qqlivetv.uikit.widget.EmptyAccessibilityDelegate;
import com.tencent.qqlivetv.upgrade.UpgradePerformer;
import com.tencent.qqlivetv.utils.GuidHelper;
import com.tencent.qqlivetv.utils.TVUtils;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.windowplayer.base.AbstractPlayerFragment;
import com.tencent.qqlivetv.windowplayer.base.IPlayerType;
import com.tencent.qqlivetv.windowplayer.base.WindowPlayerListener;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.qqlivetv.windowplayer.core.BaseLifecycleManager;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;
import com.tencent.qqlivetv.windowplayer.window.core.PlayerLayer;

import app.session.PlayerEventManager;

import app.databinding.SolraNiaBinding;

import app.detail2.DetailViewPool;
import app.detail2.SessionTimeHelper;

import content.ContentIdProvider;

import app.config2.PlayerUtils;

import app.resources.StringResources;

import app.ui.VoiceControl2;

import config2.AppConfig;

import app.detail4.DoubleRowDetailCoverPageFragment;

import app.thirdpay2.ThirdPayProxy;

import app.data3.HandlerHolder;

import app.dataengine.DataEngineManager;

import pay.panel.PayPanelHelper;

import java.util.HashMap;
import java.util.List;

/**
 * 详情页基础fragment
 */

public abstract class BaseOneDetailPageFragment extends BaseOnePageFragment implements WindowPlayerListener, ContentIdProvider {
    protected static final int contentLayoutId = R.id.detailPageContainer;
    /**
     * Per-instance log tag, built once from this object when the fragment is constructed.
     */
    protected final String logTag = PlayerUtils.describe(this);
    /**
     * Last window type passed to updateWindowAndPlayerType. It starts null and goes back to null
     * when the player exits.
     */
    private MediaPlayerConstants.WindowType windowType = null;
    /**
     * Last player type stored with windowType. refreshWindowType reuses it when only the window
     * type changes.
     */
    private IPlayerType playerType = null;

    /**
     * Key for this page in PayPanelHelper, built from the class name and hash code. It stays null
     * until onCreateView runs, and onStop and onDestroy read it.
     */
    private String instanceTag;

    @Override
    public abstract String getReportName();

    @Override
    public String getContentId() {
        return "";
    }

    @Override
    public String getExtras() {
        return "";
    }

    /**
     * Default is a no-op. dispatchPlayerWindowType calls it for poster playback and for small or
     * unknown windows.
     */
    public void onPosterOrSmallWindow() {

    }

    /**
     * Default is a no-op. dispatchPlayerWindowType calls it for float windows and for every other
     * window type, including null.
     */
    public void onFloatOrFullWindow() {

    }

    @Override
    public boolean isPlayerLayerVisible() {
        return true;
    }

    /**
     * Default true. The "0_exit" voice command uses it to choose between the activity's back
     * handling and a synthetic BACK key.
     */
    public boolean isChildPageClosed() {
        return true;
    }

    @Override
    public boolean isFocusBlocked() {
        return false;
    }

    @Override
    public String getPageTypeCode() {
        // Returns "8" while the player event dispatcher is full screen, otherwise "3"; the code is
        // read fresh on every call, so it follows the dispatcher's state.
        if (PlayerEventManager.getInstance().getDispatcher().isFullScreen()) {
            return "8";
        }
        return "3";
    }

    @Override
    public void onPlayerShow(final PlayerLayer playerLayer, final ParamMap<View, Integer> paramsList) {
        super.onPlayerShow(playerLayer, paramsList);

        // Both the page view and the player layer are flagged, so reports from either carry the
        // same full-screen state.
        DatongReportHelper.setPageParam(getView(), "in_fullscreen", "1");
        DatongReportHelper.setPageParam(playerLayer, "in_fullscreen", "1");
    }

    @Override
    public void onPlayerHide(final PlayerLayer playerLayer, final ParamMap<View, Integer> paramsList) {
        super.onPlayerHide(playerLayer, paramsList);

        final View view = getView();

        // The flag is set back to "0" on both targets before the delayed page traversal is
        // scheduled and the page stats are reset.
        DatongReportHelper.setPageParam(view, "in_fullscreen", "0");
        DatongReportHelper.setPageParam(playerLayer, "in_fullscreen", "0");

        DatongReportHelper.traversePageWithDelay(view);

        DatongReportHelper.resetPageStats();
    }

    // 注册页面支持的语音指令
    @Override
    public void setPageParams(HashMap<String, String[]> map) {
        // The home query is split into "&"-separated "key:v1,v2" entries. For example,
        // "0_fullscreen:全屏,全屏播放" maps "0_fullscreen" to two phrases. Entries that do not split
        // into exactly two parts around ":" are skipped.
        String homeCommand = VoiceControl2.buildHomeQuery() + "&0_fullscreen:全屏,全屏播放";
        if (!TextUtils.isEmpty(homeCommand)) {
            String[] arrays = homeCommand.split("&");
            for (String a : arrays) {
                String[] b = a.split(":");
                if (b.length == 2) {
                    String[] values = b[1].split(",");
                    map.put(b[0], values);
                }
            }
        }
        // Put after the loop, so it replaces any "0_episode" entry that came from the home query.
        map.put("0_episode", new String[]{"$P(_EPISODE)"});
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only logs before delegating. The first press logs the focused view; repeats look up
        // focus only when debug logging is on.
        View currentFocus = null;
        if (event.getRepeatCount() == 0) {
            View view = getView();
            if (view != null) {
                currentFocus = view.findFocus();
            }
            TVCommonLog.i(logTag, "dispatchKeyEvent: currentFocus = [" + currentFocus + "], event = [" + event + "]");
        } else if (TVCommonLog.isDebug()) {

            View view = getView();
            if (view != null) {
                currentFocus = view.findFocus();
            }
            TVCommonLog.i(logTag, "dispatchKeyEvent: pressing. currentFocus = [" + currentFocus + "]");
        } else {
            TVCommonLog.i(logTag, "dispatchKeyEvent: pressing.");
        }

        return super.dispatchKeyEvent(event);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TVCommonLog.i(logTag, "onCreateView: savedInstanceState = [" + savedInstanceState + "]");

        // The root comes from a pooled binding, so the inflater and container are not used. The
        // half-screen view is given the root as its logic root.
        SolraNiaBinding binding = DetailViewPool.obtainEpisodeBinding();
        View root = binding.getRoot();
        binding.mHalfScreen.setLogicRootView(root);

        EmptyAccessibilityDelegate.apply(root);

        // Undone in onDestroyView. Between the two calls, onSwitchPlayerWindow and the enter and
        // exit callbacks can reach this fragment.
        MediaPlayerLifecycleManager.getInstance().registerSwitchWindowPlayer(this);

        applyAbTestArguments();

        // Third-party pay is set up here only when the fragment is being restored from saved
        // state.
        if (savedInstanceState != null) {
            ThirdPayProxy.initIfEnabled(ApplicationConfig.getAppContext());
        }

        DatongReportHelper.setPageIdOnMain(root, getReportName());
        // Starts at "0"; onPlayerShow and onPlayerHide switch it later.
        DatongReportHelper.setPageParam(root, "in_fullscreen", "0");
        DatongReportHelper.setPageParam(getPlayerLayer(), "in_fullscreen", "0");
        // Set here rather than in onCreate, so pay-panel lookups before the view exists use a null
        // key.
        instanceTag = getClass().getSimpleName() + hashCode();
        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, root);
        return root;
    }


    @Override
    public void onDestroyView() {
        MediaPlayerLifecycleManager.getInstance().unregisterSwitchWindowPlayer(this);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        TVCommonLog.i(logTag, "onDestroy: called");
        super.onDestroy();

        // Clears the pay-panel record for this instance, then releases the data engine for this
        // page's content id, which subclasses supply through getContentId.
        PayPanelHelper.getInstance().removeShownId(instanceTag);

        DataEngineManager.getInstance().releaseEngine(2, getContentId());
    }

    @Override
    public void onExecute(Intent intent) {
        // When the config parses a ready reply from the intent, it is spoken at once. Otherwise
        // the command is handled locally with index 1.
        String script = AppConfig.getConfig(1).parseResult(intent);
        if (TextUtils.isEmpty(script)) {
            handleCommand(intent, 1);
        } else {
            Feedback feedback = new Feedback(getContext());
            feedback.begin(intent);
            feedback.feedback(script, 3);
        }
    }

    @Override
    public void onPause() {
        TVCommonLog.i(logTag, "onPause: called");
        super.onPause();
        // Pairs with the guarded register in onResume, so the bus delivers events to this page
        // only while it is resumed.
        InterfaceTools.getEventBus().unregister(this);
        // Clears the timestamp recorded in onResume.
        PopupManager.getInstance().clearReadyToPopupTimestamp();
    }

    @Override
    public void onResume() {
        TVCommonLog.i(logTag, "onResume() called");
        super.onResume();
        DownloadApkService.onResume(getActivity());
        // Device-id checks are posted to the handler to run after resume, not inside it.
        HandlerHolder.getHandler().post(GuidHelper::checkDeviceIds);

        if (!InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().register(this);
        }

        // 执行更新
        if (TextUtils.equals(FrameManager.getInstance().getPreActivityName(), ScreenSaverActivity.class.getName())) {
            UpgradePerformer.getInstance().setForceUpdate(UpgradeDialogStrategy.getInstance().isShowAfterScreenSaverBack());
        }

        // The ready timestamp is recorded before the popup request, and onPause clears it.
        PopupManager.getInstance().recordReadyToPopupTimestamp();
        PopupManager.getInstance().requestPopup(false);
        // The activity is marked unprotected from strict memory handling each time the page
        // resumes.
        setActivityProtected(false);
        refreshSessionId();
    }

    @Override
    public void onStop() {
        TVCommonLog.i(logTag, "onStop: called");
        // 释放支付面板
        if (PayPanelHelper.getInstance().hasShownId(instanceTag)) {
            PayPanelHelper.getInstance().releaseFragment(this);
            PayPanelHelper.getInstance().setPanelShowing(false);
        }
        super.onStop();
    }

    @Override
    public void onSwitchPlayerWindow(MediaPlayerConstants.WindowType windowType) {
        // Only the top player activity reacts. The stored player type is kept and only the window
        // type changes.
        final boolean isTopPlayerActivity = MediaPlayerLifecycleManager.getInstance().getTopPlayerActivity() == getActivity();
        if (isTopPlayerActivity) {
            refreshWindowType(windowType, "onSwitchPlayerWindow");
        }
    }

    @Override
    public void onWindowPlayerEnter(AbstractPlayerFragment instance) {
        // A null player is logged and ignored, so the stored types stay as they were.
        if (instance == null) {
            TVCommonLog.i(logTag, "onWindowPlayerEnter: is null !");
            return;
        }

        IPlayerType playerType = instance.getPlayerType();

        final boolean isTopPlayerActivity = MediaPlayerLifecycleManager.getInstance().getTopPlayerActivity() == getActivity();

        MediaPlayerConstants.WindowType windowType = instance.getWindowType();
        TVCommonLog.i(logTag, "onWindowPlayerEnter: " + PlayerUtils.describe(instance)
                + ", playerType=" + playerType + ", windowType=" + windowType + ", isTopPlayerActivity=" + isTopPlayerActivity);
        if (isTopPlayerActivity) {
            updateWindowAndPlayerType(windowType, playerType, "onWindowPlayerEnter");
        }

    }

    @Override
    public void onWindowPlayerExit(AbstractPlayerFragment instance) {
        if (instance == null) {
            TVCommonLog.i(logTag, "onWindowPlayerExit: is null !");
            return;
        }
        IPlayerType playerType = instance.getPlayerType();

        final boolean isTopPlayerActivity = MediaPlayerLifecycleManager.getInstance().getTopPlayerActivity() == getActivity();

        MediaPlayerConstants.WindowType windowType = instance.getWindowType();
        TVCommonLog.i(logTag, "onWindowPlayerExit: " + PlayerUtils.describe(instance)
                + ", playerType=" + playerType + ", windowType=" + windowType + ", isTopPlayerActivity=" + isTopPlayerActivity);
        if (isTopPlayerActivity) {
            // Both types are cleared. If they were not already null, dispatchPlayerWindowType then
            // receives null, null and, since null is not poster_play, FLOAT, SMALL or UNKNOWN, it
            // calls onFloatOrFullWindow.
            updateWindowAndPlayerType(null, null, "onWindowPlayerExit");
        }
    }

    /**
     * poster_play wins over any window type. Otherwise FLOAT goes to the float/full hook, SMALL or
     * UNKNOWN to the poster/small hook, and anything else, null included, to float/full.
     */
    protected void dispatchPlayerWindowType(MediaPlayerConstants.WindowType windowType, IPlayerType playerType) {
        if (playerType == PlayerType.poster_play) {
            onPosterOrSmallWindow();
        } else if (windowType == MediaPlayerConstants.WindowType.FLOAT) {
            onFloatOrFullWindow();
        } else if (windowType == MediaPlayerConstants.WindowType.SMALL || windowType == MediaPlayerConstants.WindowType.UNKNOWN) {
            onPosterOrSmallWindow();
        } else {
            onFloatOrFullWindow();
        }
    }

    // 处理语音指令并反馈结果
    private void handleCommand(Intent intent, int index) {
        // Each branch produces a reply script, and the reply is spoken at the end through Feedback
        // with the same intent.
        String command = intent.getStringExtra("_command");
        String script;
        if (TextUtils.equals("0_fullscreen", command)) {
            // Full screen needs a visible window player. If it is not already full screen, child
            // cover pages get their status-bar back handling first, then the player switches.
            if (MediaPlayerLifecycleManager.getInstance().isShowWindowPlayer()) {
                if (BaseLifecycleManager.isFullScreen()) {
                    script = StringResources.getStringSafe(getContext(), R.string.voiceAlreadyFullScreen);
                } else {
                    stopChildFragments();
                    MediaPlayerLifecycleManager.getInstance().setFullScreen();
                    script = StringResources.getStringSafe(getContext(), R.string.voiceSwitchedFullScreen);
                }
            } else {
                script = StringResources.getStringSafe(getContext(), R.string.voiceNoPlayer);
            }
        } else if (TextUtils.equals("0_episode", command)) {
            // An empty result from the lifecycle manager is replaced by the episode-failure text.
            script = MediaPlayerLifecycleManager.getInstance().executeVoice(intent, index);
            if (TextUtils.isEmpty(script)) {
                script = StringResources.getStringSafe(getContext(), R.string.voiceEpisodeFailed);
            }
        } else if (TextUtils.equals(command, "0_exit")) {
            // With no child page open, the activity handles back and closes the page. Otherwise a
            // BACK key is sent, which is aimed at the open child page.
            if (isChildPageClosed()) {
                final BaseActivity activity = TvVideoUtils.castIfInstance(getActivity(), BaseActivity.class);
                if (activity != null) {
                    activity.onBackPressed();
                }
            } else {
                TVUtils.sendKeyEvent(KeyEvent.KEYCODE_BACK);
            }
            script = StringResources.getStringSafe(getContext(), R.string.voiceExit);
        } else {
            // Any other command goes to the shared voice handler, which supplies the reply.
            script = VoiceControl2.handleCommand(command);
        }
        TVCommonLog.i(logTag, "command: " + command + ",index: " + (-1));
        Feedback feedback = new Feedback(getContext());
        feedback.begin(intent);
        feedback.feedback(script, 3);
    }


    /**
     * Calls handleRichStatusBarBack on each child of type DoubleRowDetailCoverPageFragment. A null
     * or empty fragment list does nothing.
     */
    private void stopChildFragments() {
        FragmentManager fm = getChildFragmentManager();
        List<Fragment> list = fm.getFragments();
        if (list != null && !list.isEmpty()) {
            for (Fragment f : list) {
                if (f instanceof DoubleRowDetailCoverPageFragment) {
                    ((DoubleRowDetailCoverPageFragment) f).handleRichStatusBarBack();
                }
            }
        }
    }

    private void setActivityProtected(boolean isProtected) {
        // Does nothing when the host activity is not a TvBaseActivity.
        final TvBaseActivity activity = TvVideoUtils.castIfInstance(getActivity(), TvBaseActivity.class);
        if (activity != null) {
            activity.setProtectFromStrictMemory(isProtected);
        }
    }

    /**
     * Copies "ab_ext_str" from the "extra_data" arguments into the activity's A/B test id. It
     * returns without change when the activity is not a BaseActivity, there are no action values,
     * or the string is empty.
     */
    private void applyAbTestArguments() {
        final BaseActivity activity = TvVideoUtils.castIfInstance(getActivity(), BaseActivity.class);
        if (activity == null) {
            return;
        }

        ActionValueMap actionValues = TvVideoUtils.getActionValueMapFromBundle(getArguments(), "extra_data");
        if (actionValues == null) {
            return;
        }

        // 存在ab_ext_str时设置到activity
        if (actionValues.containsKey("ab_ext_str")) {
            ActionValue ab = actionValues.get("ab_ext_str");
            if (ab != null && !TextUtils.isEmpty(ab.getStrVal())) {
                activity.setAbTestAid(ab.getStrVal());
            }
        }
    }

    protected boolean hasPageFragment() {
        // Checks for a child fragment added under the tag "fragment_tag.page".
        final Fragment fragmentPage = getChildFragmentManager().findFragmentByTag("fragment_tag.page");
        return fragmentPage != null;
    }

    /**
     * Binds a session id to this page and stamps the same id on the page view and the player
     * layer. It runs on every resume.
     */
    protected void refreshSessionId() {
        final long sessionId = SessionTimeHelper.bindSessionId(this);
        DatongReportHelper.setPageParam(getView(), "pg_session_id", sessionId);
        DatongReportHelper.setPageParam(getPlayerLayer(), "pg_session_id", sessionId);
    }

    /**
     * Keeps the stored player type. For example, after entering with poster_play, a switch to
     * FLOAT still calls onPosterOrSmallWindow.
     */
    protected void refreshWindowType(final MediaPlayerConstants.WindowType windowType, String log) {
        updateWindowAndPlayerType(windowType, playerType, log);
    }

    protected void updateWindowAndPlayerType(MediaPlayerConstants.WindowType windowType, IPlayerType playerType, String log) {
        // Compares references. When both values match the stored ones, nothing is logged or
        // dispatched, so repeated callbacks with the same state do not re-run the hooks.
        if (this.windowType == windowType && this.playerType == playerType) {
            return;
        }
        this.windowType = windowType;
        this.playerType = playerType;
        TVCommonLog.i(logTag, "setWindowTypeAndPlayerType: " + windowType + " & " + playerType + " from " + log);
        dispatchPlayerWindowType(this.windowType, this.playerType);
    }
}
