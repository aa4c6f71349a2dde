/*
 * isStickyEnabled returns false for every host, null included.
 */
package tv.detail.sticky;

public final class StickyHeaderHelper {

    public static boolean isStickyEnabled(StickyHeaderHost host) {
        return false;
    }

}
