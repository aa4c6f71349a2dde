package com.lanvenex.video.widget;

import com.lanvenex.video.data.jce.tvRankingList.TagInfo;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;

import java.util.List;

/**
 * State of the ranking page's site tab bar: the tags it shows, the selected tab and the lifecycle
 * owner of the page it lives on.
 */
public class RankTabBar {
    private List<TagInfo> tagList;
    private int selectedPosition = 0;
    private TVLifecycleOwner lifecycleOwner;

    public void setTagList(List<TagInfo> tagList) {
        this.tagList = tagList;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public void bindLifecycleOwner(TVLifecycleOwner owner) {
        this.lifecycleOwner = owner;
    }
}
