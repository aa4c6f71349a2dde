/*
 * Pairs a view type and title with a TypedTags object, encoded as tags 0 to 2. title and tags are
 * left out of the output when null.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class TagViewInfo extends JceStruct {

    static int cache_tagViewType;
    static TypedTags cache_tags;

    /*
        "ModelTagViewType"
     */
    public int tagViewType = 0;
    /*
        "tag标签名称"
     */
    public String title = "";
    public TypedTags tags = null;

    public TagViewInfo() {

    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(tagViewType, 0);
        if (null != title) {
            _os.write(title, 1);
        }
        if (null != tags) {
            _os.write(tags, 2);
        }
    }

    @Override
    public void readFrom(JceInputStream _is) {
        // Tag 0 is optional, so when it is missing tagViewType keeps its current value.
        this.tagViewType =  _is.read(tagViewType, 0, false);
        this.title =  _is.readString(1, false);
        // cache_tags is built once in the static block and serves only as the type template for
        // decoding tag 2.
        this.tags =  (TypedTags)_is.read(cache_tags, 2, false);
    }

    public TagViewInfo(int tagViewType, String title, TypedTags tags) {
        this.tagViewType = tagViewType;
        this.title = title;
        this.tags = tags;
    }

    static {
        cache_tags = new TypedTags();
    }
}
