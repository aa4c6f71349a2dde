/*
 * Image task for loading at splash time: it maps the order's image URL to a cache file. It answers
 * at once when the file already exists or data is missing, and otherwise builds a single-retry
 * download into that cache path.
 */
package com.tencent.tads.http;

import android.text.TextUtils;

import com.tencent.ams.dsdk.download.DownloadRequest;
import com.tencent.tads.data.TadOrder;
import com.tencent.tads.fodder.ImageCacheManager;

import java.io.File;

/**
 * 实时下载图片的任务
 */
public class ImageDownloadTask extends DownloadTask {

    public ImageDownloadTask(TadOrder order, long timeout) {
        super(order, timeout);
    }

    @Override
    protected int getType() {
        // 图片任务
        return 1;
    }

    @Override
    protected String getTag() {
        return "RealtimeImageDownloadTask";
    }

    @Override
    protected DownloadRequest createRequest() {
        // A null order and an empty URL both end as error type 4 with code -1.
        String url = order == null ? null : order.resourceUrl0;
        if (TextUtils.isEmpty(url)) {
            // 图片都为空了，就没必要了
            resultQueue.put(new Result(false, 4, -1));
            return null;
        }
        // 已经缓存的不需要下载了
        String filePath = ImageCacheManager.getInstance().getFilePath(url);
        if (TextUtils.isEmpty(filePath)) {
            resultQueue.put(new Result(false, 4, -1));
            return null;
        }
        // The download is written to this path's folder and file name, so a later cache lookup
        // finds it where getFilePath points.
        File file = new File(filePath);
        // An existing file counts as success with no download, so waitResult returns true at once.
        if (file.exists()) {
            resultQueue.put(new Result(true));
            return null;
        }
        //  封装下载请求
        return new DownloadRequest.Builder()
                .setUrl(url)
                .setFolder(file.getParent())
                .setName(file.getName())
                .setMaxRetryCount(1)// 实时下载的就1次吧
                .build();
    }
}
