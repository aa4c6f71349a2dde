/*
 * Plays an ordered list of cids taken from the launch intent's "extra_data" map, and finishes with
 * a toast when neither "cid" nor "cid_list" is present. onCreate builds the cid list, obtains a
 * SimpleCidPlayModel from PlayModelStorage and observes its playable and error LiveData to switch
 * between a loading view and an error container. Account-change events arrive through the event
 * bus; if the page is not resumed, a flag defers them to onResume, where pure mode closes the page
 * and normal mode restarts the model. showError, triggerRefresh and the error view's button
 * callbacks share the errorShowing flag and the model stored in the player, and onDestroy
 * unregisters from the bus and resets that model.
 */
package com.lanvenex.video.activity.detail;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.Observer;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.logic.stat.TVErrorUtil;
import com.lanvenex.video.util.LiveDataUtils;
import com.lanvenex.video.util.MainThreadUtils;
import com.tencent.qmethod.pandoraex.monitor.SilentCallMonitor;
import com.tencent.qqlivetv.arch.viewmodels.ErrorViewModel;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.error.BtnType;
import com.tencent.qqlivetv.error.CommonErrorView;
import com.tencent.qqlivetv.error.DefaultErrorViewCallback;
import com.tencent.qqlivetv.error.ErrorButton;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycle;
import com.tencent.qqlivetv.uikit.lifecycle.TvLifecycleObserver;
import com.tencent.qqlivetv.utils.DebugHelper2;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.widget.toast.TipsToastManager;
import com.tencent.qqlivetv.windowplayer.base.BasePlayerActivity;
import com.tencent.qqlivetv.windowplayer.base.PlayerLifecycles;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.qqlivetv.windowplayer.playhelper.CidListPlayHelper;
import com.tencent.qqlivetv.windowplayer.window.core.PlayerLayer;

