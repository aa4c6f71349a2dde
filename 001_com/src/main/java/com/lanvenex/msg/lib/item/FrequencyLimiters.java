/*
 * Top-level container that carries a list of FrequencyLimiter entries at tag 0, for JCE and for
 * JSON, each entry in turn holding its own strategy list.
 */
package com.lanvenex.msg.lib.item;

import com.google.gson.annotations.SerializedName;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class FrequencyLimiters
    extends JceStruct
{
    @SerializedName("limiters")
    public java.util.ArrayList<FrequencyLimiter> limiters = null;

    /**
     * Shared prototype holding one empty limiter, so the JCE reader knows the element type of the
     * list at tag 0.
     */
    static ArrayList<FrequencyLimiter> cache_limiters = new ArrayList<>();

    static {
        FrequencyLimiter tmp = new FrequencyLimiter();
        cache_limiters.add(tmp);
    }

    public FrequencyLimiters()
    {
    }

    public FrequencyLimiters(java.util.ArrayList<FrequencyLimiter> limiters)
    {
        this.limiters = limiters;
    }

    @Override
    public void readFrom(JceInputStream jceInputStream)
    {
        // Tag 0 is read as required, so the list must be present in the stream.
        limiters = (ArrayList<FrequencyLimiter>) jceInputStream.read(cache_limiters, 0, true);
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream)
    {
        jceOutputStream.write(limiters, 0);
    }

    private static final long serialVersionUID = 0;
    @Override
    public String toString() {
        return "FrequencyLimiters{" +
                "limiters=" + limiters +
                '}';
    }
}
