/*
 * Describes a rotating poster block: a required integer type, a background picture, a left-top
 * logo and a list of poster items, encoded under JCE tags 0 to 3. readFrom and writeTo use the
 * same tags in the same order. The static one-element list tells the decoder the element type for
 * tag 2.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class LoopPosterViewInfo
        extends JceStruct
{
    /**
     * Prototype list used for decoding. The static block below fills it, and that block runs after
     * this initializer because static initializers run in textual order.
     */
    static ArrayList<LoopPosterViewItem> cache_items = new ArrayList();
    private static final long serialVersionUID = 0L;
    public String backgroundPic = "";
    public ArrayList<LoopPosterViewItem> items = null;
    static int cache_posterType;
    public String left_top_logo = "";
    public int posterType = 0;
    
    public LoopPosterViewInfo() {}
    
    public LoopPosterViewInfo(int posterType, String backgroundPic, ArrayList<LoopPosterViewItem> items, String left_top_logo)
    {
        this.posterType = posterType;
        this.backgroundPic = backgroundPic;
        this.items = items;
        this.left_top_logo = left_top_logo;
    }
    
    public void readFrom(JceInputStream stream)
    {
        // posterType is required, so decoding fails when tag 0 is missing. The other three fields
        // are optional.
        posterType = stream.read(posterType, 0, true);
        backgroundPic = stream.readString(1, false);
        // The decoded list replaces items entirely and is cast from the raw ArrayList that
        // stream.read returns.
        items = ((ArrayList)stream.read(cache_items, 2, false));
        left_top_logo = stream.readString(3, false);
    }
    
    static
    {
        LoopPosterViewItem item = new LoopPosterViewItem();
        cache_items.add(item);
    }
    
    public void writeTo(JceOutputStream stream)
    {
        stream.write(posterType, 0);
        if (backgroundPic != null) {
            stream.write(backgroundPic, 1);
        }
        if (items != null) {
            stream.write(items, 2);
        }
        if (left_top_logo != null) {
            stream.write(left_top_logo, 3);
        }
    }
}
