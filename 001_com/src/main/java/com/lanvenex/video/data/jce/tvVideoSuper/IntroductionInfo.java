/*
 * Bundles two TypedTags groups and three string lists (update texts, film descriptions, actors)
 * into one Jce struct with tags 0 to 4, all optional. The static cache_ objects are shared by the
 * whole class and tell the reader which struct or element type each tag holds. readFrom replaces
 * every instance field with what the stream yields, and writeTo emits only the non-null fields, in
 * the same tag order.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class IntroductionInfo extends JceStruct {
    static ArrayList<String> cache_actors;
    static TypedTags cache_firstTypeTags;
    static ArrayList<String> cache_filmDes;
    static TypedTags cache_secondTypeTags;
    static ArrayList<String> cache_updateTexts;
    public ArrayList<String> actors = null;
    public ArrayList<String> filmDes = null;
    public TypedTags firstTypeTags = null;
    public TypedTags secondTypeTags = null;
    public ArrayList<String> updateTexts = null;

    static {
        cache_firstTypeTags = new TypedTags();
        cache_secondTypeTags = new TypedTags();
        cache_updateTexts = new ArrayList<>();
        // Each template list gets one empty string so the reader can tell its elements are
        // strings; an empty template list would have no element to inspect.
        cache_updateTexts.add("");
        cache_filmDes = new ArrayList<>();
        cache_filmDes.add("");
        cache_actors = new ArrayList<>();
        cache_actors.add("");
    }

    public IntroductionInfo() {
    }

    public IntroductionInfo(TypedTags firstTypeTags, TypedTags secondTypeTags, ArrayList<String> updateTexts, ArrayList<String> filmDes, ArrayList<String> actors) {
        this.firstTypeTags = firstTypeTags;
        this.secondTypeTags = secondTypeTags;
        this.updateTexts = updateTexts;
        this.filmDes = filmDes;
        this.actors = actors;
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        // Tags are read in ascending order from 0 to 4, the same order in which writeTo emits
        // them.
        this.firstTypeTags = (TypedTags) jceInputStream.read(cache_firstTypeTags, 0, false);
        this.secondTypeTags = (TypedTags) jceInputStream.read(cache_secondTypeTags, 1, false);
        this.updateTexts = (ArrayList) jceInputStream.read(cache_updateTexts, 2, false);
        this.filmDes = (ArrayList) jceInputStream.read(cache_filmDes, 3, false);
        this.actors = (ArrayList) jceInputStream.read(cache_actors, 4, false);
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        // A null field is left off the wire entirely; a reader then finds the tag missing, which
        // is allowed because every tag is read as optional.
        if (this.firstTypeTags != null) {
            jceOutputStream.write(this.firstTypeTags, 0);
        }
        if (this.secondTypeTags != null) {
            jceOutputStream.write(this.secondTypeTags, 1);
        }
        if (this.updateTexts != null) {
            jceOutputStream.write(this.updateTexts, 2);
        }
        if (this.filmDes != null) {
            jceOutputStream.write(this.filmDes, 3);
        }
        if (this.actors != null) {
            jceOutputStream.write(this.actors, 4);
        }
    }
}
