/*
 * Holds one fixed integer resource id as a named constant.
 */
package resids;

public final class TertiaryResIds {

  public static final int resId = 2131689482;
}
