/*
 * Carries one membership record as a Jce struct, reading and writing tags 0 through 13 in the same
 * order. writeTo skips any value equal to its declared default: booleans are written only when
 * false, ints only when non-zero, and strings whenever non-null. readFrom falls back to the
 * current field value for each missing tag, which restores those defaults on a fresh instance.
 */
package com.tencent.qqlivetv.model.jce.Database;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class VipInfo extends JceStruct {
    /**
     * The boolean flags in this class default to true, and writeTo omits them while they stay
     * true; a false flag is always written.
     */
    public boolean isVip = true;
    public int vip_bid = 0;
    public int start = 0;
    public int end = 0;
    public boolean isOpended = true;
    public String start_s = "";
    public String end_s = "";
    public boolean isBasic = true;
    public int bidtype = 0;
    public boolean isRenewal = true;
    public boolean highlight = true;
    public String show_end_s = "";

    public int update_month = 0;

    public String privilege_text = "";

    /**
     * The round trip relies on the receiving instance still holding its defaults. For example,
     * writing isVip as true omits tag 0, and reading into a new VipInfo leaves isVip at its
     * initial true, but reading into an instance already set to false keeps false.
     */
    @Override // com.qq.taf.jce.JceStruct
    public void readFrom(JceInputStream jceInputStream) {
        this.isVip = jceInputStream.read(this.isVip, 0, false);
        this.vip_bid = jceInputStream.read(this.vip_bid, 1, false);
        this.start = jceInputStream.read(this.start, 2, false);
        this.end = jceInputStream.read(this.end, 3, false);
        this.isOpended = jceInputStream.read(this.isOpended, 4, false);
        this.start_s = jceInputStream.readString(5, false);
        this.end_s = jceInputStream.readString(6, false);
        this.isBasic = jceInputStream.read(this.isBasic, 7, false);
        this.bidtype = jceInputStream.read(this.bidtype, 8, false);
        this.isRenewal = jceInputStream.read(this.isRenewal, 9, false);
        this.highlight = jceInputStream.read(this.highlight, 10, false);
        this.show_end_s = jceInputStream.readString(11, false);
        this.update_month = jceInputStream.read(this.update_month, 12, false);
        this.privilege_text = jceInputStream.readString(13, false);
    }

    @Override // com.qq.taf.jce.JceStruct
    public void writeTo(JceOutputStream jceOutputStream) {
        // Each value is compared against its default before writing, so defaults add nothing to
        // the output; a vip_bid of 0 or an isRenewal of true, for instance, writes no bytes for
        // that tag.
        boolean isVip = this.isVip;
        if (!isVip) {
            jceOutputStream.write(isVip, 0);
        }
        int vip_bid = this.vip_bid;
        if (vip_bid != 0) {
            jceOutputStream.write(vip_bid, 1);
        }
        int start = this.start;
        if (start != 0) {
            jceOutputStream.write(start, 2);
        }
        int end = this.end;
        if (end != 0) {
            jceOutputStream.write(end, 3);
        }
        boolean isOpended = this.isOpended;
        if (!isOpended) {
            jceOutputStream.write(isOpended, 4);
        }
        String start_s = this.start_s;
        if (start_s != null) {
            jceOutputStream.write(start_s, 5);
        }
        String end_s = this.end_s;
        if (end_s != null) {
            jceOutputStream.write(end_s, 6);
        }
        boolean isBasic = this.isBasic;
        if (!isBasic) {
            jceOutputStream.write(isBasic, 7);
        }
        int bidtype = this.bidtype;
        if (bidtype != 0) {
            jceOutputStream.write(bidtype, 8);
        }
        boolean isRenewal = this.isRenewal;
        if (!isRenewal) {
            jceOutputStream.write(isRenewal, 9);
        }
        boolean highlight = this.highlight;
        if (!highlight) {
            jceOutputStream.write(highlight, 10);
        }
        String show_end_s = this.show_end_s;
        if (show_end_s != null) {
            jceOutputStream.write(show_end_s, 11);
        }
        int update_month = this.update_month;
        if (update_month != 0) {
            jceOutputStream.write(update_month, 12);
        }
        String privilege_text = this.privilege_text;
        if (privilege_text != null) {
            jceOutputStream.write(privilege_text, 13);
        }
    }
}
