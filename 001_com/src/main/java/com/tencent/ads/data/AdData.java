package com.tencent.ads.data;

/**
 * The linkage data of an ad, with where it came from.
 */
public class AdData extends ActivityMedalListBinding {

    private String source;

    public String getSource() {
        return source;
    }
}
