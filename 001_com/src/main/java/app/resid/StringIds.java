/*
 * Holds one string resource ID constant for code that refers to it by value.
 */
package app.resid;

public final class StringIds {
    public static final int firstStringId = 0x7f0e031a;
}
