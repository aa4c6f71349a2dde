/*
 * Describes one column poster player view as a JCE struct of seventeen fields on tags 0 through
 * 16, in declaration order. readFrom treats only subType, tag 0, as required and all other tags as
 * optional. writeTo mirrors that by writing subType unconditionally and each other field only when
 * non-null. The static cache fields are type templates for nested structs and lists, and the
 * static block fills the list templates at class load, before any read can use them.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import com.lanvenex.video.data.jce.tvVideoStyle.Pic;
import com.lanvenex.video.data.jce.tvVideoComm.OttTag;
import com.lanvenex.video.data.jce.tvVideoComm.SquareTag;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class ColumnPosterPlayerViewInfo extends JceStruct {
    static int cache_subType;
    private static final long serialVersionUID = 0L;
    /**
     * Shared templates passed to the struct reads; typedTags and secondTypeTags use separate
     * TypedTags templates even though both have the same type.
     */
    static Pic cache_mainTextPic = new Pic();
    static TypedTags cache_typedTags = new TypedTags();
    static PlayableID cache_playableID = new PlayableID();
    /**
     * The list templates start empty and each receives one sample element in the static block; the
     * stream takes the element type of a list from that element.
     */
    static ArrayList<SquareTag> cache_squareTags = new ArrayList<>();
    static ArrayList<String> cache_filmDes = new ArrayList<>();
    static ArrayList<String> cache_actors = new ArrayList<>();
    static ArrayList<String> cache_evaluations = new ArrayList<>();
    static TypedTags cache_secondTypeTags = new TypedTags();
    static ArrayList<String> cache_updateTexts = new ArrayList<>();
    static ArrayList<OttTag> cache_ottTags = new ArrayList<>();
    /**
     * Strings start non-null while structs and lists start null, so a default instance writes only
     * tags 0, 1, 3, 4, 8, 12 and 13.
     */
    public int subType = 0;
    public String posterUrl = "";
    public Pic mainTextPic = null;
    public String mainTitle = "";
    public String secondTitle = "";
    public TypedTags typedTags = null;
    public PlayableID playableID = null;
    public ArrayList<SquareTag> squareTags = null;
    public String maskFgColor = "";
    public ArrayList<String> filmDes = null;
    public ArrayList<String> actors = null;
    public ArrayList<String> evaluations = null;
    public String onlinePrompt = "";
    public String onlinePromptLogo = "";
    public TypedTags secondTypeTags = null;
    public ArrayList<String> updateTexts = null;
    public ArrayList<OttTag> ottTags = null;

    /**
     * Reads tags 0 to 16 in order. subType passes its current value as fallback, while string,
     * struct and list reads are given none, so an absent optional tag assigns whatever the stream
     * returns rather than keeping the old field value.
     */
    public void readFrom(JceInputStream jceInputStream) {
        this.subType = jceInputStream.read(this.subType, 0, true);
        this.posterUrl = jceInputStream.readString(1, false);
        this.mainTextPic = (Pic) jceInputStream.read((JceStruct) cache_mainTextPic, 2, false);
        this.mainTitle = jceInputStream.readString(3, false);
        this.secondTitle = jceInputStream.readString(4, false);
        this.typedTags = (TypedTags) jceInputStream.read((JceStruct) cache_typedTags, 5, false);
        this.playableID = (PlayableID) jceInputStream.read((JceStruct) cache_playableID, 6, false);
        // The cast to raw ArrayList leaves the generic type unchecked; the actual element type
        // comes from the single SquareTag in cache_squareTags.
        this.squareTags = (ArrayList) jceInputStream.read(cache_squareTags, 7, false);
        this.maskFgColor = jceInputStream.readString(8, false);
        this.filmDes = (ArrayList) jceInputStream.read(cache_filmDes, 9, false);
        this.actors = (ArrayList) jceInputStream.read(cache_actors, 10, false);
        this.evaluations = (ArrayList) jceInputStream.read(cache_evaluations, 11, false);
        this.onlinePrompt = jceInputStream.readString(12, false);
        this.onlinePromptLogo = jceInputStream.readString(13, false);
        this.secondTypeTags = (TypedTags) jceInputStream.read((JceStruct) cache_secondTypeTags, 14, false);
        this.updateTexts = (ArrayList) jceInputStream.read(cache_updateTexts, 15, false);
        this.ottTags = (ArrayList) jceInputStream.read(cache_ottTags, 16, false);
    }

    /**
     * Each optional field is copied to a local, null-checked and written under its tag in
     * ascending order. Example: with only subType and playableID set and every other field nulled,
     * the stream carries tags 0 and 6.
     */
    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.subType, 0);
        String posterUrl = this.posterUrl;
        if (posterUrl != null) {
            jceOutputStream.write(posterUrl, 1);
        }
        Pic pic = this.mainTextPic;
        if (pic != null) {
            jceOutputStream.write((JceStruct) pic, 2);
        }
        String mainTitle = this.mainTitle;
        if (mainTitle != null) {
            jceOutputStream.write(mainTitle, 3);
        }
        String secondTitle = this.secondTitle;
        if (secondTitle != null) {
            jceOutputStream.write(secondTitle, 4);
        }
        TypedTags typedTags = this.typedTags;
        if (typedTags != null) {
            jceOutputStream.write((JceStruct) typedTags, 5);
        }
        PlayableID playableID = this.playableID;
        if (playableID != null) {
            jceOutputStream.write((JceStruct) playableID, 6);
        }
        ArrayList<SquareTag> squareTags = this.squareTags;
        if (squareTags != null) {
            jceOutputStream.write(squareTags, 7);
        }
        String maskFgColor = this.maskFgColor;
        if (maskFgColor != null) {
            jceOutputStream.write(maskFgColor, 8);
        }
        ArrayList<String> filmDes = this.filmDes;
        if (filmDes != null) {
            jceOutputStream.write(filmDes, 9);
        }
        ArrayList<String> actors = this.actors;
        if (actors != null) {
            jceOutputStream.write(actors, 10);
        }
        ArrayList<String> evaluations = this.evaluations;
        if (evaluations != null) {
            jceOutputStream.write(evaluations, 11);
        }
        String onlinePrompt = this.onlinePrompt;
        if (onlinePrompt != null) {
            jceOutputStream.write(onlinePrompt, 12);
        }
        String onlinePromptLogo = this.onlinePromptLogo;
        if (onlinePromptLogo != null) {
            jceOutputStream.write(onlinePromptLogo, 13);
        }
        TypedTags secondTypeTags = this.secondTypeTags;
        if (secondTypeTags != null) {
            jceOutputStream.write((JceStruct) secondTypeTags, 14);
        }
        ArrayList<String> updateTexts = this.updateTexts;
        if (updateTexts != null) {
            jceOutputStream.write(updateTexts, 15);
        }
        ArrayList<OttTag> ottTags = this.ottTags;
        if (ottTags != null) {
            jceOutputStream.write(ottTags, 16);
        }
    }

    /**
     * Only a no-argument constructor exists, so fields are filled in directly after construction
     * or by readFrom.
     */
    public ColumnPosterPlayerViewInfo() {
    }

    static {
        // Gives each list template exactly one sample element: a SquareTag, an OttTag, or a String
        // for the four string lists.
        cache_squareTags.add(new SquareTag());
        cache_filmDes.add("");
        cache_actors.add("");
        cache_evaluations.add("");
        cache_updateTexts.add("");
        cache_ottTags.add(new OttTag());
    }
}
