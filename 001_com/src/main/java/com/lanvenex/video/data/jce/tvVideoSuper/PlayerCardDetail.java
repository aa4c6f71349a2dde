package com.lanvenex.video.data.jce.tvVideoSuper;

import com.lanvenex.video.data.jce.tvVideoStyle.Pic;
import com.lanvenex.video.data.jce.tvVideoComm.SquareTag;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

/**
 * Carries the display data for a player card, including texts, images, tag lists, star entries and
 * typed tags, as a Jce struct with 22 optional fields under tags 0 to 21. Fields are declared out
 * of tag order, so the tag numbers in readFrom and writeTo, which both run from 0 to 21 in the
 * same sequence, show which field is which. Static prototype instances, set up partly in
 * initializers and partly in the static block, tell the stream which element and struct types to
 * decode.
 */
public final class PlayerCardDetail extends JceStruct {
    /**
     * 额外字段，日期
     */
    public String date = "";
    /**
     * 底部名称
     */
    public String bottomText = "";
    /**
     * 显示图片
     */
    public String pic = "";
    static int cache_playerCardDetailType;
    /**
     * Created by its initializer, which runs before the static block below, so the block can add
     * the SquareTag prototype to it.
     */
    static ArrayList<SquareTag> cache_squareTags = new ArrayList<>();

    public int playerCardDetailType = 0;
    public String mainText = "";

    public String secondText = "";
    /**
     * Left unassigned here and created in the static block, like the other prototypes that have no
     * initializer.
     */
    static ArrayList<String> cache_extTexts;

    public String thirdaryText = "";
    /**
     * squareTags, extTexts and starInfos default to null rather than empty lists, so writeTo omits
     * them until they are set.
     */
    public ArrayList<SquareTag> squareTags = null;
    static ArrayList<StarInfo> cache_starInfos;

    public ArrayList<String> extTexts = null;
    public String description = "";
    public ArrayList<StarInfo> starInfos = null;
    public String typeName = "";

    static Pic cache_mainTextPic;

    public String logo = "";
    static TypedTags cache_typeTags;
    /**
     * Nested structs default to null and are likewise omitted by writeTo until assigned.
     */
    public Pic mainTextPic = null;


    static TypedTags cache_secondTypeTags;


    static TypedTags cache_thirdTypeTags;
    public String mediaSize = "";
    static Pic cache_xLogo;
    public TypedTags typeTags = null;


    static Pic cache_topLogo;
    public TypedTags secondTypeTags = null;

    public String pic332x187 = "";
    public TypedTags thirdTypeTags = null;

    /**
     * 额外字段，上线时间
     */
    public String onlineTime = "";
    public Pic xLogo = null;
    public Pic topLogo = null;

    // prototype instances the stream uses to decode nested structs and lists
    static {
        // Each list prototype gets one sample element so the stream can tell the element type for
        // tags 4, 6 and 8.
        SquareTag tag = new SquareTag();
        cache_squareTags.add(tag);
        cache_extTexts = new ArrayList<>();
        // An empty string marks the elements of tag 6 as strings.
        cache_extTexts.add("");
        cache_starInfos = new ArrayList<>();
        StarInfo info = new StarInfo();
        cache_starInfos.add(info);
        // mainTextPic, xLogo and topLogo share the Pic type, but each has its own prototype, as do
        // the three TypedTags fields.
        cache_mainTextPic = new Pic();
        cache_typeTags = new TypedTags();
        cache_secondTypeTags = new TypedTags();
        cache_thirdTypeTags = new TypedTags();
        cache_xLogo = new Pic();
        cache_topLogo = new Pic();
    }

    public PlayerCardDetail() {
    }

    /**
     * Parameters follow tag order 0 to 21, so date, declared first among the fields, comes last
     * here.
     */
    public PlayerCardDetail(int playerCardDetailType, String mainText, String secondText, String pic, ArrayList<SquareTag> squareTags, String thirdaryText, ArrayList<String> extTexts, String bottomText, ArrayList<StarInfo> starInfos, String description, String typeName, Pic mainTextPic, String logo, TypedTags typeTags, String mediaSize, TypedTags secondTypeTags, TypedTags thirdTypeTags, String pic332x187, Pic xLogo, String onlineTime, Pic topLogo, String date) {
        this.playerCardDetailType = playerCardDetailType;
        this.mainText = mainText;
        this.secondText = secondText;
        this.pic = pic;
        this.squareTags = squareTags;
        this.thirdaryText = thirdaryText;
        this.extTexts = extTexts;
        this.bottomText = bottomText;
        this.starInfos = starInfos;
        this.description = description;
        this.typeName = typeName;
        this.mainTextPic = mainTextPic;
        this.logo = logo;
        this.typeTags = typeTags;
        this.mediaSize = mediaSize;
        this.secondTypeTags = secondTypeTags;
        this.thirdTypeTags = thirdTypeTags;
        this.pic332x187 = pic332x187;
        this.xLogo = xLogo;
        this.onlineTime = onlineTime;
        this.topLogo = topLogo;
        this.date = date;
    }

