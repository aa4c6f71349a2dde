/*
 * Star detail page fragment. It observes DetailStarViewModel's model LiveData, and each new
 * StarPageModel goes through setPageModel. That method drops the old model's observers and pending
 * state, reports page params, and observes the new model's rows, title and video list. Observers
 * are added in onViewCreated and onStart and removed in onStop and onDestroyView. On resume it
 * opens the player or shows a preview from the video list. Item clicks start the item's action
 * through FrameManager, activity results carrying star flags are posted on the event bus, and
 * statistics are reported on page entry and load finish.
 */
package app.detail4;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ReportInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.StarDetailControlInfo;
import com.lanvenex.video.logic.stat.NullableProperties;
import com.tencent.qqlivetv.model.stat.UniformStatData;
import com.tencent.qqlivetv.arch.viewmodels.ItemViewHolder;
import com.tencent.qqlivetv.arch.viewmodels.ItemViewModel;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.model.path.PathRecorder;
import com.tencent.qqlivetv.model.stat.StatUtil;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.widget.RecyclerView;
import com.tencent.qqlivetv.windowplayer.core.BaseLifecycleManager;
import com.tencent.qqlivetv.windowplayer.fragment.ui.DetailPlayerFragment;
import com.tencent.qqlivetv.windowplayer.helper.DetailPlayerDataWrapper;

import app.model.line.VideoDataListModel2;

import app.detail.StarPageModel;

import app.detail2.DetailStarViewModel;
import app.detail2.StarActionResultEvent;

import datamodel.LiveDataModelGroup;

import java.util.HashMap;
import java.util.Properties;

/*
 明星详情页
 */
public class StarPageFragment extends DetailBasePageFragment {

    /**
     * Read from the arguments in onCreate; used in the stat reports and as the report fallback
     * until controlInfo arrives.
     */
    private String nameId;
    /**
     * Control info of the current model; it is null whenever there is no model.
     */
    private StarDetailControlInfo controlInfo;
    private StarPageModel model;
    private String actionId;

    private DetailStarViewModel viewModel = null;


    /**
     * Shows the blur background when the item's KEY_NEED_FAKE_BACKGROUND extra is true, and
     * returns false in every case, so bindItemHolder goes on to start the action.
     */
    private boolean handleFakeBackground(ItemInfo item) {
        if (TvVideoUtils.getBoolExtra(item, "KEY_NEED_FAKE_BACKGROUND", false)) {
            showBlurBackground();
        }
        return false;
    }

    /**
     * Swaps the page model, and passing the same instance does nothing. Example: going from model
     * A to B after the activity is created removes A's three observers, clears videoModelList and
     * cancels any pending player open. It then reads B's control info, reports it and observes B.
     */
    private void setPageModel(StarPageModel newModel) {
        TVCommonLog.i("DetailStarPageFragment", "setStarPageModel: oldModel = [" + (this.model == null ? null : this.model.hashCode()) + "]");
        TVCommonLog.i("DetailStarPageFragment", "setStarPageModel: newModel = [" + (newModel == null ? null : newModel.hashCode()) + "]");
        if (this.model == newModel) return;
        // Observers are added or removed only once the activity lifecycle has reached at least
        // CREATED.
        boolean created = getActivity().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.CREATED);
        TVCommonLog.i("DetailStarPageFragment", "setStarPageModel: created = [" + created + "]");

        LiveDataModelGroup oldModel = this.model;
        if (oldModel != null) {
            this.controlInfo = null;
            hasPendingData = false;
            if (created) {
                oldModel.getLiveData().removeObservers(this);
                // this.model still refers to oldModel at this point, since the new model is
                // assigned below.
                this.model.getTitleLiveData().removeObservers(this);
                this.model.getVideoDataModels().removeObservers(this);
                videoModelList = null;
                cancelOpenPlayer();
            }
        }

