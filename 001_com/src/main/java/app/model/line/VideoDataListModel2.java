/*
 * Holds one paged video list line of a detail page and the live state around it. LineInfo arrives
 * through setData2 and stays pending until the node is attached. consumeLineInfo2 then reads the
 * list's view info, rebuilds a ContiguousPagedList backed by a VideoListProducer, re-maps the
 * playing position and fills the single-card FrameRow that getDataSource exposes. Page loads
 * report back through PagedListCallback, which rebuilds the flattened video list on the
 * DataMessenger thread, and observers follow playingPositionData, dataListLiveData and
 * pageUpdateData.
 */
package app.model.line;

import android.text.TextUtils;

import androidx.lifecycle.LiveData;

import app.data.DataGroup;
import app.data.DataMessenger;
import app.data.DataNode;

import app.viewstate.DetailHeaderInfo;

import app.batch.BatchUrlBuilder;
import app.batch.LineUtils;

import app.paging.ContiguousPagedList;
import app.paging.PagedCallback;
import app.paging.PagedList;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.baseCommObj.Video;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoComm.ReportInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.BatchData;
import com.lanvenex.video.data.jce.tvVideoSuper.LineInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.LiveMultiAngleParam;
import com.lanvenex.video.data.jce.tvVideoSuper.VideoDataListViewInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.VideoUIInfo;
import com.lanvenex.video.util.DevAssertion;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.qqlivetv.detail.vm.VersionedLiveData;
import com.tencent.qqlivetv.utils.TvVideoUtils;

import datamodel.LiveDataModelGroup;

import app.detail.BasePageModel;

import app.rowlist.FrameRow;
import app.rowlist.ItemCard;
import app.rowlist.Row;

import ad2.TVMediaPlayerUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 列表
 */
public class VideoDataListModel2 extends DataNode {
    private final String logTag = "VideoDataListModel_" + hashCode();
    /**
     * Observed playing index, where -1 means nothing is playing; because values are posted, its
     * current value can lag behind playingPosition.
     */
    private final VersionedLiveData<Integer> playingPositionData = new VersionedLiveData<>();
    private volatile int lastValidPosition = -1; // 最后的有效播放位置
    private final VersionedLiveData<Object> dataListLiveData = new VersionedLiveData<>();
    private final VersionedLiveData<Object> pageUpdateData = new VersionedLiveData<>();
    private final PagedCallback pagedListCallback = new PagedListCallback();
    private FrameRow lineData = null;
    /**
     * Flattened videos built from pagedList by LineUtils.fillVideoList; each refresh replaces the
     * list rather than editing it.
     */
    private ArrayList<com.lanvenex.video.data.jce.Video> videoList = new ArrayList<>(0);

    // start view data
    private int uiType;
    private int pageCount;
    private boolean play;
    private VideoDataListViewInfo viewInfo = null;
    private Action action = null;
    private BatchData batchData = null;
    private ReportInfo reportInfo = null;
    private List<String> navigations;
    private String listTitle;
    // end view data

    private final String lineId;
    /**
     * Set by setData2 and cleared when it is consumed, so each LineInfo is applied at most once.
     */
    private LineInfo pendingLineInfo; // 行数据桥接
    private boolean pendingShow = false;
    private PagedList<Video> pagedList;
    private int currentCount = 0;
    private int loadCount = 0;
    private String extraTag = null;
    private boolean lineRequested = false;
    private VersionedLiveData<List<VideoDataListModel2>> subListLiveData = null;
    private int listType = 0;
    private boolean freshPage=false;

    // 播放状态
    private volatile int playingPosition = -1;

    // 多角度标识
    private boolean multiAngleEnabled = false;

    public VideoDataListModel2(String splatName, String title) {
        super(title);

        TVCommonLog.i(logTag, "VideoDataListModel: " + splatName);
        this.lineId = splatName;
        this.pendingLineInfo = null;
    }

    /**
     * True only when the node is a LiveDataModelGroup with no models; any other node type counts
     * as not empty.
     */
    private boolean isParentListEmpty(DataNode node) {
        final LiveDataModelGroup caster = TvVideoUtils.castIfInstance(node, LiveDataModelGroup.class);
        return caster != null && caster.getModels().isEmpty();
    }

