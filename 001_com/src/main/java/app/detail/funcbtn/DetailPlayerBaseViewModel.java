/*
 * Drives the embedded detail player behind a page header: a subclass supplies the page data, play
 * eligibility, enter parameters, the mock-loading view and an anchor listener, and this base class
 * sequences them. handleMockLoadingVisible shows or hides a placeholder loading view and schedules
 * a one-second timeout. If playback is still not possible when the timeout fires, the placeholder
 * is dropped and onPlayUnavailable is called. checkAndEnterPlayer enters the player anchor once
 * per release cycle, registering the listener on the detail player fragment first. releasePlayer
 * undoes this, and the anchorEntered flag ties the two together.
 */
package app.detail.funcbtn;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;

import app.viewstate.DetailHeaderInfo;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.qqlivetv.arch.viewmodels.GenericDataViewModel;
import com.tencent.qqlivetv.detail.utils.PlayerAnchorLogic;
import com.tencent.qqlivetv.detail.vm.ReportAware;
import com.tencent.qqlivetv.detail.vm.ViewDataManager;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;
import com.tencent.qqlivetv.uikit.widget.TVCompatImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;
import com.tencent.qqlivetv.windowplayer.base.BasePlayerFragment;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;
import com.tencent.qqlivetv.windowplayer.fragment.ui.DetailPlayerFragment;
import com.tencent.qqlivetv.windowplayer.window.core.Anchor;
import com.tencent.qqlivetv.windowplayer.window.core.PlayerLayer;

import app.config2.PlayerAnchorHelper;

import app.model.line.VideoDataListModel2;

import app.window.anchor.WindowAnchorListener;

import java.util.List;

abstract public class DetailPlayerBaseViewModel extends GenericDataViewModel<DetailHeaderInfo> implements ReportAware {

    /**
     * The hash code is appended so several instances sharing one description can be told apart in
     * the log.
     */
    private final String logTag;
    /**
     * Kept as a field so the same Observer instance that observeData binds can later be passed to
     * unbind.
     */
    private final Observer<List<VideoDataListModel2>> playerStateObserver = this::onPlayInfoChanged;
    /**
     * Set by enterPlayer and cleared by releasePlayer; checkAndEnterPlayer reads it so the anchor
     * is not entered twice.
     */
    private boolean anchorEntered = false;
    protected final ViewDataManager dataObserver = new ViewDataManager();
    protected DetailPlayerFragment playerFragment = null;
    protected boolean playAllowed = false;
    /**
     * Created lazily by handleMockLoadingVisible and set back to null by hideMockLoading, so a
     * later call builds a fresh timeout task.
     */
    private Runnable playableCheckTask;
    /**
     * Non-null while the waiting-text ticker is running; hideMockLoading cancels it and clears it.
     */
    private SpeedTextTicker mockLoadingTask;

    protected DetailHeaderInfo pageData;

    DetailPlayerBaseViewModel(String desc) {
        logTag = desc + "_" + hashCode();
    }

    /**
     * Looks for the Activity in this order: the item view's context if it is an Activity, then the
     * lifecycle owner's activity when the owner is a Fragment, then the owner itself when it is an
     * Activity. Returns null if none of these match.
     */
    private Activity getHostActivity() {

        View view = getItemView();
        if (view != null && view.getContext() instanceof Activity) {
            return (Activity) view.getContext();
        }

        TVLifecycleOwner host = null;
        if (getLifecycleOwnerRef() != null) {
            host = getLifecycleOwnerRef().get();
        }
        if (host != null) {
            if (host instanceof Fragment) {
                return ((Fragment) host).getActivity();

            } else if (host instanceof Activity) {
                return (Activity) host;
            }
        }
        return null;
    }

    /**
     * Runs on the main thread one second after handleMockLoadingVisible. If canPlay() is true by
     * then, it does nothing and the placeholder stays as it is.
     */
    private void handlePlayTimeout() {

        if (!canPlay()) {
            TVCommonLog.i(logTag, "isAbleToPlay()=false, timeout and need to hide mock loading");
            hideMockLoading();
            onPlayUnavailable();
        }
    }

