/*
 * Carries the view data for a channel poster player: subtype, poster URL, titles, corner texts,
 * square tags, typed tags and a playable id. readFrom and writeTo walk tags 0 to 9 in the same
 * order. Every tag is optional on read, so a sender may leave out any field. Decoding the list and
 * struct tags relies on the static templates, including the two lists filled by the static block
 * at the end of the class.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import com.lanvenex.video.data.jce.tvVideoComm.SquareTag;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class ChannelPosterPlayerViewInfo extends JceStruct {
    private static final long serialVersionUID = 0;
    /**
     * One-element template, filled in the static block, that names CornerText as the element type
     * for tag 4.
     */
    static ArrayList<CornerText> cache_cornerTexts = new ArrayList<>();
    /**
     * Template that tells read to build a PlayableID for tag 9.
     */
    static PlayableID cache_playableID = new PlayableID();
    /**
     * Created and given one SquareTag in the static block. That block runs during class
     * initialization, before any readFrom call, so the template is ready when tag 5 is decoded.
     */
    static ArrayList<SquareTag> cache_squareTags;
    static int cache_subType = 0;
    /**
     * Template that tells read to build a TypedTags for tag 6.
     */
    static TypedTags cache_typedTags = new TypedTags();
    public String actorsTitle = "";
    public ArrayList<CornerText> cornerTexts = null;
    public String mainTitle = "";
    public PlayableID playableID = null;
    public String posterUrl = "";
    public String secondTitle = "";
    public ArrayList<SquareTag> squareTags = null;
    /**
     * Read from optional tag 0. A stream without it keeps the current value, which is 0 on a new
     * object.
     */
    public int subType = 0;
    public String tagsTitle = "";
    public TypedTags typedTags = null;

    /**
     * No tag is required. For example, decoding a stream that holds only tags 0 and 9 succeeds and
     * sets subType and playableID from it.
     */
    public void readFrom(JceInputStream jceInputStream) {
        this.subType = jceInputStream.read(this.subType, 0, false);
        this.posterUrl = jceInputStream.readString(1, false);
        this.mainTitle = jceInputStream.readString(2, false);
        this.secondTitle = jceInputStream.readString(3, false);
        this.cornerTexts = (ArrayList) jceInputStream.read(cache_cornerTexts, 4, false);
        this.squareTags = (ArrayList) jceInputStream.read(cache_squareTags, 5, false);
        this.typedTags = (TypedTags) jceInputStream.read(cache_typedTags, 6, false);
        this.tagsTitle = jceInputStream.readString(7, false);
        this.actorsTitle = jceInputStream.readString(8, false);
        this.playableID = (PlayableID) jceInputStream.read(cache_playableID, 9, false);
    }

    /**
     * subType is always written because it is an int. Each object field is written only when
     * non-null, so a null field has no tag in the output.
     */
    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.subType, 0);
        String posterUrl = this.posterUrl;
        if (posterUrl != null) {
            jceOutputStream.write(posterUrl, 1);
        }
        String mainTitle = this.mainTitle;
        if (mainTitle != null) {
            jceOutputStream.write(mainTitle, 2);
        }
        String secondTitle = this.secondTitle;
        if (secondTitle != null) {
            jceOutputStream.write(secondTitle, 3);
        }
        ArrayList<CornerText> cornerTexts = this.cornerTexts;
        if (cornerTexts != null) {
            jceOutputStream.write(cornerTexts, 4);
        }
        ArrayList<SquareTag> squareTags = this.squareTags;
        if (squareTags != null) {
            jceOutputStream.write(squareTags, 5);
        }
        TypedTags typedTags = this.typedTags;
        if (typedTags != null) {
            jceOutputStream.write(typedTags, 6);
        }
        String tagsTitle = this.tagsTitle;
        if (tagsTitle != null) {
            jceOutputStream.write(tagsTitle, 7);
        }
        String actorsTitle = this.actorsTitle;
        if (actorsTitle != null) {
            jceOutputStream.write(actorsTitle, 8);
        }
        PlayableID playableID = this.playableID;
        if (playableID != null) {
            jceOutputStream.write(playableID, 9);
        }
    }

    public ChannelPosterPlayerViewInfo() {
    }

    public ChannelPosterPlayerViewInfo(int subType, String posterUrl, String mainTitle, String secondTitle, ArrayList<CornerText> cornerTexts, ArrayList<SquareTag> squareTags, TypedTags typedTags, String tagsTitle, String actorsTitle, PlayableID playableID) {
        this.subType = subType;
        this.posterUrl = posterUrl;
        this.mainTitle = mainTitle;
        this.secondTitle = secondTitle;
        this.cornerTexts = cornerTexts;
        this.squareTags = squareTags;
        this.typedTags = typedTags;
        this.tagsTitle = tagsTitle;
        this.actorsTitle = actorsTitle;
        this.playableID = playableID;
    }

    static {
        // Fills the list templates for tags 4 and 5. cache_squareTags is assigned here rather than
        // at its declaration.
        cache_cornerTexts.add(new CornerText());
        cache_squareTags = new ArrayList<>();
        cache_squareTags.add(new SquareTag());
    }
}
