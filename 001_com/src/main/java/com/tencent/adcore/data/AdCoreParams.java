package com.tencent.adcore.data;

public class AdCoreParams {


    public static Object VIDEO_INFO_PARAM;  // TYPE?  // VideoInfoRequest item = new VideoInfoRequest(vid, pageUrl, AdCoreParams.VIDEO_INFO_PARAM, "3");
}
