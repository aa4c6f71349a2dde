/*
 * Shows a short definition tip while casting, with text taken from the pay actions that the
 * preauth data keeps per definition. The tip is gated by an event sequence. prepared sets one
 * flag, and played sets a second flag only after prepared. status_disappear then shows the tip if
 * both flags are set and real content, not an ad, is playing. The tip hides itself after 3000 ms
 * through a main-thread runnable. openPlay, exit and every failed check hide it and reset both
 * flags.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter;

import android.text.TextUtils;
import android.view.View;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.data.jce.base_struct.Value;
import com.lanvenex.video.data.jce.trialActQuery.PreAuthData;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.projection.ProjectionUtils;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.qqlivetv.media.model.Definition;
import com.tencent.qqlivetv.windowplayer.base.EnterTime;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.qqlivetv.windowplayer.core.ModuleStub;
import com.tencent.qqlivetv.windowplayer.core.PlayerSession;
import com.tencent.qqlivetv.windowplayer.module.ui.view.CastDefPreAuthView;

import annotation.EnterTrack;

@EnterTrack(enterTime = EnterTime.open)
public class CastDefPreAuthViewPresenter extends BasePresenter<CastDefPreAuthView> {

    public CastDefPreAuthViewPresenter(PlayerType playerType, ModuleStub parent) {
        super(playerType, parent, TVCommonLog.isDebug());
    }

    /**
     * The same instance is posted and removed, so a pending hide can be cancelled.
     */
    private final Runnable hideRunnable = this::hideDefTips;

    private boolean preparedFlag = false;
    boolean playedFlag = false;

    @Override
    public void onCreateView() {
        TVCommonLog.i("CastDefPreAuthViewPresenter", "onCreateView");
        setLayoutResource(ResourceIds2.layoutCastDefPreAuth);
    }

    @Override
    public void onEnter(PlayerSession session) {
        TVCommonLog.i("CastDefPreAuthViewPresenter", "onEnter");
        super.onEnter(session);

        // The view is created as soon as the presenter is entered, so it can exist by the time a
        // tip needs showing.
        createView();
    }

    @Override
    public void onExit() {
        TVCommonLog.i("CastDefPreAuthViewPresenter", "onExit");
        super.onExit();

        removeView();
        // hideDefTips also removes any pending hide runnable and resets both flags, so the next
        // session starts from the first step of the sequence.
        hideDefTips();
    }

    @Override
    protected void onCreateEventHandler() {
        TVCommonLog.i("CastDefPreAuthViewPresenter", "onCreateEventHandler");

        listenTo("openPlay").handle(this::hideDefTips);
        listenTo("prepared").handle(this::onPrepared);
        listenTo("played").handle(this::onPlayed);
        listenTo("status_disappear").handle(this::onStatusDisappear);
    }

    private void onPlayed() {
        // A played event before prepared is ignored.
        if (preparedFlag) {
            playedFlag = true;
        }
    }

    private void onPrepared() {
        preparedFlag = true;
    }

    private void onStatusDisappear() {
        if (preparedFlag && playedFlag) {
            // The flags are reset here only after a show attempt; while paused or during an ad
            // they stay set, so a later status_disappear can try again.
            if (mMediaPlayerMgr.isPlayerPlaying() && !mMediaPlayerMgr.isAdPlaying()) {
                showDefTips();

                preparedFlag = false;
                playedFlag = false;
            }
        }
    }

    private PreAuthData getPreAuthData() {
        if (null != mMediaPlayerMgr && null != mMediaPlayerMgr.getPlayerHelper()) {
            return mMediaPlayerMgr.getPlayerData().getPreAuthData();
        }
        return null;
    }

    private Definition.DeformatInfo getCurrentDefinition() {
        if (mMediaPlayerMgr.getPlayerHelper() == null) {
            return null;
        }
        return mMediaPlayerMgr.getPlayerHelper().getCurrentDefinitionInfo();
    }

    private void showDefTips() {
        // Outside a cast the tip is hidden rather than shown.
        if (!ProjectionUtils.isCastingWrapper(mMediaPlayerMgr)) {
            hideDefTips();
            return;
        }
        String tips = getDefTips(getCurrentDefinition());
        TVCommonLog.i("CastDefPreAuthViewPresenter", "showDefTips:" + tips);
        if (TextUtils.isEmpty(tips)) {
            TVCommonLog.e("CastDefPreAuthViewPresenter", "can't find tips");
            hideDefTips();
            return;
        }
        final PreAuthData data = getPreAuthData();
        // A non-empty preauth text takes precedence: the definition tip is hidden instead.
        if (data != null && !TextUtils.isEmpty(data.text)) {
            TVCommonLog.i("CastDefPreAuthViewPresenter", "has preauth text:" + data.text);
            hideDefTips();
            return;
        }
        final CastDefPreAuthView view = mView;
        if (view == null) {
            TVCommonLog.e("CastDefPreAuthViewPresenter", "can't show tips");
            hideDefTips();
            return;
        }
        view.setVisibility(View.VISIBLE);
        view.setTipsText(tips);

        // Removing before posting makes repeated shows restart the 3000 ms countdown instead of
        // stacking hides.
        ThreadPoolUtils.removeRunnableOnMainThread(hideRunnable);
        ThreadPoolUtils.postDelayRunnableOnMainThread(hideRunnable, 3000L);
    }

    private void hideDefTips() {
        TVCommonLog.i("CastDefPreAuthViewPresenter", "hideDefTips");
        // Resetting both flags means the tip is shown at most once per prepared-then-played
        // sequence.
        preparedFlag = false;
        playedFlag = false;
        final CastDefPreAuthView view = mView;
        if (view != null) {
            view.setVisibility(View.GONE);
        }
        ThreadPoolUtils.removeRunnableOnMainThread(hideRunnable);
    }

    private String getDefTips(Definition.DeformatInfo info) {
        TVCommonLog.i("CastDefPreAuthViewPresenter", "getDefTips:" + info);
        if (info == null) {
            return null;
        }
        PreAuthData data = getPreAuthData();
        if (data == null || TextUtils.isEmpty(info.getDefn())) {
            TVCommonLog.e("CastDefPreAuthViewPresenter", "getDefTips,data empty");
            return null;
        }
        // Looks up the current definition key first and falls back to the "default" entry; if
        // "uhd" is missing but "default" is present, the default action's text is used.
        Action action = data.def_pay_actions.get(info.getDefn());
        if (action == null) {
            action = data.def_pay_actions.get("default");
        }
        if (action == null || action.getActionArgs() == null) {
            TVCommonLog.e("CastDefPreAuthViewPresenter", "getDefTips,action fail," + action);
            return null;
        }
        Value value = action.actionArgs.get("text");
        if (value == null) {
            TVCommonLog.e("CastDefPreAuthViewPresenter", "getDefTips,value empty");
            return null;
        }
        String text = value.strVal;
        // With empty text or no show name, the raw text is returned unformatted.
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(info.getDefnShowName())) {
            return text;
        }
        try {
            // The text is a format pattern with the show name as its only argument: "Upgrade to
            // %s" with "HD" gives "Upgrade to HD"; a malformed pattern throws, and the raw text is
            // returned.
            text = String.format(text, info.getDefnShowName());
        } catch (Exception e) {
            TVCommonLog.w("CastDefPreAuthViewPresenter", "format Exception:" + e);
            return text;
        }
        return text;
    }
}
