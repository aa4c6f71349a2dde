/*
 * Drives an episode-selection row on a detail page. The row has a paged grid of episode items and
 * a grid of sub-tab names, both fed from one VideoDataListModel2. When data is ready,
 * bindDataModel swaps in the model and observes its list data. Each change runs refreshView, which
 * binds the paged list into videoDataSource (whose callback submits it to the episode adapter) and
 * sets grid rows, spacing and fading for the model's UI type. Playing-position updates are
 * observed only while the lifecycle is started, and they move the grid selection. A click either
 * rewrites the model's action for a jump to a detail page or asks the detail player to play that
 * position. Show and click reports merge the item's report data, the model's report data and the
 * data from the last reportElement call.
 */
package com.tencent.qqlivetv.detail.vm;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Observer;

import com.google.gson.JsonObject;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.baseCommObj.Video;
import com.lanvenex.video.data.jce.base_struct.Value;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ReportInfo;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.util.CollectionUtils;
import com.lanvenex.video.logic.stat.NullableProperties;
import com.tencent.qqlivetv.model.stat.UniformStatData;
import com.tencent.qqlivetv.arch.viewmodels.ComponentViewHolder;
import com.tencent.qqlivetv.arch.viewmodels.TvViewModel;
import com.tencent.qqlivetv.arch.yjviewutils.DesignUIUtils;
import com.tencent.qqlivetv.detail.event.DetailLoginEvent;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.model.path.PathRecorder;
import com.tencent.qqlivetv.model.stat.StatUtil;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.widget.RecyclerView;
import com.tencent.qqlivetv.widget.ModelRecycledPool;
import com.tencent.qqlivetv.widget.gridview.BaseGridView;
import com.tencent.qqlivetv.widget.toast.TipsToastManager;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;
import com.tencent.qqlivetv.windowplayer.fragment.ui.DetailPlayerFragment;

import collection.ArrayMap2;

import app.model.line.VideoDataListModel2;
import app.model.line.LineMetrics;

import app.detail2.LockChecker;
import app.detail2.DetailReportManager;
import app.detail2.DetailPageUtils;

import app.config2.AutoPlayWatcher;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import app.ui.BaseItemAdapter;
import app.ui.BaseGridAdapter;
import app.ui.VoiceControl2;

import app.home.JceDeepCopy;

import app.paging.ListUpdateBuffer;
import app.paging.PagedList;
import app.paging.PagedListAdapter;

import ui.diff.UpdateSource;

/**
 * The view model is ReportAware, so its host pushes exposure info through reportElement. That call
 * caches pageName, position, cid, extraReportInfo and the auto-exposure flag, which every later
 * show, focus and click report reuses.
 */
public class EpisodeSelectionViewModel extends BaseDetailListViewModel<VideoDataListModel2> implements ReportAware {
    /**
     * Returned as the primary adapter. It receives PagedList instances from onVideoListLoaded and
     * reads the host's dataModel while binding items.
     */
    private final EpisodeAdapter episodeAdapter = new EpisodeAdapter();
    /**
     * Holds this view model only through a weak reference, and uses it to hand tabReportData to
     * each tab view.
     */
    public final SubTabAdapter subTabAdapter = new SubTabAdapter(this);

    /**
     * Any emission of the model's data-list live data runs refreshView. The emitted value itself
     * is ignored, because refreshView rereads everything from dataModel.
     */
    private final Observer<Object> modelObserver = data -> onModelDataChanged(data);

    /**
     * Starts at 15 and is replaced on each refreshView by the model's page count, or by the
     * segment size for the UI type when that count is negative. getColumnCount returns it.
     */
    private int columnCount = 15;
    /**
     * The row count last applied to gridView. refreshView calls setNumRows and resets the adapter
     * only when the wanted count differs from this value. getPageSize returns it.
     */
    private int rowCount = 1;

    /**
     * pageName, position and cid stay empty until reportElement sees a non-empty value for their
     * keys. Each is set only while still empty, so the first value wins.
     */
    private String pageName="";
    private String position ="";
    public String cid = "";

    private String componentId = "";
    /**
     * Replaced on every reportElement call, including with null. It is merged into show, focus and
     * click reports.
     */
    private ReportInfo extraReportInfo=null;
    /**
     * Filled in onVideoListLoaded from the first video's dtReportInfo. The same map instance is
     * passed to every tab view, so later clears and puts are visible to those views.
     */
    public Map<String, String> tabReportData = new HashMap<>();

    /**
     * Taken from the model in bindDataModel. Its keys are merged after the per-video keys in item
     * report maps, so on a clash the model's value wins.
     */
    private ReportInfo modelReportInfo = null;

    /**
     * The model currently shown. It is null before the first onDataReady and again after onUnbind.
     */
    public VideoDataListModel2 dataModel = null;

    /**
     * Bound only while the lifecycle is started (see onLifecycleStarted and onLifecycleStopped),
     * so playing-position updates never move the selection while the page is stopped.
     */
    private final Observer<Integer> playingObserver = playing -> applyPlayingPosition(playing);

    /**
     * Registered as a bind listener in the constructor. Every live-data subscription and the
     * paged-list binding go through it, so they can be dropped per observer or per source.
     */
    private ViewDataManager observerGroup = new ViewDataManager();
    /**
     * hasPriorityVideo and scannedCount cache the trailer scan of checkPriorityVideo.
     * bindDataModel resets both only when a different model instance arrives.
     */
    private boolean hasPriorityVideo = false;
    /**
     * Set by reportElement. It chooses list-show versus element-show reporting there, and
     * detail-click versus button-click reporting in playEpisode.
     */
    private boolean isAutoExposure = false;
    private int scannedCount = 0;

