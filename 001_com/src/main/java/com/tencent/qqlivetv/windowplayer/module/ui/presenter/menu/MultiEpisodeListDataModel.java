/*
 * Turns a play-list panel into a paged list of videos and publishes it as a VideoCollection
 * through LiveData. setPanel builds a PagedList from the panel's view info, registers a callback
 * on it and posts an initial snapshot. After that, each completed batch of updates (endUpdates)
 * posts a fresh snapshot, and setCurrentIndex asks the list to load around a position, which can
 * lead to such updates. Only one PagedList is observed at a time, because replacing it unregisters
 * the callback from the previous one.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu;

import androidx.lifecycle.MutableLiveData;

import app.paging.PagedCallback;
import app.paging.PagedList;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.baseCommObj.Video;
import com.lanvenex.video.data.jce.tvVideoSuper.VideoDataListViewInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.VideoPlayListPanel;
import com.lanvenex.video.util.DevAssertion;
import com.tencent.qqlivetv.tvplayer.model.VideoCollection;

import app.model.line.VideoInfoCache;

import app.detail2.DetailPageUtils;

import java.util.ArrayList;

public class MultiEpisodeListDataModel {
    private String collectionId;
    /**
     * The current paged source, replaced only through setDataSource so the callback follows it.
     */
    public PagedList<Video> dataSource = null;
    public VideoDataListViewInfo viewInfo = null;

    /**
     * postValue may be called from any thread; observers get the latest value on the main thread,
     * so several posts made before that can collapse into one.
     */
    private MutableLiveData<VideoCollection> collectionLiveData = new MutableLiveData<>();

    /**
     * Used by mapWithIndex to convert each video, and reused for every post.
     */
    private final VideoInfoCache mapper = new VideoInfoCache();

    private final PagedCallback dataListener = new PagedCallback() {
        @Override
        public void onChanged(int position, int count) {
            // Individual changes publish nothing; only endUpdates posts a snapshot.
            TVCommonLog.isDebug();
        }

        @Override
        public void endUpdates() {
            // A snapshot is posted only while a source is attached.
            if (DevAssertion.must(dataSource != null)) {
                postCollection(dataSource.snapshot(), viewInfo);
            }
        }

        @Override
        public void onInserted(int position, int count) {
            TVCommonLog.isDebug();
        }

        @Override
        public void onRemoved(int position, int count) {
            TVCommonLog.isDebug();
        }
    };

    /**
     * A null panel, or one without view info, loads nothing and leaves dataSource null.
     */
    protected MultiEpisodeListDataModel(VideoPlayListPanel panel, String collectionId) {
        this.collectionId = collectionId;
        setPanel(panel);
    }

    private void loadViewInfo(VideoDataListViewInfo viewInfo) {
        if (viewInfo != null) {
            PagedList<Video> dataList = DetailPageUtils.createPagedItemListWithMap(viewInfo, null);
            setDataSource(dataList);
            // The initial snapshot is posted right away rather than waiting for a callback.
            postCollection(dataList.snapshot(), viewInfo);
        }
    }

    private void setDataSource(PagedList<Video> dataSource) {
        PagedList<Video> oldData = this.dataSource;
        if (oldData != null) {
            // The callback is detached from the old list first, so late updates from that list can
            // no longer post over the new data.
            oldData.removeCallback(dataListener);
        }
        this.dataSource = dataSource;
        if (dataSource != null) {
            dataSource.addCallback(dataListener);
        }
    }

    public MutableLiveData<VideoCollection> getCollectionLiveData() {
        return collectionLiveData;
    }

    public void setCurrentIndex(int currentIndex) {
        if (dataSource != null) {
            // Does nothing before a panel has been loaded.
            dataSource.loadAround(currentIndex);
        }
    }

    public void postCollection(PagedList<Video> dataList, VideoDataListViewInfo viewInfo) {
        PagedList videoList = dataList.mapWithIndex(mapper);
        VideoCollection videoCollection = new VideoCollection();
        // If viewInfo or its videoUIInfo is null, name, uiType and dataListType keep their
        // defaults, while id is always set.
        if (viewInfo != null) {
            videoCollection.name = viewInfo.listTitle;
            if (viewInfo.videoUIInfo != null) {
                videoCollection.uiType = viewInfo.videoUIInfo.videoUIType;
                videoCollection.dataListType = viewInfo.videoUIInfo.videoDataListType;
            }
        }
        videoCollection.id = collectionId;
        // The mapped list is copied into a new ArrayList, so the collection does not hold the
        // paged list itself.
        videoCollection.items = new ArrayList<>(videoList);
        collectionLiveData.postValue(videoCollection);
    }

    public void setPanel(VideoPlayListPanel openPanel) {
        // A panel without view info is ignored, and the previous data and viewInfo are kept.
        if (openPanel != null && openPanel.videoDataListViewInfo != null) {
            viewInfo = openPanel.videoDataListViewInfo;
            loadViewInfo(openPanel.videoDataListViewInfo);
        }

    }
}
