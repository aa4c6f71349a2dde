package app.http.body;

/**
 * Content descriptor is a collection of meta data properties characterizing
 * a piece of content.
 */
public interface ContentDescriptor {

    /**
     * Returns MIME type of the content.
     * @return mime type.
     */
    String getMimeType();

    /**
     * Returns content length.
     *
     * @return content length.
     */
    long getContentLength();

    /**
     * Returns content transfer encoding.
     *
     * @return transfer encoding.
     */
    String getTransferEncoding();

    /**
     * Returns content charset or null if unknown.
     *
     * @return charset.
     */
    String getCharset();

}
