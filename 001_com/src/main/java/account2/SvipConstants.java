/*
 * Holds one public, mutable, static int flag that anything can read or write; it starts at zero.
 */
package account2;

public class SvipConstants {
    public static int svipFlag = 0;
}
