/*
 * Single-method interface that supplies one Video on request.
 */
package playback.control;

import com.lanvenex.video.data.jce.Video;

public interface VideoProvider {

    Video getVideo();
}
