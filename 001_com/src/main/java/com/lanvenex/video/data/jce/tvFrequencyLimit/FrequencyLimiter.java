/*
 * Groups the strategies that apply under one limiter_key. The key is stored as JCE tag 0 and the
 * list as tag 1, and both are required on read. Gson sees the same names for JSON.
 * FrequencyLimiters holds a list of these, and each one holds FrequencyLimitStrategy rules.
 */
package com.lanvenex.video.data.jce.tvFrequencyLimit;

import com.google.gson.annotations.SerializedName;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

/**
 * 频率限制器
 */

public final class FrequencyLimiter extends JceStruct
{
    private static final long serialVersionUID = 0L;
    @SerializedName("limiter_key")
    public String limiter_key = "";
    @SerializedName("strategies")
    public ArrayList<FrequencyLimitStrategy> strategies = null;

    public FrequencyLimiter()
    {
    }

    public FrequencyLimiter(String limiter_key, ArrayList<FrequencyLimitStrategy> strategies)
    {
        this.limiter_key = limiter_key;
        this.strategies = strategies;
    }

    public void readFrom(JceInputStream _is)
    {
        this.limiter_key = _is.readString(0, true);

        // The cast is unchecked; the element type comes from decoding against cache_strategies.
        this.strategies = (ArrayList<FrequencyLimitStrategy>) _is.read(cache_strategies, 1, true);
    }

    @Override
    public String toString()
    {
        return "FrequencyLimiter{" +
                "limiter_key='" + limiter_key + '\'' +
                ", strategies=" + strategies +
                '}';
    }

    public void writeTo(JceOutputStream _os)
    {
        // There are no null checks here, so limiter_key and strategies must be set before writing,
        // matching the required reads.
        _os.write(this.limiter_key, 0);

        _os.write(this.strategies, 1);
    }

    static ArrayList<FrequencyLimitStrategy> cache_strategies;

    /**
     * One default strategy gives the stream the element type for tag 1; the block runs once at
     * class load.
     */
    static
    {
        cache_strategies = new ArrayList<FrequencyLimitStrategy>();
        cache_strategies.add(new FrequencyLimitStrategy());
    }
}
