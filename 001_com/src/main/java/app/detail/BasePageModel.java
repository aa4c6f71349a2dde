/*
 * Shared base for detail-page models built on a keyed live-data model group: it keeps the page
 * key, title and a versioned list of video data models, and turns row events into paged loading.
 * Data events within ten rows of the end, and the delayed service event 136 posted by
 * scheduleRefresh, both call the subclass's loadMoreRows. A reset calls refreshData and then posts
 * a change notice. Each non-empty row list gets a shared loading footer when the page key is set,
 * and rows that start a new group get style 24.
 */
package app.detail;

import android.text.TextUtils;

import androidx.lifecycle.LiveData;

import app.data.DataMessenger;
import app.detail.model.GroupDataModel2;
import app.detail.model.MultiGroupDataModel;
import app.detail2.DetailPageUtils;
import app.model.line.VideoDataListModel2;
import app.rowlist.LoadingRow;
import app.rowlist.Row;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.detail.vm.VersionedLiveData;

import datamodel.KeyedLiveDataModelGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * @des 详情页公共逻辑
 */
public abstract class BasePageModel extends KeyedLiveDataModelGroup {

    /**
     * Suffixing the hash code keeps log lines of different page instances apart.
     */
    private final String tag = "BasePageModel_" + hashCode();

    // 页面key
    volatile String pageKey;
    // 页面标题
    protected String title = "";
    // 记录数据更新时间
    long lastUpdateTime = -DetailPageUtils.DEFAULT_DELAY_MILLIS;
    // 当前待加载index
    volatile int pendingIndex = 0;
    // 页面title LiveData
    final androidx.lifecycle.MutableLiveData<String> titleLiveData = new androidx.lifecycle.MutableLiveData<>();
    // 数据源
    private final VersionedLiveData<List<VideoDataListModel2>> videoModels = new VersionedLiveData<>();
    // 最后一行显示通用loading框
    private LoadingRow footerRow = null;


    BasePageModel(String groupKey) {
        super(groupKey);
    }

    /**
     * Builds a fresh list from every VideoDataListModel2 node in the group and posts it instead of
     * changing the current list; both sizes are only logged.
     */
    private void updateVideoDataModels() {
        // 更新视频数据源
        final List<VideoDataListModel2> models = new ArrayList<>();
        collectDataNodes(models, VideoDataListModel2.class);

        final List<VideoDataListModel2> current = videoModels.getValue();
        TVCommonLog.i(tag, "updateVideoDataModelList: current.size = [" + (current == null ? null : current.size()) + "]");
        TVCommonLog.i(tag, "updateVideoDataModelList: models.size = [" + models.size() + "]");

        videoModels.postValue(models);
    }

    public LiveData<String> getTitleLiveData() {
        return titleLiveData;
    }

    public VersionedLiveData<List<VideoDataListModel2>> getVideoDataModels() {
        return videoModels;
    }

    protected void scheduleRefresh(long delay) {
        // Event 136 is handled in onServiceEvent, which loads from pendingIndex once the delay has
        // passed.
        postDelayedEvent(136, delay);
    }

    @Override
    public void onDataEvent(int eventType) {
        TVCommonLog.isDebug();
        super.onDataEvent(eventType);
        final List<Row> rows = getLiveData().getValue();
        final int loadThreshold = 10;
        // eventType is read as a row index: with 30 rows, event 20 triggers loading (20 + 10 >=
        // 30) and event 19 does not; the index passed on is capped at the last row.
        if (rows != null && eventType + loadThreshold >= rows.size()) { //加载更多
            loadMoreRows(Math.min(eventType, rows.size() - 1));
        }
    }

    @Override
    protected void onServiceEvent(int e) {
        super.onServiceEvent(e);
        if (e == 136) {
            loadMoreRows(pendingIndex);
        }
    }

    @Override
    protected void onReset() {
        super.onReset();
        // refreshData runs first, and notifyChanged is posted through DataMessenger instead of
        // being called directly.
        refreshData();
        DataMessenger.post(this::notifyChanged);
    }

    @Override
    protected void onServiceDestroy() {
        TVCommonLog.isDebug();
        super.onServiceDestroy();
        // 更新视频源数据
        updateVideoDataModels();
    }

    @Override
    protected void onModelsChanged(List<Row> newRowList) {
        super.onModelsChanged(newRowList);
        // 最后一行添加加载loading
        final String cover = pageKey;
        // The footer goes only on a non-empty list with a page key, and the same LoadingRow
        // instance is reused on every update.
        if (!newRowList.isEmpty() && !TextUtils.isEmpty(cover)) {
            if (footerRow == null) {
                footerRow = new LoadingRow(this);
            }
            newRowList.add(footerRow);
        }
        final int size = newRowList.size();
        for (int i = 0; i < size; i++) {
            final Row row = newRowList.get(i);
            // reset row value
            row.reset();
            // A row whose group id differs from the previous row's gets style 24 unless its
            // repository is a group or multi-group model; the first row never does, and the footer
            // row is compared like any other.
            if (i > 0 && !TextUtils.equals(newRowList.get(i - 1).getGroupId(), row.getGroupId()) && !(row.repository instanceof GroupDataModel2) && !(row.repository instanceof MultiGroupDataModel)) {
                row.style = 24;
            }
        }
        TVCommonLog.i(tag, "onRowUpdated: newRowList.size = [" + newRowList.size() + "]");
    }

    protected abstract void refreshData();

    /**
     * 加载更多列表
     */
    protected abstract void loadMoreRows(int eventType);

}
