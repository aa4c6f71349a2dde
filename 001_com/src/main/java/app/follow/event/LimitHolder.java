/*
 * Carries one int limit, which is final once the constructor sets it.
 */
package app.follow.event;

public class LimitHolder {
    public final int limit;

    public LimitHolder(int limit) {
        this.limit = limit;
    }
}
