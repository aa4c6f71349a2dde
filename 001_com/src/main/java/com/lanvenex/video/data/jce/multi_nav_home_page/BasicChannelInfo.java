/*
 * Holds one channel's basic description and moves it between Java objects and the JCE tagged
 * binary format, with a JSON input path as well. writeTo emits each field under a fixed tag,
 * skipping null object and string fields but always emitting the four int fields. readFrom reads
 * the same tags back as optional, so the tag numbers in the two methods must stay paired. The
 * static cache_ objects are type prototypes that readFrom hands to the stream for nested structs.
 * readFromJsonString parses into a temporary instance and copies its fields onto this one.
 */
package com.lanvenex.video.data.jce.multi_nav_home_page;

import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoComm.SpecificLicenseInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.RedDotInfo;
import com.qq.component.json.JSONException;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import app.json2.AccountInfoJson;

public final class BasicChannelInfo extends JceStruct {
    /**
     * Static prototypes passed to every readFrom call on every instance; the stream uses each one
     * to know which nested struct type belongs to its tag.
     */
    static ItemInfo cache_channelEntry = new ItemInfo();
    static SpecificLicenseInfo cache_specificLicenseInfo = new SpecificLicenseInfo();
    static int cache_containsPlaycardSection = 0;
    static int cache_channelType = 0;
    static RedDotInfo cache_redDotInfo = new RedDotInfo();
    static RedDotNew cache_redDotNew = new RedDotNew();
    static ResortCardInfo cache_resortCardInfo = new ResortCardInfo();
    static UserContentChangeOption cache_userChangeOption = new UserContentChangeOption();
    static PageControlInfo cache_pageControlInfo = new PageControlInfo();
    public String channelID = "";
    public ItemInfo channelEntry = null;
    public int pay_source2 = 0;
    public SpecificLicenseInfo specificLicenseInfo = null;
    /**
     * Defaults to 2 rather than 0, and readFrom passes the current value as the fallback for tag
     * 4, so a freshly built instance read from a stream without that tag keeps 2.
     */
    public int containsPlaycardSection = 2;
    public int channelType = 0;
    public int lock = 0;
    public RedDotInfo redDotInfo = null;
    public RedDotNew redDotNew = null;
    public ResortCardInfo resortCardInfo = null;
    public UserContentChangeOption userChangeOption = null;
    public PageControlInfo pageControlInfo = null;

    public BasicChannelInfo() {
    }

