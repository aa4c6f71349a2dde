/*
 * SingleVideoTarget subtype told apart only by its class, via isTimedVideoTarget; it can take an
 * explicit id.
 */
package playback.control;

import com.lanvenex.video.data.jce.Video;

public class TimedVideoTarget extends SingleVideoTarget {

    public TimedVideoTarget(Video video) {
        super(video);
    }

    public TimedVideoTarget(Video video, long id) {
        super(video, id);
    }
}
