/*
 * Static helpers acting on a PlaybackTarget; selectVideo forwards only the index to setPosition.
 */
package playback.control;

public final class PlaybackActions {

    public static void selectVideo(PlaybackTarget target, int index, String vid) {
        target.setPosition(index);
    }

    public static void reset(PlaybackTarget target) {
    }
}
