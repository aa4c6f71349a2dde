/*
 * Record pairing an optional ImageInfo at tag 1 with an int type at tag 2. BoxImageChannel keeps a
 * list of these at its tag 8, and its template list holds one of them.
 */
package com.lanvenex.video.data.jce.videoListProto;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class TagImage extends JceStruct implements Cloneable {

    public TagImage() {
    }

    public TagImage(ImageInfo image, int tagimage_type) {
        this.image = image;
        this.tagimage_type = tagimage_type;
    }

    public String className() {
        return "VideoListProto.TagImage";
    }

    public String fullClassName() {
        return "com.lanvenex.video.data.jce.VideoListProto.TagImage";
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        TagImage that = (TagImage) o;
        // Equal when the images compare equal through JceUtil and the int types match.
        return JceUtil.equals(this.image, that.image)
                && JceUtil.equals(this.tagimage_type, that.tagimage_type);
    }

    public ImageInfo getImage() {
        return image;
    }

    public void setImage(ImageInfo image) {
        this.image = image;
    }

    public int getTagimage_type() {
        return tagimage_type;
    }

    public void setTagimage_type(int tagimage_type) {
        this.tagimage_type = tagimage_type;
    }

    @Override
    public void writeTo(JceOutputStream os) {
        // The image is skipped when null. The type is always written, even when it is 0.
        if (null != this.image) {
            os.write(this.image, 1);
        }
        os.write(this.tagimage_type, 2);
    }

    @Override
    public void readFrom(JceInputStream is) {
        // Both tags are optional. A missing tag 1 leaves the image as whatever the stream returns
        // for an absent struct, while a missing tag 2 keeps the current tagimage_type.
        this.image = (ImageInfo) is.read(cache_image, 1, false);
        this.tagimage_type = is.read(tagimage_type, 2, false);
    }

    private static final long serialVersionUID = 0L;

    // 角标图片
    public ImageInfo image = null;

    // 角标type
    public int tagimage_type = 0;

    /**
     * This template tells the stream to build an ImageInfo for tag 1. It is static and shared
     * across all instances and reads.
     */
    static ImageInfo cache_image = new ImageInfo();

}
