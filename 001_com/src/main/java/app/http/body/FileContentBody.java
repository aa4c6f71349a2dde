package app.http.body;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Body of an HTTP message backed by a file. This class can be used to send files.
 */
public class FileContentBody extends AbstractContentBody {

    private final File file;
    private final String filename;
    private final String charset;

    /**
     * @param filename may be null, the file's name is used then
     * @param mimeType may not be null
     * @param charset may be null
     */
    public FileContentBody(final File file, final String filename, final String mimeType, final String charset) {
        super(mimeType);
        if (file == null) {
            throw new IllegalArgumentException("File may not be null");
        }
        this.file = file;
        if (filename != null) {
            this.filename = filename;
        } else {
            // A null filename falls back to the file's own name, so getFilename is never null.
            this.filename = file.getName();
        }
        this.charset = charset;
    }

    /**
     * @param mimeType may not be null
     * @param charset may be null
     */
    public FileContentBody(final File file, final String mimeType, final String charset) {
        this(file, null, mimeType, charset);
    }

    /**
     * @param mimeType may not be null
     */
    public FileContentBody(final File file, final String mimeType) {
        this(file, mimeType, null);
    }

    @Override
    public String getFilename() {
        return this.filename;
    }

    @Override
    public String getCharset() {
        return charset;
    }

    @Override
    public long getContentLength() {
        // Read from the file on each call, so it follows any change to the file. It is 0 for a
        // missing file.
        return this.file.length();
    }

    @Override
    public void writeTo(final OutputStream out) throws IOException {
        if (out == null) {
            throw new IllegalArgumentException("Output stream may not be null");
        }
        // Opened per call, so the body can be written more than once. The stream is closed in
        // finally even if a write fails, while out stays open for the caller.
        final InputStream in = new FileInputStream(this.file);
        try {

            // Copies in 4 KB chunks and writes only the l bytes read each time.
            final byte[] tmp = new byte[4096];
            int l;
            while ((l = in.read(tmp)) != -1) {

                out.write(tmp, 0, l);
            }
            out.flush();
        } finally {
            in.close();
        }
    }

    @Override
    public String getTransferEncoding() {
        // File bytes are sent as-is, with no encoding.
        return "binary";
    }
}
