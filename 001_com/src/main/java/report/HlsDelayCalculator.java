/*
 * Turns an HLS program-date-time tag into a delay. It removes the tag prefix and everything from
 * the first plus sign, parses the remaining date-time, and subtracts the result from a clock value
 * built from elapsedRealtime and two player timing settings. A tag that is empty, has another
 * prefix, has no plus sign or leaves an empty date logs the problem and returns 0.
 */
package report;

import android.os.SystemClock;
import android.text.TextUtils;

import com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig;

import util.ConfigUtils;
import util.LogUtil;

/**
 * 计算HLS直播延迟
 */
public class HlsDelayCalculator {
    /**
     * 计算延迟
     *
     * @param tag 标签
     * @return 延迟
     */
    public static long calculateDelay(String tag) {
        long delay = 0;
        if (TextUtils.isEmpty(tag)) {
            LogUtil.e("TVKPlayer[TVKReportUtils]", "handleOnPlayerPrivateHlsM3u8Tag , player_m3u8_tag , tag is null");
            return delay;
        }
        //除去 手机时区信息
        String TAG = "#EXT-X-PROGRAM-DATE-TIME:";
        if (!tag.startsWith(TAG)) {
            LogUtil.e("TVKPlayer[TVKReportUtils]", "handleOnPlayerPrivateHlsM3u8Tag , player_m3u8_tag , tag is not start with " + TAG);
            return delay;
        }
        tag = tag.substring(TAG.length());
        int plusIndex = tag.indexOf('+');
        if (plusIndex < 0) {
            LogUtil.warn("TVKPlayer[TVKReportUtils]", "handleOnPlayerPrivateHlsM3u8Tag , not found time zone.");
            return delay;
        }
        // Only the date and time before the offset are kept, with the T separator turned into a
        // space. Offsets written with a minus sign or Z contain no plus and end the call at the
        // check above.
        String dataTime = tag.substring(0, plusIndex).replace('T', ' ');
        if (TextUtils.isEmpty(dataTime)) {
            LogUtil.e("TVKPlayer[TVKReportUtils]", "handleOnPlayerPrivateHlsM3u8Tag , player_m3u8_tag , dataTime is null ");
            return delay;
        }
        long time = ConfigUtils.parseDateTime(dataTime);
        // delayMs is multiplied by 1000, while intervalMs is used as it is.
        long sysCurTime = SystemClock.elapsedRealtime() - TVKMediaPlayerConfig.TimingConfig.intervalMs + (TVKMediaPlayerConfig.TimingConfig.delayMs * 1000L);
        // Nothing clamps the result, so the delay can be negative.
        delay = sysCurTime - time;
        LogUtil.e("TVKPlayer[TVKReportUtils]", "handleOnPlayerPrivateHlsM3u8Tag , player_m3u8_tag , sysCurTime: " + sysCurTime + ", time:" + time + ", delay:" + delay);
        return delay;
    }

}
