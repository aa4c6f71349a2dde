/*
 * Wraps a list of Video entries together with cover data, a module title, batch data, navigation
 * strings and a playlist flag as one Jce struct. writeTo and readFrom share tags 1 to 7, and only
 * the video list under tag 1 is required on read. Static cache_ templates tell the input stream
 * which element and struct types to build. The getters and setters mirror the public fields
 * without copying, and clone, equals and hashCode supply copy and comparison.
 */
package com.lanvenex.video.data.jce.baseCommObj;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

public final class VideoDataList extends JceStruct implements Cloneable {

    public VideoDataList() {
        /*一组影片*/
        this.videoList = null;
        /*是否是完整的一组数据*/
        this.isAllData = true;
        /*cover的一些数据 包括
         标题
         Global extensionl参数
         广告位信息
         特殊标记位
        */
        this.coverItemData = null;
        /*vt模块标题*/
        this.moduleTitle = "";
        /*批量请求返回的特殊数据*/
        this.batchData = null;
        /*模糊搜索时，返回搜索视频导航信息*/
        this.navigations = null;
        /*如果为1，给手机端返回拼起来的播放列表*/
        this.asPlayList = 0;
    }

    /**
     * Stores each argument as given after resetting to defaults; the list and struct arguments are
     * kept by reference, so the caller and this object share them.
     */
    public VideoDataList(ArrayList<Video> videoList, boolean isAllData, CoverItemData coverItemData, String moduleTitle, BatchData batchData, ArrayList<String> navigations, int asPlayList) {
        this.videoList = null;
        this.isAllData = true;
        this.coverItemData = null;
        this.moduleTitle = "";
        this.batchData = null;
        this.navigations = null;
        this.asPlayList = 0;
        this.videoList = videoList;
        this.isAllData = isAllData;
        this.coverItemData = coverItemData;
        this.moduleTitle = moduleTitle;
        this.batchData = batchData;
        this.navigations = navigations;
        this.asPlayList = asPlayList;
    }

    /**
     * Delegates to super.clone; if that throws CloneNotSupportedException, the exception is
     * swallowed and null is returned, so callers should check the result before casting it.
     */
    @Override
    public Object clone() {
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException e) {
        }
        return o;
    }

    public void writeTo(JceOutputStream _os) {
        // videoList is written without a null check because readFrom reads tag 1 as required; the
        // other reference fields are written only when non-null.
        _os.write(videoList, 1);
        _os.write(isAllData, 2);
        if (null != coverItemData) {
            _os.write(coverItemData, 3);
        }
        if (null != moduleTitle) {
            _os.write(moduleTitle, 4);
        }
        if (null != batchData) {
            _os.write(batchData, 5);
        }
        if (null != navigations) {
            _os.write(navigations, 6);
        }
        _os.write(asPlayList, 7);
    }

    public void readFrom(JceInputStream _is) {
        // Required read, so a stream without tag 1 fails to decode; cache_videoList carries one
        // Video only to show the element type.
        videoList = (ArrayList<Video>) _is.read(cache_videoList, 1, true);
        // Optional primitives use their current value as the default, so on a fresh instance an
        // absent tag leaves isAllData true and asPlayList 0.
        isAllData = _is.read(isAllData, 2, false);
        coverItemData = (CoverItemData) _is.read(cache_coverItemData, 3, false);
        moduleTitle = _is.readString(4, false);
        batchData = (BatchData) _is.read(cache_batchData, 5, false);
        navigations = (ArrayList<String>) _is.read(cache_navigations, 6, false);
        asPlayList = _is.read(asPlayList, 7, false);
    }

    /**
     * Compares all seven fields pairwise with JceUtil.equals and returns false for null; any other
     * argument must be a VideoDataList, because it is cast without a type check.
     */
    public boolean equals(Object o) {
        if (null == o) {
            return false;
        }
        VideoDataList tmp = (VideoDataList) o;
        return JceUtil.equals(videoList, tmp.videoList) &&
                JceUtil.equals(isAllData, tmp.isAllData) &&
                JceUtil.equals(coverItemData, tmp.coverItemData) &&
                JceUtil.equals(moduleTitle, tmp.moduleTitle) &&
                JceUtil.equals(batchData, tmp.batchData) &&
                JceUtil.equals(navigations, tmp.navigations) &&
                JceUtil.equals(asPlayList, tmp.asPlayList);
    }

    /**
     * Every call prints the stack trace of an exception it throws and catches itself, then returns
     * 0, so all instances share the same hash code.
     */
    public int hashCode() {
        try {
            throw new Exception("Need define key first!");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public ArrayList<Video> getVideoList() {
        return this.videoList;
    }

    public void setVideoList(ArrayList<Video> videoList) {
        this.videoList = videoList;
    }

    public boolean getIsAllData() {
        return this.isAllData;
    }

    public void setIsAllData(boolean isAllData) {
        this.isAllData = isAllData;
    }

    public CoverItemData getCoverItemData() {
        return this.coverItemData;
    }

    public void setCoverItemData(CoverItemData coverItemData) {
        this.coverItemData = coverItemData;
    }

    public String getModuleTitle() {
        return this.moduleTitle;
    }

    public void setModuleTitle(String moduleTitle) {
        this.moduleTitle = moduleTitle;
    }

    public BatchData getBatchData() {
        return this.batchData;
    }

    public void setBatchData(BatchData batchData) {
        this.batchData = batchData;
    }

    public ArrayList<String> getNavigations() {
        return this.navigations;
    }

    public void setNavigations(ArrayList<String> navigations) {
        this.navigations = navigations;
    }

    public int getAsPlayList() {
        return this.asPlayList;
    }

    public void setAsPlayList(int asPlayList) {
        this.asPlayList = asPlayList;
    }

    /*一组影片*/
    public ArrayList<Video> videoList = null;

    /*是否是完整的一组数据*/
    public boolean isAllData = true;

    /*cover的一些数据 包括
     标题
     Global extensionl参数
     广告位信息
     特殊标记位
    */
    public CoverItemData coverItemData = null;

    /*vt模块标题*/
    public String moduleTitle = "";

    /*批量请求返回的特殊数据*/
    public BatchData batchData = null;

    /*模糊搜索时，返回搜索视频导航信息*/
    public ArrayList<String> navigations = null;

    /*如果为1，给手机端返回拼起来的播放列表*/
    public int asPlayList = 0;

    public String className() {
        return "BaseCommObj.VideoDataList";
    }

    public String fullClassName() {
        return "com.lanvenex.video.data.jce.BaseCommObj.VideoDataList";
    }

    /**
     * Static type templates for readFrom, shared by all instances and filled once in the static
     * block below.
     */
    static ArrayList<Video> cache_videoList;
    static CoverItemData cache_coverItemData;
    static BatchData cache_batchData;
    static ArrayList<String> cache_navigations;

    static {
        // Each list template gets one element so the stream can see its element type: a Video for
        // videoList and a String for navigations.
        cache_videoList = new ArrayList<>();
        cache_videoList.add(new Video());
        cache_coverItemData = new CoverItemData();
        cache_batchData = new BatchData();
        cache_navigations = new ArrayList<>();
        cache_navigations.add("");
    }
}
