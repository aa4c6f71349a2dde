package videoutil;

import android.text.TextUtils;

import com.lanvenex.video.data.jce.Video;

/**
 * Helpers on the player's Video data.
 */
public class VideoUtils {

    private VideoUtils() {
    }

    /**
     * A video that can be played or asked about: it exists and has a vid.
     */
    public static boolean isValidVideo(Video video) {
        return video != null && !TextUtils.isEmpty(video.vid);
    }
}