    public EpisodeSelectionViewModel () {
        setAutoScrollEnabled(true);
        addBindListener(observerGroup);
    }

    /**
     * The callback fires with the list and its UpdateSource each time the bound paged list
     * delivers data. Only PagedList instances reach the episode adapter.
     */
    private ListUpdateBuffer<Video> videoDataSource = new ListUpdateBuffer<>((list, source) -> onVideoListLoaded(list, source));

    /**
     * Builds the line metrics from the model's UI type and paged list, with a fixed 16 design-px
     * gap in both directions converted to pixels. The last flag passed is false.
     */
    private LineMetrics makeItemDecoration(VideoDataListModel2 model) {
        int uiType = model.getUiType();
        // 固定多边的间距16
        int horizontalSpace = AutoDesignUtils.designpx2px(16f);
        int verticalSpace = AutoDesignUtils.designpx2px(16f);
        return  DetailPageUtils.buildLineMetrics(uiType, model.getPagedList(), horizontalSpace, verticalSpace, false);
    }

    /**
     * The hashCode suffix separates log lines from several instances of this view model on one
     * page.
     */
    public final String logTag = "EpisodeSelectionViewModel_" +hashCode();

    /**
     * 构建用于上报的Video的ReportInfo
     *
     * @param action    点击的action
     * @param video     数据source
     * @param position  位置
     * @param immersive 是否沉浸播放
     */

    private ReportInfo buildItemReportInfo(Action action, Video video, int position, boolean immersive) {
        // The merge order sets precedence, since later puts overwrite earlier ones: base keys
        // first, then list_id and list_type (only when not immersive and the action has args),
        // then the video's own report keys, then modelReportInfo keys, then subtab keys. Entries
        // with empty keys are skipped. A null video yields an empty map. For example, if both the
        // video and the model carry "position", the model's value is kept.
        ReportInfo reportInfo = new ReportInfo();// immersive true-播放 false-进入

        reportInfo.reportData = new HashMap<>();

        if (video != null) {
            // Immersive clicks report jump_to "play". Others report "SHORT_VIDEO_PAGE", and only
            // those others may add list keys from the action args.
            String itemJumpTo = (immersive) ? "play" : "SHORT_VIDEO_PAGE";

            reportInfo.reportData.put("vid", video.vid);
            reportInfo.reportData.put("position", "" + position);
            // "trailor" comes from isPrePlayVid, while "priority" comes from isTrailor.
            reportInfo.reportData.put("trailor", "" + (video.isPrePlayVid ? "1" : "0"));
            reportInfo.reportData.put("priority", (video.isTrailor ? "1" : "0"));
            reportInfo.reportData.put("jump_to", itemJumpTo);
            reportInfo.reportData.put("componentid", componentId);

            if (!immersive && action != null && action.actionArgs != null) {
                String listId = TvVideoUtils.getStringValue(action.actionArgs, "list_id", "");
                String type = TvVideoUtils.getStringValue(action.actionArgs, "list_type", "");
                reportInfo.reportData.put("list_id", listId);
                reportInfo.reportData.put("list_type", type);
            }
            if (video.reportInfo != null && video.reportInfo.reportData != null) {  // report info from video items or episode items
                Set<String> keys = video.reportInfo.reportData.keySet();
                for (String key : keys) {
                    if (!TextUtils.isEmpty(key)) {
                        reportInfo.reportData.put(key, video.reportInfo.reportData.get(key));
                    }
                }
            }
            if (modelReportInfo != null && modelReportInfo.reportData != null) {
                Set<String> keys = modelReportInfo.reportData.keySet();
                for (String key : keys) {
                    if (!TextUtils.isEmpty(key)) {
                        reportInfo.reportData.put(key, modelReportInfo.reportData.get(key));
                    }
                }
            }

            // The subtab index is derived from the item position through getNavIndex. Both subtab
            // keys are added only when the adapter has a non-empty name at that index.
            int subtabIdx = getNavIndex(position);
            String subtabName = subTabAdapter.getItem(subtabIdx);

            if (!TextUtils.isEmpty(subtabName)) {
                reportInfo.reportData.put("subtab_idx", "" + subtabIdx);
                reportInfo.reportData.put("subtab_name", "" + subtabName);
            }
        }

        return reportInfo;
    }

