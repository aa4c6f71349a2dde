/*
 * Holds display data for one player as nine strings: an id, a logo, a jersey number and two groups
 * of three titles, mapped to JCE tags 0 to 8 in declaration order. Every field is optional on read
 * and is written only when non-null, so a player with only some titles set produces a stream that
 * lacks the other tags. The jersey number is kept as a string rather than a number, so it
 * round-trips exactly as written.
 */
package com.lanvenex.video.data.jce.match;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class PlayerInfo extends JceStruct {

    private static final long serialVersionUID = 0;
    public String player_id = "";
    public String player_logo = "";
    public String jersey_num = "";
    public String title = "";
    public String second_title = "";
    public String third_title = "";
    /**
     * The extra_ titles occupy tags 6 to 8, after the three main titles at tags 3 to 5.
     */
    public String extra_title = "";
    public String extra_second_title = "";
    public String extra_third_title = "";

    public PlayerInfo() {
    }

    public PlayerInfo(String player_id, String player_logo, String jersey_num, String title, String second_title, String third_title, String extra_title, String extra_second_title, String extra_third_title) {
        this.player_id = player_id;
        this.player_logo = player_logo;
        this.jersey_num = jersey_num;
        this.title = title;
        this.second_title = second_title;
        this.third_title = third_title;
        this.extra_title = extra_title;
        this.extra_second_title = extra_second_title;
        this.extra_third_title = extra_third_title;
    }

    @Override
    public void readFrom(JceInputStream stream) {
        // Each readString passes false for required, so none of the nine tags has to be present
        // for decoding to succeed.
        this.player_id = stream.readString(0, false);
        this.player_logo = stream.readString(1, false);
        this.jersey_num = stream.readString(2, false);
        this.title = stream.readString(3, false);
        this.second_title = stream.readString(4, false);
        this.third_title = stream.readString(5, false);
        this.extra_title = stream.readString(6, false);
        this.extra_second_title = stream.readString(7, false);
        this.extra_third_title = stream.readString(8, false);
    }

    @Override
    public void writeTo(JceOutputStream stream) {
        // Each string is copied to a local and written only when non-null; the tag numbers 0 to 8
        // must match readFrom one for one, with third_title at 5 on both sides, for example.
        String player_id = this.player_id;
        if (player_id != null) {
            stream.write(player_id, 0);
        }
        String player_logo = this.player_logo;
        if (player_logo != null) {
            stream.write(player_logo, 1);
        }
        String jersey_num = this.jersey_num;
        if (jersey_num != null) {
            stream.write(jersey_num, 2);
        }
        String title = this.title;
        if (title != null) {
            stream.write(title, 3);
        }
        String second_title = this.second_title;
        if (second_title != null) {
            stream.write(second_title, 4);
        }
        String third_title = this.third_title;
        if (third_title != null) {
            stream.write(third_title, 5);
        }
        String extra_title = this.extra_title;
        if (extra_title != null) {
            stream.write(extra_title, 6);
        }
        String extra_second_title = this.extra_second_title;
        if (extra_second_title != null) {
            stream.write(extra_second_title, 7);
        }
        String extra_third_title = this.extra_third_title;
        if (extra_third_title != null) {
            stream.write(extra_third_title, 8);
        }
    }
}
