/*
 * Logging contract with four severity levels, each taking a tag and a message text.
 */
package app.bridge2;

public interface EventLogger {
    void logDebug(String eventTag, String eventText);

    void logInfo(String eventTag, String eventText);

    void logWarn(String eventTag, String eventText);

    void logError(String eventTag, String eventText);
}
