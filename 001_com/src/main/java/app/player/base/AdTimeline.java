package app.player.base;

import com.lanvenex.utils.log.TVCommonLog;

import java.util.Collections;
import java.util.List;

/**
 * Maps positions between raw player time, which includes ads, and content time.
 */
public class AdTimeline {
    public final List<AdSegment> segments;

    public AdTimeline() {
        this.segments = Collections.emptyList();
    }

    public AdTimeline(List<AdSegment> segments) {
        // Null entries are only logged; the conversions below would throw on them.
        this.segments = segments == null ? Collections.emptyList() : segments;
        for (AdSegment segment : this.segments) {
            if (segment == null) {
                TVCommonLog.w("HlsAdInfo", "null!");
            } else {
                TVCommonLog.i("HlsAdInfo", segment.start + " -> " + segment.duration);
            }
        }
    }

    /**
     * 计算内容时间对应的播放器播放时间
     *
     * @return 返回对应播放器的播放时间，内容时间和广告时间总和
     */
    public long toPlaybackPosition(long position) {
        // Adds the length of every ad starting before position. For ads {1000,500} and {5000,300},
        // 3000 gives 3500.
        if (segments.isEmpty()) return position;

        long clipTime = position;
        for (AdSegment adSegment : segments) {
            if (adSegment.start < position) {
                clipTime += adSegment.duration;
            }
        }

        return clipTime;
    }

    /**
     * Positions inside an ad snap to the ad's start. For an ad {1000,500}, 1200 returns 1000 and
     * 2000 returns 1500.
     */
    public long toRawPosition(long position) {
        if (segments.isEmpty())
            return position;

        long offset = 0;
        for (AdSegment ad : segments) {
            if (position < ad.start + offset) {
                return position - offset;
            }
            offset += ad.duration;
            if (position <= ad.start + offset) {
                return ad.start;
            }
        }
        return position - offset;
    }

    /**
     * Subtracts every ad's length whatever the position, e.g. 2000 with ads of 500 and 300 gives
     * 1200; the result can go negative.
     */
    public long toContentPosition(long position) {
        if (segments.isEmpty())
            return position;

        for (AdSegment clip : segments) {
            position -= clip.duration;
        }
        return position;
    }

}
