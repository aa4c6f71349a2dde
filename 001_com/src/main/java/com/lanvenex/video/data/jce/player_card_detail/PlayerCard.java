/*
 * Describes one player card as a tagged Jce struct holding a status number, a PlayerCardID and a
 * PlayerCardDetailInfo, and converts it to and from the Jce binary stream. readFrom and writeTo
 * use the same tags 0, 1 and 2 in the same order, so a card written by one is read back field for
 * field by the other. All three tags are read as required. display and displaySimple render the
 * same three fields as text, and equals compares them one by one through JceUtil.
 */
package com.lanvenex.video.data.jce.player_card_detail;

import com.lanvenex.video.data.jce.tvVideoSuper.PlayerCardDetailInfo;
import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class PlayerCard extends JceStruct implements Cloneable {
    static int cache_player_card_status;
    /**
     * Type templates passed to the stream's read calls for tags 1 and 2 so it knows which struct
     * to decode; being static, one pair is shared by every PlayerCard.
     */
    static PlayerCardID cache_player_card_id = new PlayerCardID();
    static PlayerCardDetailInfo cache_player_card_detail_info = new PlayerCardDetailInfo();
    public int player_card_status = 0;
    public PlayerCardID player_card_id = null;
    /**
     * Both nested structs stay null until a setter, the three-argument constructor or readFrom
     * fills them.
     */
    public PlayerCardDetailInfo player_card_detail_info = null;

    /**
     * Object.clone gives a shallow copy, so the copy shares the same PlayerCardID and
     * PlayerCardDetailInfo objects with the original.
     */
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException localCloneNotSupportedException) {
        }
        return null;
    }

    public String className() {
        return "player_card_detail.PlayerCard";
    }

    @Override
    public int hashCode() {
        try {
            throw new Exception("Need define key first!");
        } catch (Exception localException) {
            localException.printStackTrace();
        }
        return 0;
    }

    public String fullClassName() {
        return "PlayerCard";
    }

    @Override
    public void display(StringBuilder paramStringBuilder, int paramInt) {
        // paramInt is the indent level; each field is printed with its own name as label.
        JceDisplayer localJceDisplayer = new JceDisplayer(paramStringBuilder, paramInt);
        localJceDisplayer.display(this.player_card_status, "player_card_status");
        localJceDisplayer.display(this.player_card_id, "player_card_id");
        localJceDisplayer.display(this.player_card_detail_info, "player_card_detail_info");
    }

    @Override
    public void displaySimple(StringBuilder paramStringBuilder, int paramInt) {
        JceDisplayer localJceDisplayer = new JceDisplayer(paramStringBuilder, paramInt);
        // The flag is true after every field but the last, so no separator trails the final field.
        localJceDisplayer.displaySimple(this.player_card_status, true);
        localJceDisplayer.displaySimple(this.player_card_id, true);
        localJceDisplayer.displaySimple(this.player_card_detail_info, false);
    }

    /**
     * A null argument gives false; otherwise all three fields must match under JceUtil.equals.
     */
    public boolean equals(Object other) {
        if (other == null) {
            return false;
        }
        PlayerCard o = (PlayerCard) other;
        return (JceUtil.equals(this.player_card_status, o.player_card_status)) && (JceUtil.equals(this.player_card_id, o.player_card_id)) && (JceUtil.equals(this.player_card_detail_info, o.player_card_detail_info));
    }

    public int getPlayer_card_status() {
        return this.player_card_status;
    }

    public void setPlayer_card_status(int paramInt) {
        this.player_card_status = paramInt;
    }

    public PlayerCardID getPlayer_card_id() {
        return this.player_card_id;
    }

    public void setPlayer_card_id(PlayerCardID paramPlayerCardID) {
        this.player_card_id = paramPlayerCardID;
    }

    public PlayerCardDetailInfo getPlayer_card_detail_info() {
        return this.player_card_detail_info;
    }

    public void setPlayer_card_detail_info(PlayerCardDetailInfo paramPlayerCardDetailInfo) {
        this.player_card_detail_info = paramPlayerCardDetailInfo;
    }

    public PlayerCard() {
    }

    /**
     * Stores the given references as they are, without copying the nested structs.
     */
    public PlayerCard(int player_card_status, PlayerCardID player_card_id, PlayerCardDetailInfo player_card_detail_info) {
        this.player_card_status = player_card_status;
        this.player_card_id = player_card_id;
        this.player_card_detail_info = player_card_detail_info;
    }

    public void readFrom(JceInputStream localJceInputStream) {
        // The current value is passed as the fallback for tag 0, and the third argument marks the
        // tag required.
        this.player_card_status = localJceInputStream.read(this.player_card_status, 0, true);
        // The static template tells the stream to decode tag 1 as a PlayerCardID.
        this.player_card_id = (PlayerCardID) localJceInputStream.read(cache_player_card_id, 1, true);
        this.player_card_detail_info = (PlayerCardDetailInfo) localJceInputStream.read(cache_player_card_detail_info, 2, true);
    }

    public void writeTo(JceOutputStream localJceOutputStream) {
        // Tag numbers and order must stay in step with readFrom, or written cards would decode
        // into the wrong fields.
        localJceOutputStream.write(this.player_card_status, 0);
        localJceOutputStream.write(this.player_card_id, 1);
        localJceOutputStream.write(this.player_card_detail_info, 2);
    }
}
