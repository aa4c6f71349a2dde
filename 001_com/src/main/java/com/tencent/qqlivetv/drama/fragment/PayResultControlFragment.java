/*
 * A headless fragment that refreshes the current player model after a payment or a login-state
 * change. It receives StateHolder and PassThroughEleven events from the event bus on the main
 * thread. While the fragment is resumed, it calls onStart on the current play model if that model
 * implements ActionHandler. Otherwise it sets a pending flag, and onResume turns that flag into
 * one refresh. It also observes the host TVActivity's lifecycle so activity results reach
 * onActivityResult, where the pending flags are written into the result intent before it decides
 * whether to dispatch the result and refresh. onAttach registers with the activity lifecycle and
 * the event bus, and onDetach removes both.
 */
package com.tencent.qqlivetv.drama.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlive.module.videoreport.inject.fragment.ReportAndroidXFragment;
import com.tencent.qqlivetv.arch.TVActivity;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycle;
import com.tencent.qqlivetv.uikit.lifecycle.TvLifecycleObserver;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.windowplayer.base.BasePlayModel;
import com.tencent.qqlivetv.windowplayer.base.BasePlayerFragment;
import com.tencent.qqlivetv.windowplayer.base.AbstractPlayerFragment;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;

import app.detail2.DetailPageUtils;

import app.config2.PlayerUtils;

import java.util.List;

import player.callback.ActionHandler;

import app.follow.event.StateHolder;
import app.follow.event.PassThroughEleven;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import playmodel.PlayStateModel;

/**
 * 用于处理支付结果回调
 */
public class PayResultControlFragment extends ReportAndroidXFragment implements TvLifecycleObserver {

    private final String logTag = PlayerUtils.describeWithName("PayResultControlFragment", this);

    private TVActivity activity = null;

    /**
     * Set when an account event arrives while the fragment is not resumed; cleared by onResume, or
     * by onActivityResult once it has written the flag into a non-null result.
     */
    private boolean accountChangedPending = false;

    private boolean payChangedPending = false;

    public static void addToChildFragmentManager(Fragment parentFragment) {
        final FragmentManager fragmentManager = parentFragment.getChildFragmentManager();
        addIfAbsent(fragmentManager);
    }

    public static void addToActivityFragmentManager(FragmentActivity activity) {
        final FragmentManager fragmentManager = activity.getSupportFragmentManager();
        addIfAbsent(fragmentManager);
    }

    /**
     * The tag lookup skips adding when an instance with this tag is already present, and
     * commitAllowingStateLoss lets the add go through even after the host's state was saved.
     */
    public static void addIfAbsent(FragmentManager fragmentManager) {
        if (fragmentManager.findFragmentByTag("PayResultControlFragment") != null) {
            return;
        }
        fragmentManager.beginTransaction()
                .add(new PayResultControlFragment(), "PayResultControlFragment")
                .commitAllowingStateLoss();
    }

    public PayResultControlFragment() {
    }

    /**
     * isPay is checked first, so a result with both extras set logs "paid"; a null intent or one
     * with neither extra gives false.
     */
    private boolean needsRefresh(Intent intent) {
        if (intent == null) {
            return false;
        }
        if (intent.getBooleanExtra("isPay", false)) {
            TVCommonLog.i(logTag, "isNeedRefresh: paid");
            return true;
        } else if (intent.getBooleanExtra("isLoginStateChaged", false)) {
            TVCommonLog.i(logTag, "isNeedRefresh: account status changed");
            return true;
        }
        return false;
    }

