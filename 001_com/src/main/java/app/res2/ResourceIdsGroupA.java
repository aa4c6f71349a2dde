package app.res2;

/**
 * Resource ID constants for group A
 */
public final class ResourceIdsGroupA {
    /**
     * Consecutive IDs; the values must match the generated resource table of the build they are
     * used with.
     */
    public static final int FIRST_RES_ID  = 2131231629;
    public static final int SECOND_RES_ID = 2131231630;
}
