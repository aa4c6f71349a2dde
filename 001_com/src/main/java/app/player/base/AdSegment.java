/*
 * One ad span in the stream: its start and its duration, fixed at construction.
 */
package app.player.base;

public class AdSegment {
    public final long start;
    public final long duration;

    public AdSegment(long start, long duration) {
        this.start = start;
        this.duration = duration;
    }
}
