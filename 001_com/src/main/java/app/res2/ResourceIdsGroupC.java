package app.res2;

/**
 * Resource ID constants for group C
 */
public final class ResourceIdsGroupC {
    /**
     * Consecutive IDs; a mismatch with the generated resource table resolves the wrong resource.
     */
    public static final int FIRST_RES_ID  = 2131493148;
    public static final int SECOND_RES_ID = 2131493149;
}
