/*
 * Holds a channel's list of dimensions and one featured dimension, both optional, and encodes them
 * with JCE tags 0 and 1.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class ChannelIndex extends JceStruct {
    private static final long serialVersionUID = 0;
    /**
     * Decoding templates: a one-element Dimension list and a Dimension instance give read the
     * types for tags 0 and 1.
     */
    static ArrayList<Dimension> cache_dimensions = new ArrayList<>();
    static Dimension cache_featuredDimension = new Dimension();
    public ArrayList<Dimension> dimensions = null;
    public Dimension featuredDimension = null;

    static {
        cache_dimensions.add(new Dimension());
    }

    /**
     * Both tags are optional, so a stream that has neither still decodes without error.
     */
    public void readFrom(JceInputStream jceInputStream) {
        this.dimensions = (ArrayList) jceInputStream.read(cache_dimensions, 0, false);
        this.featuredDimension = (Dimension) jceInputStream.read(cache_featuredDimension, 1, false);
    }

    /**
     * A null field is left out of the output, which readFrom accepts because both tags are
     * optional. An empty but non-null list is still written.
     */
    public void writeTo(JceOutputStream jceOutputStream) {
        ArrayList<Dimension> dimensions = this.dimensions;
        if (dimensions != null) {
            jceOutputStream.write(dimensions, 0);
        }
        Dimension dimension = this.featuredDimension;
        if (dimension != null) {
            jceOutputStream.write(dimension, 1);
        }
    }

    public ChannelIndex() {
    }

    public ChannelIndex(ArrayList<Dimension> dimensions, Dimension featuredDimension) {
        this.dimensions = dimensions;
        this.featuredDimension = featuredDimension;
    }
}
