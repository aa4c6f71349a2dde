package app.http.body;

import java.io.IOException;
import java.io.OutputStream;

/**
 * This interface represents a binary data body of an HTTP message. Implementations of this interface
 * expose such details as content type and content length and are capable of writing their content
 * to an {@link OutputStream}.
 */
public interface ContentBody extends ContentDescriptor {

    /**
     * Returns body's filename or null if it is unknown.
     *
     * @return filename.
     */
    String getFilename();

    /**
     * Writes the data to the given output stream.
     */
    void writeTo(OutputStream out) throws IOException;


}
