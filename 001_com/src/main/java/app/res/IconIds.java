/*
 * Holds one resource id in a constant set by a static initializer.
 */
package app.res;

public final class IconIds {
    public static final int iconRes;

    static {
        iconRes = 2131230799;
    }

}
