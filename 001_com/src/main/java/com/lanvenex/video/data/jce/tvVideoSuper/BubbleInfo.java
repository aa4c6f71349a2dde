/*
 * Carries the data for a guidance bubble: its text, an expire time, a bubble type code and a set
 * of frequency limiters. These are read from and written to a JCE stream under tags 0 to 3, all
 * optional.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import com.lanvenex.video.data.jce.tvFrequencyLimit.FrequencyLimiters;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * 强引导气泡数据
 */
public final class BubbleInfo extends JceStruct {

    static int cache_bubbleType;

    private static final long serialVersionUID = 0L;

    public String mainText = "";

    public int expireTime = 0;

    public int bubbleType = 0;

    public FrequencyLimiters frequency_limiters = null;

    public BubbleInfo() {
    
    }

    public BubbleInfo(String mainText, int expireTime, int bubbleType, FrequencyLimiters frequency_limiters) {
        this.mainText = mainText;
        this.expireTime = expireTime;
        this.bubbleType = bubbleType;
        this.frequency_limiters = frequency_limiters;
    }
    
    public void readFrom(JceInputStream _is) {
        this.mainText = _is.readString(0, false);
        // Both ints fall back to their current values when their tags are absent; the limiters use
        // the static cache instance as the struct template.
        this.expireTime = _is.read(this.expireTime, 1, false);
        this.bubbleType = _is.read(this.bubbleType, 2, false);
        this.frequency_limiters = (FrequencyLimiters) _is.read(cache_frequency_limiters, 3, false);
    }
    
    public String toString() {
        // Lists the text, expire time and type; the frequency limiters are left out of the string.
        return "BubbleInfo{" +
                "mainText='" + mainText + '\'' +
                ", expireTime=" + expireTime +
                ", bubbleType=" + bubbleType +
                '}';
    }

    public void writeTo(JceOutputStream _os) {
        if (this.mainText != null) {
            _os.write(this.mainText, 0);
        }
        _os.write(this.expireTime, 1);
        _os.write(this.bubbleType, 2);
        // The limiters tag is written only when present, matching its optional read.
        if (this.frequency_limiters != null) {
            _os.write(this.frequency_limiters, 3);
        }
    }

    static FrequencyLimiters cache_frequency_limiters = new FrequencyLimiters();

}
