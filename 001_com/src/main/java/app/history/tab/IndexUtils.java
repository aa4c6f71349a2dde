/*
 * Maps index 0 to 0 and any other index to 1.
 */
package app.history.tab;

public final class IndexUtils {
    public static int indexToFlag(int index) {
        return index == 0 ? 0 : 1;
    }
}
