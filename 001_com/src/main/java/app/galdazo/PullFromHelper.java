package app.galdazo;

/**
 * The pull_from of the launch that brought the app up (from a jump or a cast), kept for the
 * reports until the app exits.
 */
public class PullFromHelper {
    private static volatile String sPullFrom = "";

    public static String getPullFrom() {
        return sPullFrom;
    }

    public static void setPullFrom(String pullFrom) {
        sPullFrom = pullFrom == null ? "" : pullFrom;
    }

    public static void reset() {
        sPullFrom = "";
    }
}
