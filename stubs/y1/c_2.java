// Stand-in for the Glide fork's state-verifier switches (y1.c_2, the fork's StateVerifier): served Glide fixes its verifier checks at build time, so the two debug switches only keep their value here.
package y1;

public final class c_2 {
    private static volatile boolean debugStateVerifier;
    private static volatile boolean debugSingleRequestRunning;

    private c_2() {
    }

    /** Switches the debug state verification of recycled Glide objects. */
    public static void e(boolean enabled) {
        debugStateVerifier = enabled;
    }

    /** Switches the debug check that a request is running only once. */
    public static void f(boolean enabled) {
        debugSingleRequestRunning = enabled;
    }
}
