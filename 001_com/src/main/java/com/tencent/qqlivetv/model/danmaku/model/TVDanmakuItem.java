package com.tencent.qqlivetv.model.danmaku.model;

import com.tencent.qqlivetv.model.danmaku.node.DanmakuNode;

/**
 * One danmaku as the player shows it: the comment id and text, the id of the comment it answers,
 * its offset in the video (ms), how late it may still be shown (Integer.MAX_VALUE for an opening
 * danmaku, which never expires), whether it is an opening danmaku or a special line, and the node
 * it is drawn from.
 */
public class TVDanmakuItem {
    private final long commentId;
    private final String content;
    private long targetId;
    private long offsetTime;
    private long lateTime;
    private boolean first;
    private boolean specialLine;
    private DanmakuNode danmakuNode;

    public TVDanmakuItem(long commentId, String content) {
        this.commentId = commentId;
        this.content = content;
    }

    public void setTargetId(long targetId) {
        this.targetId = targetId;
    }

    public long getOffsetTime() {
        return offsetTime;
    }

    public void setOffsetTime(long offsetTime) {
        this.offsetTime = offsetTime;
    }

    public void setLateTime(long lateTime) {
        this.lateTime = lateTime;
    }

    public void setFirst(boolean first) {
        this.first = first;
    }

    public boolean isSpecialLine() {
        return specialLine;
    }

    public void setSpecialLine(boolean specialLine) {
        this.specialLine = specialLine;
    }

    public void setDanmakuNode(DanmakuNode danmakuNode) {
        this.danmakuNode = danmakuNode;
    }

    /**
     * Starts loading the images of the item's node, before the item is shown.
     */
    public void load() {
        if (danmakuNode != null) {
            danmakuNode.load();
        }
    }
}
