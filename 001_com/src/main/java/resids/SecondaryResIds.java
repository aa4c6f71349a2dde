/*
 * Holds two fixed integer resource ids as named constants.
 */
package resids;

public final class SecondaryResIds {

  public static final int layoutResId = 2131492938;

  public static final int altLayoutResId = 2131492942;
}
