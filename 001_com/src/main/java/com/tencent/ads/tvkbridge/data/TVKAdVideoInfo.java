package com.tencent.ads.tvkbridge.data;

import java.util.ArrayList;
import java.util.List;

public class TVKAdVideoInfo {


    public TVKAdVideoInfo(ArrayList<QAdVideoItem> arrayList) {
    }
    // from com/tencent/ads/tvkbridge/videoad/QAdPreVideoDataPreloader.java: List<TVKAdVideoInfo.TVKAdVideoInfoItem> adVideoInfoItems = new TVKAdVideoInfo(qAdVideoItems).adItems();

    public TVKAdVideoInfo(List<QAdVideoItem> list) {
    }
    // from com/tencent/ads/tvkbridge/player/TVKAdMediaPlayer.java: mAdVideoInfo = new TVKAdVideoInfo(adVideoItems);

    private boolean cached;

    private boolean valid;

    private Object qAdItems;

    public TVKAdVideoInfo.TVKAdVideoInfoItem adItems() {
        return null;
    }  // for (int i = 0; i < adVideoInfo.adItems().size(); i++) {

    public boolean isCached() {
        return cached;
    }

    public boolean isValid() {
        return valid;
    }

    public Object getQAdItems() {
        return qAdItems;
    }
}
