package torsarel;

/**
 * Listener of TorsaRelManager (set through setOnTorsaRelResultListener): told the new playback
 * speed ratio each time the AI speed data gives a positive ratio that differs from the last one.
 */
public interface a_2 {
    void a(float speedRatio);
}
