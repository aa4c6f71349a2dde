/*
 * Wraps a player card detail reply as an OttHead result at tag 0 and a PlayerCardDetailRspData
 * payload at tag 1. The head is always written and read as required, while the payload is optional
 * on both sides: writeTo leaves tag 1 out when data is null and readFrom reads it with the
 * required flag off. A reply carrying only the head therefore still round-trips. Display helpers,
 * field-wise equals and accessors work as in the other structs here.
 */
package com.lanvenex.video.data.jce.player_card_detail;

import com.lanvenex.video.data.jce.ottProto.OttHead;
import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class PlayerCardDetailRsp extends JceStruct implements Cloneable {
    /**
     * Templates that tell readFrom which struct type to decode at each tag; cache_data is filled
     * in the static block below.
     */
    static OttHead cache_result = new OttHead();
    static PlayerCardDetailRspData cache_data;
    public OttHead result = null;
    public PlayerCardDetailRspData data = null;

    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException localCloneNotSupportedException) {
        }
        return null;
    }

    public String className() {
        return "player_card_detail.PlayerCardDetailRsp";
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
        return "PlayerCardDetailRsp";
    }

    @Override
    public void display(StringBuilder paramStringBuilder, int paramInt) {
        JceDisplayer localJceDisplayer = new JceDisplayer(paramStringBuilder, paramInt);
        localJceDisplayer.display(this.result, "result");
        localJceDisplayer.display(this.data, "data");
    }

    @Override
    public void displaySimple(StringBuilder paramStringBuilder, int paramInt) {
        JceDisplayer localJceDisplayer = new JceDisplayer(paramStringBuilder, paramInt);
        // The head gets a trailing separator and the payload, being last, does not.
        localJceDisplayer.displaySimple(this.result, true);
        localJceDisplayer.displaySimple(this.data, false);
    }

    public boolean equals(Object other) {
        if (other == null) {
            return false;
        }
        PlayerCardDetailRsp o = (PlayerCardDetailRsp) other;
        return (JceUtil.equals(this.result, o.result)) && (JceUtil.equals(this.data, o.data));
    }

    public OttHead getResult() {
        return this.result;
    }

    public void setResult(OttHead paramOttHead) {
        this.result = paramOttHead;
    }

    public PlayerCardDetailRspData getData() {
        return this.data;
    }

    public void setData(PlayerCardDetailRspData paramPlayerCardDetailRspData) {
        this.data = paramPlayerCardDetailRspData;
    }

    public PlayerCardDetailRsp() {
    }

    public PlayerCardDetailRsp(OttHead result, PlayerCardDetailRspData data) {
        this.result = result;
        this.data = data;
    }

    public void readFrom(JceInputStream localJceInputStream) {
        this.result = ((OttHead) localJceInputStream.read(cache_result, 0, true));
        // Read with the required flag off, so a reply without tag 1 still decodes its head.
        this.data = ((PlayerCardDetailRspData) localJceInputStream.read(cache_data, 1, false));
    }

    public void writeTo(JceOutputStream localJceOutputStream) {
        localJceOutputStream.write(this.result, 0);
        // Skipping a null payload matches the optional read of tag 1 in readFrom.
        if (this.data != null) {
            localJceOutputStream.write(this.data, 1);
        }
    }

    static {
        // Static initialisation finishes before any instance can call readFrom, so the template is
        // ready at first use.
        cache_data = new PlayerCardDetailRspData();
    }
}
