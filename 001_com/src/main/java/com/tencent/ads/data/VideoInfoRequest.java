package com.tencent.ads.data;

import java.util.ArrayList;

/**
 * Asks the video info service for the play urls of an ad video. The service is not reached:
 * the answer holds no url item, so callers take their "no video" path.
 */
public class VideoInfoRequest {

    /**
     * One way to play the video: its urls, size (bytes) and duration (ms).
     */
    public static class UrlItem {

        private final ArrayList<String> urlList = new ArrayList<String>();

        private long fileSize;

        private int duration;

        public ArrayList<String> getUrlList() {
            return urlList;
        }

        public long getFileSize() {
            return fileSize;
        }

        public int getDuration() {
            return duration;
        }
    }

    private final String vid;

    private final String pageUrl;

    private final ArrayList<UrlItem> urlItemList = new ArrayList<UrlItem>();

    private String codeFormat;

    private String codeRate;

    public VideoInfoRequest(String vid, String pageUrl, String param, String type) {
        this.vid = vid;
        this.pageUrl = pageUrl;
    }

    public ArrayList<UrlItem> getUrlItemList() {
        return urlItemList;
    }

    public String getCodeFormat() {
        return codeFormat;
    }

    public String getCodeRate() {
        return codeRate;
    }
}
