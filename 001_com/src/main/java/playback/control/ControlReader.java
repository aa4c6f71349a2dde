/*
 * Read-only accessors for playback control metadata such as title and pay status.
 */
package playback.control;

public interface ControlReader {

    String getPlayDefinition();

    String getTitle();

    String getCoverId();

    String getPageContentVid();

    int getPaystatus();

    int getType();
}
