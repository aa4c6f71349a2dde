/*
 * Holds a single-line player view: a view type at tag 0, a background picture, a nested Video, an
 * event picture and a player tip. viewType is the only required tag on read, and it is always
 * written. The nested Video is decoded through a static prototype. The three strings and the Video
 * are written only when non-null.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import com.lanvenex.video.data.jce.tvVideoComm.Video;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SingleLinePlayerViewInfo extends JceStruct {

    static int cache_viewType;

    private static final long serialVersionUID = 0L;

    /**
     * Type prototype telling the reader to decode tag 2 as a Video struct.
     */
    static Video cache_playVideo = new Video();

    public int viewType = 0;

    public String backgroundPic = "";

    public Video playVideo = null;

    public String eventPic = "";

    public String playerTip = "";

    public SingleLinePlayerViewInfo() {
    }

    public SingleLinePlayerViewInfo(int viewType, String backgroundPic, Video playVideo, String eventPic, String playerTip) {
        this.viewType = viewType;
        this.backgroundPic = backgroundPic;
        this.playVideo = playVideo;
        this.eventPic = eventPic;
        this.playerTip = playerTip;
    }

    @Override // com.qq.taf.jce.JceStruct
    public void readFrom(JceInputStream jceInputStream) {
        this.viewType = jceInputStream.read(this.viewType, 0, true);
        this.backgroundPic = jceInputStream.readString(1, false);
        this.playVideo = (Video) jceInputStream.read((JceStruct) cache_playVideo, 2, false);
        this.eventPic = jceInputStream.readString(3, false);
        this.playerTip = jceInputStream.readString(4, false);
    }

    @Override // com.qq.taf.jce.JceStruct
    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.viewType, 0);
        String backgroundPic = this.backgroundPic;
        if (backgroundPic != null) {
            jceOutputStream.write(backgroundPic, 1);
        }
        Video playVideo = this.playVideo;
        if (playVideo != null) {
            jceOutputStream.write((JceStruct) playVideo, 2);
        }
        String eventPic = this.eventPic;
        if (eventPic != null) {
            jceOutputStream.write(eventPic, 3);
        }
        String playerTip = this.playerTip;
        if (playerTip != null) {
            jceOutputStream.write(playerTip, 4);
        }
    }
}
