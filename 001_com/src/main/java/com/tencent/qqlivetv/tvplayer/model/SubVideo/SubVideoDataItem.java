package com.tencent.qqlivetv.tvplayer.model.SubVideo;

import com.lanvenex.video.data.jce.BottomTag;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 子视频信息的一项：一个 vid 的时长、图片、标题、是否记录历史、扩展字段与底部角标
 */
public class SubVideoDataItem {
    public String vid;
    public String duration;
    public String pic_url;
    public String title;
    public int record_history;
    public HashMap<String, Object> extend_field;
    public ArrayList<BottomTag> stBottomTags;
}
