/*
 * Top-level list payload: a required boolean at tag 1, a string at tag 2, a list of GroupData at
 * tag 3, a flat list of BoxImageChannel at tag 4 and an int at tag 5. Decoding follows the
 * template lists downward, so a single readFrom call rebuilds the whole tree of groups, rows and
 * tiles. The two lists are separate fields, and nothing in this class requires that only one of
 * them be filled.
 */
package com.lanvenex.video.data.jce.videoListProto;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

public final class ListData extends JceStruct implements Cloneable {

    public ListData() {
    }

    public ListData(boolean isAllData, String nextUrl,
                    ArrayList<GroupData> vecGroupData, ArrayList<BoxImageChannel> vecListData,
                    int videoType) {
        this.isAllData = isAllData;
        this.nextUrl = nextUrl;
        this.vecGroupData = vecGroupData;
        this.vecListData = vecListData;
        this.videoType = videoType;
    }

    public String className() {
        return "VideoListProto.ListData";
    }

    public String fullClassName() {
        return "com.lanvenex.video.data.jce.VideoListProto.ListData";
    }

    /**
     * All five fields take part in the comparison. Two payloads that differ only in the flat list
     * or in the trailing int are therefore unequal.
     */
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        ListData that = (ListData) o;
        return JceUtil.equals(this.isAllData, that.isAllData)
                && JceUtil.equals(this.nextUrl, that.nextUrl)
                && JceUtil.equals(this.vecGroupData, that.vecGroupData)
                && JceUtil.equals(this.vecListData, that.vecListData)
                && JceUtil.equals(this.videoType, that.videoType);
    }

    public boolean getIsAllData() {
        return isAllData;
    }

    public void setIsAllData(boolean isAllData) {
        this.isAllData = isAllData;
    }

    public String getNextUrl() {
        return nextUrl;
    }

    public void setNextUrl(String nextUrl) {
        this.nextUrl = nextUrl;
    }

    public ArrayList<GroupData> getVecGroupData() {
        return vecGroupData;
    }

    public void setVecGroupData(ArrayList<GroupData> vecGroupData) {
        this.vecGroupData = vecGroupData;
    }

    public ArrayList<BoxImageChannel> getVecListData() {
        return vecListData;
    }

    public void setVecListData(ArrayList<BoxImageChannel> vecListData) {
        this.vecListData = vecListData;
    }

    public int getVideoType() {
        return videoType;
    }

    public void setVideoType(int videoType) {
        this.videoType = videoType;
    }

    /**
     * The boolean at tag 1 and the int at tag 5 are always written. A null string or a null list
     * drops its tag from the output.
     */
    @Override
    public void writeTo(JceOutputStream os) {
        os.write(isAllData, 1);
        if (null != nextUrl) {
            os.write(nextUrl, 2);
        }
        if (null != vecGroupData) {
            os.write(vecGroupData, 3);
        }
        if (null != vecListData) {
            os.write(vecListData, 4);
        }
        os.write(videoType, 5);
    }

    public void readFrom(JceInputStream is) {
        // Tag 1 is required, so a stream missing it fails to decode. The true default of isAllData
        // therefore only matters for objects built in code, not for decoded ones.
        this.isAllData = is.read(isAllData, 1, true);
        this.nextUrl = is.readString(2, false);
        this.vecGroupData = (ArrayList<GroupData>) is.read(cache_vecGroupData,
                3, false);
        this.vecListData = (ArrayList<BoxImageChannel>) is.read(
                cache_vecListData, 4, false);
        // videoType falls back to its current value when tag 5 is absent, for example 0 on a fresh
        // object.
        this.videoType = is.read(videoType, 5, false);
    }

    private static final long serialVersionUID = 0L;

    public boolean isAllData = true;
    public String nextUrl = "";
    public ArrayList<GroupData> vecGroupData = null;
    public ArrayList<BoxImageChannel> vecListData = null;
    public int videoType = 0;

    /**
     * These are the template lists for tags 3 and 4. Each holds one element so the stream knows
     * what element type to build.
     */
    static ArrayList<GroupData> cache_vecGroupData = new ArrayList<GroupData>();

    ;
    static {
        cache_vecGroupData.add(new GroupData());
    }

    static ArrayList<BoxImageChannel> cache_vecListData = new ArrayList<BoxImageChannel>();

    ;
    static {
        cache_vecListData.add(new BoxImageChannel());
    }

    static int cache_videoType = 0;

}
