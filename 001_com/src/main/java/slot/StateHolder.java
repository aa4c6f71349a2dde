package slot;

/**
 * A card that can show a playing state.
 */
public interface StateHolder {
    void setPlaying(boolean playing);

    boolean isPlaying();
}
