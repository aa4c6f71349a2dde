/*
 * Four ascending levels; LEVEL_NAMES pairs by index with LEVEL_VALUES as config JSON keys.
 */
package app.player.options;

public @interface FeedbackLevel {
    int SIGN = 1;
    int WARN = 2;
    int SEVERE = 3;
    int FATAL = 4;

    @FeedbackLevel
    int[] LEVEL_VALUES = new int[] {SIGN, WARN, SEVERE, FATAL};
    String[] LEVEL_NAMES = new String[] {"sign", "warn", "severe", "fatal"};
}
