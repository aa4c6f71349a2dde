package resids;

import com.lanvenex.video.R;

/**
 * Resource id constants; the values must match the generated resource table.
 */
public final class PrimaryResIds {

  public static final int firstResId = 2131297471;

  public static final int secondResId = 2131297808;

  // Ids read by callers under their own names, pointed at R.
  public static final int player_layer = R.id.player_layer;
}
