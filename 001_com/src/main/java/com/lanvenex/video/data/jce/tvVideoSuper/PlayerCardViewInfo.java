/*
 * Describes a player card view: subtype, detail info, playable ID, next-item hint and a
 * small-window item, serialized as JCE tags 0 to 4 in that order. writeTo always writes subType
 * and writes each other field only when it is non-null. readFrom requires only tag 0 and decodes
 * tags 1, 2 and 4 into the types of the static prototypes. A PlayerCardDetailInfo in tag 1 is
 * encoded through its own writeTo and readFrom, so its tag layout nests inside this one. equals,
 * display and displaySimple visit the fields in tag order.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class PlayerCardViewInfo extends JceStruct implements Cloneable {
    static int cache_subType = 0;
    /**
     * Static prototypes are shared by every readFrom call; they name the struct type to build for
     * tags 1, 2 and 4.
     */
    static PlayerCardDetailInfo cache_detailInfo = new PlayerCardDetailInfo();
    static PlayableID cache_playableID = new PlayableID();
    static ItemInfo cache_smallWindow = new ItemInfo();
    public PlayerCardDetailInfo detailInfo = null;
    public String nextTips = "";
    public PlayableID playableID = null;
    public ItemInfo smallWindow = null;
    public int subType = 0;

    public PlayerCardViewInfo() {
    }

    public PlayerCardDetailInfo getDetailInfo() {
        return this.detailInfo;
    }

    public String getNextTips() {
        return this.nextTips;
    }

    public PlayableID getPlayableID() {
        return this.playableID;
    }

    public ItemInfo getSmallWindow() {
        return this.smallWindow;
    }

    public int getSubType() {
        return this.subType;
    }

    public void setDetailInfo(PlayerCardDetailInfo detailInfo) {
        this.detailInfo = detailInfo;
    }

    public void setNextTips(String nextTips) {
        this.nextTips = nextTips;
    }

    public void setPlayableID(PlayableID playableID) {
        this.playableID = playableID;
    }

    public void setSmallWindow(ItemInfo smallWindow) {
        this.smallWindow = smallWindow;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    /**
     * Fields are stored as passed; writeTo simply omits any null object or string.
     */
    public PlayerCardViewInfo(int subType, PlayerCardDetailInfo detailInfo, PlayableID playableID, String nextTips, ItemInfo smallWindow) {
        this.subType = subType;
        this.detailInfo = detailInfo;
        this.playableID = playableID;
        this.nextTips = nextTips;
        this.smallWindow = smallWindow;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        PlayerCardViewInfo playerCardViewInfo = (PlayerCardViewInfo) obj;
        // Fields are compared in tag order with JceUtil.equals, and the first mismatch returns
        // false.
        if (!JceUtil.equals(this.subType, playerCardViewInfo.subType) || !JceUtil.equals(this.detailInfo, playerCardViewInfo.detailInfo) || !JceUtil.equals(this.playableID, playerCardViewInfo.playableID) || !JceUtil.equals(this.nextTips, playerCardViewInfo.nextTips) || !JceUtil.equals(this.smallWindow, playerCardViewInfo.smallWindow)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Returns 0 after printing the trace of a freshly created exception, so every instance
        // shares one hash value.
        try {
            throw new Exception("Need define key first!");
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.subType, 0);
        PlayerCardDetailInfo playerCardDetailInfo = this.detailInfo;
        if (playerCardDetailInfo != null) {
            jceOutputStream.write(playerCardDetailInfo, 1);
        }
        PlayableID playableID = this.playableID;
        if (playableID != null) {
            jceOutputStream.write(playableID, 2);
        }
        String nextTips = this.nextTips;
        if (nextTips != null) {
            jceOutputStream.write(nextTips, 3);
        }
        ItemInfo itemInfo = this.smallWindow;
        if (itemInfo != null) {
            jceOutputStream.write(itemInfo, 4);
        }
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        // Only tag 0 is required; a message lacking it cannot be read, while tags 1 to 4 may be
        // absent.
        this.subType = jceInputStream.read(this.subType, 0, true);
        this.detailInfo = (PlayerCardDetailInfo) jceInputStream.read(cache_detailInfo, 1, false);
        this.playableID = (PlayableID) jceInputStream.read(cache_playableID, 2, false);
        this.nextTips = jceInputStream.readString(3, false);
        this.smallWindow = (ItemInfo) jceInputStream.read(cache_smallWindow, 4, false);
    }

    @Override
    public void display(StringBuilder sb, int i) {
        JceDisplayer jceDisplayer = new JceDisplayer(sb, i);
        jceDisplayer.display(this.subType, "subType");
        jceDisplayer.display(this.detailInfo, "detailInfo");
        jceDisplayer.display(this.playableID, "playableID");
        jceDisplayer.display(this.nextTips, "nextTips");
        jceDisplayer.display(this.smallWindow, "smallWindow");
    }

    @Override
    public void displaySimple(StringBuilder sb, int i) {
        JceDisplayer jceDisplayer = new JceDisplayer(sb, i);
        // The separator flag is true for all fields but smallWindow, so the compact output has no
        // trailing separator.
        jceDisplayer.displaySimple(this.subType, true);
        jceDisplayer.displaySimple(this.detailInfo, true);
        jceDisplayer.displaySimple(this.playableID, true);
        jceDisplayer.displaySimple(this.nextTips, true);
        jceDisplayer.displaySimple(this.smallWindow, false);
    }

    @Override
    public Object clone() {
        // Delegates to the superclass clone. With Object.clone, the nested detailInfo, playableID
        // and smallWindow would be shared with the copy, not duplicated.
        try {
            return super.clone();
        } catch (CloneNotSupportedException unused) {
            return null;
        }
    }

    /**
     * Both name methods return the bare name, without the module prefix that the other structs
     * here use.
     */
    public String className() {
        return "PlayerCardViewInfo";
    }

    public String fullClassName() {
        return "PlayerCardViewInfo";
    }
}
