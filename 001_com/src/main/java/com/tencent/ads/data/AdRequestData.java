package com.tencent.ads.data;

import com.tencent.adcore.data.AdRequest2;

/**
 * A request of the video ad side for the document at the given url.
 */
public class AdRequestData extends AdRequest2 {

    public AdRequestData(String url) {
        setUrl(url);
    }
}