        this.model = newModel;
        if (this.model != null) {
            controlInfo = this.model.getControlInfo();
            // When the page is showing and not already restoring, the fragment is marked as
            // restoring and clearPageData is called; refreshWithBundle resets the flag.
            if (controlInfo != null && isShow() && !isRestoring) {
                isRestoring = true;
                clearPageData();
            }
            if (controlInfo != null) {
                reportPageData(controlInfo);
            }

            if (created) {
                this.model.getLiveData().observe(this, this::setRowList);
                this.model.getTitleLiveData().observe(this, this::setAdKey);
                this.model.getVideoDataModels().observe(this, this::setVideoModelList);
            }
        }
    }

    /**
     * Hands the control info's datong report data to DatongReportHelper as page params of the host
     * activity.
     */
    private void reportPageData(StarDetailControlInfo controlInfo) {
        DTReportInfo dtReportInfo = controlInfo.dtReportInfo;
        if (dtReportInfo != null) {
            FragmentActivity activity = getActivity();
            DatongReportHelper.setPageParams(activity, dtReportInfo.reportData);
        }
    }

    /**
     * Observes the current model's three LiveData and the view model's model LiveData; each new
     * model emitted there is routed through setPageModel.
     */
    private void observeModel() {
        if (model != null) {
            model.getLiveData().observe(this, this::setRowList);
            model.getTitleLiveData().observe(this, this::setAdKey);
            model.getVideoDataModels().observe(this, this::setVideoModelList);
        }

        DetailStarViewModel state = getPlayerState();
        if (state != null) state.getModelLiveData().observe(this, newModel -> setPageModel(newModel));
    }

    /**
     * Removes every observer this fragment owns on the view model's LiveData and on the current
     * model's three LiveData.
     */
    private void removeModelObservers() {
        DetailStarViewModel state = getPlayerState();
        if (state != null) state.getModelLiveData().removeObservers(this);

        if (model != null) {
            model.getLiveData().removeObservers(this);
            model.getTitleLiveData().removeObservers(this);
            model.getVideoDataModels().removeObservers(this);
        }
    }

    /**
     * Returns the first non-null entry whose line has been requested, or null when the list is
     * null or no entry qualifies.
     */
    private VideoDataListModel2 findPlayableEpisode() {
        if (videoModelList == null) return null;
        for (VideoDataListModel2 videoModel : videoModelList) {
            if (videoModel != null && videoModel.isLineRequested()) return videoModel;
        }
        return null;
    }

    /**
     * Gives the player fragment, when present, a new data wrapper that is enabled according to
     * isPlayerMode.
     */
    private void preparePlayerData() {
        DetailPlayerFragment fragment = getPlayerFragment();
        if (fragment != null) {
            DetailPlayerDataWrapper wrapper = new DetailPlayerDataWrapper();
            wrapper.isEnabled = isPlayerMode();
            wrapper.playUrl = "9";
            fragment.setDataWrapper(wrapper);
        }
    }

    public static StarPageFragment newInstance(Bundle args) {
        StarPageFragment fragment = new StarPageFragment();
        Bundle bundle = new Bundle(args);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Handles an item: a missing action or an actionId of 0 is logged and ignored; otherwise the
     * action is started with its values as a map.
     */
    @Override
    void bindItemHolder(RecyclerView.ViewHolder holder, int position) {
        ItemViewModel model = ((ItemViewHolder) holder).getViewModel();
        Action action = model.resolveAction();
        if (action == null || action.actionId == 0) {
            TVCommonLog.w("DetailStarPageFragment", "onClickImpl: invalid action! forget to call setAction?");
            return;
        }
        if (handleFakeBackground(model.getItemInfo())) {
            TVCommonLog.i("DetailStarPageFragment", "onClickImpl: intercept startAction");
            return;
        }
        FrameManager.getInstance().startAction(getActivity(), action.getActionId(), TvVideoUtils.toActionValueMap(action));
    }

    @Override
    protected String createPageKey() {
        // The hash code makes the page key unique per fragment instance.
        return "star_detail_" + hashCode();
    }

    @Override
    boolean isPlayerEnabled() {
        return false;
    }

    /**
     * Always prepares the player data first. Only in fullscreen does it resume the first requested
     * episode at its current playing position. It stops early when there is no such episode, no
     * player fragment or no known position.
     */
    @Override
    void openPlayer2() {
        TVCommonLog.i("DetailStarPageFragment", "openPlayer() called");

        preparePlayerData();

        VideoDataListModel2 model = findPlayableEpisode();
        if (model == null) {
            TVCommonLog.isDebug();
            return;
        }

        Integer index = model.getPlayingPositionData().getValue();
        DetailPlayerFragment fragment = getPlayerFragment();
        if (fragment == null || index == null) return;

        if (BaseLifecycleManager.isFullScreen()) {
            TVCommonLog.i("DetailStarPageFragment", "openPlayer() called resume fullscreen play index:" + index);
            fragment.playListModelAt(model, index);
        }
    }

    @Override
    protected boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        boolean isFullScreen = BaseLifecycleManager.isFullScreen();
        TVCommonLog.i("DetailStarPageFragment", "onActivityResult: isFullScreen = [" + isFullScreen + "]");
        if (isFullScreen) {
            if (data != null) {
                DetailPlayerFragment fragment = getPlayerFragment();
                if (fragment != null) fragment.dispatchActivityResult(requestCode, resultCode, data);
            }
            return true;
        }
        return false;
    }

    /**
     * In this class it only reports the star_frame_load_finish show stat with name_id and, when
     * present, action_id.
     */
    @Override
    protected void clearPageData() {
        Properties prop = new NullableProperties();
        prop.put("name_id", nameId);
        if (!TextUtils.isEmpty(actionId)) {
            prop.put("action_id", actionId);
        }
        UniformStatData StatData = StatUtil.getInitedStatData();
        StatData.setElementData("CELEBRITY_DETAIL_PAGE", "", "", "", "", "", "star_frame_load_finish");
        StatUtil.setUniformStatData(StatData, prop, PathRecorder.getInstance().getRecentPathsJson(), "show", null);
        StatUtil.reportUAStream(StatData);
    }

    @Override
    protected void reportPageEntered() {
        super.reportPageEntered();
        Properties prop = new NullableProperties();
        prop.put("name_id", nameId);
        UniformStatData StatData = StatUtil.getInitedStatData();
        StatData.setElementData("CELEBRITY_DETAIL_PAGE", "", "", "", "", "", "celebrity_detail_page_page_show");
        StatUtil.setUniformStatData(StatData, prop, PathRecorder.getInstance().getRecentPathsJson(), "show", null);
        StatUtil.reportUAStream(StatData);
    }

    @Override
    protected ReportInfo createReportInfo() {
        ReportInfo reportInfo = new ReportInfo();
        reportInfo.reportData = new HashMap<>();
        // Before control info arrives, the report falls back to the argument nameId and an empty
        // name.
        reportInfo.reportData.put("nameid", controlInfo == null ? nameId : controlInfo.name_id);
        reportInfo.reportData.put("name", controlInfo == null ? "" : controlInfo.starname);
        return reportInfo;
    }


    @Override
    protected boolean isPortraitLayout() {
        return false;
    }

    @Override
    protected String getPageName() {
        return "CELEBRITY_DETAIL_PAGE";
    }

    @Override
    protected void postPageEvent(String event) {

    }

    @Override
    protected float getAlignmentPercent() {
        // On the first page the list aligns at 70 percent; elsewhere it uses the base value.
        return isInFirstPage() ? 70.0F : super.getAlignmentPercent();
    }

    @Override
    protected void updateFirstPageState(boolean firstPage) {
        super.updateFirstPageState(firstPage);
        // control list alignment position
        setListAlignment(getAlignmentPercent());
    }

    @Override
    public void refreshWithBundle(Bundle bundle, boolean forceUpdate) {
        super.refreshWithBundle(bundle, forceUpdate);
        // Resets isRestoring after a refresh so that the next model with control info clears and
        // reports again.
        isRestoring = false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each flag is false when data is null, and an event is posted if any flag is true.
        boolean isFollow = data != null && data.getBooleanExtra("isFollow", false);
        boolean isSignFinish = data != null && data.getBooleanExtra("isSignFinish", false);
        boolean isHitFinish = data != null && data.getBooleanExtra("isHitFinish", false);
        boolean needSetResult = isFollow || isSignFinish || isHitFinish;
        TVCommonLog.isDebug();
        if (needSetResult) {
            InterfaceTools.getEventBus().post(new StarActionResultEvent(isFollow, isSignFinish, isHitFinish));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        nameId = args.getString("common_argument.name_id");
        actionId = args.getString("action_id");
        TVCommonLog.i("DetailStarPageFragment", "onCreate: mNameId = [" + nameId + "]");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Observers are removed first; setPageModel(null) then drops controlInfo and the pending
        // data, and, once the activity is created, also cancels any pending player open.
        removeModelObservers();
        setPageModel(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        removeFakeBackground();
        checkAndOpenPlayer();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Adds back the observers that onStop removed.
        observeModel();
    }

    @Override
    public void onStop() {
        super.onStop();
        removeModelObservers();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        observeModel();
    }

    @Override
    void showPlayerPreview() {
        preparePlayerData();
    }

    @Override
    boolean canPlay() {
        return videoModelList != null && !videoModelList.isEmpty();
    }

    /**
     * Does nothing when there are no videos or the player has already been opened. Player mode or
     * fullscreen schedules openPlayerLater; otherwise it shows the preview, which only prepares
     * the player data.
     */
    void checkAndOpenPlayer() {
        if (videoModelList == null || videoModelList.isEmpty() || hasOpenedPlayer()) return;
        if (isPlayerMode() || BaseLifecycleManager.isFullScreen()) {
            openPlayerLater();
        } else {
            showPlayerPreview();
        }
    }

    @Override
    public DetailStarViewModel getPlayerState() {
        // Resolved on first use and cached; the loading fragment delivers data to the same view
        // model type.
        if (viewModel == null) viewModel = getViewModel(DetailStarViewModel.class);
        return viewModel;
    }
}
