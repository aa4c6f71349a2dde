/*
 * Carries a title, a background picture string, an optional CountDownData struct and a show-title
 * flag, and converts them to and from JCE tags 0 to 3 in ascending order. readFrom and writeTo
 * share these tag numbers, so a change to one must be mirrored in the other.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class TitleWithBgViewInfo extends JceStruct {

    static CountDownData cache_countDownData = new CountDownData();
    public String backgroundPic = "";
    public String title = "";
    public CountDownData countDownData = null;
    /**
     * Defaults to true, so a decoded object whose stream lacks tag 3 keeps this value.
     */
    public boolean isShowTitle = true;

    public TitleWithBgViewInfo() {
    }

    public TitleWithBgViewInfo(String title, String backgroundPic, CountDownData countDownData, boolean isShowTitle) {
        this.title = title;
        this.backgroundPic = backgroundPic;
        this.countDownData = countDownData;
        this.isShowTitle = isShowTitle;
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        this.title = jceInputStream.readString(0, false);
        this.backgroundPic = jceInputStream.readString(1, false);
        // The nested struct is decoded against the shared static cache_countDownData instance, and
        // the result is cast back to CountDownData.
        this.countDownData = (CountDownData) jceInputStream.read(cache_countDownData, 2, false);
        this.isShowTitle = jceInputStream.read(this.isShowTitle, 3, false);
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        String title = this.title;
        if (title != null) {
            jceOutputStream.write(title, 0);
        }
        String backgroundPic = this.backgroundPic;
        if (backgroundPic != null) {
            jceOutputStream.write(backgroundPic, 1);
        }
        // Written only when present; the title and background strings above follow the same null
        // rule, while the flag at tag 3 is always written.
        CountDownData countDownData = this.countDownData;
        if (countDownData != null) {
            jceOutputStream.write(countDownData, 2);
        }
        jceOutputStream.write(this.isShowTitle, 3);
    }
}
