package com.tencent.tads.fodder;

import java.util.ArrayList;

public class VideoListFetcher {

    public VideoListFetcher(String string) {
    }

    public ArrayList<TadFodderItem> fetch() {
        return null;
    }
}