    /**
     * Walks depth-first, posting an invalidate for each child before its parent. postInvalidate
     * queues the redraw on the UI thread. A null view does nothing.
     */
    private static void invalidateViewTree(View view) {
        if (view instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) view;
            final int N = parent.getChildCount();
            for (int i = 0; i < N; i++) {
                invalidateViewTree(parent.getChildAt(i));
            }
        }
        if (view != null) {
            view.postInvalidate();
        }
    }

    /**
     * Called when the grid scrolls in fading mode. Only the focused child is redrawn, and only
     * when its video has a non-empty second_title.
     */
    @Override
    protected void onFadingScrolled(RecyclerView view) {
        View child = view.getFocusedChild();
        if (child != null) {
            int adapterPosition = view.getChildAdapterPosition(child);
            // The adapter position is -1 while the child's binding is pending, so the layout
            // position stands in for it.
            if (adapterPosition == -1) {
                adapterPosition = view.getChildLayoutPosition(child);
            }

            // Guards against a position outside the adapter's current list, since the item count
            // can shrink after a new list is submitted.
            int itemCount = episodeAdapter.getItemCount();
            if (adapterPosition >= 0 && adapterPosition < itemCount) {
                Video video = episodeAdapter.getItem(adapterPosition);
                if (video != null && !TextUtils.isEmpty(video.second_title)) {
                    invalidateViewTree(child);
                }
            }
        }
    }

    /**
     * Returns true once any video in the list is a trailer and stays true until another model is
     * bound. Only the entries appended since the last call are scanned. Null entries are skipped.
     */
    private boolean checkPriorityVideo() {
        if (hasPriorityVideo) {
            return true;
        }

        if (dataModel != null) {
            List<com.lanvenex.video.data.jce.Video> videos = dataModel.getVideoList();
            // Scans only the entries added since the last call. For example, with 10 videos the
            // first call checks indexes 0 to 9 and stores 10; once the list grows to 15 the next
            // call checks only 10 to 14. Finding a trailer breaks the loop, but the count is still
            // moved to the list size, and later calls return early through hasPriorityVideo.
            if (scannedCount < videos.size()) { // 只扫描增量部分
                for (int i = scannedCount; i < videos.size(); ++i) {
                    if (videos.get(i)==null) {
                        continue;
                    }
                    if (videos.get(i).isTrailer) {
                        hasPriorityVideo = true;
                        break;
                    }
                }
                scannedCount = videos.size();
            }
        }

        return hasPriorityVideo;
    }

    /**
     * The argument is unused, because refreshView works only from the current dataModel.
     */
    private void onModelDataChanged(Object data) {
        refreshView();
    }

    /**
     * Ignores lists that are not PagedList. After submitting one, it copies six keys from the
     * first video's dtReportInfo into tabReportData. A missing key is stored as null. When the
     * first video or its report data is absent, the previous tab data is kept rather than cleared.
     */
    private void onVideoListLoaded(List<Video> data, UpdateSource source) {
        if (data instanceof PagedList) {
            episodeAdapter.submitListWithCallback((PagedList) data, source);
            if (subTabAdapter != null && dataModel.getVideoList()!=null && ! dataModel.getVideoList().isEmpty()) {
                com.lanvenex.video.data.jce.Video video = dataModel.getVideoList().get(0);
                DTReportInfo dtReportInfo=video == null ? null : video.dtReportInfo;
                if (dtReportInfo != null && dtReportInfo.reportData != null) {
                    tabReportData.clear();
                    tabReportData.put("tab_id", dtReportInfo.reportData.get("tab_card_id"));
                    tabReportData.put("tab_name", dtReportInfo.reportData.get("tab_card_name"));
                    tabReportData.put("tab_idx", dtReportInfo.reportData.get("tab_card_idx"));
                    tabReportData.put("mod_id_tv", dtReportInfo.reportData.get("mod_id_tv"));
                    tabReportData.put("mod_idx", dtReportInfo.reportData.get("mod_idx"));
                    tabReportData.put("pull_time", dtReportInfo.reportData.get("pull_time"));
                }
            }
        }
    }

    /**
     * Copies the field into a local so that the whole refresh works against one model. The
     * adapter's item count is read after bindList, so the nav and column checks use whatever the
     * adapter holds at that moment.
     */
    private void refreshView() {
        final VideoDataListModel2 dataModel = this.dataModel;
        TVCommonLog.isDebug();
        if (dataModel == null) {
            TVCommonLog.w(logTag, "onDataUpdated: dataModel is NULL");
            return;
        }

        observerGroup.bindList(dataModel.getPagedList(), videoDataSource);

        subTabAdapter.setItems(CollectionUtils.toNotNull(dataModel.getNavigations()));
        // The sub-tab grid shows only when there are more than 6 episodes and at least one
        // navigation tab. With exactly 6 episodes it stays hidden.
        if (episodeAdapter.getItemCount() > 6
                && subTabAdapter.getItemCount() != 0) {
            navGridView.setVisibility(View.VISIBLE);
        } else {
            navGridView.setVisibility(View.GONE);
        }
        // 设置item样式
        episodeAdapter.setStyle(dataModel.getUiType());
        // A negative page count means no count was given. Each case below then falls back to the
        // segment size for the UI type.
        this.columnCount = dataModel.getPageCount();
        int spanCount = DetailPageUtils.getSegmentSizeForType(dataModel.getUiType());
        switch (dataModel.getUiType()) {
            // Type 1 also falls back to the segment size when fewer than 6 episodes are loaded.
            // With 6 or more columns it uses two rows and a 332 design-px minimum height;
            // otherwise one row at 158.
            case 1:
                if (this.columnCount < 0 || (episodeAdapter.getItemCount() < 6)) {
                    this.columnCount = spanCount;
                }
                switchFadingMode(false);
                int pageRows = 2;
                if (columnCount >= 6) {
                    gridView.setMinimumHeight(AutoDesignUtils.designpx2px(332));
                    gridView.setHorizontalSpacing(AutoDesignUtils.designpx2px(16.0F));
                    gridView.setVerticalSpacing(AutoDesignUtils.designpx2px(16.0F));
                    gridView.setScrollPxPerFrame(AutoDesignUtils.designpx2px(90.0F));
                    // setNumRows is followed by re-setting the same adapter, so the grid lays its
                    // items out again with the new row count. The rowCount guard keeps this from
                    // running on every refresh.
                    if (this.rowCount != pageRows) {
                        RecyclerView.Adapter adapter = gridView.getAdapter();
                        gridView.setNumRows(pageRows);
                        this.rowCount = pageRows;
                        gridView.setAdapter(adapter);
                    }
                } else {
                    gridView.setMinimumHeight(AutoDesignUtils.designpx2px(158));
                    gridView.setHorizontalSpacing(AutoDesignUtils.designpx2px(16.0F));
                    gridView.setVerticalSpacing(AutoDesignUtils.designpx2px(16.0F));
                    gridView.setScrollPxPerFrame(AutoDesignUtils.designpx2px(90.0F));
                    if (rowCount != 1) {
                        RecyclerView.Adapter adapter = gridView.getAdapter();
                        gridView.setNumRows(1);
                        this.rowCount = 1;
                        gridView.setAdapter(adapter);
                    }
                }
                break;
            // Type 2 uses a single row, a 317 design-px minimum height, 36 design-px horizontal
            // spacing and half the scroll speed of type 1.
            case 2:
                if (columnCount < 0) {
                    this.columnCount = spanCount;
                }
                gridView.setMinimumHeight(AutoDesignUtils.designpx2px(317));
                gridView.setHorizontalSpacing(AutoDesignUtils.designpx2px(36.0F));
                gridView.setScrollPxPerFrame(AutoDesignUtils.designpx2px(45.0F));
                switchFadingMode(false);
                if (this.rowCount != 1) {
                    RecyclerView.Adapter adapter = gridView.getAdapter();
                    gridView.setNumRows(1);
                    this.rowCount = 1;
                    gridView.setAdapter(adapter);
                }
                break;
            // Type 4 applies the line metrics first and then overrides only the horizontal spacing
            // to 38 design px.
            case 4: {
                if (this.columnCount < 0) {
                    this.columnCount = spanCount;
                }
                switchFadingMode(false);
                setGridLayoutInfo(makeItemDecoration(dataModel));
                // 动态设置间距
                BaseGridView view = gridView;
                if (view != null) {
                    view.setHorizontalSpacing(AutoDesignUtils.designpx2px(38));
                }
                break;
            }
            // Every other UI type turns fading mode on, which enables the onFadingScrolled redraws
            // and the tab-0 play in FocusCallback.
            default:
                if (this.columnCount < 0) {
                    this.columnCount = spanCount;
                }
                switchFadingMode(true);
                setGridLayoutInfo(makeItemDecoration(dataModel));
                break;
        }
        // The playing position is applied only while the lifecycle is bound, the same window in
        // which playingObserver is registered.
        if (isLifecycleBound()) {
            applyPlayingPosition(dataModel.getPlayingPositionData().getValue());
        }
    }



    /**
     * Both observers are unbound first, so the old model can no longer trigger refreshes or
     * selection moves. The trailer-scan cache is reset only for a different instance, so rebinding
     * the same model keeps its progress. A null model clears the tabs, the list source, the
     * episode list and the nav grid.
     */
    private void bindDataModel(final VideoDataListModel2 newDataModel) {
        final VideoDataListModel2 oldDataModel = this.dataModel;
        TVCommonLog.i(logTag, "setDataModel: oldModel = [" + (oldDataModel == null ? null : oldDataModel.hashCode()) + "]");
        TVCommonLog.i(logTag, "setDataModel: dataModel = [" + (newDataModel == null ? null : newDataModel.hashCode()) + "]");

        observerGroup.unbind(modelObserver);
        observerGroup.unbind(playingObserver);

        if (newDataModel != null) {
            if (newDataModel != oldDataModel) {
                hasPriorityVideo = false;
                scannedCount = 0;
            }
            this.dataModel = newDataModel;
            componentId = newDataModel.getLineId();
            modelReportInfo = newDataModel.getReportInfo();

            observerGroup.bind(newDataModel.getDataListLiveData(), modelObserver);
            // 生命周期决定何时开始播放的通知
            if (isLifecycleBound()) {
                observerGroup.bind(newDataModel.getPlayingPositionData(), playingObserver);
            }

        } else {
            this.dataModel = null;
            // tab adapter
            subTabAdapter.setItems(Collections.<String>emptyList());
            observerGroup.unbind(videoDataSource);
            episodeAdapter.submitList(null);
            navGridView.setVisibility(View.GONE);
        }
    }

    /**
     * A null or negative position falls back to the model's stored playing position, but only when
     * the grid selection is at index 0 or before. Both canHandle calls then receive -1. For
     * example, position 3 passes 3 to both calls and selects item 3.
     */
    private void applyPlayingPosition(Integer position) {
        TVCommonLog.i(logTag, "setPlayingPosition: " + position);
        if (position == null || position < 0) {
            if (gridView.getSelectedPosition() <= 0) {
                final int posInModel = dataModel == null ? -1 : dataModel.getPlayingPositionValue();
                if (posInModel >= 0) {
                    selectPosition(posInModel);
                }
            }
            episodeAdapter.canHandleViewInfo(-1);
            episodeAdapter.canHandleRefresh(-1);
        } else {
            episodeAdapter.canHandleViewInfo(position);
            episodeAdapter.canHandleRefresh(position);
            selectPosition(position);
        }
    }

    /**
     * Episodes are the primary list, with ItemClickListener handling them. Sub-tab names are the
     * secondary list, with FocusCallback handling them.
     */
    @Override
    protected BaseItemAdapter<?> createPrimaryAdapter() {
        return episodeAdapter;
    }

    @Override
    protected BaseItemAdapter<?> createSecondaryAdapter() {
        return subTabAdapter;
    }

    @Override
    protected FocusCallback createSecondaryFocusListener() {
        return new FocusCallback();
    }

    @Override
    protected ItemClickListener createPrimaryFocusListener() {
        return new ItemClickListener();
    }

    /**
     * The value comes from the latest refreshView, or 15 before the first one.
     */
    @Override
    protected int getColumnCount() {
        return columnCount;
    }

    /**
     * Returns the number of grid rows, not a number of items.
     */
    @Override
    protected int getPageSize() {
        return rowCount;
    }

    /**
     * Rebinds the playing observer on every start. When no model is bound, null is passed as the
     * source.
     */
    @Override
    protected void onLifecycleStarted(TVLifecycleOwner owner) {
        super.onLifecycleStarted(owner);
        // 生命周期决定何时开始播放的通知
        observerGroup.bind(dataModel == null ? null : dataModel.getPlayingPositionData(), playingObserver);
    }

    /**
     * Pairs with onLifecycleStarted. While stopped, playing-position changes are not delivered.
     */
    @Override
    protected void onLifecycleStopped(TVLifecycleOwner owner) {
        super.onLifecycleStopped(owner);
        // 停止播放的通知
        observerGroup.unbind(playingObserver);
    }

    /**
     * Drops the current data and then runs the null path of bindDataModel, which clears the
     * adapters and unbinds the observers.
     */
    @Override
    protected void onUnbind() {
        super.onUnbind();
        invalidateData(true);
        bindDataModel(null);
    }

    @Override
    protected Class<VideoDataListModel2> getDataClass() {
        return VideoDataListModel2.class;
    }

    /**
     * Sends a list-show report for the items exposed in the given range. An empty range sends
     * nothing. The report-info list is always four entries long (playing-video pay status, playing
     * video's report info, extraReportInfo, modelReportInfo), and any of them may be null.
     */
    @Override
    protected void onRangeChanged(int start, int count) {
        TVCommonLog.isDebug();
        List<ReportInfo> reportInfos = getReportInfosInRange(start, count);
        if (reportInfos.size() > 0)  {
            String listValues = DetailReportManager.reportListToJson(reportInfos);
            com.lanvenex.video.data.jce.Video playingVideo = dataModel == null ? null : dataModel.getPlayingVideo();

            ReportInfo playInfo = null;
            ReportInfo videoReportInfo = null;
            if (playingVideo != null) {
                playInfo = new ReportInfo();
                playInfo.reportData = new ArrayMap2<>();
                playInfo.reportData.put("vid_paystatus", String.valueOf(playingVideo.payStatus));
                videoReportInfo = playingVideo.reportInfo;
            }

            DetailReportManager.reportListShow(pageName, componentId, Arrays.asList(new ReportInfo[]{playInfo, videoReportInfo, extraReportInfo, modelReportInfo}), position, listValues);
        } else {
            TVCommonLog.isDebug();
        }
    }

    /**
     * Reports focus on the sub-tab grid using the tab at the adapter's refresh position. After
     * that, report keys from extraReportInfo and then modelReportInfo overwrite same-named
     * properties.
     */
    @Override
    protected void onFocusRefresh() {
        int tabIdx = subTabAdapter.getRefreshPosition();
        String subTabName = subTabAdapter.getItem(tabIdx);

        Properties properties = new NullableProperties();
        properties.put("subtab_idx", tabIdx);
        properties.put("subtab_name", subTabName);
        properties.put("componentid", componentId);

        List<ReportInfo> reportInfos = Arrays.asList(new ReportInfo[]{extraReportInfo, modelReportInfo});
        for (ReportInfo reportInfo : reportInfos) {
            if (reportInfo != null && reportInfo.reportData != null) {
                for (String key : reportInfo.reportData.keySet()) {
                    if (!TextUtils.isEmpty(key)) {
                        properties.put(key, reportInfo.reportData.get(key));
                    }
                }
            }
        }

        UniformStatData statData = StatUtil.getInitedStatData();
        statData.setElementData(pageName, DetailReportManager.getComponentName(componentId), componentId, "", position, "", "detailpage_subtab_focus");
        StatUtil.setUniformStatData(statData, properties, PathRecorder.getInstance().getRecentPathsJson(), "getFocus", null);
        StatUtil.reportUAStream(statData);
    }

    /**
     * Every model delivered by the base class goes through bindDataModel, which decides whether
     * the trailer cache must be reset.
     */
    @Override
    protected void onDataReady(VideoDataListModel2  dataModel) {
        if (TVCommonLog.isDebug()) {
            TVCommonLog.d(logTag, "handleDirty() called with: model = [" + (dataModel == null ? null : dataModel.hashCode()) + "]");
        }
        bindDataModel(dataModel);
    }

    /**
     * The first "key_page_name" seen while pageName is empty is consumed into pageName and not
     * added to the properties; later calls add it as an ordinary property. "position" and "cid"
     * are captured once in the same way but are always added to the properties.
     */
    @Override
    public void reportElement(ReportInfo reportInfo, boolean autoExposure) {
        this.isAutoExposure = autoExposure;
        Properties properties = new NullableProperties();
        this.extraReportInfo = reportInfo;
        if (reportInfo != null && reportInfo.reportData != null) {
            for (String key : reportInfo.reportData.keySet()) {
                if (!TextUtils.isEmpty(key)) {
                    if (TextUtils.isEmpty(pageName) && TextUtils.equals("key_page_name", key)) {
                        pageName = reportInfo.reportData.get(key);
                        continue;
                    }
                    if (TextUtils.isEmpty(position) && TextUtils.equals("position", key)) {
                        position = reportInfo.reportData.get(key);
                        properties.put(key, reportInfo.reportData.get(key));
                        continue;
                    }
                    if (TextUtils.isEmpty(cid) && TextUtils.equals("cid", key)) {
                        cid = reportInfo.reportData.get(key);
                        properties.put(key, reportInfo.reportData.get(key));
                        continue;
                    }
                    properties.put(key, reportInfo.reportData.get(key));
                }
            }
        }
        // Set after the copy loop, so these two values override the same keys arriving in
        // reportInfo.
        properties.put("priority", checkPriorityVideo() ? "1" : "0");
        properties.put("componentid", componentId);
        // Auto exposure sends a list-show report built like the one in onRangeChanged, and the
        // properties gathered above go unused. Otherwise a "component_first_show" element event
        // carries those properties.
        if (isAutoExposure) {
            String listValues = DetailReportManager.reportListToJson(getCurrentReportInfos());
            com.lanvenex.video.data.jce.Video playingVideo = dataModel == null ? null : dataModel.getPlayingVideo();

            ReportInfo playInfo = null;
            ReportInfo videoReportInfo = null;
            if (playingVideo != null) {
                playInfo = new ReportInfo();
                playInfo.reportData = new ArrayMap2<>();
                playInfo.reportData.put("vid_paystatus", String.valueOf(playingVideo.payStatus));
                videoReportInfo = playingVideo.reportInfo;
            }

            DetailReportManager.reportListShow(pageName, componentId, Arrays.asList(new ReportInfo[]{playInfo, videoReportInfo, extraReportInfo, modelReportInfo}), position, listValues);
        } else {
            UniformStatData statData = StatUtil.getInitedStatData();
            statData.setElementData(pageName, DetailReportManager.getComponentName(componentId), componentId, "", position, "", "component_first_show");
            StatUtil.setUniformStatData(statData, properties, PathRecorder.getInstance().getRecentPathsJson(), "elementShow", null);
            StatUtil.reportUAStream(statData);
        }
    }

    /**
     * Always true, so reporting is never switched off from this view model.
     */
    @Override
    public boolean isReportEnabled3() {
        return true;
    }

    /**
     * Static, and it reaches its host only through the weak reference. The adapter therefore never
     * keeps the view model reachable, and the host's tab data is skipped once the host is
     * collected.
     */
    private static final class SubTabAdapter extends BaseGridAdapter<String> {

        public SubTabAdapter(EpisodeSelectionViewModel hostVM) {
            this.hostRef = new WeakReference<>(hostVM);
        }

        private WeakReference<EpisodeSelectionViewModel> hostRef = null;

        /**
         * The id is the string's hash, and null maps to 0. Two tabs with the same name share an
         * id.
         */
        @Override
        protected long getStableId(String item) {
            return (item == null) ? 0 : item.hashCode();
        }

        /**
         * A single data object is reused for every tab. Each bind resets its text, text size, icon
         * sizes and selected flag before passing it to the view model.
         */
        private TextMenuItemViewModel.TextMenuItemData tabConfig = null;

        @Override
        public void bindItem(int index, String subTabName, TvViewModel viewModel) {
            if (tabConfig == null) {
                tabConfig = new TextMenuItemViewModel.TextMenuItemData(subTabName, DesignUIUtils.BUTTON.BUTTON_72.getTextSize(), Integer.MIN_VALUE, Integer.MIN_VALUE, false, false, false);
            } else {
                tabConfig.text = subTabName;
                tabConfig.textSize = DesignUIUtils.BUTTON.BUTTON_72.getTextSize();
                tabConfig.iconHeight = Integer.MIN_VALUE;
                tabConfig.iconWidth = Integer.MIN_VALUE;
                tabConfig.selected = false;
            }

            // 检测视图类型
            if (viewModel instanceof TextMenuItemViewModel) {
                TextMenuItemViewModel ttvm = (TextMenuItemViewModel) viewModel;
                ttvm.setIndex(index);
                if (hostRef != null) {
                    EpisodeSelectionViewModel host = hostRef.get();
                    if (host != null) {
                        ttvm.setExtraParams(host.tabReportData);
                    }
                }
            }

            viewModel.updateViewData(tabConfig);
        }

        /**
         * Always returns 1 after binding.
         */
        @Override
        public int bindItemReturnId(int index, String item, TvViewModel viewModel) {
            bindItem(index, item, viewModel);
            return 1;
        }

        /**
         * Every tab uses view type 3, so all tabs share one holder type.
         */
        @Override
        public int getItemViewType(int position) {
            return 3;
        }
    }

    /**
     * An inner class, because binding needs the host's dataModel and recycle pool.
     */
    private final class EpisodeAdapter extends PagedListAdapter<Video> {

        /**
         * The id is the hash of vid. A null video or a null vid both map to 0.
         */
        @Override
        protected long getItemId2(Video item) {
            return (item == null) ? 0 : (item.vid == null) ? 0 : item.vid.hashCode(); // 避免null.vid
        }

        @Override
        public ModelRecycledPool getConfig() {
            return EpisodeSelectionViewModel.this.getRecycleModel();
        }

        private int style;

        /**
         * Changing the style alters both item data and view type, so the whole list is redrawn,
         * but only when the value actually changes.
         */
        public void setStyle(int style) {
            if (this.style != style) {
                this.style = style;
                notifyDataSetChanged();
            }
        }

        /**
         * The position string is used as the content description. Item info is rebuilt on every
         * bind from the model's current action, and a voice key is bound only when a video is
         * present.
         */
        @Override
        public void bindItem(int position, Video video, TvViewModel viewModel) {
            viewModel.getRootView().setContentDescription(String.valueOf(position));

            VideoDataListModel2 dataModel_l = dataModel;
            Action action = dataModel_l != null ? dataModel_l.getAction() : null;
            Object itemData = DetailPageUtils.buildSingleRowEpisodeData(video, style);

            viewModel.setItemInfo(buildItemInfo(video, position, action));

            if (video != null) {
                VoiceControl2.bindVoiceKey(viewModel, null, video.title);
            }

            viewModel.updateViewData(itemData);
        }

        @Override
        public int bindItemReturnId(int position, Video item, TvViewModel viewModel) {
            bindItem(position, item, viewModel);
            return 1;
        }

        /**
         * Each style maps to its own poster view type, so holders are not reused across styles.
         */
        @Override
        public int getItemViewType(int position) {
            return DetailPageUtils.mapItemTypeToPosterType(style);
        }
    }

    /**
     * A missing action becomes a new Action with id 99. Any id other than 88 counts as immersive.
     * For example, a model action with id 88 yields jump_to SHORT_VIDEO_PAGE plus its list keys,
     * while id 99 yields "play". The dtReportInfo is deep-copied, so edits to the item never reach
     * the video.
     */
    public ItemInfo buildItemInfo(Video video, int position, Action actionArgs) {
        ItemInfo itemInfo = new ItemInfo();
        if (actionArgs != null) {
            itemInfo.action = actionArgs;
        } else {
            itemInfo.action = new Action();
            itemInfo.action.actionId = 99;
        }
        boolean immersive = (itemInfo.action.actionId != 88);
        itemInfo.reportInfo = buildItemReportInfo(itemInfo.action, video, position, immersive);
        if (video != null) {
            itemInfo.dtReportInfo = JceDeepCopy.copyDTReportInfo(video.dtReportInfo);
        }
        itemInfo.extraData = new HashMap<>();
        TvVideoUtils.setBoolValue(itemInfo.extraData, "extra_data_key.from_video", true);
        return itemInfo;
    }

    /**
     * Null inputs become empty strings. For example, cid null and vid "v1" give
     * {"detail_cid":"","detail_vid":"v1"}.
     */
    public String buildDetailExtraJson(String detailCid, String detailVid) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("detail_cid", (detailCid == null) ? "" : detailCid);
        jsonObject.addProperty("detail_vid", (detailVid == null) ? "" : detailVid);
        return jsonObject.toString();
    }

    /**
     * 构建用于上报的Video的ReportInfo
     *
     * @param action    点击的action
     * @param video     数据source
     * @param position  位置
     * @param immersive 是否沉浸播放
     */
    public ReportInfo buildVideoReportInfo(Action action, com.lanvenex.video.data.jce.Video video, int position, boolean immersive) {
        ReportInfo reportInfo = new ReportInfo();// immersive true-播放 false-进入
        reportInfo.reportData = new HashMap<>();

        if (video != null) {
            String itemJumpTo = (immersive) ? "play" : "SHORT_VIDEO_PAGE";
            reportInfo.reportData.put("vid", video.vid);
            reportInfo.reportData.put("position", "" + position);
            reportInfo.reportData.put("trailor", "" + (video.isPrePlay ? "1" : "0"));
            reportInfo.reportData.put("priority", (video.isTrailer ? "1" : "0"));
            reportInfo.reportData.put("jump_to", itemJumpTo);
            reportInfo.reportData.put("componentid", componentId);

            if (!immersive && action != null && action.actionArgs != null) {
                String listId = TvVideoUtils.getStringValue(action.actionArgs, "list_id", "");
                String type = TvVideoUtils.getStringValue(action.actionArgs, "list_type", "");
                reportInfo.reportData.put("list_id", listId);
                reportInfo.reportData.put("list_type", type);
            }
            if (video.reportInfo != null && video.reportInfo.reportData != null) { // report info from video items or episode items
                Set<String> keys = video.reportInfo.reportData.keySet();
                for (String key : keys) {
                    if (!TextUtils.isEmpty(key)) {
                        reportInfo.reportData.put(key, video.reportInfo.reportData.get(key));
                    }
                }
            }
            if (modelReportInfo != null && modelReportInfo.reportData != null) {
                Set<String> keys = modelReportInfo.reportData.keySet();
                for (String key : keys) {
                    if (!TextUtils.isEmpty(key)) {
                        reportInfo.reportData.put(key, modelReportInfo.reportData.get(key));
                    }
                }
            }

            int subtabIdx = getNavIndex(position);
            String subtabName = subTabAdapter.getItem(subtabIdx);

            if (!TextUtils.isEmpty(subtabName)) {
                reportInfo.reportData.put("subtab_idx", "" + subtabIdx);
                reportInfo.reportData.put("subtab_name", "" + subtabName);
            }
        }
        return reportInfo;
    }

    /**
     * Returns without playing or reporting when there is no detail player fragment. The player is
     * entered before the item checks. A null item at an in-range position aborts the play and
     * skips the report. A position outside the list skips that check and is still passed to
     * playListModelAt. A null list skips playback but still posts the event and reports.
     */
    public void playEpisode(VideoDataListModel2 videoDatalist, int position, com.lanvenex.video.data.jce.Video video) {
        DetailPlayerFragment playerFragment = (DetailPlayerFragment) MediaPlayerLifecycleManager.getInstance()
                .getPlayerFragment(PlayerType.detail);
        if (playerFragment== null) return;

        if (playerFragment.isUninitialized()) {
            playerFragment.enterPlayer();
        }

        // 异常的情况，直接不播放
        if (videoDatalist != null && videoDatalist.getPagedList() != null
                && position >= 0 && position < videoDatalist.getPagedList().size()
                && videoDatalist.getPagedList().get(position) == null) {
            return;
        }
        // 告知播放器播放某个视频
        if (videoDatalist != null) {
            playerFragment.playListModelAt(videoDatalist, position);
        }

        // Posted after the play request and before the click report.
        InterfaceTools.getEventBus().post(new DetailLoginEvent());
        // 上报
        final ReportInfo playInfo;
        final ReportInfo videoReportInfo;
        if (video != null) {
            playInfo = new ReportInfo();
            playInfo.reportData = new ArrayMap2<>();
            playInfo.reportData.put("vid_paystatus", String.valueOf(video.payStatus));
            videoReportInfo = video.reportInfo;
        } else {
            playInfo = null;
            videoReportInfo = null;
        }
        // The last entry is the immersive report info built with a null action. Auto exposure
        // sends a detail click with the cached report position and the clicked index; otherwise a
        // button click is sent.
        List<ReportInfo> infos = Arrays.asList(new ReportInfo[]{playInfo, videoReportInfo, extraReportInfo,buildVideoReportInfo(null, video, position, true)});
        if (isAutoExposure) {
            DetailReportManager.reportDetailClick(pageName, componentId, this.position, String.valueOf(position),infos);
        } else {
            DetailReportManager.reportDetailButtonClick(pageName, componentId, infos);
        }
    }

    /**
     * Handles events on the episode grid: item attachment drives paging, and clicks drive playback
     * or navigation.
     */
    private final class ItemClickListener extends BaseDetailListViewModel<VideoDataListModel2>.FocusLinkListener {

        /**
         * Asks the model to load the page containing each attached item. The position falls back
         * from adapter to layout to old position; it is skipped when all three are -1 or no model
         * is bound.
         */
        @Override
        public void onItemAttached(RecyclerView.ViewHolder holder) {
            super.onItemAttached(holder);
            if (dataModel != null) {
                int adapterPosition = -1;
                if (holder != null) {
                    adapterPosition = holder.getAdapterPosition();
                    if (adapterPosition == -1) {
                        adapterPosition = holder.getLayoutPosition();
                        if (adapterPosition == -1) {
                            adapterPosition = holder.getOldPosition();
                        }
                    }
                }

                if (adapterPosition != -1) {
                    dataModel.loadPage(adapterPosition);
                }
            }
        }

        /**
         * A locked video shows its lock toast and stops before any action or play logic runs.
         */
        @Override
        public void onItemClick(RecyclerView.ViewHolder holder) {
            if (holder != null) {
                int position = holder.getAdapterPosition();
                if (position != -1) {
                    VideoDataListModel2 dataModel_l = dataModel;
                    if (dataModel_l != null) {
                        Action action = dataModel_l.getAction();
                        List<com.lanvenex.video.data.jce.Video> videoList = dataModel_l.getVideoList();
                        com.lanvenex.video.data.jce.Video video = (position < videoList.size() && videoList.get(position) != null) ? videoList.get(position) : null;
                        // Locked check
                        if (video != null && video.getLockInfo() != null && LockChecker.isLocked(video.getLockInfo())) {
                            String lockToast = video.getLockInfo().lockToast;
                            TVCommonLog.i(logTag, "onClick: video: " + video.vid + ", lockToast: " + lockToast);
                            TipsToastManager.getInstance().showText(lockToast);
                            return;
                        }
                        // For actionId 88, the clicked vid and the detail extra JSON are written
                        // into the model's own Action args, each as a Value whose strVal holds the
                        // text. They stay there after this click. The view's item info then
                        // carries the non-immersive report before the host's onClick runs.
                        if (action != null && action.actionId == 88) {
                            if (video != null) {
                                Value value = new Value();
                                value.valueType = 3;
                                value.strVal = video.vid;
                                action.actionArgs.put("specify_vid", value);
                                Value value1 = new Value();
                                value1.valueType = 3;
                                value1.strVal = video.vid;
                                action.actionArgs.put("vid", value1);
                                String detailActionExtraDate = buildDetailExtraJson(cid, video.vid);
                                Value value2 = new Value();
                                value2.valueType = 3;
                                value2.strVal = detailActionExtraDate;
                                action.actionArgs.put("extra_report_info", value2);
                            }

                            TvViewModel viewModel = ((ComponentViewHolder) holder).getViewModel();
                            ItemInfo itemInfo = viewModel.getItemInfo();
                            if (itemInfo == null) {
                                itemInfo = new ItemInfo();
                            }
                            itemInfo.action = action;
                            itemInfo.reportInfo = buildVideoReportInfo(action, video, position, false);
                            viewModel.setItemInfo(itemInfo);
                            EpisodeSelectionViewModel.this.onClick(holder.itemView);
                        } else {
                            boolean isLocked = false;
                            if (action != null && action.actionId == 99
                                    && video != null
                                    && video.status != 0 && !video.isTrailer) {
                                TipsToastManager.getInstance().showText(video.url);
                                isLocked = true;
                            }
                            if (!isLocked) {
                                AutoPlayWatcher.getInstance().markUserInteraction(0);
                                playEpisode(dataModel_l, position, video);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Handles events on the sub-tab grid. Focus toggles that grid's enabled state.
     */
    private final class FocusCallback extends BaseDetailListViewModel<VideoDataListModel2>.FocusPageListener {

        @Override
        public void onItemClick(RecyclerView.ViewHolder holder) {
            super.onItemClick(holder);
            if (holder != null) {
                // Only in fading mode does a click on tab 0 play episode index 0 directly. Any
                // other tab click does only what the base listener does.
                if (isFadingAllowed()) {
                    int position = holder.getAdapterPosition();

                    if (position == 0) {
                        VideoDataListModel2 dataModel_l = dataModel;
                        if (dataModel_l != null) {
                            List<com.lanvenex.video.data.jce.Video> videoList = dataModel_l.getVideoList();
                            com.lanvenex.video.data.jce.Video video = (position < videoList.size() && videoList.get(position) != null) ? videoList.get(position) : null;
                            playEpisode(dataModel_l, 0, video);
                        }
                    }
                }
            }
        }

        @Override
        public void onItemFocusChange(RecyclerView.ViewHolder holder, boolean hasFocus) {
            super.onItemFocusChange(holder, hasFocus);
            subTabAdapter.setGridEnabled(hasFocus);
        }
    }
}
