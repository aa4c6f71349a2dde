package app.detail2;

/**
 * Posted by the star page when a page it started comes back having followed, signed in or hit
 * for the star.
 */
public class StarActionResultEvent {
    public final boolean isFollow;
    public final boolean isSignFinish;
    public final boolean isHitFinish;

    public StarActionResultEvent(boolean isFollow, boolean isSignFinish, boolean isHitFinish) {
        this.isFollow = isFollow;
        this.isSignFinish = isSignFinish;
        this.isHitFinish = isHitFinish;
    }
}
