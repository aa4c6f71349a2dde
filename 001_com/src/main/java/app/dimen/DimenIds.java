/*
 * Holds three dimension resource ids as int constants, assigned once in a static initializer.
 */
package app.dimen;

public final class DimenIds{
    public static final int DimenSmall;
    public static final  int DimenMedium;
    public static final int DimenLarge;

    static {
        DimenSmall = 2131165301;
        DimenMedium = 2131165302;
        DimenLarge = 2131165303;
    }
}