    private void notifyPlayerModelRefresh() {
        TVCommonLog.i(logTag, "notifyPlayerModelRefresh: called");

        // A refresh needs a player fragment that exists and is initialized; without one the call
        // only logs.
        final AbstractPlayerFragment fragment = (BasePlayerFragment) MediaPlayerLifecycleManager.getInstance().getCurrentPlayerFragment();
        if (fragment != null && !fragment.isUninitialized()) {
            PlayStateModel playModel = MediaPlayerLifecycleManager.getInstance().getCurrentPlayerModel();
            if (playModel instanceof ActionHandler) {
                ((ActionHandler) playModel).onStart();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAccountChangedEvent(StateHolder e) {
        // Only a RESUMED fragment refreshes at once; in any earlier state the event is held until
        // onResume.
        if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
            notifyPlayerModelRefresh();
        } else {
            TVCommonLog.i(logTag, "onAccountChangedEvent: on hold");
            accountChangedPending = true;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Bundle bundle = (data == null) ? null : data.getExtras();
        TvVideoUtils.dumpBundle(bundle);
        // The pending flags go into the result under the same keys that needsRefresh reads, so an
        // event held while paused can still trigger the refresh below.
        DetailPageUtils.putBooleanExtraIfAbsent(data, "isLoginStateChaged", accountChangedPending);
        DetailPageUtils.putBooleanExtraIfAbsent(data, "isPay", payChangedPending);

        final AbstractPlayerFragment fragment = (BasePlayerFragment) MediaPlayerLifecycleManager.getInstance().getCurrentPlayerFragment();
        if (fragment != null && !fragment.isUninitialized()) {
            if (data != null) {
                // Both flags went into the result, so they are cleared here and the following
                // onResume does not refresh a second time.
                accountChangedPending = false;
                payChangedPending = false;
            }
            final PlayStateModel playModel = (BasePlayModel) MediaPlayerLifecycleManager.getInstance().getCurrentPlayerModel();
            // The result is forwarded to the player fragment only while the current model reports
            // that it is playing; the refresh check below runs either way.
            if (playModel != null && playModel.isPlaying()) {
                fragment.dispatchActivityResult(requestCode, resultCode, data);
            }

            if (needsRefresh(data)) {
                notifyPlayerModelRefresh();
            }
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Only a TVActivity host supplies the TV lifecycle that carries activity results to
        // onStateChanged; for any other host, activity stays null.
        activity = TvVideoUtils.castIfInstance(requireActivity(), TVActivity.class);
        if (activity != null) {
            activity.getTVLifecycle().addObserver(this);
        }
        {
            // EventBus rejects registering the same subscriber twice, so a repeated attach checks
            // first.
            if (!InterfaceTools.getEventBus().isRegistered(this)) {
                InterfaceTools.getEventBus().register(this);
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (activity != null) {
            activity.getTVLifecycle().removeObserver(this);
            activity = null;
        }
        {
            if (InterfaceTools.getEventBus().isRegistered(this)) {
                InterfaceTools.getEventBus().unregister(this);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOnPayStatusChangedEvent(PassThroughEleven e) {
        if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
            notifyPlayerModelRefresh();
        } else {
            TVCommonLog.i(logTag, "onOnPayStatusChangedEvent: on hold");
            payChangedPending = true;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Any number of held events, of either kind, collapses into a single refresh, and both
        // flags are cleared before it.
        if (accountChangedPending || payChangedPending) {
            accountChangedPending = false;
            payChangedPending = false;
            notifyPlayerModelRefresh();
        }
    }

    @Override
    public boolean isIgnoreAddingStates() {
        return true;
    }

    @Override
    public void onStateChanged(TVLifecycleOwner source, TVLifecycle.Callback2 callback2) {
        // The callback's arguments are read as requestCode, resultCode and data at indices 0, 1
        // and 2; a missing code drops the event, while null data is passed on.
        if (callback2.getEventType() == TVLifecycle.EventType.ON_ACTIVITY_RESULT) {
            final List<Object> args = callback2.getArgs();
            final Integer requestCode = TvVideoUtils.castIfInstance(args.get(0), Integer.class);
            final Integer resultCode = TvVideoUtils.castIfInstance(args.get(1), Integer.class);
            final Intent data = TvVideoUtils.castIfInstance(args.get(2), Intent.class);
            if (requestCode == null || resultCode == null) {
                return;
            }
            onActivityResult(requestCode, resultCode, data);
        }
    }
}
