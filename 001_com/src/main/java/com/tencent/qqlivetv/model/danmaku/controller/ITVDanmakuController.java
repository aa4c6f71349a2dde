package com.tencent.qqlivetv.model.danmaku.controller;

import com.tencent.qqlivetv.model.danmaku.model.TVDanmakuItem;

import java.util.List;

/**
 * What DanmakuDataManager drives on the danmaku controller (TVDanmakuController): the playback
 * time, the danmaku items it fetched, and the layout from the user's danmaku setting.
 */
public interface ITVDanmakuController {
    void seek(long time);

    void syncTime(long time);

    void addDanmakus(List<TVDanmakuItem> items);

    void setLineHeight(float lineHeight);

    void setLeading(float leading);

    void setSpeed(float speed);

    void setLines(int lines);

    void setTransparency(float alpha);

    void setSpecialLineHeight(int lineHeight);

    void setSpecialLines(int lines);

    void clear();
}
