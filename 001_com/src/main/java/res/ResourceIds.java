/*
 * Holds a single integer resource id set once in a static initializer.
 */
package res;

public final class ResourceIds {
    public static final int resourceId;

    static {
        resourceId = 2130968619;
    }
}