    private void requestFirstPage() {
        loadPage(0);
    }

    private void setMultiAngleEnabled(boolean multiAngleEnabled) {
        this.multiAngleEnabled = multiAngleEnabled;
    }

    /**
     * Rebuilds videoList from the paged list, then moves the playing index to where the previously
     * playing video now sits. For example, if index 1 (B) of [A,B,C] was playing and the new list
     * is [B,C], 0 is posted; if B is gone, or nothing valid was playing, -1 is posted.
     */
    private void updatePlayingPosition() {
        final List<com.lanvenex.video.data.jce.Video> pre = this.videoList;
        final ArrayList<com.lanvenex.video.data.jce.Video> updateList = new ArrayList<>();
        LineUtils.fillVideoList(updateList, this.pagedList != null ? this.pagedList : Collections.emptyList(), getDataFilter());
        this.videoList = updateList;

        // Up to ten attempts are made. A result is posted only when playingPositionData and
        // playingPosition both still equal the index read at the start of the attempt, so a
        // concurrent setPlayingPosition causes a retry with the new value; after ten mismatches
        // nothing is posted.
        for (int i = 0; i < 10; i++) {
            final int pos = TvVideoUtils.unboxOrDefault(this.playingPositionData.getValue(), -1);
            TVCommonLog.i(logTag, "updateVideoList: " + pos);
            final com.lanvenex.video.data.jce.Video old = pos >= 0 && pos < pre.size() ? pre.get(pos) : null;
            if (old == null) {
                if (TvVideoUtils.unboxOrDefault(this.playingPositionData.getValue(), -1) == pos
                        && this.playingPosition == pos) {
                    this.playingPositionData.postValue(-1);
                    break;
                }
            } else { // 查找老数据
                int oldPos = 0;
                // A linear search using TVMediaPlayerUtils.isSameVideo; oldPos ends equal to the
                // size when nothing matches.
                while (oldPos < this.videoList.size()
                        && !TVMediaPlayerUtils.isSameVideo(old, this.videoList.get(oldPos))) {
                    oldPos++;
                }
                if (TvVideoUtils.unboxOrDefault(this.playingPositionData.getValue(), -1) == pos
                        && this.playingPosition == pos) {
                    if (oldPos >= this.videoList.size()) {
                        // 不存在，删除
                        this.playingPositionData.postValue(-1);
                        break;
                    }
                    this.playingPositionData.postValue(oldPos);
                    break;
                }
            }
        }
    }

    /**
     * Resets the view state, removes the callback from the old paged list so its updates no longer
     * reach this node, and posts -1 as the playing index before notifying listeners; reportInfo,
     * listType, listTitle and freshPage keep their values.
     */
    private void clearData() {
        this.viewInfo = null;
        uiType = 0;
        pageCount = 0;
        if (this.pagedList != null) {
            this.pagedList.removeCallback(this.pagedListCallback);
            this.pagedList = null;
        }
        this.videoList = new ArrayList<>(0);
        this.navigations = null;
        this.play = false;
        this.action = null;
        this.batchData = null;

        this.playingPositionData.postValue(-1);
        this.lineData = null;
        setMultiAngleEnabled(false);
        notifyDataChanged();
    }

    /**
     * Applies the pending LineInfo once the node has a parent. Because it is called from both
     * setData2 and onAttach, data set before attachment is applied on attach. The pending field is
     * cleared before use, and a line whose first item does not convert to a VideoDataListViewInfo
     * clears all data.
     */
    private void consumeLineInfo2() {
        TVCommonLog.i(logTag, "consumeLineInfo() called");
        if (!hasParent()) {
            return;
        }
        final LineInfo pending;
        pending = this.pendingLineInfo;
        this.pendingLineInfo = null;
        if (pending == null) {
            return;
        }
        // 获取有效数据
        VideoDataListViewInfo viewData = LineUtils.convertItemViewData(LineUtils.getFirstItemInLine(pending), VideoDataListViewInfo.class);
        if (viewData == null) {
            TVCommonLog.w(logTag, "consumeLineInfo: empty info");
            clearData();
            return;
        }

        // 视图数据
        consumeViewInfo(viewData, isParentListEmpty(getRoot()));
        // 更新播放指示
        updatePlayingPosition();

        // 构造子模型的数据
        final Row ds = ensureLineModel();
        ds.lineType = 14;
        LineUtils.applyShrinkMargin(pending, ds);
        // The row holds one card built from the whole line together with this node; the empty list
        // posted next is only a change signal, and observers read the data through the getters.
        ds.setSingleRow(ItemCard.ofLine(pending, this));
        dataListLiveData.postValue(Collections.emptyList());
    }

