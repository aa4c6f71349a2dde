/*
 * Holds one color resource ID constant for code that refers to it by value.
 */
package app.resid;

public final class ColorIds {
    public static final int firstColorId = 0x7f060144;
}
