/*
 * The same play-report callback as PlayReportHandler under another name; it adds nothing.
 */
package player.callback;

public interface PlayReportListener extends PlayReportHandler {
}
