/*
 * Batch response holding a result, a list of ActInfo entries, a pull interval and an exposure time
 * in seconds, readable from JSON or from a Jce stream by tags 1 to 4. readFrom decodes each tag
 * through a static prototype, and writeTo mirrors the same tags.
 */
package com.tencent.qqlivetv.statusbar.data;

import com.google.gson.annotations.SerializedName;
import com.lanvenex.video.data.jce.statusBarAccess.Result;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public class BatchActRsp extends JceStruct {
    @SerializedName("Result")
    public Result mResult = null;
    @SerializedName("act_list")
    public ArrayList<ActInfo> mActInfoList = null;
    @SerializedName("pull_interval_frequency")
    public int mPullIntervalFrequency = 0;
    @SerializedName("expose_seconds")
    public int mExposeSeconds = 0;

    public BatchActRsp() {

    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        mResult = (Result) jceInputStream.read(cache_result, 1, false);
        // The unchecked cast relies on cache_list, whose single ActInfo element gives the element
        // type.
        mActInfoList = (ArrayList<ActInfo>) jceInputStream.read(cache_list, 2, false);
        mPullIntervalFrequency = jceInputStream.read(mPullIntervalFrequency, 3, false);
        mExposeSeconds = jceInputStream.read(mExposeSeconds, 4, false);
    }

    @Override
    public String toString() {
        return "BatchActRsp{" +
                "mResult=" + mResult +
                ", mActInfoList=" + mActInfoList +
                ", mPullIntervalFrequency=" + mPullIntervalFrequency +
                ", mExposeSeconds=" + mExposeSeconds +
                '}';
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        if (null != mResult) {
            jceOutputStream.write(mResult, 1);
        }
        if (null != mActInfoList) {
            jceOutputStream.write(mActInfoList, 2);
        }
        // The two ints are always written, even when 0, unlike the object fields, which are
        // skipped when null.
        jceOutputStream.write(mPullIntervalFrequency, 3);
        jceOutputStream.write(mExposeSeconds, 4);
    }

    static Result cache_result;
    static ArrayList<ActInfo> cache_list;

    static {
        cache_result = new Result();
        // One ActInfo element gives the list reader the element type to decode.
        cache_list = new ArrayList<ActInfo>();
        cache_list.add(new ActInfo());
    }
}
