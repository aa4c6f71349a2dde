/*
 * Video task for loading at splash time: it looks up the order's video by vid and resolves its
 * cache path. It answers at once when data is missing or the file is already cached. Otherwise it
 * syncs the stored download record and builds a single-retry download checked by md5. The record
 * it picks becomes currentItem, which is set only when a request is built, so that onProgress can
 * write size and progress to it and onCancel can delete it.
 */
package com.tencent.tads.http;

import android.text.TextUtils;

import com.tencent.adcore.utility.AdCoreUtils;
import com.tencent.adcore.utility.AdLogger;
import com.tencent.ams.dsdk.download.DownloadRequest;
import com.tencent.tads.data.TadOrder;
import com.tencent.tads.fodder.TadFodderItem;
import com.tencent.tads.fodder.VideoCacheManager;
import com.tencent.tads.fodder.VideoListFetcher;
import com.tencent.tads.utility.TadUtil;

import java.io.File;
import java.util.List;

/**
 * 实时下载视频的任务
 */
public class VideoDownloadTask extends DownloadTask {

    // 当前下载的视频item
    private TadFodderItem currentItem;

    public VideoDownloadTask(TadOrder order, long timeout) {
        super(order, timeout);
    }

    @Override
    protected int getType() {
        // 视频任务
        return 2;
    }

    @Override
    protected String getTag() {
        return "RealtimeDownloadVideoTask";
    }

    @Override
    protected DownloadRequest createRequest() {
        // 取视频对应的vid
        String vid = order == null ? null : order.playVid;
        // A missing vid gives error type 4; a missing URL or cache path below gives type 3.
        if (TextUtils.isEmpty(vid)) {
            // 没有视频id，跳过
            resultQueue.put(new Result(false, 4, -1));
            return null;
        }
        // 查找下视频的信息
        TadFodderItem videoItem = findVideoItem(vid);
        String videoUrl = videoItem == null ? null : videoItem.url;
        // 查找下vid文件路径，如果是已经下载完成的，就不需要下了
        String vidPath = VideoCacheManager.getInstance().getFilePath(vid);
        AdLogger.info("RealtimeDownloadVideoTask", "createRequest, vid: "
                + vid + ", videoUrl: " + videoUrl + ", vidPath: " + vidPath);
        // Getting past this check means videoItem is non-null, since a null item leaves videoUrl
        // null.
        if (TextUtils.isEmpty(videoUrl) || TextUtils.isEmpty(vidPath)) {
            // 没有视频地址或缓存路径
            resultQueue.put(new Result(false, 3, -1));
            return null;
        }
        // 如果已经下载过了，就不需要重新下载了
        File file = new File(vidPath);
        if (file.exists()) {
            resultQueue.put(new Result(true));
            return null;
        } else {
            // In this branch the file is absent and vidPath is non-empty, so the progress check
            // below reduces to stored progress above zero.
            TadFodderItem downloadedItem = TadFodderItem.findByVid(vid);
            // 如果已经下载过了，或者下载中途断了，检查下md5
            if (downloadedItem != null) {
                // 看下文件是否已经被删除了，删除了就重新下载
                if (vidPath != null && downloadedItem.progress > 0
                        && !new File(vidPath).exists()) {
                    // 文件不存在了，是新的数据
                    videoItem.update();
                } else if (TadUtil.isSameIgnoreCase(downloadedItem.md5, videoItem.md5)) {
                    // 更新视频url
                    if (!TadUtil.isSameIgnoreCase(downloadedItem.url, videoItem.url)) {
                        downloadedItem.url = videoItem.url;
                        downloadedItem.updateUrl();
                    }
                    // The stored record is reused with its progress and size, so onProgress
                    // updates that record.
                    videoItem = downloadedItem;
                } else {
                    // md5不一样，更新Item信息
                    videoItem.update();
                }
            } else {
                // 保存下载数据
                videoItem.insert();
            }
            this.currentItem = videoItem;
            AdLogger.info("RealtimeDownloadVideoTask", "videoItem: " + currentItem);
            // 下载视频
            // 封装下载请求
            return new DownloadRequest.Builder()
                    .setUrl(videoUrl)
                    .setFileMd5(videoItem.md5)
                    .setFolder(file.getParent())
                    .setName(file.getName())
                    .setMaxRetryCount(1)// 实时下载的就1次吧
                    .build();
        }
    }

    @Override
    protected void onCancel() {
        // 清除
        if (currentItem != null) {
            // Runs after both cancellation and failure through DownloadCallback, removing the
            // record so a later attempt inserts a fresh one.
            TadFodderItem.deleteByVid(currentItem.videoId);
        }
    }

    @Override
    public void run() {
        super.run();
    }

    private TadFodderItem findVideoItem(String vid) {
        if (TextUtils.isEmpty(vid)) {
            return null;
        }
        // Only the first fetched item is used; an empty vid or an empty list returns null.
        List<TadFodderItem> itemList = new VideoListFetcher(vid).fetch();
        if (AdCoreUtils.isEmpty(itemList)) {
            return null;
        } else {
            return itemList.get(0);
        }
    }

    @Override
    protected void onProgress(long total, long current) {
        AdLogger.info("RealtimeDownloadVideoTask", "onDownloadProgressUpdate"
                + ", total: " + total + ", current: " + current);
        // 更新数据库中的下载进度
        if (currentItem != null) {
            // A fileSize of 0 marks the first callback, so size and progress are written with a
            // full update, and later callbacks write only progress; if total is 0, later callbacks
            // repeat the full update.
            if (currentItem.fileSize == 0) {
                // 第一次回调，更新文件大小
                currentItem.fileSize = (int) total;
                currentItem.progress = (int) current;
                currentItem.update();
                AdLogger.info("RealtimeDownloadVideoTask",
                        "update videoItem: " + currentItem);
            } else {
                currentItem.progress = (int) current;
                currentItem.updateProgress();
                AdLogger.info("RealtimeDownloadVideoTask", "update progress: " + currentItem);
            }
        }
    }
}
