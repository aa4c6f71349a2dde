package app.asset;

/**
 * The connection a platform bridge may register its callback on; the bridges in the app take no
 * action on it.
 */
public interface AdbConnection {
}
