package multipart;

import app.http.body.ContentBody;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.AbstractContentBody;

/**
 * The multipart/form-data request entity of the HTTP body classes that the app carries
 * ({@code app.http.body}). The encoding is handed on to httpmime's {@link MultipartEntityBuilder};
 * each part's body is written by the app's {@link ContentBody}.
 */
public class MultipartEntity implements HttpEntity {

    private final MultipartEntityBuilder builder = MultipartEntityBuilder.create();
    private HttpEntity built;

    public void addPart(String name, ContentBody body) {
        builder.addPart(name, new Part(body));
        built = null;
    }

    private HttpEntity entity() {
        if (built == null) {
            built = builder.build();
        }
        return built;
    }

    @Override
    public boolean isRepeatable() {
        return entity().isRepeatable();
    }

    @Override
    public boolean isChunked() {
        return entity().isChunked();
    }

    @Override
    public long getContentLength() {
        return entity().getContentLength();
    }

    @Override
    public Header getContentType() {
        return entity().getContentType();
    }

    @Override
    public Header getContentEncoding() {
        return entity().getContentEncoding();
    }

    @Override
    public InputStream getContent() throws IOException {
        return entity().getContent();
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        entity().writeTo(out);
    }

    @Override
    public boolean isStreaming() {
        return entity().isStreaming();
    }

    @Override
    @Deprecated
    public void consumeContent() throws IOException {
        entity().consumeContent();
    }

    /** One of the app's bodies as an httpmime part. */
    private static final class Part extends AbstractContentBody {
        private final ContentBody body;

        Part(ContentBody body) {
            super(body.getCharset() == null ? ContentType.create(body.getMimeType())
                    : ContentType.create(body.getMimeType(), body.getCharset()));
            this.body = body;
        }

        @Override
        public String getFilename() {
            return body.getFilename();
        }

        @Override
        public void writeTo(OutputStream out) throws IOException {
            body.writeTo(out);
        }

        @Override
        public String getTransferEncoding() {
            return body.getTransferEncoding();
        }

        @Override
        public long getContentLength() {
            return body.getContentLength();
        }
    }
}
