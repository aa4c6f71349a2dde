package resids;

/**
 * Resource id constants; the values must match the generated resource table.
 */
public final class PrimaryResIds {

  public static final int firstResId = 2131297471;

  public static final int secondResId = 2131297808;
}
