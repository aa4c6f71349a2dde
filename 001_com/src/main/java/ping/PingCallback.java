package ping;

/**
 * Told the result of one ping.
 */
public interface PingCallback {
    void onResult(PingResult result);
}
