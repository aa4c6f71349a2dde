/*
 * Holds the header data of a live detail page and converts it to and from the tagged Jce binary
 * format. readFrom pulls each field from an input stream by its tag number. writeTo emits the same
 * tags in the same ascending order and skips null references. The static cache_ objects are shared
 * by every instance and serve only as type templates for the reader; the one-element lists tell it
 * which element class to build for tags 6, 7, 8 and 10. Only pid (tag 0) is required when reading.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import com.lanvenex.video.data.jce.baseCommObj.ButtonTipsMsgList;
import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoComm.OttTag;
import com.lanvenex.video.data.jce.tvVideoComm.ReportInfo;
import com.lanvenex.video.data.jce.tvVideoComm.SquareTag;
import com.lanvenex.video.data.jce.tvVideoStyle.StyleInfo;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class LiveDetailHeaderViewInfo extends JceStruct {
    /**
     * Fixed at 0 so Java serialization does not compute its own identifier from the class layout.
     */
    private static final long serialVersionUID = 0;
    /**
     * These templates are passed to each read call as the type to decode into, and one set serves
     * all instances.
     */
    static PlayerInfo cache_playerInfo = new PlayerInfo();
    static ArrayList<OttTag> cache_ottTags = new ArrayList<>();
    /**
     * Declared without a value and filled in the static block below. Static initializers run in
     * textual order, so the lines above have already run, and cache_ottTags exists by the time an
     * element is added to it.
     */
    static ArrayList<SquareTag> cache_squareTags;
    static ArrayList<StarInfo> cache_starInfos;
    static ArrayList<ItemInfo> cache_buttonList;
    static ReportInfo cache_descriptionReportInfo;
    static DTReportInfo cache_descriptionDtReportInfo;
    static ButtonTipsMsgList cache_buttonTipsMsgList;
    static StyleInfo cache_styleInfo;

    public String pid = "";
    public String imageUrl = "";
    public PlayerInfo playerInfo = null;
    public String title = "";
    public String subTitle = "";
    public String description = "";
    /**
     * The list and struct fields start as null, so a fresh instance writes none of tags 2, 6, 7,
     * 8, 10, 12, 14, 15 or 100 until they are set.
     */
    public ArrayList<OttTag> ottTags = null;
    public ArrayList<SquareTag> squareTags = null;
    public ArrayList<StarInfo> starInfos = null;
    public String buttonListTips = "";
    public ArrayList<ItemInfo> buttonList = null;
    /**
     * Always written as tag 11, even when 0. On read, an absent tag 11 keeps the current value,
     * because the current value is passed in as the default.
     */
    public int defaultButtonIdx = 0;
    public ReportInfo descriptionReportInfo = null;
    public String imageUrlHz = "";
    public DTReportInfo descriptionDtReportInfo = null;
    public ButtonTipsMsgList buttonTipsMsgList = null;
    /**
     * Uses tag 100, leaving 16 to 99 unused. The wire layout follows the tag numbers, which must
     * match the peer's schema, not the order of these declarations.
     */
    public StyleInfo styleInfo = null;

    static {
        // Each list template holds exactly one default element, and the reader uses that element's
        // class for every entry. For example, three tags at tag 6 on the wire come back as three
        // OttTag objects.
        OttTag ottTag = new OttTag();
        cache_ottTags.add(ottTag);
        cache_squareTags = new ArrayList<>();
        SquareTag squareTag = new SquareTag();
        cache_squareTags.add(squareTag);
        cache_starInfos = new ArrayList<>();
        StarInfo starInfo = new StarInfo();
        cache_starInfos.add(starInfo);
        cache_buttonList = new ArrayList<>();
        ItemInfo itemInfo = new ItemInfo();
        cache_buttonList.add(itemInfo);
        cache_descriptionReportInfo = new ReportInfo();
        cache_descriptionDtReportInfo = new DTReportInfo();
        cache_buttonTipsMsgList = new ButtonTipsMsgList();
        cache_styleInfo = new StyleInfo();
    }

    /**
     * Resets every field to the same defaults as its initializer: empty strings, zero and null
     * references.
     */
    public LiveDetailHeaderViewInfo() {
        this.pid = "";
        this.imageUrl = "";
        this.playerInfo = null;
        this.title = "";
        this.subTitle = "";
        this.description = "";
        this.ottTags = null;
        this.squareTags = null;
        this.starInfos = null;
        this.buttonListTips = "";
        this.buttonList = null;
        this.defaultButtonIdx = 0;
        this.descriptionReportInfo = null;
        this.imageUrlHz = "";
        this.descriptionDtReportInfo = null;
        this.buttonTipsMsgList = null;
        this.styleInfo = null;
    }

    /**
     * Stores every argument by reference, so the lists and nested structs stay shared with the
     * caller, and later changes made through either reference are seen by both.
     */
    public LiveDetailHeaderViewInfo(String pid, String imageUrl, PlayerInfo playerInfo, String title, String subTitle, String description, ArrayList<OttTag> ottTags, ArrayList<SquareTag> squareTags, ArrayList<StarInfo> starInfos, String buttonListTips, ArrayList<ItemInfo> buttonList, int defaultButtonIdx, ReportInfo descriptionReportInfo, String imageUrlHz, DTReportInfo descriptionDtReportInfo, ButtonTipsMsgList buttonTipsMsgList, StyleInfo styleInfo) {
        this.pid = pid;
        this.imageUrl = imageUrl;
        this.playerInfo = playerInfo;
        this.title = title;
        this.subTitle = subTitle;
        this.description = description;
        this.ottTags = ottTags;
        this.squareTags = squareTags;
        this.starInfos = starInfos;
        this.buttonListTips = buttonListTips;
        this.buttonList = buttonList;
        this.defaultButtonIdx = defaultButtonIdx;
        this.descriptionReportInfo = descriptionReportInfo;
        this.imageUrlHz = imageUrlHz;
        this.descriptionDtReportInfo = descriptionDtReportInfo;
        this.buttonTipsMsgList = buttonTipsMsgList;
        this.styleInfo = styleInfo;
    }

    /**
     * Reads fields in ascending tag order, the same order writeTo uses; the reader looks for each
     * tag going forward, so keep that order when adding fields. A stream without tag 0 fails to
     * decode because pid is marked required; every other tag is optional.
     */
    public void readFrom(JceInputStream jceInputStream) {
        this.pid = jceInputStream.readString(0, true);
        this.imageUrl = jceInputStream.readString(1, false);
        // The field receives the object the stream returns, not the shared cache_playerInfo
        // template itself.
        this.playerInfo = (PlayerInfo) jceInputStream.read(cache_playerInfo, 2, false);
        this.title = jceInputStream.readString(3, false);
        this.subTitle = jceInputStream.readString(4, false);
        this.description = jceInputStream.readString(5, false);
        this.ottTags = (ArrayList) jceInputStream.read(cache_ottTags, 6, false);
        this.squareTags = (ArrayList) jceInputStream.read(cache_squareTags, 7, false);
        this.starInfos = (ArrayList) jceInputStream.read(cache_starInfos, 8, false);
        this.buttonListTips = jceInputStream.readString(9, false);
        this.buttonList = (ArrayList) jceInputStream.read(cache_buttonList, 10, false);
        // Passing the current value means an absent tag 11 leaves defaultButtonIdx unchanged,
        // which is 0 on a fresh instance.
        this.defaultButtonIdx = jceInputStream.read(this.defaultButtonIdx, 11, false);
        this.descriptionReportInfo = (ReportInfo) jceInputStream.read(cache_descriptionReportInfo, 12, false);
        this.imageUrlHz = jceInputStream.readString(13, false);
        this.descriptionDtReportInfo = (DTReportInfo) jceInputStream.read(cache_descriptionDtReportInfo, 14, false);
        this.buttonTipsMsgList = (ButtonTipsMsgList) jceInputStream.read(cache_buttonTipsMsgList, 15, false);
        // Tag 100 is read last because it follows tag 15 on the wire.
        this.styleInfo = (StyleInfo) jceInputStream.read(cache_styleInfo, 100, false);
    }

    /**
     * Writes pid and defaultButtonIdx unconditionally and every other field only when it is
     * non-null. A null field leaves its tag out, so a reader sees it as absent. An empty string is
     * not null and is still written.
     */
    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.pid, 0);
        // Each field is copied into a local before the check, so the value tested and the value
        // written are the same reference.
        String imageUrl = this.imageUrl;
        if (imageUrl != null) {
            jceOutputStream.write(imageUrl, 1);
        }
        PlayerInfo playerInfo = this.playerInfo;
        if (playerInfo != null) {
            jceOutputStream.write((JceStruct) playerInfo, 2);
        }
        String title = this.title;
        if (title != null) {
            jceOutputStream.write(title, 3);
        }
        String subTitle = this.subTitle;
        if (subTitle != null) {
            jceOutputStream.write(subTitle, 4);
        }
        String description = this.description;
        if (description != null) {
            jceOutputStream.write(description, 5);
        }
        ArrayList<OttTag> ottTags = this.ottTags;
        if (ottTags != null) {
            jceOutputStream.write(ottTags, 6);
        }
        ArrayList<SquareTag> squareTags = this.squareTags;
        if (squareTags != null) {
            jceOutputStream.write(squareTags, 7);
        }
        ArrayList<StarInfo> starInfos = this.starInfos;
        if (starInfos != null) {
            jceOutputStream.write(starInfos, 8);
        }
        String buttonListTips = this.buttonListTips;
        if (buttonListTips != null) {
            jceOutputStream.write(buttonListTips, 9);
        }
        ArrayList<ItemInfo> buttonList = this.buttonList;
        if (buttonList != null) {
            jceOutputStream.write(buttonList, 10);
        }
        jceOutputStream.write(this.defaultButtonIdx, 11);
        ReportInfo descriptionReportInfo = this.descriptionReportInfo;
        if (descriptionReportInfo != null) {
            jceOutputStream.write((JceStruct) descriptionReportInfo, 12);
        }
        String imageUrlHz = this.imageUrlHz;
        if (imageUrlHz != null) {
            jceOutputStream.write(imageUrlHz, 13);
        }
        DTReportInfo descriptionDtReportInfo = this.descriptionDtReportInfo;
        if (descriptionDtReportInfo != null) {
            jceOutputStream.write((JceStruct) descriptionDtReportInfo, 14);
        }
        ButtonTipsMsgList buttonTipsMsgList = this.buttonTipsMsgList;
        if (buttonTipsMsgList != null) {
            jceOutputStream.write((JceStruct) buttonTipsMsgList, 15);
        }
        StyleInfo styleInfo = this.styleInfo;
        if (styleInfo != null) {
            jceOutputStream.write((JceStruct) styleInfo, 100);
        }
    }
}
