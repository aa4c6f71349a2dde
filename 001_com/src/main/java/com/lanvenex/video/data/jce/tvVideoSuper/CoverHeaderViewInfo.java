/*
 * Carries the data for one cover header as a JCE struct: strings, flags, counts, nested structs
 * and lists, each bound to a fixed numeric tag from 0 to 39. writeTo emits each field under its
 * tag and leaves out object fields that are null. readFrom pulls each tag back into its field,
 * using the static cache_ prototypes to tell the input stream which type to build for nested
 * structs and list elements. The prototypes are built once in the static initializer and shared by
 * every instance. The tag numbers in writeTo and readFrom must stay paired, because the wire
 * format carries tags, not field names.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import com.lanvenex.video.data.jce.baseCommObj.ButtonTipsMsgList;
import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoComm.OttTag;
import com.lanvenex.video.data.jce.tvVideoComm.ReportInfo;
import com.lanvenex.video.data.jce.tvVideoComm.SquareTag;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class CoverHeaderViewInfo extends JceStruct
{
    /**
     * Prototype values that readFrom reads against. Each one tells the stream which struct type to
     * decode under a tag, and each list holds one sample element so the stream knows the element
     * type. They are filled in the static block, shared by all instances and never assigned from
     * decoded data.
     */
    static PlayerInfo cache_playerInfo;
    static ArrayList<OttTag> cache_ottTags;
    static ArrayList<SquareTag> cache_squareTags;
    static ArrayList<StarInfo> cache_starInfos;
    static ArrayList<LanguageInfo> cache_languageInfos;
    static ArrayList<ItemInfo> cache_buttonList;
    static BrandInfo cache_brandInfo;
    static ReportInfo cache_followReportInfo;
    static ReportInfo cache_descriptionReportInfo;
    static ButtonTipsMsgList cache_buttonTipsMsgList;
    static ItemInfo cache_labelEntry;
    static ArrayList<ItemInfo> cache_tagButtonList;
    static DTReportInfo cache_followDTReportInfo;
    static DTReportInfo cache_descriptionDTReportInfo;
    static CountDownTipsInfo cache_countDownTipsInfo;
    static ArrayList<DisplayRoleName> cache_displayRoleNames;
    static DescriptionCoverKnowledge cache_descriptionCoverKnowledge;
    static int cache_coverHeaderType;
    static PlayerBannerInfo cache_playerBannerInfo;
    static ItemInfo cache_emptyIntroBannerInfo;
    static ArrayList<ItemInfo> cache_clickTagButtonList;
    static ArrayList<ItemInfo> cache_descButtonList;
    private static final long serialVersionUID = 0L;
    /**
     * The field initializers are what writeTo sees on a fresh instance. The empty strings and the
     * zero ints and false booleans are written, while the null structs and lists are left out of
     * the output.
     */
    public String coverId = "";
    public int type = 0;
    public String imageUrl = "";
    public PlayerInfo playerInfo = null;
    public String title = "";
    public String subTitle = "";
    public String score = "";
    public String description = "";
    public ArrayList<OttTag> ottTags = null;
    public ArrayList<SquareTag> squareTags = null;
    public ArrayList<StarInfo> starInfos = null;
    public ArrayList<LanguageInfo> languageInfos = null;
    /**
     * Starts true, unlike the other flags. readFrom passes the current value as the default, so a
     * fresh instance that reads a stream without tag 12 keeps true.
     */
    public boolean hasFollowButton = true;
    public String buttonListTips = "";
    public ArrayList<ItemInfo> buttonList = null;
    public int defaultButtonIdx = 0;
    public int paystatus = 0;
    public BrandInfo brandInfo = null;
    public String updateInfo = "";
    public ReportInfo followReportInfo = null;
    public ReportInfo descriptionReportInfo = null;
    public ButtonTipsMsgList buttonTipsMsgList = null;
    public boolean starInfosHaveRoleName = false;

    public ItemInfo labelEntry = null;

    public ArrayList<ItemInfo> tagButtonList = null;

    public String viewCount = "";
    public String imageUrlHz = "";

    public DTReportInfo followDTReportInfo = null;
    public DTReportInfo descriptionDTReportInfo = null;
    public CountDownTipsInfo countDownTipsInfo = null;
    public ArrayList<DisplayRoleName> displayRoleNames = null;

    public DescriptionCoverKnowledge descriptionCoverKnowledge = null;
    public int coverHeaderType = 0;

    public PlayerBannerInfo playerBannerInfo = null;

    public ItemInfo emptyIntroBannerInfo = null;

    public ArrayList<ItemInfo> clickTagButtonList = null;

    public String descButtonText = "";
    /**
     * These four have no initializer, so hideDetailDesc starts false and the other three start
     * null. A null descButtonList or detailUpdateInfo is skipped by writeTo until something sets
     * it.
     */
    public boolean hideDetailDesc;
    public ArrayList<ItemInfo> descButtonList;
    public String detailUpdateInfo;

    /**
     * Writes every field under its tag in ascending order from 0 to 39. Object fields, including
     * strings and lists, are written only when non-null, so a reader finds their tags absent. Ints
     * and booleans have no null and are always written.
     */
    public void writeTo(JceOutputStream stream) {
        if (null != this.coverId) {
            stream.write(this.coverId, 0);
        }

        // Like every int and boolean here, type goes out even when it is zero or false, so the
        // reader gets an explicit value instead of falling back to its own default.
        stream.write(this.type, 1);
        if (null != this.imageUrl) {
            stream.write(this.imageUrl, 2);
        }

        if (null != this.playerInfo) {
            stream.write(this.playerInfo, 3);
        }

        if (null != this.title) {
            stream.write(this.title, 4);
        }

        if (null != this.subTitle) {
            stream.write(this.subTitle, 5);
        }

        if (null != this.score) {
            stream.write(this.score, 6);
        }

        if (null != this.description) {
            stream.write(this.description, 7);
        }

        if (null != this.ottTags) {
            stream.write(this.ottTags, 8);
        }

        if (null != this.squareTags) {
            stream.write(this.squareTags, 9);
        }

        if (null != this.starInfos) {
            stream.write(this.starInfos, 10);
        }

        if (null != this.languageInfos) {
            stream.write(this.languageInfos, 11);
        }

        // hasFollowButton is written even when it holds its default of true, so tag 12 appears in
        // every output.
        stream.write(this.hasFollowButton, 12);
        if (null != this.buttonListTips) {
            stream.write(this.buttonListTips, 13);
        }

        if (null != this.buttonList) {
            stream.write(this.buttonList, 14);
        }

        stream.write(this.defaultButtonIdx, 15);
        stream.write(this.paystatus, 16);
        if (null != this.brandInfo) {
            stream.write(this.brandInfo, 17);
        }

        if (null != this.updateInfo) {
            stream.write(this.updateInfo, 18);
        }

        if (null != this.followReportInfo) {
            stream.write(this.followReportInfo, 19);
        }

        if (null != this.descriptionReportInfo) {
            stream.write(this.descriptionReportInfo, 20);
        }

        if (null != this.buttonTipsMsgList) {
            stream.write(this.buttonTipsMsgList, 21);
        }

        stream.write(this.starInfosHaveRoleName, 22);
        if (this.labelEntry != null) {
            stream.write(this.labelEntry, 23);
        }

        if (this.tagButtonList != null) {
            stream.write(this.tagButtonList, 24);
        }

        if (this.viewCount != null) {
            stream.write(this.viewCount, 25);
        }

        if(this.imageUrlHz != null) {
            stream.write(this.imageUrlHz, 26);
        }

        if(this.followDTReportInfo != null) {
            stream.write(this.followDTReportInfo, 27);
        }

        if(this.descriptionDTReportInfo != null) {
            stream.write(this.descriptionDTReportInfo, 28);
        }

        if(this.countDownTipsInfo != null) {
            stream.write(this.countDownTipsInfo, 29);
        }

        if(this.displayRoleNames != null) {
            stream.write(this.displayRoleNames, 30);
        }

        if(this.descriptionCoverKnowledge != null) {
            stream.write(this.descriptionCoverKnowledge, 31);
        }

        // coverHeaderType sits between two nullable fields but is written unconditionally, so tag
        // 32 appears in every output.
        stream.write(this.coverHeaderType, 32);

        if (this.playerBannerInfo != null) {
            stream.write(this.playerBannerInfo, 33);
        }

        // hideDetailDesc is declared after the fields for tags 37 and 38, yet it goes out here as
        // tag 34, between 33 and 35. This matches the position where readFrom reads it.
        stream.write(this.hideDetailDesc, 34);

        if (this.emptyIntroBannerInfo != null) {
            stream.write(this.emptyIntroBannerInfo, 35);
        }

        if(this.clickTagButtonList != null){
            stream.write(this.clickTagButtonList, 36);
        }

        if (this.descButtonText != null) {
            stream.write(this.descButtonText, 37);
        }

        if (this.descButtonList != null) {
            stream.write(this.descButtonList, 38);
        }

        // Tag 39 is the last one written and the last one readFrom reads. A new field has to be
        // added to both methods under the same tag.
        if (this.detailUpdateInfo != null) {
            stream.write(this.detailUpdateInfo, 39);
        }
    }

    /**
     * Stores each argument in the field of the same name as passed, with no checks. A null string
     * or struct is stored as null, replacing the empty-string default, and writeTo then skips it.
     */
    public CoverHeaderViewInfo(String coverId, int type, String imageUrl, PlayerInfo playerInfo, String title, String subTitle, String score, String description, ArrayList<OttTag> ottTags, ArrayList<SquareTag> squareTags, ArrayList<StarInfo> starInfos, ArrayList<LanguageInfo> languageInfos, boolean hasFollowButton, String buttonListTips, ArrayList<ItemInfo> buttonList, int defaultButtonIdx, int paystatus, BrandInfo brandInfo, String updateInfo, ReportInfo followReportInfo, ReportInfo descriptionReportInfo, ButtonTipsMsgList buttonTipsMsgList, boolean starInfosHaveRoleName, ItemInfo labelEntry, ArrayList<ItemInfo> tagButtonList, String viewCount, String imageUrlHz, DTReportInfo followDTReportInfo, DTReportInfo descriptionDTReportInfo, CountDownTipsInfo countDownTipsInfo, ArrayList<DisplayRoleName> displayRoleNames, DescriptionCoverKnowledge descriptionCoverKnowledge, int coverHeaderType, PlayerBannerInfo playerBannerInfo, boolean hideDetailDesc, ItemInfo emptyIntroBannerInfo, ArrayList<ItemInfo> clickTagButtonList, String descButtonText, ArrayList<ItemInfo> descButtonList, String detailUpdateInfo) {
        this.coverId = coverId;
        this.type = type;
        this.imageUrl = imageUrl;
        this.playerInfo = playerInfo;
        this.title = title;
        this.subTitle = subTitle;
        this.score = score;
        this.description = description;
        this.ottTags = ottTags;
        this.squareTags = squareTags;
        this.starInfos = starInfos;
        this.languageInfos = languageInfos;
        this.hasFollowButton = hasFollowButton;
        this.buttonListTips = buttonListTips;
        this.buttonList = buttonList;
        this.defaultButtonIdx = defaultButtonIdx;
        this.paystatus = paystatus;
        this.brandInfo = brandInfo;
        this.updateInfo = updateInfo;
        this.followReportInfo = followReportInfo;
        this.descriptionReportInfo = descriptionReportInfo;
        this.buttonTipsMsgList = buttonTipsMsgList;
        this.starInfosHaveRoleName = starInfosHaveRoleName;
        this.labelEntry = labelEntry;
        this.tagButtonList = tagButtonList;
        this.viewCount = viewCount;
        this.imageUrlHz = imageUrlHz;
        this.followDTReportInfo = followDTReportInfo;
        this.descriptionDTReportInfo = descriptionDTReportInfo;
        this.countDownTipsInfo = countDownTipsInfo;
        this.displayRoleNames = displayRoleNames;
        this.descriptionCoverKnowledge = descriptionCoverKnowledge;
        this.coverHeaderType = coverHeaderType;
        this.playerBannerInfo = playerBannerInfo;

        this.hideDetailDesc = hideDetailDesc;
        this.emptyIntroBannerInfo = emptyIntroBannerInfo;
        this.clickTagButtonList = clickTagButtonList;
        this.descButtonText = descButtonText;
        this.descButtonList = descButtonList;
        this.detailUpdateInfo = detailUpdateInfo;
    }

    /**
     * Leaves every field at its initializer: empty strings, null structs and lists, zero ints and
     * hasFollowButton true. readFrom can then fill the instance from a stream.
     */
    public CoverHeaderViewInfo() {
    }

    /**
     * Reads tags 0 to 39 in the same order writeTo wrote them, and every tag is optional, so a
     * missing tag raises no error. Ints and booleans pass their current value as the default and
     * keep it when the tag is absent. Strings, structs and lists are overwritten with whatever the
     * stream returns, so their initializers are not kept.
     */
    public void readFrom(JceInputStream stream) {
        this.coverId = stream.readString(0, false);
        this.type = stream.read(this.type, 1, false);
        this.imageUrl = stream.readString(2, false);
        // The cache_ argument only names the type to decode, and the result is cast back to the
        // field's type.
        this.playerInfo = (PlayerInfo) stream.read(cache_playerInfo, 3, false);
        this.title = stream.readString(4, false);
        this.subTitle = stream.readString(5, false);
        this.score = stream.readString(6, false);
        this.description = stream.readString(7, false);
        // Lists come back as a raw ArrayList and are cast unchecked. Their element type is fixed
        // only by the single sample element in the matching cache_ list.
        this.ottTags = (ArrayList) stream.read(cache_ottTags, 8, false);
        this.squareTags = (ArrayList) stream.read(cache_squareTags, 9, false);
        this.starInfos = (ArrayList) stream.read(cache_starInfos, 10, false);
        this.languageInfos = (ArrayList) stream.read(cache_languageInfos, 11, false);
        this.hasFollowButton = stream.read(this.hasFollowButton, 12, false);
        this.buttonListTips = stream.readString(13, false);
        this.buttonList = (ArrayList) stream.read(cache_buttonList, 14, false);
        this.defaultButtonIdx = stream.read(this.defaultButtonIdx, 15, false);
        this.paystatus = stream.read(this.paystatus, 16, false);
        this.brandInfo = (BrandInfo) stream.read(cache_brandInfo, 17, false);
        this.updateInfo = stream.readString(18, false);
        this.followReportInfo = (ReportInfo) stream.read(cache_followReportInfo, 19, false);
        this.descriptionReportInfo = (ReportInfo) stream.read(cache_descriptionReportInfo, 20, false);
        this.buttonTipsMsgList = (ButtonTipsMsgList) stream.read(cache_buttonTipsMsgList, 21, false);
        this.starInfosHaveRoleName = stream.read(this.starInfosHaveRoleName, 22, false);
        this.labelEntry = (ItemInfo) stream.read(cache_labelEntry, 23, false);
        this.tagButtonList = (ArrayList) stream.read(cache_tagButtonList, 24, false);
        this.viewCount = stream.readString(25, false);
        this.imageUrlHz = stream.readString(26, false);
        this.followDTReportInfo = (DTReportInfo)stream.read(cache_followDTReportInfo, 27, false);
        this.descriptionDTReportInfo = (DTReportInfo)stream.read(cache_descriptionDTReportInfo, 28, false);
        this.countDownTipsInfo = (CountDownTipsInfo)stream.read(cache_countDownTipsInfo, 29, false);
        this.displayRoleNames = (ArrayList)stream.read(cache_displayRoleNames, 30, false);
        this.descriptionCoverKnowledge = (DescriptionCoverKnowledge) stream.read(cache_descriptionCoverKnowledge, 31, false);
        this.coverHeaderType = stream.read(this.coverHeaderType, 32, false);
        this.playerBannerInfo = (PlayerBannerInfo)stream.read(cache_playerBannerInfo, 33, false);
        // Tag 34 is read right after tag 33, the same place writeTo puts it, even though the field
        // is declared further down.
        this.hideDetailDesc = stream.read(this.hideDetailDesc,34,false);

        this.emptyIntroBannerInfo = (ItemInfo)stream.read(cache_emptyIntroBannerInfo, 35, false);
        this.clickTagButtonList = (ArrayList)stream.read(cache_clickTagButtonList, 36, false);
        this.descButtonText = stream.readString(37, false);
        this.descButtonList = (ArrayList) stream.read(cache_descButtonList, 38, false);
        this.detailUpdateInfo = stream.readString(39, false);
    }

    static{
        // Runs once when the class loads, before any readFrom call, so every prototype is non-null
        // when the stream uses it.
        cache_playerInfo = new PlayerInfo();
        cache_ottTags = new ArrayList<OttTag>();
        // Each list prototype gets exactly one default element, because an empty list would not
        // tell the stream what type to decode each element as.
        OttTag ottTag = new OttTag();
        cache_ottTags.add(ottTag);
        cache_squareTags = new ArrayList<>();
        SquareTag squareTag = new SquareTag();
        cache_squareTags.add(squareTag);
        cache_starInfos = new ArrayList<StarInfo>();
        StarInfo starInfo = new StarInfo();
        cache_starInfos.add(starInfo);
        cache_languageInfos = new ArrayList<LanguageInfo>();
        LanguageInfo languageInfo = new LanguageInfo();
        cache_languageInfos.add(languageInfo);
        cache_buttonList = new ArrayList<ItemInfo>();
        ItemInfo buttonItem = new ItemInfo();
        cache_buttonList.add(buttonItem);
        cache_brandInfo = new BrandInfo();
        cache_followReportInfo = new ReportInfo();
        cache_descriptionReportInfo = new ReportInfo();
        cache_buttonTipsMsgList = new ButtonTipsMsgList();
        cache_labelEntry = new ItemInfo();
        cache_tagButtonList = new ArrayList<ItemInfo>();
        ItemInfo item_0 = new ItemInfo();
        cache_tagButtonList.add(item_0);


        cache_followDTReportInfo = new DTReportInfo();
        cache_descriptionDTReportInfo = new DTReportInfo();
        cache_countDownTipsInfo = new CountDownTipsInfo();

        cache_displayRoleNames = new ArrayList<DisplayRoleName>();
        DisplayRoleName name = new DisplayRoleName();
        cache_displayRoleNames.add(name);

        cache_descriptionCoverKnowledge = new DescriptionCoverKnowledge();
        cache_coverHeaderType = 0;
        cache_playerBannerInfo = new PlayerBannerInfo();

        cache_emptyIntroBannerInfo = new ItemInfo();
        cache_clickTagButtonList = new ArrayList<ItemInfo>();
        ItemInfo clickTagButtonList_0 = new ItemInfo();
        cache_clickTagButtonList.add(clickTagButtonList_0);

        cache_descButtonList = new ArrayList<ItemInfo>();
        ItemInfo descButtonList = new ItemInfo();
        cache_descButtonList.add(descButtonList);
    }

}
