package com.lanvenex.video.data.jce.operationIntervene;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * How often a bubble may show: limits per cover, per day and per week.
 */
public final class TipsShowControl extends JceStruct {

    public int cidLimit = 0;
    public int dailyLimit = 0;
    public int weekLimit = 0;
    public int weeklyLimit = 0;

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(cidLimit, 0);
        _os.write(dailyLimit, 1);
        _os.write(weekLimit, 2);
        _os.write(weeklyLimit, 3);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void readFrom(JceInputStream _is) {
        cidLimit = _is.read(cidLimit, 0, false);
        dailyLimit = _is.read(dailyLimit, 1, false);
        weekLimit = _is.read(weekLimit, 2, false);
        weeklyLimit = _is.read(weeklyLimit, 3, false);
    }
}
