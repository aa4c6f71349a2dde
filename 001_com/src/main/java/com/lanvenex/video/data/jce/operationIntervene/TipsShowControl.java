package com.lanvenex.video.data.jce.operationIntervene;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * How often a bubble may show: the limit per cover (dailyLimit) and per week (weeklyLimit).
 */
public final class TipsShowControl extends JceStruct {

    public int dailyLimit = 0;
    public int weeklyLimit = 0;

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(dailyLimit, 0);
        _os.write(weeklyLimit, 1);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void readFrom(JceInputStream _is) {
        dailyLimit = _is.read(dailyLimit, 0, false);
        weeklyLimit = _is.read(weeklyLimit, 1, false);
    }
}
