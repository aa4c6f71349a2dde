/*
 * Both methods have empty bodies, so logging and clearing do nothing.
 */
package storage2;

public class TraceLogger {

    public static void logMessage(String value) {
    }

    public static void clearLog() {
    }
}
