/*
 * Holds one frequency-limit rule as three integers that travel both as a JCE struct, using tags 0
 * to 2, and as JSON under the Gson key names. readFrom and writeTo mirror each other tag for tag,
 * so any change to one must be made in the other to stay compatible with already encoded data.
 */
package com.lanvenex.msg.lib.item;

import com.google.gson.annotations.SerializedName;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class FrequencyLimitStrategy
    extends JceStruct
{
    static int cache_intervalType;

    @SerializedName("intervalType")
    public int intervalType = 0;

    @SerializedName("timeAmount")
    public int timeAmount = 0;

    @SerializedName("limitNum")
    public int limitNum = 0;

    public FrequencyLimitStrategy(){
    }

    public FrequencyLimitStrategy(int intervalType, int timeAmount, int limitNum) {
        this.intervalType = intervalType;
        this.timeAmount = timeAmount;
        this.limitNum = limitNum;
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        // Each field is read as required from its tag; the current field value passed in only
        // fixes the read type and default.
        intervalType = jceInputStream.read(intervalType, 0, true);
        timeAmount = jceInputStream.read(timeAmount, 1, true);
        limitNum = jceInputStream.read(limitNum, 2, true);
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(intervalType, 0);
        jceOutputStream.write(timeAmount, 1);
        jceOutputStream.write(limitNum, 2);
    }

    private static final long serialVersionUID = 0;
    @Override
    public String toString() {
        return "FrequencyLimitStrategy{" +
                "intervalType=" + intervalType +
                ", timeAmount=" + timeAmount +
                ", limitNum=" + limitNum +
                '}';
    }
}
