/*
 * Carries the settings for one title view: title and subtitle text, picture strings and sizes, a
 * color, opacity, bold flag and layout type, plus nested dark and light TitleViewMaterial structs
 * and a TypedTags list. It converts them to and from the JCE tag-based binary format. readFrom
 * fills each field from a numbered tag, and writeTo emits the same tags in the same ascending
 * order, so both methods must agree on every tag number. Nested structs are decoded against the
 * shared static cache instances declared below.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class TitleViewInfo extends JceStruct {

    /**
     * Static prototype shared by every TitleViewInfo and handed to the stream when decoding tag
     * 14; because all instances read through it, it must not be modified.
     */
    static TitleViewMaterial cache_darkTitleViewMaterial = new TitleViewMaterial();

    /**
     * Static prototype shared by every instance and handed to the stream when decoding tag 15.
     */
    static TitleViewMaterial cache_lightTitleViewMaterial = new TitleViewMaterial();

    static int cache_layoutType;

    private static final long serialVersionUID = 0L;
    static int cache_leftPicType;
    static int cache_titleViewType;
    /**
     * Static prototype shared by every instance and handed to the stream when decoding tag 16.
     */
    static TypedTags cache_typedTags = new TypedTags();
    public int leftPicType = 0;
    public int picHeight = 0;
    public int picWidth = 0;
    /**
     * Starts at 100 rather than 0. readFrom passes the current value as the fallback for tag 7, so
     * a freshly constructed object whose stream lacks that tag keeps 100.
     */
    public int titleOpacity = 100;
    public int titleViewType = 0;
    public String backgroundPic = "";
    public String focusBgPic = "";
    public String leftPic = "";
    public String subTitle = "";
    public String title = "";
    public String titleColor = "";
    public boolean bold = false;
    public TitleViewMaterial darkTitleViewMaterial = null;
    public TitleViewMaterial lightTitleViewMaterial = null;
    public TypedTags typedTags = null;
    public int layoutType = 0;

    public TitleViewInfo() {
    }

    /**
     * Stores every argument as given, with no null checks; a null string or struct passed here
     * makes writeTo omit that tag.
     */
    public TitleViewInfo(String title, String leftPic, int leftPicType, int titleViewType, int picWidth, int picHeight,
                         String titleColor, int titleOpacity, boolean bold, String focusBgPic, String subTitle,
                         int layoutType, String backgroundPic, TitleViewMaterial darkTitleViewMaterial,
                         TitleViewMaterial lightTitleViewMaterial, TypedTags typedTags) {
        this.title = title;
        this.leftPic = leftPic;
        this.leftPicType = leftPicType;
        this.titleViewType = titleViewType;
        this.picWidth = picWidth;
        this.picHeight = picHeight;
        this.titleColor = titleColor;
        this.titleOpacity = titleOpacity;
        this.bold = bold;
        this.focusBgPic = focusBgPic;
        this.subTitle = subTitle;
        this.layoutType = layoutType;
        this.backgroundPic = backgroundPic;
        this.darkTitleViewMaterial = darkTitleViewMaterial;
        this.lightTitleViewMaterial = lightTitleViewMaterial;
        this.typedTags = typedTags;
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        // Every tag is read as optional (false). The int and boolean reads pass the current field
        // value as their fallback, while strings and structs are read by tag alone. Tags run 0 to
        // 8 and then 10 to 16; tag 9 is neither read nor written by this class.
        this.title = jceInputStream.readString(0, false);
        this.leftPic = jceInputStream.readString(1, false);
        this.leftPicType = jceInputStream.read(this.leftPicType, 2, false);
        this.titleViewType = jceInputStream.read(this.titleViewType, 3, false);
        this.picWidth = jceInputStream.read(this.picWidth, 4, false);
        this.picHeight = jceInputStream.read(this.picHeight, 5, false);
        this.titleColor = jceInputStream.readString(6, false);
        this.titleOpacity = jceInputStream.read(this.titleOpacity, 7, false);
        this.bold = jceInputStream.read(this.bold, 8, false);
        this.focusBgPic = jceInputStream.readString(10, false);
        this.subTitle = jceInputStream.readString(11, false);
        this.layoutType = jceInputStream.read(this.layoutType, 12, false);
        this.backgroundPic = jceInputStream.readString(13, false);
        // The stream returns a generic struct, so the result is cast back; the static cache
        // instance passed in tells the stream which type to decode.
        this.darkTitleViewMaterial = (TitleViewMaterial) jceInputStream.read(cache_darkTitleViewMaterial, 14, false);
        this.lightTitleViewMaterial = (TitleViewMaterial) jceInputStream.read(cache_lightTitleViewMaterial, 15, false);
        this.typedTags = (TypedTags) jceInputStream.read(cache_typedTags, 16, false);
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        // Each reference is copied to a local first, so the value that is tested for null is the
        // one that gets written. Strings and structs are written only when non-null, while the
        // ints and the boolean at tags 2 to 5, 7, 8 and 12 are always written. For example, an
        // object with a null title and picWidth 0 emits no tag 0 but still emits tag 4 with 0.
        String title = this.title;
        if (title != null) {
            jceOutputStream.write(title, 0);
        }
        String leftPic = this.leftPic;
        if (leftPic != null) {
            jceOutputStream.write(leftPic, 1);
        }
        jceOutputStream.write(this.leftPicType, 2);
        jceOutputStream.write(this.titleViewType, 3);
        jceOutputStream.write(this.picWidth, 4);
        jceOutputStream.write(this.picHeight, 5);
        String titleColor = this.titleColor;
        if (titleColor != null) {
            jceOutputStream.write(titleColor, 6);
        }
        jceOutputStream.write(this.titleOpacity, 7);
        jceOutputStream.write(this.bold, 8);
        String focusBgPic = this.focusBgPic;
        if (focusBgPic != null) {
            jceOutputStream.write(focusBgPic, 10);
        }
        String subTitle = this.subTitle;
        if (subTitle != null) {
            jceOutputStream.write(subTitle, 11);
        }
        jceOutputStream.write(this.layoutType, 12);
        String backgroundPic = this.backgroundPic;
        if (backgroundPic != null) {
            jceOutputStream.write(backgroundPic, 13);
        }
        TitleViewMaterial darkTitleViewMaterial = this.darkTitleViewMaterial;
        if (darkTitleViewMaterial != null) {
            jceOutputStream.write(darkTitleViewMaterial, 14);
        }
        TitleViewMaterial lightTitleViewMaterial = this.lightTitleViewMaterial;
        if (lightTitleViewMaterial != null) {
            jceOutputStream.write(lightTitleViewMaterial, 15);
        }
        TypedTags typedTags = this.typedTags;
        if (typedTags != null) {
            jceOutputStream.write(typedTags, 16);
        }
    }
}
