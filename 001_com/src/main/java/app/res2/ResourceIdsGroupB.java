package app.res2;

/**
 * Resource ID constants for group B
 */
public final class ResourceIdsGroupB {
    /**
     * Three consecutive IDs; they must match the generated resource table of the build using them.
     */
    public static final int FIRST_RES_ID  = 2131297882;
    public static final int SECOND_RES_ID = 2131297883;
    public static final int THIRD_RES_ID  = 2131297884;
}