    /**
     * Copies the view info into the fields and replaces the paged list. The old list loses its
     * callback, and the new one starts at the response's page index with its videos, is marked
     * ended when the batch data is absent or says so, and is sized from the page size and total
     * count.
     */
    private void consumeViewInfo(final VideoDataListViewInfo info, boolean parentListEmpty) {
        this.viewInfo = info;
        // 本线需要展示，补发一次显示指令
        if (parentListEmpty && info.play) {
            TVCommonLog.i(logTag, "consumeViewInfo: request shown");
            postDataClear();
        }
        // A missing VideoUIInfo is replaced by a default one on the info object itself, so the UI
        // type, list type and fresh-page flag read below fall back to its defaults.
        if (info.videoUIInfo == null) {
            info.videoUIInfo = new VideoUIInfo();
        }
        this.uiType = info.videoUIInfo.videoUIType;
        this.listType = info.videoUIInfo.videoDataListType;
        this.freshPage=info.videoUIInfo.freshPage;
        this.listTitle = info.listTitle;
        // 分页信息
        final BatchData batchInfo = info.batchData;
        // pageCount comes from the group size, not from the page index, size or count logged
        // below.
        this.pageCount = BatchUrlBuilder.getGroupSize(batchInfo);
        final int pageIndex = BatchUrlBuilder.getPageIndex(batchInfo);
        final int pageSize = BatchUrlBuilder.getPageSize(batchInfo);
        final int countTotal = BatchUrlBuilder.getCount(batchInfo);
        TVCommonLog.i(logTag, "consumeViewInfo: pageIndex = [" + pageIndex + "], pageSize = [" + pageSize + "], itemCount = [" + countTotal + "]");
        if (this.pagedList != null) {
            this.pagedList.removeCallback(this.pagedListCallback);
        }
        VideoListProducer dataProducer = new VideoListProducer(info.batchData);
        this.pagedList = new ContiguousPagedList.Builder<>(dataProducer).setInitialData(pageIndex, info.videoList, batchInfo == null || batchInfo.isPageEnded).setPageConfig(pageSize, countTotal, false).build().createDefaultView();
        this.pagedList.addCallback(this.pagedListCallback);

        if (info.videoList == null || info.videoList.isEmpty()) {
            TVCommonLog.w(logTag, "consumeViewInfo: empty list");
            // With no initial videos the first page is requested on the main thread, because
            // loadPage asserts that it runs there.
            ThreadPoolUtils.postRunnableOnMainThread(this::requestFirstPage);
        }
        this.navigations = Collections.unmodifiableList(info.navigations);

        this.play = info.play;
        this.action = info.action;
        this.batchData = info.batchData;
        // A response without commReportInfo keeps the previous report info.
        this.reportInfo = info.commReportInfo != null ? info.commReportInfo : this.reportInfo;

        final LiveMultiAngleParam multiAngle = info.liveMultiAngleParam;
        // Multi-angle mode is on only when a live multi-angle parameter with a non-empty pid is
        // present.
        setMultiAngleEnabled(multiAngle == null ? false : !TextUtils.isEmpty(multiAngle.pid));
    }

    /**
     * Returns the first non-null HeaderDataModel collected from the root, or null when there is no
     * root or no header; its header data is the filter passed to fillVideoList.
     */
    private HeaderDataModel findDetailModel() {
        final DataNode root = getRoot();
        final ArrayList<HeaderDataModel> headers = new ArrayList<>();
        if (root != null) {
            root.collectDataNodes(headers, HeaderDataModel.class);
        }
        if (!headers.isEmpty()) {
            for (HeaderDataModel header : headers) {
                if (header == null) {
                    continue;
                }
                return header;
            }
        }
        return null;
    }

