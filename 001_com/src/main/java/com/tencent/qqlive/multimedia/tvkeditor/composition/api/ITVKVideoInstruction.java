package com.tencent.qqlive.multimedia.tvkeditor.composition.api;

/** What the video compositor does over one time range of the composition. */
public interface ITVKVideoInstruction {

    void setTimeRange(TVKTimeRange timeRange);

    TVKTimeRange getTimeRange();

    void release();
}
