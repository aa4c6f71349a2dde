/*
 * Asks the voice target for its text, passing the default text as the query.
 */
package app.ui;

public final class ActionTextHelper {
    public static String resolveText(VoiceControl2.VoiceTarget target, String defaultText, String targetItemCiD) {
        return target.queryText(defaultText);
    }
}
