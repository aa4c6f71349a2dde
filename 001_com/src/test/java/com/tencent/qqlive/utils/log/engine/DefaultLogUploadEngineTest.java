package com.tencent.qqlive.utils.log.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The daily log upload posts the report file as the multipart part "source" to the report url; a
 * missing file is not sent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.lanvenex.video.HostTestApplication.class)
public class DefaultLogUploadEngineTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private HttpServer server;
    private volatile String received = "";
    private volatile String contentType = "";

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/upload", exchange -> {
            contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                in.transferTo(body);
            }
            received = body.toString(StandardCharsets.ISO_8859_1.name());
            exchange.sendResponseHeaders(200, 2);
            exchange.getResponseBody().write("ok".getBytes(StandardCharsets.US_ASCII));
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private String url() {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/upload";
    }

    @Test
    public void reportFileIsPostedAsSourcePart() throws Exception {
        File report = folder.newFile("daily.log.gz");
        Files.write(report.toPath(), "log lines".getBytes(StandardCharsets.US_ASCII));

        assertTrue(new DefaultLogUploadEngine().doUpload(report, url(), 0, 0, false));

        assertTrue(contentType, contentType.startsWith("multipart/form-data"));
        assertTrue(received, received.contains("name=\"source\""));
        assertTrue(received, received.contains("filename=\"daily.log.gz\""));
        assertTrue(received, received.contains("application/gzip"));
        assertTrue(received, received.contains("log lines"));
    }

    @Test
    public void missingFileIsNotSent() {
        assertFalse(new DefaultLogUploadEngine().doUpload(new File(folder.getRoot(), "none.gz"), url(), 0, 0, false));
        assertEquals("", received);
    }
}
