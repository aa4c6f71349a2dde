package partnerhooks;

/**
 * Holds the host's terminator, set once at start-up (AppBootstrap), that partner code uses when
 * the exit key asks the app to quit.
 */
public final class ExitKeyHandler {
    private static volatile AppTerminator terminator;

    private ExitKeyHandler() {
    }

    public static void setTerminator(AppTerminator appTerminator) {
        terminator = appTerminator;
    }
}