import app.detail2.DetailPageUtils;
import app.follow.event.StateHolder;
import app.feeds.detail.MultiDetailInfoListModel;
import app.obrolio.PushSuppressor;
import playback.PlayModelStorage;
import playmodel.SimpleCidPlayModel;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CidListPlayerActivity extends BasePlayerActivity<SimpleCidPlayModel>
        implements PushSuppressor {

    private static final String TAG = "CidListPlayerActivity";
    /**
     * Set when an account change arrives before the page reaches RESUMED; onResume consumes it
     * once and clears it.
     */
    private boolean refreshPending = false;
    /**
     * True while an error is displayed; it stops onPlayerBecomeMiniScreen from finishing the page
     * and lets showError tell a first error from a repeated one.
     */
    private boolean errorShowing = false;
    /**
     * Copied from the "pure" argument; when true an account change closes the page instead of
     * refreshing it, and isSuppressPush reports true.
     */
    private boolean pureMode = false;
    private ViewGroup errorContainer;
    private View loadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.cidListPlayerLayout);
        ActionValueMap args = TvVideoUtils.getActionValueMapExtra(getIntent(),
                "extra_data");
        // Without the extras map there is nothing to play, so the page closes with a toast.
        if (args == null) {
            finishWithToast();
            return;
        }

        String specifyCid = args.getString("cid", "");
        String cidListParam = args.getString("cid_list", "");
        // 参数cid 和 cidList 至少要有一个不为空
        if (TextUtils.isEmpty(specifyCid) && TextUtils.isEmpty(cidListParam)) {
            finishWithToast();
            return;
        }
        // Resulting order, for example: cid "b" with cid_list "a,c" gives [b, a, c]; cid "a" with
        // "a,c" leaves [a, c]; cid "b" with an empty list gives [b].
        List<String> cidList = DetailPageUtils.splitToList(cidListParam, ",");
        // specifyCid 不为空并且不在 cidlist 列表中 cidList 前方插入 specifyCid
        if (cidList.isEmpty() && !TextUtils.isEmpty(specifyCid)) {
            cidList.add(specifyCid);
            TVCommonLog.i(TAG, "onCreate: specify cid list is empty append: " + specifyCid);
        } else if (!cidList.isEmpty() && !TextUtils.isEmpty(specifyCid) && !cidList.contains(specifyCid)) {
            cidList.add(0, specifyCid);
            TVCommonLog.i(TAG, "onCreate: specify cid not in list append: " + specifyCid);
        }

        // Only the exact string "1" enables pure mode; any other value, or a missing one, leaves
        // it off.
        boolean pureMode = TextUtils.equals("1", args.getString("pure", ""));
        this.pureMode = pureMode;
        TVCommonLog.i(TAG, "onCreate: specify cid: " + specifyCid
                + ", pure mode: " + pureMode
                + ", cidList: " + cidList);

        enablePlayerLayer();

        // The "cid" key is removed before args reaches the play model; the specified cid is
        // instead passed to playCidList as its own argument.
        args.remove("cid");

        loadingView = this.findViewById(R.id.loadingViewId);
        errorContainer = this.findViewById(R.id.errorContainerId);

        SimpleCidPlayModel playModel = PlayModelStorage.obtainModelWithMap(
                SimpleCidPlayModel.class, this, args);

        // Readiness drives the loading indicator: a value isTrue rejects shows loading, a true
        // value hides it, and either way the error container is hidden.
        playModel.getPlayableData().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean ready) {
                boolean isReady = LiveDataUtils.isTrue(ready);
                TVCommonLog.i(TAG, "onChanged: ready: " + isReady);
                setLoadingVisible(!isReady);
                setErrorVisible(false);
            }
        });

        // Every error emission stops loading and goes through showError, where a null value clears
        // the error instead of showing one.
        playModel.getErrorData().observe(this, new Observer<TVErrorUtil.TVErrorData>() {
            @Override
            public void onChanged(TVErrorUtil.TVErrorData tvErrorDataInfo) {
                setLoadingVisible(false);
                showError(tvErrorDataInfo);
            }
        });

        CidListPlayHelper.install(this);

        // The registration check avoids a double registration; onDestroy performs the matching
        // unregister.
        if (!InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().register(this);
        }

        playModel.playCidList(args, DetailPageUtils.toNonNullString(specifyCid), cidList, pureMode);
        // pg_cid is read from the model after playCidList, so it reports the cid the model settled
        // on rather than the raw argument.
        DatongReportHelper.setPageParam(this, "pg_cid", DetailPageUtils.toNonNullString(
                playModel.getCurrentCid()));
        DatongReportHelper.setPageParam(this, "pure_mode", pureMode ? "1" : "0");
        DatongReportHelper.setPageIdOnMain(this, "page_video_collection");
    }

    /**
     * Delivered on the main thread, so lifecycle state and views are used directly; the event's
     * content is only logged, and any such event leads to refresh-or-finish.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAccountChangedEvent(StateHolder stateHolder) {
        TVCommonLog.i(TAG, "onAccountChangedEvent: " + stateHolder);
        TVLifecycle.State state = getTVLifecycle().getCurrentState();
        // Below RESUMED the work is deferred through refreshPending and run from onResume.
        if (!state.isAtLeast(TVLifecycle.State.RESUMED)) {
            refreshPending = true;
            return;
        }
        refreshOrFinishAfterAccountChanged();
    }

    private void finishWithToast() {
        TVCommonLog.i(TAG, "finishWithToast() called");
        TipsToastManager manager = TipsToastManager.getInstance();
        manager.showText("拉起参数异常，请确认");
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().unregister(this);
        }
        SimpleCidPlayModel playModel = PlayModelStorage.findModelInPlayer(
                SimpleCidPlayModel.class, this);
        if (playModel != null) {
            playModel.resetState();
        }
        // errorView exists only if showError has created it; its callback is cleared and it is
        // unbound from this activity.
        if (errorView != null) {
            errorView.setErrorCallback(null);
            errorView.unbind(this);
        }
    }

    @Override
    protected void onPlayerBecomeMiniScreen(PlayerLayer playerLayer, collection.ParamMap<View, Integer> event) {
        super.onPlayerBecomeMiniScreen(playerLayer, event);
        TVCommonLog.i(TAG, "onPlayerBecomeMiniScreen() finish page!!: playerLayer = ["
                + playerLayer + "]" + "mIsErrorShowing: " + errorShowing);
        // Leaving full screen closes the page, except while an error is shown, because the error
        // container must stay visible then.
        if (!errorShowing) {
            finish();
        }
    }

    @Override
    protected String getExtras() {
        return null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        DebugHelper2.watchFocus2(this);

        // Runs an account change that arrived while the page was not resumed, exactly once.
        if (refreshPending) {
            refreshPending = false;
            refreshOrFinishAfterAccountChanged();
        }
    }

    private void refreshOrFinishAfterAccountChanged() {
        TVCommonLog.i(TAG, "refreshOrFinishAfterAccountChanged: " + pureMode);
        // 纯净模式下直接关闭页面，否则刷新
        if (pureMode) {
            TipsToastManager.getInstance().showText(getString(R.string.accountChangedTip));
            MainThreadUtils.postDelayed(this::finish,
                    java.util.concurrent.TimeUnit.SECONDS.toMillis(1));
            return;
        }
        triggerRefresh(true);
    }

    @Override
    public void onUserInteraction() {
        SilentCallMonitor.onUserInteraction();
        super.onUserInteraction();
    }

    @Override
    protected boolean isSupportZDialog() {
        return true;
    }

    @Override
    protected String getPathName() {
        return "CidListPlayerActivity";
    }

    @Override
    protected String getDTReportPageId() {
        return "page_video_collection";
    }

    @Override
    public int getPageFeedbackModel() {
        return 2600;
    }

    @Override
    protected boolean isIgnoreDatongPgin() {
        return true;
    }

    @Override
    public PlayerType getSinglePlayerType() {
        return PlayerType.cid_list_player;
    }

    public void setErrorVisible(boolean visible) {
        if (errorContainer == null) {
            return;
        }
        errorContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setLoadingVisible(boolean visible) {
        if (loadingView == null) {
            return;
        }
        loadingView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Created lazily by getErrorView and reused for every later error; onDestroy releases it.
     */
    ErrorViewModel errorView;

    /**
     * Returns null while errorContainer is null; the first call with a container builds the view
     * model, adds its root view to the container and installs the button callback.
     */
    private ErrorViewModel getErrorView() {
        if (errorView == null && errorContainer != null) {
            errorView = new ErrorViewModel();
            errorView.initView(errorContainer);
            errorContainer.addView(errorView.getRootView());
            errorView.setErrorCallback(new DefaultErrorViewCallback() {

                @Override
                protected void onRightButtonUnhandled(CommonErrorView commonErrorView, ErrorButton button) {
                    super.onRightButtonUnhandled(commonErrorView, button);
                    // Right button: retry restarts the model with loading shown, back acts as the
                    // back key, and other types get only the default handling.
                    BtnType btnType = BtnType.fromErrorButton(button);
                    if (btnType == BtnType.BTN_RETRY) {
                        triggerRefresh(true);
                    } else if (btnType == BtnType.BTN_BACK) {
                        onBackPressed();
                    }
                }

                @Override
                protected void onLeftButtonUnhandled(CommonErrorView commonErrorView, ErrorButton button) {
                    super.onLeftButtonUnhandled(commonErrorView, button);
                    // Left button: only back is handled here, again by acting as the back key.
                    BtnType btnType = BtnType.fromErrorButton(button);
                    if (btnType == BtnType.BTN_BACK) {
                        onBackPressed();
                    }
                }
            });
        }
        return errorView;
    }

    public void showError(TVErrorUtil.TVErrorData errorData) {
        // Null error data clears the error: hides the container, marks the model playable again
        // and resets errorShowing.
        if (errorData == null) {
            TVCommonLog.i(TAG, "showError: null error data hide");
            setErrorVisible(false);
            MultiDetailInfoListModel playModel = PlayModelStorage.findModelInPlayer(
                    SimpleCidPlayModel.class, this);
            if (playModel != null) {
                playModel.updatePlayable(true);
            }
            errorShowing = false;
            return;
        }
        setErrorVisible(true);
        // needHide is true only for the first error after the flag was cleared, so repeated errors
        // do not hide the player again.
        boolean needHide = !errorShowing;
        errorShowing = true;
        TVCommonLog.i(TAG, "showError() called with: errorData = [" + errorData + "]");
        getErrorView().bind(this);
        getErrorView().updateViewData(errorData);
        SimpleCidPlayModel playModel = PlayModelStorage.findModelInPlayer(
                SimpleCidPlayModel.class, this);
        // Example: on a first error while the model is playable and not loading, the model is
        // marked unplayable and onBackPressed hides the player; on a second error in a row
        // needHide is false and the else branch only logs.
        boolean needHidePlayer = needHide && playModel != null
                && playModel.isPlayable() && !playModel.isCurrentLoading();
        if (needHidePlayer) {
            TVCommonLog.i(TAG, "showError: trigger player hide");
            playModel.updatePlayable(false);
            onBackPressed();
        } else {
            TVCommonLog.i(TAG, "showError: already hide player");
        }
    }

    /**
     * Restarts the model through onStart; with showLoading true the error container is swapped for
     * the loading view. If no model is found in the player, only a warning is logged.
     */
    public void triggerRefresh(boolean showLoading) {
        MultiDetailInfoListModel playModel = PlayModelStorage.findModelInPlayer(
                SimpleCidPlayModel.class, this);
        if (playModel != null) {
            playModel.onStart();
            if (showLoading) {
                setLoadingVisible(true);
                setErrorVisible(false);
            }
        } else {
            TVCommonLog.w(TAG, "triggerRefresh: failed to find play model");
        }
    }

    @Override
    public int getActionId() {
        return 263;
    }

    @Override
    public boolean isSuppressPush() {
        // Push suppression follows pure mode, so pages opened in pure mode report suppression.
        return pureMode;
    }

    @Override
    public SimpleCidPlayModel createPlayModel() {
        // Returns the model already stored in the player for this activity rather than
        // constructing a new one.
        return PlayModelStorage.findModelInPlayer(SimpleCidPlayModel.class, this);
    }

    @Override
    public void addLifecycleObserver(LifecycleObserver observer) {
        // Lifecycle observers are registered through PlayerLifecycles against this activity, as
        // are the TV lifecycle and removal variants below.
        PlayerLifecycles.addLifecycleObserver(this, observer);
    }

    @Override
    public void addTvLifecycleObserver(TvLifecycleObserver observer) {
        PlayerLifecycles.addTvLifecycleObserver(this, observer);
    }

    @Override
    public void removeLifecycleObserver(LifecycleObserver observer) {
        PlayerLifecycles.removeLifecycleObserver(this, observer);
    }

    @Override
    public void removeTvLifecycleObserver(TvLifecycleObserver observer) {
        PlayerLifecycles.removeTvLifecycleObserver(this, observer);
    }
}
