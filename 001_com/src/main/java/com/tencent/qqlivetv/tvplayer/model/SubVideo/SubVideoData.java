package com.tencent.qqlivetv.tvplayer.model.SubVideo;

import java.util.ArrayList;

/**
 * 子视频信息请求的结果
 */
public class SubVideoData {
    public ArrayList<SubVideoDataItem> subVideoDataItems;
}
