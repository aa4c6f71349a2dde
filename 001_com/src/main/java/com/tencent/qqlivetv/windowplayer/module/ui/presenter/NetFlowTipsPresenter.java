/*
 * In launcher mode only, shows a data-usage tip with the current definition name and file size
 * while on a mobile network. Player events (played, definition switches, video switch, window
 * switch) and network-change callbacks all lead to showTip. showTip passes through a chain of
 * checks before reading definition info and telling the view to display. The tipShown flag is set
 * only by a show triggered by a window switch. Once set, it blocks every later show until onEnter
 * or onExit clears it through hideTip.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter;

import com.tencent.qqlivetv.windowplayer.base.SyncEventPlayer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.util.NetworkUtils;
import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;
import com.tencent.qqlivetv.media.model.Definition;
import com.tencent.qqlivetv.utils.PlayDefinitionUtils;
import com.tencent.qqlivetv.windowplayer.base.BaseModulePresenter;
import com.tencent.qqlivetv.windowplayer.base.EnterTime;
import com.tencent.qqlivetv.windowplayer.base.Validator;
import com.tencent.qqlivetv.windowplayer.base.SyncEventPlayer.SyncEventResult;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;
import com.tencent.qqlivetv.windowplayer.core.ModuleStub;
import com.tencent.qqlivetv.windowplayer.core.PlayerSession;
import com.tencent.qqlivetv.windowplayer.module.ui.view.NetFlowTipsView;

import annotation.EnterTrack;

import app.keys.MediaEvent;

import app.config2.PlayerUtils;

import java.util.ArrayList;

import app.player.base.BasePlayerData;

@EnterTrack(enterTime = EnterTime.played, validator = NetFlowTipsPresenter.NetFlowTipValidator.class)
public class NetFlowTipsPresenter extends BaseModulePresenter<NetFlowTipsView> implements
        NetworkUtils.NetworkStateListener {

    private static final String TAG = "NetFlowTipsPresenter";

    /**
     * Once true, showTip returns early; only hideTip resets it, and showTip itself calls hideTip
     * only after this check.
     */
    private boolean tipShown = false;

    /**
     * Network callbacks post through this main-looper handler, and onExit removes every pending
     * post on it.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    public NetFlowTipsPresenter(PlayerType playerType, ModuleStub moduleStub) {
        super(playerType, moduleStub);
    }

    @Override
    public void onCreateView() {
        setLayoutResource(ResourceIds2.net_flow_tips_layout);
        TVCommonLog.i(TAG, "NetFlowTipsView onCreateView");
    }

    @Override
    public void doSwitchWindows(MediaPlayerConstants.WindowType target) {
        super.doSwitchWindows(target);
    }

    private boolean isLauncherMode() {
        return TvBaseHelper.isLauncher();
    }

    @Override
    public void onEnter(PlayerSession session) {
        super.onEnter(session);
        // Clears the view and the flag left from a previous session before listeners are attached.
        hideTip();
        ArrayList<String> events = new ArrayList<>();
        events.add("pay_def_switch_notice");
        events.add("played");
        events.add("switchDefinitionInnerEnd");
        events.add("switchVideo");
        events.add("switchPlayerWindow");
        getEventBus().addEventListeners(events, this);

        // Registered here and removed in onExit, so network changes are handled only while the
        // module is entered.
        NetworkUtils.addNetworkStateListener(this);
    }

    @Override
    public SyncEventResult onEvent(MediaEvent event) {
        // Events are ignored outside launcher mode even though the validator already requires it;
        // a null event leaves type null, which matches none of the names.
        if (!isLauncherMode()) {
            return null;
        }
        String type = null;
        if (event != null) {
            type = event.getName();
        }

        BasePlayerData playerData = getPlayerData();
        if (TextUtils.equals(type, "pay_def_switch_notice")
                || TextUtils.equals(type, "played")
                || TextUtils.equals(type, "switchDefinitionInnerEnd")
                || TextUtils.equals(type, "switchVideo")
                || TextUtils.equals(type, "switchPlayerWindow")) {
            // createView runs before showTip, which returns if mView is still null.
            createView();
            showTip(playerData, type);
        }
        return null;
    }

    @Override
    public void onExit() {
        super.onExit();
        hideTip();
        if (mainHandler != null) {
            // Drops any pending network-change posts so showTip does not run after exit.
            mainHandler.removeCallbacksAndMessages(null);
        }
        NetworkUtils.removeNetworkStateListener(this);
    }

    @Override
    public void onNetworkChanged() {
        if (PlayerUtils.isNetworkConnected(MediaPlayerLifecycleManager.getInstance().getCurrentContext())) {
            // Runs only when connected, and passes an empty type, so a tip shown this way leaves
            // tipShown false.
            mainHandler.post(() -> showTipForCurrent());
        }
    }

    private void showTipForCurrent() {
        showTip(getPlayerData(), "");
    }

    private void hideTip() {
        tipShown = false;
        if (mView != null) {
            mView.hide();
        }
    }

    private void showTip(BasePlayerData playerData, String type) {
        if (playerData == null) {
            TVCommonLog.i(TAG, "playerData is null");
            return;
        }

        // A player with subtitles on never gets the tip.
        if (playerData.isSubtitleOn()) {
            TVCommonLog.i(TAG, "current video isLive");
            return;
        }

        if (tipShown) {
            TVCommonLog.i(TAG, "netflow tip has showed in other size window!");
            return;
        }

        // The tip is skipped if one is already showing, if an ad is playing, or if there is no
        // view.
        if (isShowing() || mMediaPlayerMgr.isAdPlaying() || mView == null) {
            TVCommonLog.i(TAG, "netflow tip not to show"
                    + "isShowing：" + isShowing()
                    + " playingAD:" + mMediaPlayerMgr.isAdPlaying()
                    + " view:" + mView);
            return;
        }

        // 来自移动网络才显示
        if (NetworkUtils.getAvailableNetworkType(mView.getContext()) != 4) {
            TVCommonLog.i(TAG, "netflow tip not to show, current is not mobile network");
            return;
        }


        TVCommonLog.i(TAG, "startShowTip");
        String curDef;
        long targetFileSize;

        // The tip needs the whole chain of definition, infoMap2 and DefnInfo; if any of them is
        // null, nothing is shown and no log is written.
        if (playerData.getDefinition() != null) {
            Definition.DeformatInfo deformatInfo = playerData.getDefinition().infoMap2;
            if (deformatInfo != null) {
                TVKNetVideoInfo.DefnInfo defnInfo = deformatInfo.getDefnInfo();
                if (defnInfo != null) {
                    // The view and flag are reset just before showing, so the new definition name
                    // and size replace any earlier tip.
                    hideTip();
                    curDef = PlayDefinitionUtils.getDefinitionName(defnInfo.getDefn(), mMediaPlayerMgr);
                    targetFileSize = defnInfo.getFileSize();
                    mView.showNetFlowTips(curDef, targetFileSize, isFullScreen());
                    // Set only by a window switch, so the tip shows once in the new window size.
                    tipShown = TextUtils.equals(type, "switchPlayerWindow");
                }
            }
        }
    }

    public static class NetFlowTipValidator implements Validator {

        @Override
        public boolean validator() {
            return TvBaseHelper.isLauncher();
        }
    }
}
