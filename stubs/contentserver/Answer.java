// Part of the content server stand-in (see ContentServer): one answer, its status, type and body.
package contentserver;

import com.google.gson.Gson;
import com.qq.taf.jce.JceStruct;

import java.nio.charset.StandardCharsets;

public final class Answer {
    private static final Gson GSON = new Gson();

    final int status;
    final String type;
    final byte[] body;

    private Answer(int status, String type, byte[] body) {
        this.status = status;
        this.type = type;
        this.body = body;
    }

    /** A JCE struct, encoded as the app's JCE structs are read (UTF-8 strings). */
    public static Answer jce(JceStruct struct) {
        return new Answer(200, "application/octet-stream", struct.toByteArray("UTF-8"));
    }

    /** A JSON document: a string as it stands, any other object through Gson. */
    public static Answer json(Object document) {
        final String text = document instanceof String ? (String) document : GSON.toJson(document);
        return new Answer(200, "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    /** An HTML page. */
    public static Answer html(String page) {
        return new Answer(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    /** A file's bytes, as a download reads them. */
    public static Answer file(byte[] body) {
        return new Answer(200, "application/octet-stream", body);
    }

    static Answer notServed() {
        return new Answer(404, "text/plain", new byte[0]);
    }

    static Answer error(Exception e) {
        return new Answer(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
    }
}