    /**
     * Stores every argument as given, nulls included; null object fields are later left out by
     * writeTo rather than written.
     */
    public BasicChannelInfo(String channelID, ItemInfo channelEntry, int pay_source2, SpecificLicenseInfo specificLicenseInfo, int containsPlaycardSection, int channelType, int lock, RedDotInfo redDotInfo, RedDotNew redDotNew, ResortCardInfo resortCardInfo, UserContentChangeOption userChangeOption, PageControlInfo pageControlInfo) {
        this.channelID = channelID;
        this.channelEntry = channelEntry;
        this.pay_source2 = pay_source2;
        this.specificLicenseInfo = specificLicenseInfo;
        this.containsPlaycardSection = containsPlaycardSection;
        this.channelType = channelType;
        this.lock = lock;
        this.redDotInfo = redDotInfo;
        this.redDotNew = redDotNew;
        this.resortCardInfo = resortCardInfo;
        this.userChangeOption = userChangeOption;
        this.pageControlInfo = pageControlInfo;
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        // Each nullable field is copied to a local and written only when non-null, so a reader
        // sees that tag as absent; pay_source2, containsPlaycardSection, channelType and lock are
        // always written, even when zero.
        String channelID = this.channelID;
        if (channelID != null) {
            jceOutputStream.write(channelID, 0);
        }
        ItemInfo channelEntry = this.channelEntry;
        if (channelEntry != null) {
            jceOutputStream.write(channelEntry, 1);
        }
        jceOutputStream.write(this.pay_source2, 2);
        SpecificLicenseInfo specificLicenseInfo = this.specificLicenseInfo;
        if (specificLicenseInfo != null) {
            jceOutputStream.write(specificLicenseInfo, 3);
        }
        jceOutputStream.write(this.containsPlaycardSection, 4);
        jceOutputStream.write(this.channelType, 5);
        jceOutputStream.write(this.lock, 6);
        RedDotInfo redDotInfo = this.redDotInfo;
        if (redDotInfo != null) {
            jceOutputStream.write(redDotInfo, 7);
        }
        RedDotNew redDotNew = this.redDotNew;
        if (redDotNew != null) {
            jceOutputStream.write(redDotNew, 8);
        }
        ResortCardInfo resortCardInfo = this.resortCardInfo;
        if (resortCardInfo != null) {
            jceOutputStream.write(resortCardInfo, 9);
        }
        UserContentChangeOption userChangeOption = this.userChangeOption;
        if (userChangeOption != null) {
            jceOutputStream.write(userChangeOption, 10);
        }
        PageControlInfo pageControlInfo = this.pageControlInfo;
        if (pageControlInfo != null) {
            // Tag 100 leaves a gap after 10; tags need not be contiguous, but readFrom must use
            // the same number or the value is not read back.
            jceOutputStream.write(pageControlInfo, 100);
        }
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        // Every tag is read with required set to false, so a missing tag does not fail the read;
        // the string and object fields take whatever the stream returns for an absent tag.
        this.channelID = jceInputStream.readString(0, false);
        // cache_channelEntry only supplies the ItemInfo type; the cast is needed because read
        // returns the general JceStruct type.
        this.channelEntry = (ItemInfo) jceInputStream.read(cache_channelEntry, 1, false);
        // Passing the field's own value makes it the fallback, so readFrom on a reused instance
        // keeps the old int value for any int tag the stream lacks.
        this.pay_source2 = jceInputStream.read(this.pay_source2, 2, false);
        this.specificLicenseInfo = (SpecificLicenseInfo) jceInputStream.read(cache_specificLicenseInfo, 3, false);
        this.containsPlaycardSection = jceInputStream.read(this.containsPlaycardSection, 4, false);
        this.channelType = jceInputStream.read(this.channelType, 5, false);
        this.lock = jceInputStream.read(this.lock, 6, false);
        this.redDotInfo = (RedDotInfo) jceInputStream.read(cache_redDotInfo, 7, false);
        this.redDotNew = (RedDotNew) jceInputStream.read(cache_redDotNew, 8, false);
        this.resortCardInfo = (ResortCardInfo) jceInputStream.read(cache_resortCardInfo, 9, false);
        this.userChangeOption = (UserContentChangeOption) jceInputStream.read(cache_userChangeOption, 10, false);
        this.pageControlInfo = (PageControlInfo) jceInputStream.read(cache_pageControlInfo, 100, false);
    }

    public void readFromJsonString(String json) throws JSONException {
        // Parses into a separate instance and then copies field by field, sharing its object
        // references; a field added to the class must also be added here, or JSON input leaves it
        // unchanged.
        BasicChannelInfo info = AccountInfoJson.fromJson(json, BasicChannelInfo.class);
        this.channelID = info.channelID;
        this.channelEntry = info.channelEntry;
        this.pay_source2 = info.pay_source2;
        this.specificLicenseInfo = info.specificLicenseInfo;
        this.containsPlaycardSection = info.containsPlaycardSection;
        this.channelType = info.channelType;
        this.lock = info.lock;
        this.redDotInfo = info.redDotInfo;
        this.redDotNew = info.redDotNew;
        this.resortCardInfo = info.resortCardInfo;
        this.userChangeOption = info.userChangeOption;
        this.pageControlInfo = info.pageControlInfo;
    }
}
