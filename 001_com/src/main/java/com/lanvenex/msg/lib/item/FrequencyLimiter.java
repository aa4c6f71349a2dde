/*
 * Pairs a string key with a list of FrequencyLimitStrategy rules and encodes both as a JCE struct,
 * the key at tag 0 and the list at tag 1, or as JSON through the Gson names. FrequencyLimiters
 * nests lists of this type, so these tags are also part of that outer encoding.
 */
package com.lanvenex.msg.lib.item;

import com.google.gson.annotations.SerializedName;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class FrequencyLimiter
    extends JceStruct
{
    @SerializedName("limiter_key")
    public String limiter_key = "";

    @SerializedName("strategies")
    public ArrayList<FrequencyLimitStrategy> strategies = null;

    /**
     * Prototype list with one default strategy; the JCE reader uses it to learn which element type
     * to decode for the list at tag 1.
     */
    static ArrayList<FrequencyLimitStrategy> cache_strategies = new ArrayList<FrequencyLimitStrategy>();
    static {
        FrequencyLimitStrategy tmp = new FrequencyLimitStrategy();
        cache_strategies.add(tmp);
    }

    public FrequencyLimiter() {
    }

    public FrequencyLimiter(String limiter_key, ArrayList<FrequencyLimitStrategy> strategies) {
        this.limiter_key = limiter_key;
        this.strategies = strategies;
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        limiter_key = jceInputStream.readString(0, true);
        strategies = (ArrayList<FrequencyLimitStrategy>) jceInputStream.read(cache_strategies, 1, true);
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(limiter_key, 0);
        jceOutputStream.write(strategies, 1);
    }

    private static final long serialVersionUID = 0;
    @Override
    public String toString() {
        return "FrequencyLimiter{" +
                "limiter_key='" + limiter_key + '\'' +
                ", strategies=" + strategies +
                '}';
    }
}
