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
        // "hh" is the 12-hour clock with no AM/PM marker, and "+8.0" is literal text.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd +8.0 hh:mm:ss:SSS");
        df.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));//获取GMT+8时间对应的SimpleDateFormat
        Calendar cd = Calendar.getInstance();
        return "[" + df.format(cd.getTime()) + "]";
    }

    /**
     * Formats in the default time zone, so minutes can shift in zones with non-whole-hour offsets.
     * Durations of an hour or more wrap around (3661 s gives "01:01").
     */
    public static String secondsToMinutes(int time){
        SimpleDateFormat sf = new SimpleDateFormat("mm:ss");
        return sf.format(new Date((long)time*1000));
    }
}
