/*
 * Fixed integer resource identifiers for three margin dimensions.
 */
package dimen;

public final class DimenIds {
    public static final int marginSmall = 2131165301;
    public static final int marginMedium = 2131165302;
    public static final int marginLarge = 2131165303;
}
