/*
 * Pairs a string key with an int count, and both are final.
 */
package app.follow.event;

public class KeyCountPair {
    public final String key;
    public final int count;

    public KeyCountPair(String key, int count) {
        this.key = key;
        this.count = count;
    }
}
