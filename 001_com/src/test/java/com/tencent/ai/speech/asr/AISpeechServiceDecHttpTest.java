package com.tencent.ai.speech.asr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;



import com.sun.net.httpserver.HttpServer;
import com.tencent.ai.speech.sdk.AISpeechService;
import com.tencent.ai.speech.sdk.EventListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The recognition session's http decoder: each audio chunk the session hands on is posted to the
 * voice server in order, its answer goes back to the session as a partial result, the text of the
 * last chunk's answer is sent back in a closing request whose answer is the final result; a server
 * that fails, or a stop with no speech heard, is reported as an error.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.lanvenex.video.HostTestApplication.class)
public class AISpeechServiceDecHttpTest {

    /** One request the loopback voice server received. */
    private static class Request {
        final String query;
        final byte[] body;

        Request(String query, byte[] body) {
            this.query = query;
            this.body = body;
        }

        String bodyText() {
            return new String(body, StandardCharsets.ISO_8859_1);
        }
    }

    /** One command the decoder sent to its owner. */
    private static class Sent {
        final String cmd;
        final HashMap params;

        Sent(String cmd, HashMap params) {
            this.cmd = cmd;
            this.params = params;
        }
    }

    private static class Owner implements AISpeechService {
        final LinkedBlockingQueue<Sent> sent = new LinkedBlockingQueue<>();

        @Override
        public void send(String command, HashMap params, byte[] data) {
            if (!"dec.callback.log.package".equals(command)) {
                sent.add(new Sent(command, params));
            }
        }

        @Override
        public void registerListener(EventListener listener) {
        }

        @Override
        public void unregisterListener() {
        }

        Sent next() throws InterruptedException {
            Sent s = sent.poll(5, TimeUnit.SECONDS);
            assertNotNull("the decoder sent nothing", s);
            return s;
        }
    }

    private final List<Request> requests = new CopyOnWriteArrayList<>();
    private volatile int status = 200;
    private HttpServer server;
    private AISpeechServiceDecProxy decoder;
    private final Owner owner = new Owner();

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/voice", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                byte[] buf = new byte[1024];
                int n;
                while ((n = in.read(buf)) > 0) {
                    body.write(buf, 0, n);
                }
            }
            String query = exchange.getRequestURI().getRawQuery();
            requests.add(new Request(query, body.toByteArray()));
            String answer = query.contains("voice_end=1")
                    ? "{\"nlu\":\"play\"}"
                    : "{\"res\":{\"sentences\":[{\"text\":\"play movie\"}]},\"age\":30}";
            byte[] out = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();

        // As AISpeechServiceAsrImpl joins it: a decoder proxy owned by the session.
        decoder = new AISpeechServiceDecProxy(0, RuntimeEnvironment.getApplication());
        decoder.setOwner(owner);
    }

    @After
    public void tearDown() {
        decoder.setOwner(null);
        decoder.send("dec.cancel", null, null);
        server.stop(0);
    }

    private void start() {
        HashMap params = new HashMap();
        params.put(AISpeechServiceAsr.KEY_ASR_PARAMS_NLU_SERVER,
                "http://127.0.0.1:" + server.getAddress().getPort() + "/voice");
        params.put("key_asr_voice_id", "v1");
        decoder.send("dec.start", params, null);
    }

    private static HashMap chunk(boolean speaking, int length) {
        HashMap params = new HashMap();
        params.put("KEY_SPEECHING", speaking);
        params.put("KEY_SOURCE_DATA_LENGTH", length);
        return params;
    }

    private static boolean endsWith(byte[] body, byte[] tail) {
        return body.length >= tail.length
                && Arrays.equals(Arrays.copyOfRange(body, body.length - tail.length, body.length), tail);
    }

    @Test
    public void chunksArePostedInOrderAndTheLastOnesTextIsSentBackForTheFinalResult() throws Exception {
        start();
        assertEquals("dec.callback.started", owner.next().cmd);

        byte[] first = {1, 2, 3, 4};
        byte[] last = {5, 6};
        decoder.send("dec.data", chunk(true, first.length), first);
        decoder.send("dec.stop", chunk(true, last.length), last);

        Sent partial1 = owner.next();
        assertEquals("dec.callback.data.partial", partial1.cmd);
        assertTrue(String.valueOf(partial1.params.get("result")).contains("play movie"));
        assertEquals("dec.callback.data.partial", owner.next().cmd);
        Sent fin = owner.next();
        assertEquals("dec.callback.data.final", fin.cmd);
        assertEquals("{\"nlu\":\"play\"}", String.valueOf(fin.params.get("result")).trim());

        assertEquals(3, requests.size());
        Request r1 = requests.get(0);
        Request r2 = requests.get(1);
        Request r3 = requests.get(2);
        // The url carries the session's ids; only the closing request ends the voice.
        assertTrue(r1.query, r1.query.startsWith("cmd=6&vocab_id=md5&appid=1&voice_id=v1&lan=0&voice_end=0"));
        assertTrue(r2.query, r2.query.contains("&voice_data_end=1&voice_end=0"));
        assertTrue(r3.query, r3.query.contains("&voice_end=1&voice_text=play+movie&age=30&scene_len="));
        // The body: a 0x03 mark, the form fields with the chunk's offset and length, a 0 byte, the audio.
        assertTrue(r1.bodyText(), r1.bodyText().contains("\u0003&appid=1&vr_domain=10"));
        assertTrue(r1.bodyText(), r1.bodyText().contains("&seq=0&len=4&end=0\u0000"));
        assertTrue(endsWith(r1.body, first));
        assertTrue(r2.bodyText(), r2.bodyText().contains("&seq=4&len=2&end=0\u0000"));
        assertTrue(endsWith(r2.body, last));
        assertTrue(r3.bodyText(), r3.bodyText().contains("&seq=6&len=0&end=1\u0000"));
    }

    @Test
    public void aServerErrorIsReportedAsAReadFailureAndNothingMoreIsSent() throws Exception {
        status = 500;
        start();
        assertEquals("dec.callback.started", owner.next().cmd);

        decoder.send("dec.data", chunk(true, 2), new byte[] {1, 2});

        Sent error = owner.next();
        assertEquals("dec.callback.error", error.cmd);
        assertEquals(1002, error.params.get("key_asr_error_code"));
        assertEquals(null, owner.sent.poll(200, TimeUnit.MILLISECONDS));
        assertEquals(2, requests.size());
    }

    @Test
    public void aStopWithNoSpeechHeardIsAnErrorAndPostsNothing() throws Exception {
        start();
        assertEquals("dec.callback.started", owner.next().cmd);

        decoder.send("dec.data", chunk(false, 0), new byte[0]);
        decoder.send("dec.stop", chunk(false, 2), new byte[] {1, 2});

        Sent error = owner.next();
        assertEquals("dec.callback.error", error.cmd);
        assertEquals(3101, error.params.get("key_asr_error_code"));
        assertEquals(null, owner.sent.poll(200, TimeUnit.MILLISECONDS));
        assertEquals(0, requests.size());
    }
}
