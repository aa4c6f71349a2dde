/*
 * Represents a video entry with a cover id, video id, title, duration, rights flag, two picture
 * URLs and a category, serialized as Jce tags 0 to 7. Alongside these wire fields it keeps UI-only
 * state: live-picture and selected flags, a video type and three position indexes. readFrom,
 * writeTo and the display methods never touch that state. display prints each wire field with its
 * name, displaySimple prints them as a separated sequence, and getJumpUrl builds a link from the
 * cover id.
 */
package com.lanvenex.video.data.jce.match;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class VideoItem extends JceStruct implements Cloneable {
    private static final long serialVersionUID = 0L;
    /**
     * Client-side flags, set through the accessors below, that are not part of the encoded form.
     */
    private boolean isLivePic;
    private boolean isSelected;
    public String cid = "";
    public String vid = "";
    public String title = "";
    public String duration = "";
    public int has_right = 0;
    public String pic = "";
    public String pic_332_187 = "";
    public String video_cate = "";
    /**
     * Also client-side only: it defaults to 0 and no Jce tag carries it.
     */
    private int videoType = 0;

    // Position of this item in the UI; not serialized
    private int mCollectionIndex = -1;
    private int mLineIndex = -1;
    private int mVideoIndex = -1;

    /**
     * Returns -1 until setCollectionIndex is called. The line and video indexes below follow the
     * same rule.
     */
    public int getCollectionIndex() {
        return this.mCollectionIndex;
    }

    public void setCollectionIndex(int index) {
        this.mCollectionIndex = index;
    }

    public int getLineIndex() {
        return this.mLineIndex;
    }

    public void setLineIndex(int index) {
        this.mLineIndex = index;
    }

    public int getVideoIndex() {
        return this.mVideoIndex;
    }

    public void setVideoIndex(int index) {
        this.mVideoIndex = index;
    }

    public int getVideoType() {
        return this.videoType;
    }

    public void setVideoType(int type) {
        this.videoType = type;
    }

    public boolean isLivePic() {
        return this.isLivePic;
    }

    public void setLivePic(boolean livePic) {
        this.isLivePic = livePic;
    }

    public boolean isSelected() {
        return this.isSelected;
    }

    public void setSelected(boolean selected) {
        this.isSelected = selected;
    }

    public String getCid() {
        return this.cid;
    }

    public void setCid(String id) {
        this.cid = id;
    }

    public String getVid() {
        return this.vid;
    }

    public void setVid(String id) {
        this.vid = id;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDuration() {
        return this.duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    /**
     * has_right is a plain int at tag 4, so it is always written, unlike the string fields.
     */
    public int getHas_right() {
        return this.has_right;
    }

    public void setHas_right(int rights) {
        this.has_right = rights;
    }

    public String getPic() {
        return this.pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getPic_332_187() {
        return this.pic_332_187;
    }

    public void setPic_332_187(String pic) {
        this.pic_332_187 = pic;
    }

    public String getVideo_cate() {
        return this.video_cate;
    }

    /**
     * The page a recommended cover opens (SportMatchActivity): the cover's detail url.
     */
    public String getJumpUrl() {
        // Passes a fixed query prefix and the cid as two separate arguments to buildUri. The same
        // call is made even when cid is null or empty.
        return app.galdazo.SchemeUtils.buildUri("action=1&cover_id=", cid);
    }

    public void setVideo_cate(String cate) {
        this.video_cate = cate;
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        // Fields go out in tag order 0 to 7, matching readFrom. Null strings are skipped, so a
        // null pic leaves tag 5 out of the stream.
        String cid = this.cid;
        if (cid != null) {
            jceOutputStream.write(cid, 0);
        }
        String vid = this.vid;
        if (vid != null) {
            jceOutputStream.write(vid, 1);
        }
        String title = this.title;
        if (title != null) {
            jceOutputStream.write(title, 2);
        }
        String duration = this.duration;
        if (duration != null) {
            jceOutputStream.write(duration, 3);
        }
        jceOutputStream.write(this.has_right, 4);
        String pic = this.pic;
        if (pic != null) {
            jceOutputStream.write(pic, 5);
        }
        String pic332x187 = this.pic_332_187;
        if (pic332x187 != null) {
            jceOutputStream.write(pic332x187, 6);
        }
        String videoCate = this.video_cate;
        if (videoCate != null) {
            jceOutputStream.write(videoCate, 7);
        }
    }

    @Override
    public void display(StringBuilder sb, int level) {
        // Each field appears with its name at the given indent level, in the same order as the
        // tags.
        JceDisplayer jceDisplayer = new JceDisplayer(sb, level);
        jceDisplayer.display(this.cid, "cid");
        jceDisplayer.display(this.vid, "vid");
        jceDisplayer.display(this.title, "title");
        jceDisplayer.display(this.duration, "duration");
        jceDisplayer.display(this.has_right, "has_right");
        jceDisplayer.display(this.pic, "pic");
        jceDisplayer.display(this.pic_332_187, "pic_332_187");
        jceDisplayer.display(this.video_cate, "video_cate");
    }

    @Override
    public void displaySimple(StringBuilder sb, int level) {
        JceDisplayer jceDisplayer = new JceDisplayer(sb, level);
        jceDisplayer.displaySimple(this.cid, true);
        jceDisplayer.displaySimple(this.vid, true);
        jceDisplayer.displaySimple(this.title, true);
        jceDisplayer.displaySimple(this.duration, true);
        jceDisplayer.displaySimple(this.has_right, true);
        jceDisplayer.displaySimple(this.pic, true);
        jceDisplayer.displaySimple(this.pic_332_187, true);
        // The false on this last entry stops a separator after video_cate, while every earlier
        // field passes true to get one.
        jceDisplayer.displaySimple(this.video_cate, false);
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        // Every tag is optional. has_right keeps its current value when tag 4 is absent, and that
        // value is 0 for a new instance.
        this.cid = jceInputStream.readString(0, false);
        this.vid = jceInputStream.readString(1, false);
        this.title = jceInputStream.readString(2, false);
        this.duration = jceInputStream.readString(3, false);
        this.has_right = jceInputStream.read(this.has_right, 4, false);
        this.pic = jceInputStream.readString(5, false);
        this.pic_332_187 = jceInputStream.readString(6, false);
        this.video_cate = jceInputStream.readString(7, false);
    }

    /**
     * Arguments are stored as given. The UI-only fields keep their defaults of false, 0 and -1.
     */
    public VideoItem(String cid, String vid, String title, String duration, int has_right, String pic, String pic_332_187, String video_cate) {
        this.cid = cid;
        this.vid = vid;
        this.title = title;
        this.duration = duration;
        this.has_right = has_right;
        this.pic = pic;
        this.pic_332_187 = pic_332_187;
        this.video_cate = video_cate;
    }

    public VideoItem() {
    }

    /**
     * Both methods return fixed literal names as written rather than deriving them from the class
     * object.
     */
    public String className() {
        return "Match.VideoItem";
    }

    public String fullClassName() {
        return "com.lanvenex.video.data.jce.Match.VideoItem";
    }
}
