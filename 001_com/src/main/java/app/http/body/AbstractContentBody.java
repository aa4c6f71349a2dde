/*
 * Checks and stores the MIME type for ContentBody subclasses and splits it at the first slash into
 * a main type and a sub type.
 */
package app.http.body;

/**
 * Abstract superclass for various {@link ContentBody} implementations.
 */
public abstract class AbstractContentBody implements ContentBody {

    private final String mimeType;
    private final String mainType;
    private final String subType;

    /**
     * @param mimeType may not be null
     */
    public AbstractContentBody(final String mimeType) {
        super();
        if (mimeType == null) {
            throw new IllegalArgumentException("MIME type may not be null");
        }
        this.mimeType = mimeType;
        // Example: "text/plain" gives main "text" and sub "plain". A value with no slash, such as
        // "text", gives main "text" and sub null.
        final int i = mimeType.indexOf('/');
        if (i != -1) {
            this.mainType = mimeType.substring(0, i);
            this.subType = mimeType.substring(i + 1);
        } else {
            this.mainType = mimeType;
            this.subType = null;
        }
    }

    @Override
    public String getMimeType() {
        return this.mimeType;
    }
}
