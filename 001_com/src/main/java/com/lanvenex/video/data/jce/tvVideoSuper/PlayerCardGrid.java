/*
 * Carries a player card's subtype, an optional detail, an optional playable ID and a next-item
 * hint, encoded as JCE tags 0 to 3 in that order. Only subType is always written and required on
 * read; the other three are left out when null. The static prototypes tell readFrom which types to
 * decode for tags 1 and 2.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class PlayerCardGrid extends JceStruct {
    static int cache_subType;
    private static final long serialVersionUID = 0L;
    static PlayerCardDetail cache_detailInfo = new PlayerCardDetail();
    static PlayableID cache_playableID = new PlayableID();
    public PlayerCardDetail detailInfo = null;
    public String nextTips = "";
    public PlayableID playableID = null;
    public int subType = 0;

    public PlayerCardGrid() {
    }

    public PlayerCardGrid(int subType, PlayerCardDetail detailInfo, PlayableID playableID, String nextTips) {
        this.subType = subType;
        this.detailInfo = detailInfo;
        this.playableID = playableID;
        this.nextTips = nextTips;
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.subType, 0);
        PlayerCardDetail playerCardDetail = this.detailInfo;
        if (playerCardDetail != null) {
            jceOutputStream.write(playerCardDetail, 1);
        }
        PlayableID playableID = this.playableID;
        if (playableID != null) {
            jceOutputStream.write(playableID, 2);
        }
        String nextTips = this.nextTips;
        if (nextTips != null) {
            jceOutputStream.write(nextTips, 3);
        }
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        // Tag 0 is marked required, so a message without it cannot be read. Missing tags 1 to 3
        // just yield the reader's value for an absent field.
        this.subType = jceInputStream.read(this.subType, 0, true);
        this.detailInfo = (PlayerCardDetail) jceInputStream.read(cache_detailInfo, 1, false);
        this.playableID = (PlayableID) jceInputStream.read(cache_playableID, 2, false);
        this.nextTips = jceInputStream.readString(3, false);
    }

    public String className() {
        return "TvVideoSuper.PlayerCardGrid";
    }
}
