/*
 * Describes the head of a list module, a channel id, module index, three tag strings, an optional
 * head VideoItem and an int interval, and encodes them as Jce tags 0 to 6. writeTo and readFrom
 * must keep the same tag for each field: tags 0 and 1 are required on read, the rest optional.
 * Setters and getters wrap the public fields, equals compares all seven through JceUtil, and clone
 * gives a shallow copy. The shared static cache_head_video exists only as the decode template for
 * tag 5.
 */
package com.tencent.qqlive.core.model.jce.ShortVideoList;

import android.support.annotation.Nullable;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

// 头部信息
public final class HeadInfo extends JceStruct implements Cloneable
{
    private static final long serialVersionUID = 0L;
    // 频道id
    @Nullable
    public String channel_id = "";
    // 页面中的第几个模块
    public int index_id = 0;
    // 标签的图片
    @Nullable
    public String tag_pic = "";
    // 徽标的图片
    @Nullable
    public String tag_logo = "";
    // 标签的文字描述
    @Nullable
    public String tag_text = "";
    // 标题视频
    @Nullable
    public VideoItem head_video = null;
    // 刷新间隔
    public int req_interval = 0;

    public String className()
    {
        return "ShortVideoList.HeadInfo";
    }

    public HeadInfo()
    {
    }
    public HeadInfo(
            String channel_id,
            int index_id,
            String tag_pic,
            String tag_logo,
            String tag_text,
            VideoItem head_video,
            int req_interval)
    {
        // Stores every argument as given, including nulls; writeTo then skips null tag strings and
        // a null head video, but not channel_id.
        this.channel_id = channel_id;
        this.index_id = index_id;
        this.tag_pic = tag_pic;
        this.tag_logo = tag_logo;
        this.tag_text = tag_text;
        this.head_video = head_video;
        this.req_interval = req_interval;
    }

    public String getChannel_id()
    {
        return channel_id;
    }
    public void setChannel_id(String channel_id)
    {
        this.channel_id = channel_id;
    }

    public int getIndex_id()
    {
        return index_id;
    }
    public void setIndex_id(int index_id)
    {
        this.index_id = index_id;
    }

    public String getTag_pic()
    {
        return tag_pic;
    }
    public void setTag_pic(String tag_pic)
    {
        this.tag_pic = tag_pic;
    }

    public String getTag_logo()
    {
        return tag_logo;
    }
    public void setTag_logo(String tag_logo)
    {
        this.tag_logo = tag_logo;
    }

    public String getTag_text()
    {
        return tag_text;
    }
    public void setTag_text(String tag_text)
    {
        this.tag_text = tag_text;
    }

    public VideoItem getHead_video()
    {
        return head_video;
    }
    public void setHead_video(VideoItem head_video)
    {
        this.head_video = head_video;
    }

    public int getReq_interval()
    {
        return req_interval;
    }
    public void setReq_interval(int req_interval)
    {
        this.req_interval = req_interval;
    }

    public boolean equals(Object o) {
        if (o == null)
        {
            return false;
        }
        else
        {
            HeadInfo t = (HeadInfo) o;
            return (
                    JceUtil.equals(channel_id,t.channel_id)
                    && JceUtil.equals(index_id,t.index_id)
                    && JceUtil.equals(tag_pic,t.tag_pic)
                    && JceUtil.equals(tag_logo,t.tag_logo)
                    && JceUtil.equals(tag_text,t.tag_text)
                    && JceUtil.equals(head_video,t.head_video)
                    && JceUtil.equals(req_interval,t.req_interval)
            );
        }
    }

    public int hashCode() {
        try {
            throw new Exception("Need define key first!");
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return 0;
    }

    /**
     * Shallow: head_video is shared between the original and the copy.
     */
    public Object clone() {
        Object o = null;
        try
        {
            o = super.clone();

        }
        catch (CloneNotSupportedException ex)
        {
            assert false;
        }
        return o;
    }

    public void writeTo(JceOutputStream _os) {
        // channel_id and index_id are written without checks because readFrom requires tags 0 and
        // 1; a payload that lacks them does not decode.
        _os.write(channel_id, 0);
        _os.write(index_id, 1);
        // The three tag strings and head_video are emitted only when non-null, so a null field
        // becomes an absent tag and not an empty one.
        if (null != tag_pic) {
            _os.write(tag_pic, 2);
        }
        if (null != tag_logo) {
            _os.write(tag_logo, 3);
        }
        if (null != tag_text) {
            _os.write(tag_text, 4);
        }
        if (null != head_video) {
            _os.write(head_video, 5);
        }
        // req_interval is always written even though readFrom treats tag 6 as optional, so output
        // from this class always carries it.
        _os.write(req_interval, 6);
    }

    /**
     * Shared by all HeadInfo instances and never mutated here; it only tells the stream what type
     * to build for tag 5.
     */
    static VideoItem cache_head_video = new VideoItem();


    public String fullClassName() {
        return "com.tencent.qqlive.core.model.jce.ShortVideoList.HeadInfo";
    }




    /**
     * Reads fields in tag order 0 to 6; the optional string and VideoItem reads can leave their
     * fields null when a tag is missing.
     */
    public void readFrom(JceInputStream _is) {
        this.channel_id = _is.readString(0, true);
        this.index_id = _is.read(this.index_id, 1, true);
        this.tag_pic = _is.readString(2, false);
        this.tag_logo = _is.readString(3, false);
        this.tag_text = _is.readString(4, false);
        this.head_video = (VideoItem) _is.read(cache_head_video, 5, false);
        // On a missing tag 6 the passed-in current value is kept, so a fresh object keeps 0 and a
        // reused one keeps its old interval.
        this.req_interval = _is.read(this.req_interval, 6, false);
    }

    public void display(StringBuilder _os, int _level) {
         JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(channel_id, "channel_id");
        _ds.display(index_id, "index_id");
        _ds.display(tag_pic, "tag_pic");
        _ds.display(tag_logo, "tag_logo");
        _ds.display(tag_text, "tag_text");
        _ds.display(head_video, "head_video");
        _ds.display(req_interval, "req_interval");
    }
    public void displaySimple(StringBuilder _os, int _level) {
         JceDisplayer _ds = new JceDisplayer(_os, _level);
        // Every field is passed true except req_interval, the last one.
        _ds.displaySimple(this.channel_id, true);
        _ds.displaySimple(this.index_id, true);
        _ds.displaySimple(this.tag_pic, true);
        _ds.displaySimple(this.tag_logo, true);
        _ds.displaySimple(this.tag_text, true);
        _ds.displaySimple(this.head_video, true);
        _ds.displaySimple(this.req_interval, false);
    }
}
