/*
 * FrequencyControl is a deprecated Jce struct with two int thresholds, a nested ResetPeriod and a
 * string key at optional tags 0 to 3. writeTo always writes the two ints and skips reset_period or
 * control_key when null. readFrom decodes the nested struct with cache_reset_period as its type
 * template. Guide holds one as its frequency_control field.
 */
package com.lanvenex.video.data.jce.tvVideoGuide;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

@Deprecated
public final class FrequencyControl extends JceStruct {
    /**
     * 引导展示总次数
     */
    public int total_limit = 0;
    /**
     * 引导时间间隔限制
     */
    public int time_interval = 0;
    /**
     * 引导重置周期
     */
    public ResetPeriod reset_period = null;
    /**
     * 控制 key，total_limit 和 time_interval 这两个阈值在 tag（记录使用次数的公共连表） 中记录使用的键
     */
    public String control_key = "";

    public FrequencyControl() {
    }

    /**
     * Missing int tags leave total_limit and time_interval unchanged. reset_period and control_key
     * are always reassigned from the stream result.
     */
    @Override
    public void readFrom(JceInputStream _is) {
        this.total_limit = _is.read(this.total_limit, 0, false);
        this.time_interval = _is.read(this.time_interval, 1, false);
        this.reset_period = (ResetPeriod) _is.read(cache_reset_period, 2, false);
        this.control_key = _is.readString(3, false);
    }

    @Override
    public void writeTo(JceOutputStream os) {
        os.write(this.total_limit, 0);
        os.write(this.time_interval, 1);
        ResetPeriod resetPeriod = this.reset_period;
        if (resetPeriod != null) {
            os.write(resetPeriod, 2);
        }
        String controlKey = this.control_key;
        if (controlKey != null) {
            os.write(controlKey, 3);
        }
    }

    static {
        // Template created at class load so readFrom knows which struct type to decode at tag 2.
        cache_reset_period = new ResetPeriod();
    }

    static ResetPeriod cache_reset_period;
    private static final long serialVersionUID = 0;

    public FrequencyControl(int total_limit, int time_interval, ResetPeriod reset_period, String control_key) {
        this.total_limit = total_limit;
        this.time_interval = time_interval;
        this.reset_period = reset_period;
        this.control_key = control_key;
    }
}