    public void readFrom(JceInputStream jceinputstream) {
        // No tag is required, so a partial or empty stream decodes; each call assigns its field
        // and replaces any earlier value.
        this.playerCardDetailType = jceinputstream.read(this.playerCardDetailType, 0, false);
        this.mainText = jceinputstream.readString(1, false);
        this.secondText = jceinputstream.readString(2, false);
        this.pic = jceinputstream.readString(3, false);
        // These casts are unchecked; the list element types come from the prototypes passed in.
        this.squareTags = (ArrayList<SquareTag>) jceinputstream.read(cache_squareTags, 4, false);
        this.thirdaryText = jceinputstream.readString(5, false);
        this.extTexts = (ArrayList<String>) jceinputstream.read(cache_extTexts, 6, false);
        this.bottomText = jceinputstream.readString(7, false);
        this.starInfos = (ArrayList<StarInfo>) jceinputstream.read(cache_starInfos, 8, false);
        this.description = jceinputstream.readString(9, false);
        this.typeName = jceinputstream.readString(10, false);
        // Tags 11 to 21 mix strings and structs, and each struct read must use the prototype that
        // belongs to its own tag.
        this.mainTextPic = (Pic) jceinputstream.read(cache_mainTextPic, 11, false);
        this.logo = jceinputstream.readString(12, false);
        this.typeTags = (TypedTags) jceinputstream.read(cache_typeTags, 13, false);
        this.mediaSize = jceinputstream.readString(14, false);
        this.secondTypeTags = (TypedTags) jceinputstream.read(cache_secondTypeTags, 15, false);
        this.thirdTypeTags = (TypedTags) jceinputstream.read(cache_thirdTypeTags, 16, false);
        this.pic332x187 = jceinputstream.readString(17, false);
        this.xLogo = (Pic) jceinputstream.read(cache_xLogo, 18, false);
        this.onlineTime = jceinputstream.readString(19, false);
        this.topLogo = (Pic) jceinputstream.read(cache_topLogo, 20, false);
        this.date = jceinputstream.readString(21, false);
    }

    public void writeTo(JceOutputStream jceoutputstream) {
        // playerCardDetailType is a primitive and is always written; every other field is written
        // only when non-null, so a null list or struct is simply absent from the stream.
        jceoutputstream.write(this.playerCardDetailType, 0);
        if (this.mainText != null) {
            jceoutputstream.write(this.mainText, 1);
        }
        if (this.secondText != null) {
            jceoutputstream.write(this.secondText, 2);
        }
        if (this.pic != null) {
            jceoutputstream.write(this.pic, 3);
        }
        if (this.squareTags != null) {
            jceoutputstream.write(this.squareTags, 4);
        }
        if (this.thirdaryText != null) {
            jceoutputstream.write(this.thirdaryText, 5);
        }
        if (this.extTexts != null) {
            jceoutputstream.write(this.extTexts, 6);
        }
        if (this.bottomText != null) {
            jceoutputstream.write(this.bottomText, 7);
        }
        if (this.starInfos != null) {
            jceoutputstream.write(this.starInfos, 8);
        }
        if (this.description != null) {
            jceoutputstream.write(this.description, 9);
        }
        if (this.typeName != null) {
            jceoutputstream.write(this.typeName, 10);
        }
        if (this.mainTextPic != null) {
            jceoutputstream.write(this.mainTextPic, 11);
        }
        if (this.logo != null) {
            jceoutputstream.write(this.logo, 12);
        }
        if (this.typeTags != null) {
            jceoutputstream.write(this.typeTags, 13);
        }
        if (this.mediaSize != null) {
            jceoutputstream.write(this.mediaSize, 14);
        }
        if (this.secondTypeTags != null) {
            jceoutputstream.write(this.secondTypeTags, 15);
        }
        if (this.thirdTypeTags != null) {
            jceoutputstream.write(this.thirdTypeTags, 16);
        }
        if (this.pic332x187 != null) {
            jceoutputstream.write(this.pic332x187, 17);
        }
        if (this.xLogo != null) {
            jceoutputstream.write(this.xLogo, 18);
        }
        if (this.onlineTime != null) {
            jceoutputstream.write(this.onlineTime, 19);
        }
        if (this.topLogo != null) {
            // topLogo and date, tags 20 and 21, close the sequence; a new field needs a tag above
            // 21, used the same way here and in readFrom.
            jceoutputstream.write(this.topLogo, 20);
        }
        if (this.date != null) {
            jceoutputstream.write(this.date, 21);
        }
    }
}
