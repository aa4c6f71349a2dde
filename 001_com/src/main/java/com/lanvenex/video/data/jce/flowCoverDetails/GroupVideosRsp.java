/*
 * Holds a response made of an OttHead result at tag 0 and an optional VideoDataList at tag 1, and
 * converts it to and from a JCE stream. writeTo and readFrom use the same tag numbers. readFrom
 * hands the static cache_ instances to the stream so it can tell which nested struct type to
 * decode.
 */
package com.lanvenex.video.data.jce.flowCoverDetails;

import com.lanvenex.video.data.jce.baseCommObj.VideoDataList;
import com.lanvenex.video.data.jce.ottProto.OttHead;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class GroupVideosRsp
        extends JceStruct
        implements Cloneable
{
    /**
     * Type template for tag 0. readFrom takes result from the value the stream returns.
     */
    static OttHead cache_result = new OttHead();

    public VideoDataList getData()
    {
        return data;
    }

    static VideoDataList cache_data;
    public OttHead result = null;
    public VideoDataList data = null;

    public OttHead getResult()
    {
        return result;
    }

    public void setData(VideoDataList data)
    {
        this.data = data;
    }

    public void setResult(OttHead result)
    {
        this.result = result;
    }
    /**
     * Two responses are equal when both result and data match under JceUtil.equals. A null
     * argument yields false.
     */
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        GroupVideosRsp other = (GroupVideosRsp) obj;
        return JceUtil.equals(this.result, other.result) && JceUtil.equals(this.data, other.data);
    }

    public String fullClassName() { return "FlowCoverDetails.GroupVideosRsp"; }

    public GroupVideosRsp() {}

    public GroupVideosRsp(OttHead result, VideoDataList data)
    { this.result = result; this.data = data; }

    public String className()
    { return "FlowCoverDetails.GroupVideosRsp"; }


    static
    { cache_data = new VideoDataList(); }
    /**
     * result is written at tag 0 with no null check, which pairs with the required read of tag 0.
     * data is left out when null.
     */
    public void writeTo(JceOutputStream stream) { stream.write(this.result, 0); if (this.data != null) stream.write(this.data, 1); }

    public void readFrom(JceInputStream stream)
    {
        // Tag 0 is read as required (true) and tag 1 as optional (false), so a stream lacking tag
        // 1 is still accepted.
        this.result =(OttHead) stream.read(cache_result, 0, true); this.data =(VideoDataList) stream.read(cache_data, 1, false); } 
}
