/*
 * Refreshes the player's play model after a payment or an account change, whether the change is
 * reported in an activity result or arrives as an event-bus event. onControllerChanged records the
 * current user id and registers for events, and release unregisters. Events that arrive while the
 * lifecycle is below RESUMED are held in two flags. Those flags are either merged into the next
 * activity-result intent or replayed in onResume. Every refresh goes through
 * notifyPlayerModelRefresh, which re-runs onStart on the play model once the player fragment is
 * initialized.
 */
package com.tencent.qqlivetv.windowplayer.controller;

import android.content.Intent;
import android.text.TextUtils;

import androidx.lifecycle.Lifecycle;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.model.user.UserAccountInfoServer;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.windowplayer.base.AbstractPlayerFragment;
import com.tencent.qqlivetv.windowplayer.base.BasePlayModel;

import app.detail2.DetailPageUtils;

import app.config2.PlayerUtils;

import player.callback.ActionHandler;

import event.PayStatusChangedEvent;
import app.follow.event.StateHolder;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import playmodel.PlayStateModel;

public class PayResultController extends BaseSubController {

    private final String logTag = PlayerUtils.describeWithName("PayResultController", this);

    /**
     * Baseline user id for onActivityResult's change check; it stays null until
     * onControllerChanged first runs.
     */
    private String lastUserId;
    /**
     * Set when an account event arrives below RESUMED. It is cleared by an activity result that
     * carries an intent, or by onResume.
     */
    private boolean accountChangedOnHold = false;
    private boolean payChangedOnHold = false;

    @Override
    public boolean isIgnoreAddingStates() {
        return true;
    }

    /**
     * A null intent never triggers a refresh. Because onActivityResult first writes the held flags
     * into these two extras, an event held while paused also makes this return true.
     */
    private boolean isNeedRefresh(Intent data) {
        if (data == null) {
            return false;
        }

        if (data.getBooleanExtra("isPay", false)) {
            TVCommonLog.i(logTag, "isNeedRefresh: paid");
            return true;
        }

        if (data.getBooleanExtra("isLoginStateChaged", false)) {
            TVCommonLog.i(logTag, "isNeedRefresh: account status changed");
            return true;
        }

        return false;
    }

    /**
     * Does nothing while the fragment is missing or uninitialized. Models that are not an
     * ActionHandler are left untouched.
     */
    private void notifyPlayerModelRefresh(boolean accountChanged) {
        TVCommonLog.i(logTag, "notifyPlayerModelRefresh: called");
        AbstractPlayerFragment playerFragment = getPlayerFragment();
        if (playerFragment == null || playerFragment.isUninitialized()) {
            return;
        }

        BasePlayModel playModel = getPlayModel();
        if (playModel instanceof ActionHandler) {
            ((ActionHandler) playModel).onStart();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with request code 4000 are skipped entirely: nothing is dispatched, nothing is
        // refreshed, and the held flags stay set.
        if (requestCode == 4000) {
            return;
        }
        String userId = UserAccountInfoServer.getInstance().getUserInfo().getUserUin();
        TVCommonLog.i(logTag, "[wtlog]onActivityResult: mLastUserId=" + lastUserId + ", userId="
                + userId);
        // TextUtils.equals treats two nulls as equal, so null to null counts as unchanged, while
        // null to "123" counts as changed.
        boolean userChanged = !TextUtils.equals(lastUserId, userId);
        TvVideoUtils.dumpBundle(data == null ? null : data.getExtras());
        // Writes the held flags under the same keys that isNeedRefresh reads, so a held event can
        // ride on this result.
        DetailPageUtils.putBooleanExtraIfAbsent(data, "isLoginStateChaged", accountChangedOnHold);
        DetailPageUtils.putBooleanExtraIfAbsent(data, "isPay", payChangedOnHold);

        // Held flags merged into the intent are cleared before the fragment check so a held event
        // is consumed even when the player is not ready; with no intent they are kept for onResume.
        if (data != null) {
            accountChangedOnHold = false;
            payChangedOnHold = false;
        }

        AbstractPlayerFragment playerFragment = getPlayerFragment();
        if (playerFragment == null || playerFragment.isUninitialized()) {
            return;
        }

        PlayStateModel playModel = getPlayModel();
        // The raw result is forwarded to the fragment only while playing. The refresh decision
        // below does not depend on that.
        if (playModel != null && playModel.isPlaying()) {
            playerFragment.dispatchActivityResult(requestCode, resultCode, data);
        }

        if (isNeedRefresh(data)) {
            notifyPlayerModelRefresh(userChanged);
        }
    }

    @Override
    public void onControllerChanged() {
        super.onControllerChanged();
        // Re-snapshots the user id on each controller change. The isRegistered guard matters
        // because EventBus throws when the same subscriber registers twice.
        lastUserId = UserAccountInfoServer.getInstance().getUserInfo().getUserUin();
        TVCommonLog.i(logTag, "[wtlog]onAttach: mLastUserId=" + lastUserId);
        if (!InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().register(this);
        }
    }

    @Override
    public void release() {
        super.release();
        // 注销帐号变更监听
        if (InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().unregister(this);
        }
    }

    /**
     * Delivered on the main thread. It refreshes immediately when at least RESUMED; otherwise the
     * event is held for onActivityResult or onResume.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAccountChangedEvent(StateHolder event) {
        if (getLifecycleState().isAtLeast(Lifecycle.State.RESUMED)) {
            notifyPlayerModelRefresh(true);
        } else {
            TVCommonLog.i(logTag, "onAccountChangedEvent: on hold");
            accountChangedOnHold = true;
        }
    }

    /**
     * Same handling as account events, but it refreshes with accountChanged false and holds its
     * own flag.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOnPayStatusChangedEvent(PayStatusChangedEvent event) {
        if (getLifecycleState().isAtLeast(Lifecycle.State.RESUMED)) {
            notifyPlayerModelRefresh(false);
        } else {
            TVCommonLog.i(logTag, "onOnPayStatusChangedEvent: on hold");
            payChangedOnHold = true;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // 处理在非 resume 状态下暂存的刷新事件
        if (accountChangedOnHold || payChangedOnHold) {
            boolean accountChanged = accountChangedOnHold;
            accountChangedOnHold = false;
            payChangedOnHold = false;
            notifyPlayerModelRefresh(accountChanged);
        }
    }

}
