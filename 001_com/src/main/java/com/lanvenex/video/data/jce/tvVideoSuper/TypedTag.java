/*
 * Describes one typed tag and serializes it as JCE tags 0 to 11. Its contents are client and
 * server type codes, a style, text and color strings, a content ID, picture structs and an
 * optional layout. readFrom and writeTo walk the tags in the same ascending order. Nested
 * ContentID, PicInfo and TypedTagLayout values are decoded against static prototype instances,
 * with a separate PicInfo prototype for each of tags 7, 9 and 10. TypedTags holds a list of these.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import com.lanvenex.video.data.jce.base_struct.PicInfo;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class TypedTag extends JceStruct {

    /**
     * Static prototypes shared by every TypedTag and passed to the stream when decoding the struct
     * tags; since all instances read through them, they must not be modified.
     */
    static ContentID cache_contentID = new ContentID();
    static PicInfo cache_leftTagPic = new PicInfo();
    static TypedTagLayout cache_layout = new TypedTagLayout();
    static PicInfo cache_picInfo = new PicInfo();
    static PicInfo cache_rightTagPic = new PicInfo();

    static int cache_style;
    private static final long serialVersionUID = 0L;

    static int cache_clientTagType;
    static int cache_typedTagType = 0;

    public String backgroundColor = "";
    public String svrTagText = "";
    public String tagPic = "";
    public String textColor = "";
    public int clientTagType = 0;
    public int style = 0;
    public int typedTagType = 0;
    public ContentID contentID = null;
    public PicInfo leftTagPic = null;
    public PicInfo picInfo = null;
    public PicInfo rightTagPic = null;
    public TypedTagLayout layout = null;

    public TypedTag() {
    }

    /**
     * Assigns the arguments directly, with no null checks. The parameter order differs from the
     * field declaration order but matches the tag order: clientTagType is tag 0, style tag 1, and
     * so on through layout at tag 11.
     */
    public TypedTag(int clientTagType, int style, String svrTagText, String tagPic, String textColor,
                    String backgroundColor, ContentID contentID, PicInfo picInfo, int typedTagType,
                    PicInfo leftTagPic, PicInfo rightTagPic, TypedTagLayout layout) {
        this.clientTagType = clientTagType;
        this.style = style;
        this.svrTagText = svrTagText;
        this.tagPic = tagPic;
        this.textColor = textColor;
        this.backgroundColor = backgroundColor;
        this.contentID = contentID;
        this.picInfo = picInfo;
        this.typedTagType = typedTagType;
        this.leftTagPic = leftTagPic;
        this.rightTagPic = rightTagPic;
        this.layout = layout;
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        // Every tag is optional. Each int read passes the current field value as its fallback, so
        // an instance that is decoded again keeps its old clientTagType, style or typedTagType
        // when that tag is missing.
        this.clientTagType = jceInputStream.read(this.clientTagType, 0, false);
        this.style = jceInputStream.read(this.style, 1, false);
        this.svrTagText = jceInputStream.readString(2, false);
        this.tagPic = jceInputStream.readString(3, false);
        this.textColor = jceInputStream.readString(4, false);
        this.backgroundColor = jceInputStream.readString(5, false);
        // Each struct tag is cast back from the generic result, using the matching static
        // prototype: contentID at tag 6, picInfo at tag 7, leftTagPic at tag 9, rightTagPic at tag
        // 10 and layout at tag 11.
        this.contentID = (ContentID) jceInputStream.read(cache_contentID, 6, false);
        this.picInfo = (PicInfo) jceInputStream.read(cache_picInfo, 7, false);
        this.typedTagType = jceInputStream.read(this.typedTagType, 8, false);
        this.leftTagPic = (PicInfo) jceInputStream.read(cache_leftTagPic, 9, false);
        this.rightTagPic = (PicInfo) jceInputStream.read(cache_rightTagPic, 10, false);
        this.layout = (TypedTagLayout) jceInputStream.read(cache_layout, 11, false);
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        // The three int fields at tags 0, 1 and 8 are written unconditionally. The strings and
        // structs at the other tags are skipped when null, so a receiver sees those tags as absent
        // rather than empty.
        jceOutputStream.write(this.clientTagType, 0);
        jceOutputStream.write(this.style, 1);
        String svrTagText = this.svrTagText;
        if (svrTagText != null) {
            jceOutputStream.write(svrTagText, 2);
        }
        String tagPic = this.tagPic;
        if (tagPic != null) {
            jceOutputStream.write(tagPic, 3);
        }
        String textColor = this.textColor;
        if (textColor != null) {
            jceOutputStream.write(textColor, 4);
        }
        String backgroundColor = this.backgroundColor;
        if (backgroundColor != null) {
            jceOutputStream.write(backgroundColor, 5);
        }
        ContentID contentID = this.contentID;
        if (contentID != null) {
            jceOutputStream.write(contentID, 6);
        }
        PicInfo picInfo = this.picInfo;
        if (picInfo != null) {
            jceOutputStream.write(picInfo, 7);
        }
        jceOutputStream.write(this.typedTagType, 8);
        PicInfo leftTagPic = this.leftTagPic;
        if (leftTagPic != null) {
            jceOutputStream.write(leftTagPic, 9);
        }
        PicInfo rightTagPic = this.rightTagPic;
        if (rightTagPic != null) {
            jceOutputStream.write(rightTagPic, 10);
        }
        TypedTagLayout layout = this.layout;
        if (layout != null) {
            jceOutputStream.write(layout, 11);
        }
    }
}
