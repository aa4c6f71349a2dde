package com.tencent.qqlive.core.model;

import com.lanvenex.video.data.jce.ImageTag;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Fields shared by an album (a cover) and a video (an episode). Album and Video write and read
 * them in their own Parcel order; getId gives cover_id for an album and vid for a video.
 */
public abstract class BaseVideoItem {
    public int ctype;                   // 类型: 0 专辑, 7 视频
    public int videoType;
    public int opento;
    public int picType;
    public ArrayList<ImageTag> imageTags = new ArrayList<>(); // 图片角标
    public String cover_id;
    public String vid;
    public String title;
    public String secondTitle;
    public String horizImgUrl;          // 横图
    public String verticalImgUrl;       // 竖图
    public int viewed;
    public String templateId;
    public HashMap<String, String> templateMap;
    public int columnIndex;
    public int rowIndex;
    public boolean isTrailer;
    public String vStitle;              // 副标题
    public int payStatus;

    public abstract String getId();

    public String getVStitle() {
        return vStitle;
    }

    public void setVStitle(String vStitle) {
        this.vStitle = vStitle;
    }
}
