/*
 * Carries bubble display data through the JCE stream under tags 0 to 6: a flag, a type, a picture,
 * two texts, a logo and a nested FrequencyLimiters struct. Every tag is optional on read, and
 * writeTo leaves out null references, so a struct with unset strings still writes a stream this
 * class can read back.
 */
package com.lanvenex.video.data.jce.vipPannelInfo;

import com.lanvenex.video.data.jce.tvFrequencyLimit.FrequencyLimiters;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class BuddbleInfo extends JceStruct
{

    public BuddbleInfo()
    {
        is_have_bubble = true;
        bubble_type = 0;
        bubble_pic = "";
        bubble_top_text = "";
        bubble_bottom_text = "";
        bubble_logo = "";
        frequency_limiters = null;
    }

    /**
     * For absent tags, the current is_have_bubble and bubble_type act as defaults, and the nested
     * struct at tag 6 is decoded with the shared cache_frequency_limiters as its template.
     */
    public void readFrom(JceInputStream jceinputstream)
    {
        is_have_bubble = jceinputstream.read(is_have_bubble, 0, false);
        bubble_type = jceinputstream.read(bubble_type, 1, false);
        bubble_pic = jceinputstream.readString(2, false);
        bubble_top_text = jceinputstream.readString(3, false);
        bubble_bottom_text = jceinputstream.readString(4, false);
        bubble_logo = jceinputstream.readString(5, false);
        frequency_limiters = (FrequencyLimiters)jceinputstream.read(cache_frequency_limiters, 6, false);
    }

    /**
     * The flag and the type are primitives and are always written; each reference field is written
     * only when non-null, so a null field's tag is simply missing from the output.
     */
    public void writeTo(JceOutputStream jceoutputstream)
    {
        jceoutputstream.write(is_have_bubble, 0);
        jceoutputstream.write(bubble_type, 1);
        if(bubble_pic != null)
            jceoutputstream.write(bubble_pic, 2);
        if(bubble_top_text != null)
            jceoutputstream.write(bubble_top_text, 3);
        if(bubble_bottom_text != null)
            jceoutputstream.write(bubble_bottom_text, 4);
        if(bubble_logo != null)
            jceoutputstream.write(bubble_logo, 5);
        if(frequency_limiters != null)
            jceoutputstream.write(frequency_limiters, 6);
    }

    static int cache_bubble_type;
    private static final long serialVersionUID = 0L;
    /**
     * Template handed to the reader so it knows which struct to build for tag 6.
     */
    static FrequencyLimiters cache_frequency_limiters = new FrequencyLimiters();
    public boolean is_have_bubble;
    public int bubble_type;
    public String bubble_pic;
    public String bubble_top_text;
    public String bubble_bottom_text;
    public String bubble_logo;
    public FrequencyLimiters frequency_limiters;

    /**
     * Defaults are assigned first and then replaced by the arguments, so nulls passed here are
     * stored as null and later skipped by writeTo.
     */
    public BuddbleInfo(boolean haveBubble, int type, String pic, String topText, String bottomText, String logo, FrequencyLimiters frequencylimiters)
    {
        is_have_bubble = true;
        bubble_type = 0;
        bubble_pic = "";
        bubble_top_text = "";
        bubble_bottom_text = "";
        bubble_logo = "";
        frequency_limiters = null;
        is_have_bubble = haveBubble;
        bubble_type = type;
        bubble_pic = pic;
        bubble_top_text = topText;
        bubble_bottom_text = bottomText;
        bubble_logo = logo;
        frequency_limiters = frequencylimiters;
    }

}
