/*
 * Runnable that turns a video id and page url into an AdVideoItem through a VideoInfoRequest and
 * reports the result to the callback. It calls onFailed when the request has no url items.
 * Otherwise it calls onSuccess with the first item's urls, size and duration, plus the request's
 * format and rate parsed as numbers.
 */
package com.tencent.tads.utility;

import com.tencent.adcore.data.AdCoreParams;
import com.tencent.ads.data.AdVideoItem;
import com.tencent.ads.data.VideoInfoRequest;
import com.tencent.adcore.utility.AdCoreUtils;
import com.tencent.adcore.utility.AdLogger;
import com.tencent.tads.main.IAdUtil;

import java.util.ArrayList;

final class VideoUrlTask implements Runnable {
    final String vid;
    final String pageUrl;
    final IAdUtil.VideoUrlCallback callback;

    VideoUrlTask(final String vid, final String pageUrl,
                 final IAdUtil.VideoUrlCallback callback) {
        super();
        this.vid = vid;
        this.pageUrl = pageUrl;
        this.callback = callback;
    }

    @Override
    public void run() {
        VideoInfoRequest item = new VideoInfoRequest(vid, pageUrl, AdCoreParams.VIDEO_INFO_PARAM, "3");
        ArrayList<VideoInfoRequest.UrlItem> list = item.getUrlItemList();
        // The callback is called without a null check, so it must be non-null on both paths.
        if (AdCoreUtils.isEmpty(list)) {
            AdLogger.debug("TadUtil", "urlItemList is null or empty");
            callback.onFailed();
            return;
        }

        // Only the first url item is used; any others are ignored.
        VideoInfoRequest.UrlItem urlItem = list.get(0);
        AdVideoItem videoItem = new AdVideoItem(vid, TadUtil.getFmt());
        videoItem.setUrlList(urlItem.getUrlList());
        videoItem.setFileSize(urlItem.getFileSize());
        String format = item.getCodeFormat();
        String code = item.getCodeRate();
        // Format and rate default to 0 when they are not numeric. For example, "2" becomes 2 and
        // "hd" stays 0.
        int formatInt = 0;
        int codeInt = 0;
        if (AdCoreUtils.isNumeric(format)) {
            formatInt = Integer.parseInt(format);
        }
        if (AdCoreUtils.isNumeric(code)) {
            codeInt = Integer.parseInt(code);
        }
        videoItem.setCodeFormat(formatInt);
        videoItem.setCodeRate(codeInt);
        // Items built here are always marked as not cached.
        videoItem.setIsCache(false);
        videoItem.setDuration(urlItem.getDuration());
        callback.onSuccess(videoItem);
    }
}
