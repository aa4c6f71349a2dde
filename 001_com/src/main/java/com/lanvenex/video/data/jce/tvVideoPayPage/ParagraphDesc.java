/*
 * Pairs an optional title on tag 0 with an optional list of DescInfo entries on tag 1 for JCE
 * transfer. readFrom hands the stream the static one-element cache_desc list so that it decodes
 * each entry as a DescInfo.
 */
package com.lanvenex.video.data.jce.tvVideoPayPage;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class ParagraphDesc extends JceStruct {
    static ArrayList<DescInfo> cache_desc = new ArrayList<>();
    private static final long serialVersionUID = 0;
    /**
     * desc defaults to null, so tag 1 is not written until a list is assigned.
     */
    public ArrayList<DescInfo> desc = null;
    public String title = "";

    // Template list that tells the stream which element type to read
    static {
        cache_desc.add(new DescInfo());
    }

    public ParagraphDesc(String title, ArrayList<DescInfo> desc) {
        this.title = title;
        this.desc = desc;
    }

    public ParagraphDesc() {
    }

    @Override // com.qq.taf.jce.JceStruct
    public void readFrom(JceInputStream _is) {
        this.title = _is.readString(0, false);
        // The stream returns a raw list built from the template, and the cast restores its element
        // type.
        this.desc = (ArrayList) _is.read(cache_desc, 1, false);
    }

    @Override // com.qq.taf.jce.JceStruct
    public void writeTo(JceOutputStream _os) {
        if (this.title != null) {
            _os.write(this.title, 0);
        }
        if (this.desc != null) {
            _os.write(this.desc, 1);
        }
    }
}
