/*
 * SingleVideoTarget subtype told apart only by its class, which isPlainVideoTarget checks.
 */
package playback.control;

import com.lanvenex.video.data.jce.Video;

public class PlainVideoTarget extends SingleVideoTarget {

    public PlainVideoTarget(Video video) {
        super(video);
    }
}
