/*
 * Holds three attribute resource ID constants for code that refers to them by value.
 */
package app.resid;

public final class AttrIds {
    public static final int firstAttrId = 0x7f04020a;
    public static final int secondAttrId = 0x7f04020c;
    public static final int thirdAttrId = 0x7f04020d;
}
