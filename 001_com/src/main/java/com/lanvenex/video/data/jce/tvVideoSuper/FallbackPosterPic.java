/*
 * Carries a fallback poster's image address, color mask, title and title image as a JCE struct at
 * tags 0 to 3, all of them optional.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class FallbackPosterPic extends JceStruct {
    private static final long serialVersionUID = 0L;
    /**
     * Fields start as empty strings, so a fresh instance writes all four tags.
     */
    public String posterUrl = "";
    public String colorMask = "";
    public String title = "";
    public String titlePic = "";

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        // None of the tags is required, so any subset of them in the stream decodes.
        this.posterUrl = jceInputStream.readString(0, false);
        this.colorMask = jceInputStream.readString(1, false);
        this.title = jceInputStream.readString(2, false);
        this.titlePic = jceInputStream.readString(3, false);
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        // Null fields are skipped on write, so setting one to null removes its tag from the
        // output.
        String posterUrl = this.posterUrl;
        if (posterUrl != null) {
            jceOutputStream.write(posterUrl, 0);
        }
        String colorMask = this.colorMask;
        if (colorMask != null) {
            jceOutputStream.write(colorMask, 1);
        }
        String title = this.title;
        if (title != null) {
            jceOutputStream.write(title, 2);
        }
        String titlePic = this.titlePic;
        if (titlePic != null) {
            jceOutputStream.write(titlePic, 3);
        }
    }
}
