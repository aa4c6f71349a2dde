package com.tencent.qqlive.projection.utils;

import com.lanvenex.aiagent.base.time.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class TimeUtil extends TimeUtils {

    /**
     * Integer division truncates, and sampleRate 0 throws. For example, size 88200 at 44100 gives
     * 2000 ms.
     */
    public static long calculateAudioMillSeconds(long size, int sampleRate) {
        return size * 1000 / sampleRate;
    }

    public static String getCurTime() {
        // "HH" is the 24-hour clock, and "+8.0" is literal text.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd +8.0 HH:mm:ss:SSS");
        df.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));//获取GMT+8时间对应的SimpleDateFormat
        Calendar cd = Calendar.getInstance();
        return "[" + df.format(cd.getTime()) + "]";
    }

    /**
     * Formats in UTC so the zone offset does not shift the result.
     * Durations of an hour or more include the hours (3661 s gives "1:01:01").
     */
    public static String secondsToMinutes(int time){
        SimpleDateFormat sf = new SimpleDateFormat(time >= 3600 ? "H:mm:ss" : "mm:ss");
        sf.setTimeZone(TimeZone.getTimeZone("UTC"));
        return sf.format(new Date((long)time*1000));
    }
}
