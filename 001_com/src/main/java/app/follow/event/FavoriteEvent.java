package app.follow.event;

/**
 * Posted when the video playing on the detail page changes, so favorite/follow states shown for
 * it are refreshed; the type is the whole message.
 */
public class FavoriteEvent {
}
