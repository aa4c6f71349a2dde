package com.tencent.ads.data;

import java.util.ArrayList;

public class VideoInfoRequest {


    private ArrayList<VideoInfoRequest.UrlItem> urlItemList;

    private String codeFormat;

    private String codeRate;

    public ArrayList<VideoInfoRequest.UrlItem> getUrlItemList() {
        return urlItemList;
    }

    public String getCodeFormat() {
        return codeFormat;
    }

    public String getCodeRate() {
        return codeRate;
    }
}
