/*
 * Holds the list of PlayerCard entries of a detail reply under one optional tag 0. A generic
 * ArrayList carries no element type at run time, so the static block builds a template list
 * holding one empty PlayerCard and readFrom hands it to the stream as the element model. writeTo
 * emits the tag only when the list is non-null, matching the optional read, so an empty reply and
 * a reply with cards both round-trip.
 */
package com.lanvenex.video.data.jce.player_card_detail;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

public final class PlayerCardDetailRspData extends JceStruct implements Cloneable {

    /**
     * Template list for readFrom; its single element gives the element type for decoding.
     */
    static ArrayList<PlayerCard> cache_player_cards = new ArrayList();
    public ArrayList<PlayerCard> player_cards = null;

    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException localCloneNotSupportedException) {
        }
        return null;
    }

    public String className() {
        return "player_card_detail.PlayerCardDetailRspData";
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
        return "PlayerCardDetailRspData";
    }

    @Override
    public void display(StringBuilder paramStringBuilder, int paramInt) {
        JceDisplayer localJceDisplayer = new JceDisplayer(paramStringBuilder, paramInt);
        localJceDisplayer.display(this.player_cards, "player_cards");
    }

    @Override
    public void displaySimple(StringBuilder paramStringBuilder, int paramInt) {
        JceDisplayer localJceDisplayer = new JceDisplayer(paramStringBuilder, paramInt);
        localJceDisplayer.displaySimple(this.player_cards, false);
    }

    public boolean equals(Object other) {
        if (other == null) {
            return false;
        }
        PlayerCardDetailRspData o = (PlayerCardDetailRspData) other;
        // Null gives false; otherwise the two lists are compared through JceUtil.equals.
        return JceUtil.equals(this.player_cards, o.player_cards);
    }

    public ArrayList<PlayerCard> getPlayer_cards() {
        return this.player_cards;
    }

    public void setPlayer_cards(ArrayList<PlayerCard> paramArrayList) {
        this.player_cards = paramArrayList;
    }

    public PlayerCardDetailRspData() {
    }

    /**
     * Keeps the caller's list itself, so later changes to that list show up here.
     */
    public PlayerCardDetailRspData(ArrayList<PlayerCard> player_cards) {
        this.player_cards = player_cards;
    }

    public void readFrom(JceInputStream localJceInputStream) {
        // The required flag is off, so a payload without tag 0 decodes without failing.
        this.player_cards = ((ArrayList) localJceInputStream.read(cache_player_cards, 0, false));
    }

    public void writeTo(JceOutputStream localJceOutputStream) {
        // A null list writes nothing, matching the optional read in readFrom.
        if (this.player_cards != null) {
            localJceOutputStream.write(this.player_cards, 0);
        }
    }

    static {
        // Adds the one model element before any readFrom can use the template.
        PlayerCard localPlayerCard = new PlayerCard();
        cache_player_cards.add(localPlayerCard);
    }
}
