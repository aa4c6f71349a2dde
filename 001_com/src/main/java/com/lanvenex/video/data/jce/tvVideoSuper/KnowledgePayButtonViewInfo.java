/*
 * Describes a pay button view as Jce tags 0 to 6: an int pay type, main text, optional sub text, a
 * cutoff string, countdown tips, and normal and focused background pictures. Tags 0 and 1 are
 * required on read, so decoding fails on a stream that lacks the pay type or the main text, while
 * the other tags may be absent. writeTo mirrors this by always writing tags 0 and 1 and writing
 * the others only when they are non-null.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class KnowledgePayButtonViewInfo extends JceStruct {
    static CountDownTipsInfo cache_countDownTipsInfo;
    static int cache_knowledgePayType;
    static FixTextInfo cache_mainTextInfo;
    static FixTextInfo cache_subTextInfo;
    public String backgroundPic = "";
    public String backgroundPicFocus = "";
    public CountDownTipsInfo countDownTipsInfo = null;
    public String cutoff = "";
    public int knowledgePayType = 0;
    public FixTextInfo mainTextInfo = null;
    public FixTextInfo subTextInfo = null;

    static {
        // These template instances let the reader know which struct class to build for tags 1, 2
        // and 4.
        cache_mainTextInfo = new FixTextInfo();
        cache_subTextInfo = new FixTextInfo();
        cache_countDownTipsInfo = new CountDownTipsInfo();
    }

    public KnowledgePayButtonViewInfo() {
    }

    public KnowledgePayButtonViewInfo(int knowledgePayType, FixTextInfo mainTextInfo, FixTextInfo subTextInfo, String cutoff, CountDownTipsInfo countDownTipsInfo, String backgroundPic, String backgroundPicFocus) {
        this.knowledgePayType = knowledgePayType;
        this.mainTextInfo = mainTextInfo;
        this.subTextInfo = subTextInfo;
        this.cutoff = cutoff;
        this.countDownTipsInfo = countDownTipsInfo;
        this.backgroundPic = backgroundPic;
        this.backgroundPicFocus = backgroundPicFocus;
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        // The current field value is passed as the fallback, but because tag 0 is required, a
        // missing tag makes decoding fail.
        this.knowledgePayType = jceInputStream.read(this.knowledgePayType, 0, true);
        this.mainTextInfo = (FixTextInfo) jceInputStream.read(cache_mainTextInfo, 1, true);
        this.subTextInfo = (FixTextInfo) jceInputStream.read(cache_subTextInfo, 2, false);
        this.cutoff = jceInputStream.readString(3, false);
        this.countDownTipsInfo = (CountDownTipsInfo) jceInputStream.read(cache_countDownTipsInfo, 4, false);
        this.backgroundPic = jceInputStream.readString(5, false);
        this.backgroundPicFocus = jceInputStream.readString(6, false);
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.knowledgePayType, 0);
        // mainTextInfo is written without a null check, matching its required read, so it must be
        // set before writeTo is called.
        jceOutputStream.write(this.mainTextInfo, 1);
        if (this.subTextInfo != null) {
            jceOutputStream.write(this.subTextInfo, 2);
        }
        // The strings and the optional structs are written only when non-null, so leaving one null
        // drops its tag from the output.
        if (this.cutoff != null) {
            jceOutputStream.write(this.cutoff, 3);
        }
        if (this.countDownTipsInfo != null) {
            jceOutputStream.write(this.countDownTipsInfo, 4);
        }
        if (this.backgroundPic != null) {
            jceOutputStream.write(this.backgroundPic, 5);
        }
        if (this.backgroundPicFocus != null) {
            jceOutputStream.write(this.backgroundPicFocus, 6);
        }
    }
}
