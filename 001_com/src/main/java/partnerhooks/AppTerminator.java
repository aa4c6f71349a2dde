package partnerhooks;

/**
 * Shuts the app down through the host's own exit path.
 */
public interface AppTerminator {
    void terminate();
}
