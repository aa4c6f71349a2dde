/*
 * Describes a secondary card popup: a title, a user area and a list of paragraph descriptions, on
 * JCE tags 0 to 2. Nested data is decoded through static templates, and every field is optional on
 * read and skipped on write when null.
 */
package com.lanvenex.video.data.jce.tvVideoPayPage;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class ViceCardPopupInfo extends JceStruct {

    private static final long serialVersionUID = 0L;

    static ViceCardUserArea cache_userInfo = new ViceCardUserArea();

    /**
     * The JCE reader infers a list's element type from its first entry, so the static block seeds
     * this template with one empty ParagraphDesc.
     */
    static ArrayList<ParagraphDesc> cache_paragraphDesc;

    static {
        cache_paragraphDesc = new ArrayList<ParagraphDesc>();
        ParagraphDesc desc = new ParagraphDesc();
        cache_paragraphDesc.add(desc);
    }

    public String title = "";

    public ViceCardUserArea userInfo = null;

    public ArrayList<ParagraphDesc> paragraphDesc = null;

    public ViceCardPopupInfo(String title, ViceCardUserArea userInfo, ArrayList<ParagraphDesc> paragraphDesc) {
        this.title = title;
        this.userInfo = userInfo;
        this.paragraphDesc = paragraphDesc;
    }

    public ViceCardPopupInfo() {
    }

    @Override
    public void readFrom(final JceInputStream bis) {
        this.title = (String) bis.readString(0, false);
        // Decoded through the cache_userInfo template; null when tag 1 is absent.
        this.userInfo = (ViceCardUserArea) bis.read(cache_userInfo, 1, false);
        // Gives a new list decoded from tag 2, or null if missing; the shared template list is not
        // changed.
        this.paragraphDesc = (ArrayList<ParagraphDesc>) bis.read(cache_paragraphDesc, 2, false);
    }

    @Override
    public void writeTo(final JceOutputStream bos) {
        if (this.title != null) {
            bos.write(this.title, 0);
        }
        if (this.userInfo != null) {
            bos.write(this.userInfo, 1);
        }
        if (this.paragraphDesc != null) {
            bos.write(this.paragraphDesc, 2);
        }
    }

}
