/*
 * Row record: an int type at tag 1 and a list of BoxImageChannel tiles at tag 2, nested inside
 * GroupData. Decoding tag 2 builds each tile from the template list, so one readFrom here rebuilds
 * every tile in the row.
 */
package com.lanvenex.video.data.jce.videoListProto;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

public final class GroupRowData extends JceStruct implements Cloneable {

    public GroupRowData() {
    }

    public GroupRowData(int videoType,
                        ArrayList<BoxImageChannel> vecListVideoInfo) {
        this.videoType = videoType;
        this.vecListVideoInfo = vecListVideoInfo;
    }

    public String className() {
        return "VideoListProto.GroupRowData";
    }

    public String fullClassName() {
        return "com.lanvenex.video.data.jce.VideoListProto.GroupRowData";
    }

    /**
     * Two rows are equal when the type and the whole tile list compare equal through JceUtil.
     */
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        GroupRowData that = (GroupRowData) o;
        return JceUtil.equals(this.videoType, that.videoType)
                && JceUtil.equals(this.vecListVideoInfo, that.vecListVideoInfo);
    }

    public int getVideoType() {
        return videoType;
    }

    public void setVideoType(int videoType) {
        this.videoType = videoType;
    }

    public ArrayList<BoxImageChannel> getVecListVideoInfo() {
        return vecListVideoInfo;
    }

    public void setVecListVideoInfo(ArrayList<BoxImageChannel> vecListVideoInfo) {
        this.vecListVideoInfo = vecListVideoInfo;
    }

    /**
     * videoType is always written. The tile list is left out when null, and a reader then sees tag
     * 2 as absent.
     */
    @Override
    public void writeTo(JceOutputStream os) {
        os.write(videoType, 1);
        if (null != vecListVideoInfo) {
            os.write(vecListVideoInfo, 2);
        }
    }

    @Override
    public void readFrom(JceInputStream is) {
        // Tag 1 is required, so decoding a row without it fails. Tag 2 is optional.
        this.videoType = is.read(videoType, 1, true);
        this.vecListVideoInfo = (ArrayList<BoxImageChannel>) is.read(
                cache_vecListVideoInfo, 2, false);
    }

    static int cache_videoType;

    private static final long serialVersionUID = 0L;

    public int videoType = 0;
    public ArrayList<BoxImageChannel> vecListVideoInfo = null;

    /**
     * The single BoxImageChannel element tells the stream what each element of tag 2 is. Creating
     * it also runs BoxImageChannel's static initialisers, which build that class's own templates.
     */
    static ArrayList<BoxImageChannel> cache_vecListVideoInfo = new ArrayList<BoxImageChannel>();

    ;
    static {
        cache_vecListVideoInfo.add(new BoxImageChannel());
    }

}
