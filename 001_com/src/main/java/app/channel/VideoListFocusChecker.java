package app.channel;

/**
 * A single query that reports whether the video list currently holds focus.
 */
public interface VideoListFocusChecker {
    boolean isVideoListFocus();
}
