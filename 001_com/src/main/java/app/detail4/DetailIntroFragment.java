/*
 * Live-content detail page that switches one child container between a loading page and a content
 * page, and updates the activity's player layer once each switch commits. A pid refresh writes the
 * new id into the stored initial arguments, then reloads through loadContent with refresh flags
 * set. While the base class keeps it registered on the event bus, a play-full click checks the
 * live status and play authorization before starting a pay action. A polling change either
 * refreshes the live status in place or asks the base class for a page refresh. enterAnchor3 gives
 * the player lifecycle manager either the activity's anchor or one built around the detail player
 * fragment.
 */
package app.detail4;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoSuper.LiveControlInfo;
import com.tencent.qqlivetv.datong.DatongReporter;
import com.tencent.qqlivetv.detail.event.ActionEvent;
import com.tencent.qqlivetv.detail.event.PollingStatusChangedEvent;
import com.tencent.qqlivetv.detail.utils.PlayerAnchorLogic;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.model.detail.DetailInfoManager;
import com.tencent.qqlivetv.model.vip.VipSourceManager;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycle;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;
import com.tencent.qqlivetv.windowplayer.core.BaseLifecycleManager;
import com.tencent.qqlivetv.windowplayer.fragment.ui.DetailPlayerFragment;
import com.tencent.qqlivetv.windowplayer.window.core.Anchor;
import com.tencent.qqlivetv.windowplayer.window.core.PlayerLayer;

import app.scene.ClientSceneProxy;

import app.detail2.DetailLiveViewModel;
import app.detail2.DetailPageUtils;

import app.config2.PlayerAnchorHelper;

import app.detail.LivePageModel;

