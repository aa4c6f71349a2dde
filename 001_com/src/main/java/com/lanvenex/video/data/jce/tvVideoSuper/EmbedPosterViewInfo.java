/*
 * Describes an embedded poster card: a numeric subtype, background, poster, front, rank and focus
 * images, several title lines, rank text and a tag list, encoded as a JCE struct. Every tag from 0
 * to 11 is optional, so an empty stream still decodes. readFrom and writeTo share the tag
 * numbering, and cache_ottTags supplies the list element type when reading tag 5.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import com.lanvenex.video.data.jce.tvVideoComm.OttTag;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class EmbedPosterViewInfo extends JceStruct {
    static int cache_subType = 0;
    private static final long serialVersionUID = 0L;
    /**
     * Prototype list for tag 5, shared by all instances.
     */
    static ArrayList<OttTag> cache_ottTags = new ArrayList<>();
    public int subType = 0;
    public String backgroundPic = "";
    public String posterPic = "";
    public String title = "";
    public String subTitle = "";
    public ArrayList<OttTag> ottTags = null;
    public String frontPic = "";
    public String thirdthTitle = "";
    public String fourthTitle = "";
    public String rankPic = "";
    public String rankTitle = "";
    public String focusBackgroundPic = "";

    public EmbedPosterViewInfo() {
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        // The current subType is passed as the default, so a stream without tag 0 leaves it
        // unchanged, which is 0 for a fresh instance.
        this.subType = jceInputStream.read(this.subType, 0, false);
        // Each remaining tag is optional, and its absence does not stop decoding.
        this.backgroundPic = jceInputStream.readString(1, false);
        this.posterPic = jceInputStream.readString(2, false);
        this.title = jceInputStream.readString(3, false);
        this.subTitle = jceInputStream.readString(4, false);
        this.ottTags = (ArrayList) jceInputStream.read(cache_ottTags, 5, false);
        this.frontPic = jceInputStream.readString(6, false);
        this.thirdthTitle = jceInputStream.readString(7, false);
        this.fourthTitle = jceInputStream.readString(8, false);
        this.rankPic = jceInputStream.readString(9, false);
        this.rankTitle = jceInputStream.readString(10, false);
        this.focusBackgroundPic = jceInputStream.readString(11, false);
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        // subType is always written, even when it is 0, while every other field is written only
        // when non-null.
        jceOutputStream.write(this.subType, 0);
        String backgroundPic = this.backgroundPic;
        if (backgroundPic != null) {
            jceOutputStream.write(backgroundPic, 1);
        }
        String posterPic = this.posterPic;
        if (posterPic != null) {
            jceOutputStream.write(posterPic, 2);
        }
        String title = this.title;
        if (title != null) {
            jceOutputStream.write(title, 3);
        }
        String subTitle = this.subTitle;
        if (subTitle != null) {
            jceOutputStream.write(subTitle, 4);
        }
        // A null list is omitted, while an empty non-null list is still written at tag 5.
        ArrayList<OttTag> ottTags = this.ottTags;
        if (ottTags != null) {
            jceOutputStream.write(ottTags, 5);
        }
        String frontPic = this.frontPic;
        if (frontPic != null) {
            jceOutputStream.write(frontPic, 6);
        }
        String thirdthTitle = this.thirdthTitle;
        if (thirdthTitle != null) {
            jceOutputStream.write(thirdthTitle, 7);
        }
        String fourthTitle = this.fourthTitle;
        if (fourthTitle != null) {
            jceOutputStream.write(fourthTitle, 8);
        }
        String rankPic = this.rankPic;
        if (rankPic != null) {
            jceOutputStream.write(rankPic, 9);
        }
        String rankTitle = this.rankTitle;
        if (rankTitle != null) {
            jceOutputStream.write(rankTitle, 10);
        }
        // Tag 11 is the last one; a new field must take the same new tag in both readFrom and
        // writeTo to survive a round trip.
        String focusBackgroundPic = this.focusBackgroundPic;
        if (focusBackgroundPic != null) {
            jceOutputStream.write(focusBackgroundPic, 11);
        }
    }

    /**
     * Sets every field directly from its argument; passing null for a string or the list means
     * writeTo leaves that tag out.
     */
    public EmbedPosterViewInfo(int subType, String backgroundPic, String posterPic, String title, String subTitle, ArrayList<OttTag> ottTags, String frontPic, String thirdthTitle, String fourthTitle, String rankPic, String rankTitle, String focusBackgroundPic) {
        this.subType = subType;
        this.backgroundPic = backgroundPic;
        this.posterPic = posterPic;
        this.title = title;
        this.subTitle = subTitle;
        this.ottTags = ottTags;
        this.frontPic = frontPic;
        this.thirdthTitle = thirdthTitle;
        this.fourthTitle = fourthTitle;
        this.rankPic = rankPic;
        this.rankTitle = rankTitle;
        this.focusBackgroundPic = focusBackgroundPic;
    }

    static {
        // Seeds the prototype with one OttTag, because an empty prototype list would give the
        // reader no element type for tag 5.
        OttTag ottTag = new OttTag();
        cache_ottTags.add(ottTag);
    }
}
