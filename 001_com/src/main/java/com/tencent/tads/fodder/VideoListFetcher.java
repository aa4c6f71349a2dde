package com.tencent.tads.fodder;

import java.util.ArrayList;

public class VideoListFetcher {


    public VideoListFetcher(String string) {
    }
    // from com/tencent/tads/http/VideoDownloadTask.java: List<TadFodderItem> itemList = new VideoListFetcher(vid).fetch();

    public ArrayList<TadFodderItem> fetch() {
        return null;
    }  // ArrayList<TadFodderItem> items = radar.fetch();
}
