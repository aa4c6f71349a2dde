/*
 * Shows a grid list loaded from the match-rank URL, with the request built from the intent's
 * extras, and opens each item's action when it is clicked. onCreate calls initViews, setupLoader
 * and initData in that order, because both the loader setup and the data callbacks use mBinding.
 * pageLoader hands its results to onDataReady, which forwards them to dataManager; dataManager's
 * callback, dataListener, diffs the lists into mPreloadAdapter. The preload builder's view
 * listener sends each ResultBase payload to onDataChanged, which refreshes mLayoutHelperFinder and
 * drives the loading and error views through the two observable flags.
 */
package com.lanvenex.video.activity;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.Observable;
import androidx.databinding.ObservableBoolean;

import app.databinding.ErrorListBinding;
import cgi.urls.CgiUrls;
import app.channel2.ChannelDataHolder;
import app.channel2.GroupDataModel;
import app.channel2.MatchRankGroupDataModel;
import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.logic.stat.TVErrorUtil;
import com.lanvenex.video.widget.component.ComponentItemListener;
import com.lanvenex.video.widget.component.ComponentLayoutManager;
import com.lanvenex.video.widget.multi.BoundaryHelper;
import com.tencent.qmethod.pandoraex.monitor.SilentCallMonitor;
import com.tencent.qqlivetv.arch.TVActivity;
import com.tencent.qqlivetv.arch.viewmodels.ComponentViewHolder;
import com.tencent.qqlivetv.channel.DataAction;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.model.videoplayer.PlayerUtil;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;
import com.tencent.qqlivetv.uikit.UiType;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.widget.ModelRecycleUtils;
import com.tencent.qqlivetv.widget.ModelRecycledPool;
import com.tencent.qqlivetv.widget.RecyclerView;
import app.cursor.CursorItem;
import app.cursor.CursorState;
import ui.diff.UpdateSource;
import app.functional.BiFunction;

import java.util.List;

import layout.SpacedLayoutStrategy;
import app.home.layout2.LayoutHelperFinder;
import app.preload.AdapterHelper;
import app.ui.PreloadUtils;
import app.adapter.RecyclerItemEventListener;
import app.response.ResultBase;
import ui.style.LayoutInfo;
import app.filter.PreDrawCardAdapter;

