/*
 * Maps player event names to numeric action codes. "exit" and "stop" share code 8, and any
 * unlisted name yields -1.
 */
package app.player.stats;

public class ActionCodes {
    public static int codeOf(String eventType) {
        switch (eventType) {
            case "switch_def":
                return 12;
            case "exit":
            case "stop":
                return 8;
            case "play":
                return 6;
            case "pause":
                return 5;
            default:
                return -1;
        }
    }
}
