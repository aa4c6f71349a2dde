/*
 * Describes an interaction box with a counter and serializes its nine fields as consecutive JCE
 * tags. Both methods number the tags with a running index that starts at 0, so each field's tag is
 * its position in the sequence. The field order in the two methods must therefore stay identical.
 * Inserting a field in one place shifts every later tag.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.lanvenex.video.data.jce.tvInteractionCfg.PlayCallCfg;

/**
 * 带计数的交互信息框
 */
public final class CircleInteractionViewInfo extends JceStruct {

	private static final long serialVersionUID = 0;
	static TextTag defaultTag = new TextTag();
	static PlayCallCfg defaultPlayCall = new PlayCallCfg();

    public CircleInteractionViewInfo() {
    }

    //主标题
    public String title = "";
    //子标题
    public String subtitle = "";
    //图片url
    public String imageUrl = "";
    //描述文案
    public String desc = "";
    //标签文案
    public TextTag tag = null;
    public PlayCallCfg playCall = null;
    //跳转链接
    public String actionUrl = "";
    //计数
    public int count = 0;
    //时间戳
    public long timestamp = 0L;

    public void writeTo(JceOutputStream _os) {
        int _index = 0;
        _os.write(title, _index++);
        _os.write(subtitle, _index++);
        _os.write(imageUrl, _index++);
        _os.write(desc, _index++);
        // A null tag or playCall is replaced by the shared default instance, so these tags are
        // always present. readFrom depends on this because it reads all nine tags as required.
        _os.write(tag != null ? tag : defaultTag, _index++);
        _os.write(playCall != null ? playCall : defaultPlayCall, _index++);
        // actionUrl is the seventh write, so with the index starting at 0 it goes out under tag 6.
        _os.write(actionUrl, _index++);
        _os.write(count, _index++);
        _os.write(timestamp, _index++);
    }

    public void readFrom(JceInputStream _is) {
        int _index = 0;
            title = _is.readString(_index++, true);
            subtitle = _is.readString(_index++, true);
            imageUrl = _is.readString(_index++, true);
            desc = _is.readString(_index++, true);
            tag = (TextTag) _is.read(defaultTag, _index++, true);
            playCall = (PlayCallCfg) _is.read(defaultPlayCall, _index++, true);
            actionUrl = _is.readString(_index++, true);
            count = _is.read(count, _index++, true);
            timestamp = _is.read(timestamp, _index++, true);
    }

}