public class MedalListActivity extends TVActivity implements GroupDataModel.GroupStatusListener,
        GroupDataModel.PageDataListener<CursorItem, ResultBase> {

    /**
     * Parsed from the intent's "extra_data" extra in initData and merged into the request URL.
     */
    private ActionValueMap actionParams = null;

    /**
     * Null until initViews binds it, so no callback that reads it may run before onCreate reaches
     * initViews.
     */
    public ErrorListBinding mBinding = null;
    /**
     * Starts true so the loading view stays visible until the first handled status sets it false
     * through loadingChangedCallback.
     */
    public final ObservableBoolean mShowLoading = new ObservableBoolean(true);
    public final ObservableBoolean mShowError = new ObservableBoolean(false);
    /**
     * Maps adapter positions to LayoutInfo components; its helpers are replaced on every
     * onDataChanged, and it also serves as the layout manager's container.
     */
    public final LayoutHelperFinder mLayoutHelperFinder = new LayoutHelperFinder();
    public final PreDrawCardAdapter mPreloadAdapter = new PreDrawCardAdapter();
    private ComponentLayoutManager layoutManager;

    private MatchRankGroupDataModel pageLoader = null;
    private ChannelDataHolder<CursorItem, ResultBase> dataManager;

    private ChannelDataHolder.ResultCallback<CursorItem, ResultBase> dataListener =
            new ChannelDataHolder.ResultCallback<CursorItem, ResultBase>() {
        @Override
        public void onEmpty(ResultBase result) {
            TVCommonLog.isDebug();
        }

        @Override
        public void onDataReady(List<CursorItem> data, UpdateSource source, ResultBase result) {
            // Diffs the new list against the adapter's current items instead of replacing them,
            // using the update source and result.
            TVCommonLog.isDebug();
            mPreloadAdapter.setItemsWithDiff(data, source, result);
        }
    };

    private ComponentItemListener scrollListener = new ComponentItemListener() {

        // Starts at -1, so the first bound item with a component always fires onLineChanged; a
        // position without a component also yields -1 and fires nothing.
        private int lastLine = -1;

        @Override
        public void onBindItem(RecyclerView parent, RecyclerView.ViewHolder viewHolder, int position) {
            super.onBindItem(parent, viewHolder, position);
            // Several positions in one component share a line index, so binding them one after
            // another reports only a single change.
            int line = getLineIndexByPosition(position);
            if (line != lastLine) {
                // The last argument is whether the list has focus at bind time.
                onLineChanged(lastLine, line, position, mBinding.recyclerView.hasFocus());
                lastLine = line;
            }
        }

        public void onLineChanged(int oldLine, int newLine, int position, boolean notify) {
            mLayoutHelperFinder.getHelperCount();
            TVCommonLog.isDebug();
        }
    };

    private RecyclerItemEventListener itemClickListener = new RecyclerItemEventListener() {
        @Override
        public void onItemClick(RecyclerView.ViewHolder viewHolder) {
            // Only component holders carry a view model with an action; other holders are ignored.
            if (!(viewHolder instanceof ComponentViewHolder)) {
                return;
            }
            int position = viewHolder.getAdapterPosition();
            ComponentViewHolder holder = (ComponentViewHolder) viewHolder;
            Action action = holder.getViewModel().getAction();
            // A missing action or an actionId of 0 shows a toast instead of navigating.
            if (action == null || action.actionId == 0) {
                TVCommonLog.i("MatchRankListActivity", "mOnGroupItemClickListener " + "clicked " + position +
                        " action = null");
                TvBaseHelper.showToast("敬请期待更多详情");
            } else {
                // The action's fields become the parameter map, and the action is started with
                // this activity as the context.
                ActionValueMap params = TvVideoUtils.toActionValueMap(action);
                FrameManager.getInstance().startAction(MedalListActivity.this, action.getActionId(), params);
            }
        }
    };

    public BoundaryHelper.BoundaryListener mBoundaryListener = new BoundaryHelper.BoundaryListener() {

        @Override
        public boolean onBoundaryReached(View focusView, int direction) {
            return false;
        }
    };
    Observable.OnPropertyChangedCallback loadingChangedCallback = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable dataBinder, int propertyId) {
            // dataBinder is mShowLoading, the only observable this callback is registered on.
            boolean show = ((ObservableBoolean) dataBinder).get();
            boolean error = mShowError.get();
            // mShowError is read at the moment loading changes, so the order in which
            // handleGroupStatus sets the two flags decides whether errorView is hidden here.
            if (error) {
                mBinding.errorView.setVisibility(View.GONE);
            }
            if (show) {
                mBinding.loadingView.setVisibility(View.VISIBLE);
            } else {
                mBinding.loadingView.setVisibility(View.GONE);
            }
        }
    };

    private void initData() {
        // Registered before loading starts so the first status change already reaches the views.
        mShowLoading.addOnPropertyChangedCallback(loadingChangedCallback);
        actionParams = TvVideoUtils.getActionValueMapExtra(getIntent(), "extra_data");
        pageLoader = new MatchRankGroupDataModel();
        pageLoader.setSportMode(true);
        pageLoader.setGroupListener(this);
        // This activity is both the group-status listener and the page-data listener, so loader
        // results come back through onGroupDataStatusChange and onDataReady.
        pageLoader.setDataListener(this);
        dataManager = new ChannelDataHolder<CursorItem, ResultBase>();
        dataManager.setCallback(dataListener);

        pageLoader.loadData(TvVideoUtils.makeRequestUrl(CgiUrls.matchRankUrl, actionParams), false);
    }

    private void initViews() {
        // Binds the layout that holds R.id.recyclerView; the binding must expose recyclerView,
        // loadingView and errorView.
        mBinding = DataBindingUtil.bind(this.findViewById(R.id.recyclerView));
        mBinding.recyclerView.setItemAnimator(null);
        layoutManager = new ComponentLayoutManager(this, mBinding.recyclerView);
        mBinding.recyclerView.setLayoutManager(layoutManager);
        layoutManager.setContainer(mLayoutHelperFinder);
        // Scroll boundary handling is turned on for all four focus directions, with
        // mBoundaryListener receiving the callbacks.
        mBinding.recyclerView.setScrollBoundaryState(true, View.FOCUS_LEFT);
        mBinding.recyclerView.setScrollBoundaryState(true, View.FOCUS_RIGHT);
        mBinding.recyclerView.setScrollBoundaryState(true, View.FOCUS_UP);
        mBinding.recyclerView.setScrollBoundaryState(true, View.FOCUS_DOWN);
        mBinding.recyclerView.setBoundaryListener(mBoundaryListener);
        mBinding.recyclerView.setTag(R.id.recyclerMaxTag, Integer.MAX_VALUE);
        // Uses the view pool from ModelRecycleUtils for this activity rather than a pool of the
        // list's own.
        ModelRecycledPool pool = ModelRecycleUtils.getPool(this);
        mBinding.recyclerView.setRecycledViewPool(pool);
        mPreloadAdapter.setStyle("", UiType.UI_NORMAL, "", "");
        mBinding.recyclerView.setAdapter(mPreloadAdapter);
        // Child selection drives the line tracking in scrollListener; clicks go through
        // itemClickListener.
        layoutManager.addChildSelectedListener(scrollListener);
        mPreloadAdapter.addListener(itemClickListener);
    }

    /**
     * Statuses 1 and 8 clear both flags, 3 shows a fixed no-data message, 4 turns the response
     * error into error data, and any other status leaves the flags and views untouched.
     */
    private void handleGroupStatus(int status, TVRespErrorData errorData) {
        switch (status) {
            case 1:
            case 8:
                mShowError.set(false);
                mShowLoading.set(false);
                break;
            case 3:
                // Loading is cleared while the error flag is still false, so the callback does not
                // hide errorView just before the message is put into it.
                mShowLoading.set(false);
                mShowError.set(true);
                PlayerUtil.showErrorMessage(false, mBinding.errorView, "当前暂无数据");
                break;
            case 4:
                // Uses the page feedback model 2500 from getPageFeedbackModel together with the
                // response error data.
                TVErrorUtil.TVErrorData data = TVErrorUtil.getCgiErrorData(getPageFeedbackModel(), errorData, false);
                mShowLoading.set(false);
                mShowError.set(true);
                PlayerUtil.showErrorData(false, mBinding.errorView, data, false);
                break;
            default:
                return;
        }
    }

    private void setupLoader() {

        // Ties the adapter to this activity's lifecycle and gives it a Glide request manager bound
        // to the activity.
        mPreloadAdapter.setLifecycleOwner(this);
        mPreloadAdapter.setRequestManager(GlideServiceHelper.getGlideService().with(this));
        mPreloadAdapter.setStyle(2);
        // The layout range is 1740 by 1080 design pixels, converted for the screen; the list uses
        // six spans and a SpacedLayoutStrategy decoration.
        new PreloadUtils.PreloadBuilder<>(mBinding.recyclerView, mPreloadAdapter).setLayoutRange(AutoDesignUtils.designpx2px
                (1740.0F), AutoDesignUtils.designpx2px(1080.0F)).setKey("channel").setViewListener(
                new AdapterHelper.DataListener<CursorItem>() {

            @Override
            public void onDataLoaded(List<CursorItem> datas, UpdateSource source, boolean isClear, Object data) {
                TVCommonLog.isDebug();
                // Payloads that are not a ResultBase, null included, are dropped, so
                // onDataChanged's null branch is never reached from here.
                if (data instanceof ResultBase) {
                    onDataChanged((ResultBase) data);
                }
            }
        }).setScrollListener(new AdapterHelper.UpdateListener<CursorItem>() {

            @Override
            public void onDataUpdated(List<CursorItem> datas, UpdateSource source, boolean isClear, Object data) {
                // Resets the style info on every scroll-driven update, whatever the payload.
                mPreloadAdapter.setStyleInfo("", UiType.UI_NORMAL, "", "");

            }

        }).setLifecycle(getTVLifecycle()).setDecoration(new SpacedLayoutStrategy()).setSpanCount(6).build();
    }

    /**
     * Returns the component's index; for a position with no component, for example one past the
     * last item, it returns -1.
     */
    public int getLineIndexByPosition(int position) {
        LayoutInfo component = mLayoutHelperFinder.getComponent(position);
        return component == null ? -1 : component.getIndex();
    }

    @Override
    public void onBackPressed() {
        // A focused list that is scrolled away from the top goes back to the first item first
        if (mBinding.recyclerView.hasFocus() && !mBinding.recyclerView.isAtTop()) {
            // Selecting position 0 consumes this back press; the next one, with the list at the
            // top, finishes the activity normally.
            layoutManager.setSelectedPosition(0);
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds2.medalListLayout);
        initViews();
        setupLoader();
        initData();
    }

    public void onDataChanged(ResultBase dataSet) {
        // A null set clears the helpers and returns without any status change, so the loading and
        // error flags stay as they were.
        if (dataSet == null) {
            mLayoutHelperFinder.setHelpers(null);
            return;
        }
        mLayoutHelperFinder.setHelpers(dataSet.getItems());
        mPreloadAdapter.setStyle("", UiType.UI_NORMAL, "", "");
        // Scene 1 is the only scene handleGroupStatus acts on, so every non-null data set updates
        // the views by its statusCode.
        onGroupDataStatusChange(1, dataSet.statusCode, dataSet.errorData);
    }

    @Override
    public void onGroupDataStatusChange(int scene, int statusCode, TVRespErrorData errorData) {
        TVCommonLog.i("MatchRankListActivity", "onGroupDataStatusChange " + "status=" + statusCode + ",scene=" + scene);
        // Statuses from any other scene are logged only.
        if (scene == 1) {
            handleGroupStatus(statusCode, errorData);
        }
    }

    @Override
    public void onDataReady(DataAction action, List<CursorItem> datas, DataAction groupAction, List<CursorState>
            groupStates, ResultBase data, BiFunction<Rect, Integer, CursorState> stateInit) {
        // Passes the loader's actions, lists, states and cursor-state factory to the data holder
        // unchanged.
        dataManager.updateData(action, datas, groupAction, groupStates, data, stateInit);
    }

    @Override
    public int getActionId() {
        return 227;
    }

    @Override
    protected String getDTReportPageId() {
        return "page_toplist_sec";
    }

    @Override
    protected String getExtras() {
        return null;
    }

    @Override
    public int getPageFeedbackModel() {
        // Passed to TVErrorUtil when status 4 builds its error data.
        return 2500;
    }

    @Override
    protected String getPathName() {
        return "MatchRankListActivity";
    }

    @Override
    public void onUserInteraction() {
        // The monitor is told about the interaction before the base activity handles it.
        SilentCallMonitor.onUserInteraction();
        super.onUserInteraction();
    }
}