    protected abstract void onPlayUnavailable();

    private void showMockLoading(DetailHeaderInfo info) {
        TVCommonLog.i(logTag, "showMockLoading");
        String oriTitle = info.title;
        // Picks the VIP logo for every payStatus except 8 and 0.
        boolean isVip = info.payStatus != 8
                && info.payStatus != 0;
        View view = getMockLoadingView();
        TVCompatTextView infoTitle = (TVCompatTextView) view.findViewById(R.id.mockLoadingTitle);
        TVCompatImageView cpLogo = (TVCompatImageView) view.findViewById(R.id.mockLoadingLogo);
        infoTitle.setText(oriTitle != null ? oriTitle : "");
        cpLogo.setImageResource(isVip ? R.drawable.mockLoadingLogoVip : R.drawable.mockLoadingLogo);
        TVCompatTextView waitingText = (TVCompatTextView) view.findViewById(R.id.mockLoadingWaitingText);

        // Only the first show starts the ticker; repeated shows reuse the running one until
        // hideMockLoading clears it.
        if (mockLoadingTask == null) {
            mockLoadingTask = new SpeedTextTicker(waitingText);
            mockLoadingTask.run();
        }
        // The subclass hook runs before the view is made visible.
        onMockLoadingShown();

        view.setVisibility(View.VISIBLE);
    }

    protected abstract View getMockLoadingView();

    /**
     * Detaches the view from a PlayerAnchorLogic anchor and stops its updates, then removes the
     * anchor listener and clears anchorEntered so checkAndEnterPlayer may enter again.
     */
    protected void releasePlayer() {
        Anchor curAnchor = getCurrentAnchor();
        if (curAnchor instanceof PlayerAnchorLogic) {
            ((PlayerAnchorLogic) curAnchor).setNeedsAnchorUpdate(false);
            ((PlayerAnchorLogic) curAnchor).setAnchorView(null);
        }
        removePlayerConfig();
        anchorEntered = false;
    }

    /**
     * Requires an item view. An Activity context yields the activity anchor. Otherwise the view's
     * own anchor is used, falling back to the anchor of the current player layout. The result is
     * null if none is found.
     */
    Anchor getCurrentAnchor() {

        Anchor anchor = null;
        View view = getItemView();
        Context context = view.getContext();

        if (context instanceof Activity) {
            anchor = PlayerAnchorHelper.getActivityAnchor((Activity) context);

        } else if ((anchor = PlayerAnchorHelper.getViewAnchor(view)) == null) {
            PlayerLayer player = MediaPlayerLifecycleManager.getInstance().getCurrentPlayerLayout();

            if (player != null) {
                anchor = player.getAnchor();
            } else {
                TVCommonLog.w(logTag, "getCurAnchor, getCurrentPlayerLayout is null");
            }
        }
        return anchor;
    }

    /**
     * The fragment is cached only when the manager returns a DetailPlayerFragment, so a null
     * result is retried on the next call.
     */
    protected DetailPlayerFragment getOrCreatePlayerFragment() {

        if (playerFragment == null) {
            Activity curActivity = getHostActivity();
            BasePlayerFragment pFrag;

            if (curActivity != null) {
                pFrag = MediaPlayerLifecycleManager.getInstance().getPlayerFragment(curActivity, PlayerType.detail);

            } else {
                pFrag = MediaPlayerLifecycleManager.getInstance().getPlayerFragment(PlayerType.detail);
            }

            if (pFrag instanceof DetailPlayerFragment) {
                playerFragment = (DetailPlayerFragment) pFrag;
            }
        }
        return playerFragment;
    }

