/*
 * Holds one frequency rule as three ints: a time unit, the number of those units that make up the
 * span, and the number of times allowed within it. For example, timeAmount 2 and limitNum 5
 * describe a limit of 5 within a span of 2 units of the type that intervalType names. The fields
 * are JCE tags 0 to 2 and are all required on read. The SerializedName annotations give Gson the
 * same field names for JSON.
 */
package com.lanvenex.video.data.jce.tvFrequencyLimit;

import com.google.gson.annotations.SerializedName;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * 频率次数限制
 * <p>
 * 描述方式：{intervalType, timeAmount, limitNum}
 * <p>
 * 含义：intervalType标记的时间段中, timeAmount及限制次数是limitNum
 */

public final class FrequencyLimitStrategy extends JceStruct
{
    static int cache_intervalType;
    private static final long serialVersionUID = 0L;

    /**
     * 限制时间单位，TvFrequencyLimit.TimeIntervalType
     */
    @SerializedName("intervalType")
    public int intervalType = 0;
    /**
     * 限频对应的时间长度{@link #intervalType}
     */
    @SerializedName("timeAmount")
    public int timeAmount = 0;
    /**
     * 限制的次数
     */
    @SerializedName("limitNum")
    public int limitNum = 0;

    public FrequencyLimitStrategy()
    {

    }

    public FrequencyLimitStrategy(int intervalType, int timeAmount, int limitNum)
    {
        this.intervalType = intervalType;
        this.timeAmount = timeAmount;
        this.limitNum = limitNum;
    }

    public void readFrom(JceInputStream _is)
    {
        // All three reads are required, so a stream that lacks any of tags 0 to 2 makes the decode
        // fail instead of keeping the defaults.
        this.intervalType = _is.read(this.intervalType, 0, true);

        this.timeAmount = _is.read(this.timeAmount, 1, true);

        this.limitNum = _is.read(this.limitNum, 2, true);
    }

    @Override
    public String toString()
    {
        // Prints all three fields; FrequencyLimiter.toString relies on this text when it prints
        // its list.
        return "FrequencyLimitStrategy{" +
                "intervalType=" + intervalType +
                ", timeAmount=" + timeAmount +
                ", limitNum=" + limitNum +
                '}';
    }

    public void writeTo(JceOutputStream _os)
    {
        // All three ints are written unconditionally, which keeps the output acceptable to the
        // required reads above.
        _os.write(this.intervalType, 0);
        _os.write(this.timeAmount, 1);
        _os.write(this.limitNum, 2);
    }
}
