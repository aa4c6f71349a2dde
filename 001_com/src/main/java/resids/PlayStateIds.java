package resids;

/**
 * Play state numbers that annotation.PlayStateConstants names as interface constants; the values
 * are those of the player's play states (QQVODView.PlayState: started 2, paused 3, stopped 5).
 */
public final class PlayStateIds {

  public static final int started = 2;

  public static final int paused = 3;

  public static final int stopped = 5;
}
