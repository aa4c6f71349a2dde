/*
 * Wraps a list of TypedTag entries stored under JCE tag 1; there is no tag 0. It also supplies
 * clone, display, equality and accessor methods. readFrom decodes the list against a static
 * one-element prototype list, and writeTo omits the tag when the list is null.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

public final class TypedTags extends JceStruct implements Cloneable {

    private static final long serialVersionUID = 0L;
    /**
     * The static block below puts one default TypedTag in this list, giving the stream an element
     * prototype when decoding tag 1. The list is shared by all instances.
     */
    static ArrayList<TypedTag> cache_typeTextTags = new ArrayList<>();

    static {
        cache_typeTextTags.add(new TypedTag());
    }

    public ArrayList<TypedTag> typeTextTags = null;

    public TypedTags() {
    }

    public TypedTags(ArrayList<TypedTag> typeTextTags) {
        this.typeTextTags = typeTextTags;
    }

    public String className() {
        return "TvVideoSuper.TypedTags";
    }

    public String fullClassName() {
        return "com.lanvenex.video.data.jce.TvVideoSuper.TypedTags";
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        // The stream returns an untyped object, so the result is cast to a raw ArrayList and
        // assigned without a checked element type.
        this.typeTextTags = (ArrayList) jceInputStream.read(cache_typeTextTags, 1, false);
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        ArrayList<TypedTag> typeTextTags = this.typeTextTags;
        if (typeTextTags != null) {
            jceOutputStream.write(typeTextTags, 1);
        }
    }

    @Override
    public Object clone() {
        Object obj = null;
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            return obj;
        }
    }

    @Override
    public void display(StringBuilder sb, int i) {
        // Labels the output with the field name typeTextTags.
        new JceDisplayer(sb, i).display(this.typeTextTags, "typeTextTags");
    }

    @Override
    public void displaySimple(StringBuilder sb, int i) {
        new JceDisplayer(sb, i).displaySimple(this.typeTextTags, false);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        TypedTags tags = (TypedTags) obj;
        return JceUtil.equals(this.typeTextTags, tags.typeTextTags);
    }

    public ArrayList<TypedTag> getTypeTextTags() {
        return this.typeTextTags;
    }

    @Override
    public int hashCode() {
        try {
            throw new Exception("Need define key first!");
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public void setTypeTextTags(ArrayList<TypedTag> typeTextTags) {
        this.typeTextTags = typeTextTags;
    }
}