    private DetailHeaderInfo getDataFilter() {
        final HeaderDataModel detail = findDetailModel();
        return detail == null ? null : detail.getHeaderData();
    }

    /**
     * Creates the FrameRow on first use, with zero padding and margins; listeners are notified
     * only at that point, since getDataSource returns null until this row exists.
     */
    private FrameRow ensureLineModel() {
        if (this.lineData == null) {
            this.lineData = new FrameRow(this);
            this.lineData.lineId = this.lineId;

            this.lineData.paddingTop = 0;
            this.lineData.paddingBottom = 0;
            this.lineData.marginStart = this.lineData.marginEnd = 0;
            this.lineData.lineType = 14;
            this.lineData.height = -2;
            notifyDataChanged();
        }
        return this.lineData;
    }

    @Override
    public FrameRow getDataSource() {
        return lineData;
    }

    public int getUiType() {
        return uiType;
    }

    /**
     * Removes from a multi-angle list the first video whose view_id matches the given id. The
     * paged list is rebuilt from a copy of its current contents without that video, using the
     * paging fields of the last consumed view info's batch data. The playing index is then
     * re-mapped and observers are signalled.
     */
    public void handleRemoveLiveAngle(String liveData) {
        if (TextUtils.isEmpty(liveData)) {
            TVCommonLog.i(logTag, "handleRemoveLiveAngle: invalid empty machine id");
            return;
        }
        if (!isMultiAngleEnabled()) {
            TVCommonLog.i(logTag, "handleRemoveLiveAngle: not live list");
            return;
        }
        if (this.viewInfo == null || this.pagedList == null) {
            TVCommonLog.i(logTag, "handleRemoveLiveAngle: empty video info");
            return;
        }
        // 移除live对象
        Video goal = null;
        for (Video video : this.pagedList) {
            if (TextUtils.equals(video.view_id, liveData)) {
                goal = video;
                break;
            }
        }
        if (goal == null) {
            TVCommonLog.i(logTag, "handleInterveneMultiAngle: not find stop video " + liveData);
            return;
        }
        // 重新构造数据源
        final List<Video> source = new ArrayList<>(this.pagedList);
        source.remove(goal);
        final BatchData batchInfo = this.viewInfo.batchData;
        this.pageCount = BatchUrlBuilder.getGroupSize(batchInfo);

        final int pageIndex = BatchUrlBuilder.getPageIndex(batchInfo);
        final int pageSize = BatchUrlBuilder.getPageSize(batchInfo);
        final int itemCount = BatchUrlBuilder.getCount(batchInfo);
        // The old list's callback is removed and re-added on the new paged list, so later page
        // loads on it call onFinishUpdate.
        this.pagedList.removeCallback(this.pagedListCallback);
        VideoListProducer dataProducer = new VideoListProducer(this.viewInfo.batchData);
        this.pagedList = new ContiguousPagedList.Builder<>(dataProducer).setInitialData(pageIndex, source, batchInfo == null || batchInfo.isPageEnded).setPageConfig(pageSize, itemCount, false).build().createDefaultView();
        this.pagedList.addCallback(this.pagedListCallback);

        // 更新播放视频的位置
        updatePlayingPosition();
        this.dataListLiveData.postValue(Collections.emptyList());
    }

    public boolean isMultiAngleEnabled() {
        return this.multiAngleEnabled;
    }

    public boolean isLineRequested() {
        return this.lineRequested;
    }

    public boolean isSingleColumn(){
        return  listType==1;
    }

    /**
     * The list's "refresh the control panel" flag (VideoUIInfo.freshPage): its videos may belong to
     * other covers, so playing one refreshes the page header to that video's cid, as
     * Video.needRefreshPage does for a single video.
     */
    public boolean isVarietyFull() {
        return freshPage;
    }

