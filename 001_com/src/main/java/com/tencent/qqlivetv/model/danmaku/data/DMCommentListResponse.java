package com.tencent.qqlivetv.model.danmaku.data;

import com.tencent.qqlivetv.model.danmaku.model.TVDanmakuItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of one danmaku step request: the parsed comments, the display items built from them, the
 * delay (seconds) before the next step request, and the "bContinued" flag of the reply.
 */
public class DMCommentListResponse {
    private int dwNextTimeDur;
    private int bContinued;
    private List<DMComment> commentList;
    private ArrayList<TVDanmakuItem> danmakuItems;

    public int getDwNextTimeDur() {
        return dwNextTimeDur;
    }

    public void setDwNextTimeDur(int dwNextTimeDur) {
        this.dwNextTimeDur = dwNextTimeDur;
    }

    public void setbContinued(int bContinued) {
        this.bContinued = bContinued;
    }

    public List<DMComment> getCommentList() {
        return commentList;
    }

    public void setCommentList(List<DMComment> commentList) {
        this.commentList = commentList;
    }

    public ArrayList<TVDanmakuItem> getDanmakuItems() {
        return danmakuItems;
    }

    public void setDanmakuItems(ArrayList<TVDanmakuItem> danmakuItems) {
        this.danmakuItems = danmakuItems;
    }
}
