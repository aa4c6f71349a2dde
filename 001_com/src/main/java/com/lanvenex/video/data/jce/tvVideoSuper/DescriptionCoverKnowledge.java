/*
 * Holds a cover's knowledge description: a title, a list of long pictures and a list of intro
 * contents. These go to Jce tags 0 to 2, all optional and skipped when null. The same fields carry
 * Gson key names for JSON. readFrom decodes the two lists against static prototype lists that a
 * static block fills.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import com.google.gson.annotations.SerializedName;
import com.lanvenex.video.data.jce.base_struct.PicInfo;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class DescriptionCoverKnowledge extends JceStruct {
    private static final long serialVersionUID = 0L;
    /**
     * The list elements act only as type templates for readFrom. cache_longPictures is created at
     * declaration, and cache_introContents is created in the static block.
     */
    static ArrayList<PicInfo> cache_longPictures = new ArrayList<>();
    static ArrayList<IntroContent> cache_introContents;
    /**
     * Each Gson key is the same as its field name, so renaming a field does not change its JSON
     * key.
     */
    @SerializedName("title")
    public String title = "";
    @SerializedName("longPictures")
    public ArrayList<PicInfo> longPictures = null;
    @SerializedName("introContents")
    public ArrayList<IntroContent> introContents = null;

    public DescriptionCoverKnowledge() {
    }

    public DescriptionCoverKnowledge(String title, ArrayList<PicInfo> longPictures, ArrayList<IntroContent> introContents) {
        this.title = title;
        this.longPictures = longPictures;
        this.introContents = introContents;
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        String title = this.title;
        if (title != null) {
            jceOutputStream.write(title, 0);
        }
        ArrayList<PicInfo> longPictures = this.longPictures;
        if (longPictures != null) {
            jceOutputStream.write(longPictures, 1);
        }
        ArrayList<IntroContent> introContents = this.introContents;
        if (introContents != null) {
            jceOutputStream.write(introContents, 2);
        }
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        this.title = jceInputStream.readString(0, false);
        // The element type of each decoded list comes from the single prototype element in its
        // cache, and the raw result is cast unchecked.
        this.longPictures = (ArrayList) jceInputStream.read(cache_longPictures, 1, false);
        this.introContents = (ArrayList) jceInputStream.read(cache_introContents, 2, false);
    }

    static {
        // Static initializers run in textual order, so cache_longPictures already exists when this
        // block adds to it. cache_introContents must be created here before its element is added.
        cache_longPictures.add(new PicInfo());
        cache_introContents = new ArrayList<>();
        cache_introContents.add(new IntroContent());
    }
}