    protected void handleMockLoadingVisible() {

        DetailHeaderInfo info = pageData;
        if (info == null) {
            return;
        }

        if (!info.mockLoadingEnabled) {
            return;
        }

        // The placeholder is shown only while the player layout is not ready and either
        // forceMockLoading is set or canPlay() is true. For example, layout not ready, force off
        // and canPlay false gives !(false || true), which hides it. Layout ready always hides it.
        boolean needMockLoading = !(MediaPlayerLifecycleManager.getInstance().isPlayerLayoutReady() || (!info.forceMockLoading && !canPlay()));
        if (TVCommonLog.isDebug()) {
        }
        if (needMockLoading) {
            TVCommonLog.i(logTag, "handleMockLoadingVisible, need to show mock loading");
            showMockLoading(info);

        } else {
            hideMockLoading();
        }

        if (playableCheckTask == null) {
            playableCheckTask = this::handlePlayTimeout;
        }
        // Removing before posting keeps at most one pending timeout, so each call restarts the
        // one-second countdown.
        ThreadPoolUtils.removeRunnableOnMainThread(playableCheckTask);
        ThreadPoolUtils.postDelayRunnableOnMainThread(playableCheckTask, 1000L);
    }

    protected abstract void onMockLoadingShown();

    /**
     * Also cancels the pending timeout, which is why onDetachLifecycle calls it to stop callbacks
     * after detach.
     */
    protected void hideMockLoading() {

        TVCommonLog.i(logTag, "hideMockLoading");
        if (playableCheckTask != null) {
            ThreadPoolUtils.removeRunnableOnMainThread(playableCheckTask);
        }
        playableCheckTask = null;
        getMockLoadingView().setVisibility(View.GONE);

        if (mockLoadingTask != null) {
            mockLoadingTask.cancel();
        }
        mockLoadingTask = null;
    }

    protected void enterPlayer() {

        if (TVCommonLog.isDebug()) {
        }

        // A null result from the subclass aborts the entry, leaving anchorEntered false.
        PlayerAnchorLogic logic = buildEnterParams(getCurrentAnchor());
        if (logic == null) {
            return;
        }

        // The listener is registered before enterAnchor so it is in place when the anchor is
        // entered.
        attachPlayerConfig();
        MediaPlayerLifecycleManager.getInstance().enterAnchor(getItemView(), logic);
        anchorEntered = true;
    }

    protected abstract PlayerAnchorLogic buildEnterParams(Anchor anchor);


    protected boolean isMockLoadingHidden() {
        // Counts both INVISIBLE and GONE as hidden.
        return getMockLoadingView().getVisibility() != View.VISIBLE;
    }

    protected boolean isPlayAllowed() {
        return playAllowed;
    }

    @Override
    protected void onDetachLifecycle(TVLifecycleOwner owner) {
        super.onDetachLifecycle(owner);
        hideMockLoading();
    }

    protected void removePlayerConfig() {
        if (playerFragment != null) {
            playerFragment.removeAnchorListener(getPlayerConfig());
        }
    }

    protected abstract WindowAnchorListener getPlayerConfig();

    protected void attachPlayerConfig() {

        DetailPlayerFragment frag = getOrCreatePlayerFragment();
        if (frag != null) {
            frag.addAnchorListener(getPlayerConfig());
        }
    }

    /**
     * Binds only when knowledgeItems exists; unobserveData checks the same condition on pageData
     * before unbinding.
     */
    protected void observeData() {
        DetailHeaderInfo info = pageData;
        if (info != null && info.knowledgeItems != null) {
            dataObserver.bind(info.knowledgeItems, playerStateObserver);
        }
    }

    protected void checkAndEnterPlayer() {

        // Both checks must pass. The pending timeout is cancelled whenever they do, even if the
        // anchor was already entered.
        if (isPlayAllowed() && canPlay()) {
            ThreadPoolUtils.removeRunnableOnMainThread(playableCheckTask);

            if (!anchorEntered) {
                if (TVCommonLog.isDebug()) {
                }
                enterPlayer();
            }
        }
    }

    protected abstract boolean canPlay();

    protected abstract void onPlayInfoChanged(List<VideoDataListModel2> modelList);

    protected void unobserveData() {
        DetailHeaderInfo info = pageData;
        if (info != null && info.knowledgeItems != null) {
            dataObserver.unbind(playerStateObserver);
        }
    }

}
