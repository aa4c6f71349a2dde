package app.core;

/**
 * Resource ID constant holder
 */
public final class ResourceIdHolder {
    /**
     * Must match the generated resource table of the build it is used with.
     */
    public static final int RES_ID = 2131689648;
}
