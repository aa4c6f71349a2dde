/*
 * Groups a feeds card header, a title item and a video list view into one detail-header struct.
 * All three tags, 0 to 2, are required on read, so each must be present in any stream passed to
 * readFrom. writeTo passes each field straight to the stream with no null check. The getters and
 * setters give direct field access.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class VideoDetailHeaderViewInfo extends JceStruct implements Cloneable {
    private static final long serialVersionUID = 0;
    /**
     * Shared templates whose types tell the reader which struct to build for each tag.
     */
    static FeedsCardViewInfo cache_header = new FeedsCardViewInfo();
    static ItemInfo cache_title = new ItemInfo();
    static VideoDataListViewInfo cache_videoList = new VideoDataListViewInfo();

    public FeedsCardViewInfo header = null;
    public ItemInfo title = null;
    public VideoDataListViewInfo videoList = null;

    public VideoDetailHeaderViewInfo() {
    }

    public VideoDetailHeaderViewInfo(FeedsCardViewInfo header, ItemInfo title, VideoDataListViewInfo videoList) {
        this.header = header;
        this.title = title;
        this.videoList = videoList;
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        this.header = (FeedsCardViewInfo) jceInputStream.read(cache_header, 0, true);
        this.title = (ItemInfo) jceInputStream.read(cache_title, 1, true);
        // The nested VideoDataListViewInfo decodes with its own required tags 0 and 1, so a
        // failure inside it also fails this decode.
        this.videoList = (VideoDataListViewInfo) jceInputStream.read(cache_videoList, 2, true);
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.header, 0);
        jceOutputStream.write(this.title, 1);
        jceOutputStream.write(this.videoList, 2);
    }

    /**
     * Returns a constant name. Neither name method is used by readFrom or writeTo.
     */
    public String className() {
        return "TvVideoSuper.VideoDetailHeaderViewInfo";
    }

    public String fullClassName() {
        return "VideoDetailHeaderViewInfo";
    }

    public FeedsCardViewInfo getHeader() {
        return this.header;
    }

    public void setHeader(FeedsCardViewInfo header) {
        this.header = header;
    }

    public ItemInfo getTitle() {
        return this.title;
    }

    public void setTitle(ItemInfo title) {
        this.title = title;
    }

    public VideoDataListViewInfo getVideoList() {
        return this.videoList;
    }

    public void setVideoList(VideoDataListViewInfo videoList) {
        this.videoList = videoList;
    }
}