import app.response2.ApiResponse;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DetailIntroFragment extends DetailPage {
    /**
     * The arguments are copied into a new Bundle, so a null args still gives the fragment an empty
     * argument bundle rather than none.
     */
    static DetailPage newInstance(Bundle args) {
        Bundle newArgs = new Bundle();
        if(args != null) {
            newArgs.putAll(args);
        }
        DetailIntroFragment f = new DetailIntroFragment();
        f.setArguments(newArgs);
        return f;
    }

    /**
     * Filled lazily by getPlayInfo; stays null until getViewModel first returns a model.
     */
    private DetailLiveViewModel playInfoCache = null;
    /**
     * The hash code tells apart log lines from separate instances.
     */
    private final String logTag;

    public DetailIntroFragment() {
        super();
        this.logTag = "DetailLiveFragment_" + hashCode();
    }


    @Override
    void loadContent(Bundle args) {
        if(!isAdded()) {
            return;
        }

        FragmentManager fm = getChildFragmentManager();

        if(fm.isStateSaved()) {
            return;
        }

        // Flushes earlier commits first so the tag lookups below see their result.
        fm.executePendingTransactions();

        FragmentTransaction transaction = fm.beginTransaction();
        DetailPageUtils.hideFragmentIfVisible(fm, transaction, "fragment_tag.content");
        DetailPageUtils.removeFragmentIfAdded(fm, transaction, "fragment_tag.error");
        DetailPageUtils.removeFragmentIfAdded(fm, transaction, "fragment_tag.no_copy_right");
        DetailPageUtils.removeFragmentIfAdded(fm, transaction, "fragment_tag.loading");

        LivePageLoadingFragment page = LivePageLoadingFragment.newInstance(args);
        transaction.add(containerId, page, "fragment_tag.loading");

        DetailIntroFragment self = this;

        // Once the commit is applied, suppressor 1 on the player layer is released, but only when
        // the player is not full screen.
        transaction.runOnCommit(() -> self.showPlayerIfWindowed());

        transaction.commit();
    }


    /**
     * Swaps the loading page for content. The loading page is hidden, not removed. An existing
     * content page is refreshed with args and shown again; without one, a new
     * DetailLivePageFragment is added under the content tag.
     */
    @Override
    void showContent(Bundle args, boolean modeFullOrContent) {
        TVCommonLog.isDebug();

        if(!isAdded()) {
            return;
        }

        FragmentManager fm = getChildFragmentManager();

        if(fm.isStateSaved()) {
            return;
        }

        fm.executePendingTransactions();

        FragmentTransaction transaction = fm.beginTransaction();

        DetailPageUtils.hideFragmentIfVisible(fm, transaction, "fragment_tag.loading");
        DetailPageUtils.removeFragmentIfAdded(fm, transaction, "fragment_tag.error");
        DetailPageUtils.removeFragmentIfAdded(fm, transaction, "fragment_tag.no_copy_right");

        DetailBasePageFragment fragment= (DetailBasePageFragment) fm.findFragmentByTag("fragment_tag.content");
        if (fragment != null) {
            fragment.refreshWithBundle(args, modeFullOrContent);
            transaction.show(fragment);
        } else {
            DetailLivePageFragment livePage = DetailLivePageFragment.newInstance(args);
            transaction.add(containerId, livePage, "fragment_tag.content");
        }
        // Transition 0 applies no transition animation.
        transaction.setTransition(0);

        DetailIntroFragment self = this;
        // Unlike the loading path, this runs after every commit whether or not the player is full
        // screen.
        transaction.runOnCommit(() -> self.showPlayerLayer());

        transaction.commit();
    }

    /**
     * Calls removeSuppressor(1), not releaseSuppressor. Nothing happens when the activity is not a
     * BasePlayerActivity, because getPlayerLayer then returns null.
     */
    private void showPlayerLayer() {
        PlayerLayer playerLayer = getPlayerLayer();
        if (playerLayer != null) {
            playerLayer.removeSuppressor(1);
        }
    }

    // 非全屏解除Suppressor
    private void showPlayerIfWindowed() {
        if(!BaseLifecycleManager.isFullScreen()) {
            PlayerLayer playerLayer = getPlayerLayer();
            if (playerLayer != null) {
                playerLayer.releaseSuppressor(1);
            }
        }
    }

    /**
     * Returns the cached model once one has been found; a null result from getViewModel is retried
     * on the next call.
     */
    @Override
    public DetailLiveViewModel getPlayInfo() {
        if(playInfoCache == null) {
            playInfoCache = getViewModel(DetailLiveViewModel.class);
        }

        return playInfoCache;
    }

    /**
     * Keys are forwarded only when the content page is a DetailLivePageFragment; otherwise the
     * event is dropped.
     */
    public void onPlayerKeyEvent(KeyEvent event) {
        Fragment fragment = getChildFragmentManager().findFragmentByTag("fragment_tag.content");
        if (fragment instanceof DetailLivePageFragment) {
            ((DetailLivePageFragment) fragment).dispatchKeyEvent2(event);
        }
    }

    /**
     * Ignored unless the page is at least SHOWED. The new pid is written into initArguments, so
     * later retries, pending refreshes and saved state use it too.
     */
    public void refreshWithPid(String pid, boolean isSeamlessRefresh, boolean isForceReopen) {
        if(!getTVLifecycle().getCurrentState().isAtLeast(TVLifecycle.State.SHOWED)) {
            TVCommonLog.w(logTag, "refreshPage: not showed");
            return;
        }

        ActionValueMap params = TvVideoUtils.getActionValueMapFromBundle(initArguments, "common_argument.extra_data");

        // Both the pid and id entries of the extra-data map get the same new pid.
        if (null != params) {
            params.remove("pid");
            params.remove("id");
            params.put("pid", pid);
            params.put("id", pid);
        }
        initArguments.putSerializable("common_argument.extra_data", params);
        initArguments.putString("common_argument.pid", pid);

        // The one-off refresh flags go into a copy, so they never stay in initArguments.
        Bundle args = new Bundle(initArguments);
        args.putBoolean("common_argument.request_only_server_data", true);
        args.putBoolean("common_argument.refresh", true);
        args.putBoolean("common_argument.is_seamless_refresh", isSeamlessRefresh);
        args.putBoolean("common_argument.is_force_reopen", isForceReopen);

        loadContent(args);
    }

    /**
     * Records first source 705 when isFirstOrder is true and 711 otherwise, then hands the action
     * to the player lifecycle manager.
     */
    public void startPayAction3(boolean isFirstOrder, Action action1) {
        if (isFirstOrder) {
            VipSourceManager.getInstance().setFirstSource(705);
        } else {
            VipSourceManager.getInstance().setFirstSource(711);
        }

        MediaPlayerLifecycleManager.getInstance().startPayAction(action1);
    }

    /**
     * The report page id is set only when the context is an Activity; super.onAttach also links
     * the view model's title data.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        if(context instanceof Activity) {
            DatongReporter.setPageIdOnMain((Activity)context, "page_detail");
        }
    }

    @Override
    public boolean onBackPressed() {
        return super.onBackPressed();
    }

    /**
     * Runs only from CREATED onward. Live status 1 goes on to the authorization check, status 3
     * shows the no-network toast, and any other status, or a missing model, does nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlayFullClicked(ActionEvent event) {
        if(getTVLifecycle().getCurrentState().isAtLeast(TVLifecycle.State.CREATED)) {
            DetailLiveViewModel model = getPlayInfo();
            if(model == null) {
                return;
            }

            LivePageModel livePageModel = model.getLiveModel();
            if(livePageModel != null) {
                LiveControlInfo controlInfo = livePageModel.getLiveControlInfo();
                if (controlInfo != null) {
                    if (controlInfo.live_status == 1) {
                        // event.needsConfirm becomes needOrder, which in turn picks the first
                        // source code in startPayAction3.
                        ensurePlayAuth(controlInfo, event.action, event.needsConfirm);
                    } else if (controlInfo.live_status == 3) {
                        DetailPageUtils.showNoNetworkToast();
                    }
                }
            }
        }
    }

    /**
     * First clears the player fragment's need-refresh flag. In async mode the view model refreshes
     * the live status with argument 2; otherwise requestRefresh is used, which waits until the
     * page is showed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPollingStatusChanged(PollingStatusChangedEvent event) {
        if (getTVLifecycle().getCurrentState().isAtLeast(TVLifecycle.State.CREATED)) {
            TVCommonLog.i(logTag, "onPollingStatusChanged refresh");
            DetailPlayerFragment fragment = getPlayerFragment7();
            if (fragment != null) {
                fragment.setNeedRefreshPage(false);
            }

            if(ClientSceneProxy.isLiveAsyncRefresh()) {
                TVCommonLog.i(logTag, "onPollingStatusChanged: do async refresh on countdown ");
                DetailLiveViewModel livePlayInfo = getPlayInfo();
                if(livePlayInfo != null) {
                    livePlayInfo.refreshLiveStatus(2);
                }
            }
            else {
                requestRefresh();
            }
        }
    }

    /**
     * A null action shows the load-fail toast, and an empty pid does nothing. Cached auth data is
     * used directly. With no cached data, it is requested and read from the cache again on
     * success.
     */
    private void ensurePlayAuth(LiveControlInfo controlInfo, Action action, boolean needOrder) {
        String pid = controlInfo.pid;
        if (action == null) {
            DetailPageUtils.showLoadFailToast();
            return;
        }
        if (!TextUtils.isEmpty(pid)) {
            ApiResponse playAuthData = DetailInfoManager.getInstance().getPlayAuthData(pid);
            if (playAuthData == null) {
                DetailInfoManager.getInstance().requestPlayAuth(pid, new DetailInfoManager.PlayAuthListener() {
                    @Override
                    public void onSuccess() {
                        // onSuccess carries no data, so the result is read back from the manager's
                        // cache.
                        ApiResponse playAuthData = DetailInfoManager.getInstance().getPlayAuthData(pid);
                        if (playAuthData != null && playAuthData.isSuccess()) {
                            startPayAction3(needOrder, action);
                        } else {
                            DetailPageUtils.showLoadFailToast();
                        }
                    }

                    @Override
                    public void onFailure(int code) {
                        DetailPageUtils.showLoadFailToast();
                    }
                });
            } else {
                // A cached ret of -100 ends the call silently, with no toast and no pay action.
                if (playAuthData.ret == -100) {
                    return;
                }
                if (playAuthData.isSuccess()) {
                    startPayAction3(needOrder, action);
                } else {
                    DetailPageUtils.showLoadFailToast();
                }
            }
        }
    }

    /**
     * Uses the activity's anchor if it is a PlayerAnchorLogic. Otherwise it wraps the detail
     * player fragment in a new PlayerAnchorLogic with false. If there is no player fragment,
     * nothing is entered.
     */
    @Override
    void enterAnchor3() {
        Anchor anchor = PlayerAnchorHelper.getActivityAnchor(getActivity());
        PlayerAnchorLogic playerAnchor;
        if (anchor instanceof PlayerAnchorLogic) {
            playerAnchor = (PlayerAnchorLogic) anchor;
        } else {
            DetailPlayerFragment playerFragment = getPlayerFragment7();
            if (playerFragment == null) {
                return;
            }
            playerAnchor = new PlayerAnchorLogic(playerFragment, false);
        }

        MediaPlayerLifecycleManager.getInstance().enterAnchor(playerAnchor);
    }
}
