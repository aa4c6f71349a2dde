/*
 * Top-level container of frequency limiters: one list, required at JCE tag 0 and also named
 * limiters for Gson. Reading fails when the tag is missing. writeTo passes the list without a null
 * check, so it must be set before writing.
 */
package com.lanvenex.video.data.jce.tvFrequencyLimit;

import com.google.gson.annotations.SerializedName;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

/**
 * 频率次数限制器
 */

public final class FrequencyLimiters extends JceStruct
{
    private static final long serialVersionUID = 0L;
    @SerializedName("limiters")
    public ArrayList<FrequencyLimiter> limiters = null;

    public FrequencyLimiters()
    {

    }

    public FrequencyLimiters(ArrayList<FrequencyLimiter> limiters)
    {
        this.limiters = limiters;
    }

    public void readFrom(JceInputStream _is)
    {
        this.limiters = (ArrayList<FrequencyLimiter>) _is.read(cache_limiters, 0, true);
    }

    @Override
    public String toString()
    {
        return "FrequencyLimiters{" +
                "limiters=" + limiters +
                '}';
    }

    public void writeTo(JceOutputStream _os)
    {
        // Writes the whole list under tag 0; each limiter writes its own tags inside it.
        _os.write(this.limiters, 0);
    }

    static ArrayList<FrequencyLimiter> cache_limiters;

    /**
     * One default FrequencyLimiter gives the stream the element type for tag 0.
     */
    static
    {
        cache_limiters = new ArrayList<FrequencyLimiter>();
        cache_limiters.add(new FrequencyLimiter());
    }
}
