/*
 * Plain data holder for a media item's text, its background picture and playback segments.
 * segments is final and starts empty, so callers fill it in place. A Segment defaults to offsets 0
 * to 0 at rate 1.
 */
package app.model2;

import java.util.ArrayList;

/**
 * <pre>
 *     desc   : 媒体信息
 * </pre>
 */

public class MediaInfo {

    public String title;
    public String subtitle;
    public String backgroundPic;
    public String detail;
    public String extra;
    public final ArrayList<Segment> segments = new ArrayList<>();

    public static class Segment {
        /**
         * 开始偏移量
         */
        public int startOffset = 0;
        /**
         * 结束偏移量
         */
        public int endOffset = 0;
        /**
         * （这段时间）播放速率
         */
        public float rate = 1;
    }
}