    /**
     * Runs on the DataMessenger thread after page loads. It fills a clone of the current videoList
     * and then swaps the reference, so views returned earlier by getVideoList keep their old
     * contents. Unlike updatePlayingPosition, it starts from the current videos instead of an
     * empty list and does not re-map the playing index.
     */
    public void onFinishUpdate() {
        TVCommonLog.i(logTag, "onFinishUpdate: pagedList updated");
        ArrayList<com.lanvenex.video.data.jce.Video> updateList = (ArrayList<com.lanvenex.video.data.jce.Video>) this.videoList.clone();
        LineUtils.fillVideoList(updateList, this.pagedList != null ? this.pagedList : Collections.emptyList(), getDataFilter());
        this.videoList = updateList;
        this.pageUpdateData.postValue(Collections.emptyList());
    }

    /**
     * A null line clears everything; otherwise the line is stored and applied now if the node is
     * attached, or at the next onAttach.
     */
    public void setData2(LineInfo line) {
        TVCommonLog.i(logTag, "setData() called");
        this.pendingLineInfo = line;
        if (line == null) {
            TVCommonLog.w(logTag, "setData: empty line info");
            clearData();
            return;
        }

        consumeLineInfo2();
    }

    public void setLineRequested(boolean requested) {
        this.lineRequested = requested;
    }

    /**
     * Only non-negative positions update lastValidPosition: setting 3 and then -1 leaves
     * playingPositionData at -1 but getPlayingPositionValue at 3.
     */
    public void setPlayingPosition(int position) {
        TVCommonLog.i(logTag, "setPlayingPosition: " + position);
        if (position >= 0) {
            this.lastValidPosition = position;
        }
        this.playingPosition = position;
        this.playingPositionData.postValue(position);
    }

    @Override
    protected void onAttach(DataGroup parent) {
        super.onAttach(parent);

        final DataNode root = getRoot();
        if (root instanceof BasePageModel) {
            this.subListLiveData = ((BasePageModel) root).getVideoDataModels();
        }

        consumeLineInfo2();
    }

    /**
     * Must run on the main thread; it asks the paged list to load around the given index and does
     * nothing until a paged list exists.
     */
    public void loadPage(int pageIndex) {
        DevAssertion.assertMainThread();
        if (this.pagedList != null) {
            this.pagedList.loadAround(pageIndex);
        }
    }


    /**
     * Only resets the playing position to -1.
     */
    public void getChildrenSnapshot() {
        this.setPlayingPosition(-1);
    }

    /**
     * Reads the current value of the page's video model list and lets TVMediaPlayerUtils pick the
     * selected video from it.
     */
    public com.lanvenex.video.data.jce.Video getPlayingVideo() {
        LiveData<List<VideoDataListModel2>> data = this.subListLiveData;
        if (data == null) {
            return null;
        }
        return TVMediaPlayerUtils.getSelectedVideo(data.getValue());
    }

    public Action getAction() {
        return action;
    }

    public BatchData getBatchData() {
        return batchData;
    }

    public ReportInfo getReportInfo() {
        return reportInfo;
    }

    public String getLineId() {
        return lineId;
    }

    public LiveData<Object> getPageUpdateData() {
        return pageUpdateData;
    }

    public VersionedLiveData<Object> getDataListLiveData() {
        return dataListLiveData;
    }


    public int getPageCount() {
        return pageCount;
    }

    public boolean isPlay() {
        return play;
    }

    public PagedList<Video> getPagedList() {
        return pagedList;
    }

    public int getPlayingPositionValue() {
        return lastValidPosition;
    }


    public String getListTitle() {
        return listTitle;
    }
    public int getListType() {
        return listType;
    }

    public List<String> getNavigations() {
        return navigations;
    }

    /**
     * A read-only view of the current list object; refreshes replace that object, so a view
     * obtained earlier does not see later updates.
     */
    public List<com.lanvenex.video.data.jce.Video> getVideoList() {
        return Collections.unmodifiableList(this.videoList);
    }

    public VersionedLiveData<Integer> getPlayingPositionData() {
        return playingPositionData;
    }

    /**
     * Forwards page-load completion from the paged list to onFinishUpdate on the DataMessenger
     * thread.
     */
    private class PagedListCallback extends PagedCallback {
        @Override
        public void endUpdates() {
            DataMessenger.post(VideoDataListModel2.this::onFinishUpdate);
        }
    }
}
