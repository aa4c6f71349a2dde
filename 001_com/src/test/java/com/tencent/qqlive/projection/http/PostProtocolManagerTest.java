package com.tencent.qqlive.projection.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceStruct;
import com.sun.net.httpserver.HttpServer;
import com.tencent.qqlive.projection.manage.ProjectManager;
import com.tencent.qqlive.projection.videoprojection.jce.HeartBeatRequest;
import com.tencent.qqlive.projection.videoprojection.jce.HeartBeatResponse;
import com.tencent.qqlive.projection.videoprojection.jce.RequestCommand;
import com.tencent.qqlive.projection.videoprojection.jce.ResponseCommand;
import com.tencent.qqlive.projection.videoprojection.jce.ResponseHead;
import com.tencent.qqlive.projection.videoprojection.jce.TVInfo;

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
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The casting module's link to its server: the TV's identity and hosts kept in the "projection"
 * preferences across restarts, and a command posted to the CGI with its answer handed to the
 * listener of its task (a server on 127.0.0.1 stands for the CGI).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PostProtocolManagerTest {

    private HttpServer server;
    private final AtomicReference<RequestCommand> received = new AtomicReference<>();
    private final AtomicReference<String> receivedQuery = new AtomicReference<>();

    /** A new start of the process: the next getInstance builds the manager again. */
    private static void restart() throws Exception {
        Field instance = PostProtocolManager.class.getDeclaredField("_instance");
        instance.setAccessible(true);
        PostProtocolManager old = (PostProtocolManager) instance.get(null);
        if (old != null) {
            old.mExecutors.shutdownNow();
        }
        instance.set(null, null);
    }

    @Before
    public void setUp() throws Exception {
        restart();
        // As LongPullService and Projection do before they use the manager.
        ProjectManager.setContext(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() throws Exception {
        if (server != null) {
            server.stop(0);
        }
        restart();
        Field context = ProjectManager.class.getDeclaredField("mContext");
        context.setAccessible(true);
        context.set(null, null);
    }

    /** The CGI: records the command it is sent and answers with the given head error code. */
    private String startCgi(final int headErrCode) throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/airplay/videopro/pro_logic_cgi", exchange -> {
            receivedQuery.set(exchange.getRequestURI().getRawQuery());
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                byte[] buf = new byte[1024];
                for (int n; (n = in.read(buf)) != -1; ) {
                    body.write(buf, 0, n);
                }
            }
            RequestCommand command = new RequestCommand();
            JceInputStream jin = new JceInputStream(body.toByteArray());
            jin.setServerEncoding(ProtocolPackage.ServerEncoding);
            command.readFrom(jin);
            received.set(command);

            HeartBeatResponse answer = new HeartBeatResponse();
            answer.msg = "ok";
            ResponseCommand reply = new ResponseCommand();
            reply.head = new ResponseHead(command.head.requestId, command.head.cmdId, headErrCode, 0L);
            reply.body = ProtocolPackage.jceStructToUTF8Byte(answer);
            byte[] out = ProtocolPackage.jceStructToUTF8Byte(reply);
            exchange.sendResponseHeaders(200, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private static final class Result {
        final CountDownLatch done = new CountDownLatch(1);
        int calls;
        int requestId;
        int errCode;
        JceStruct response;
    }

    private static Result send(int taskId, HeartBeatRequest request) throws Exception {
        final Result result = new Result();
        int id = PostProtocolManager.getInstance().sendRequest(taskId, request, null, null,
                (requestId, errCode, requestStruct, responseStruct) -> {
                    result.calls++;
                    result.requestId = requestId;
                    result.errCode = errCode;
                    result.response = responseStruct;
                    result.done.countDown();
                });
        assertEquals(taskId, id);
        assertTrue("the listener was not told", result.done.await(10, TimeUnit.SECONDS));
        return result;
    }

    @Test
    public void identityAndHostsAreReadBackAfterARestart() throws Exception {
        PostProtocolManager manager = PostProtocolManager.getInstance();
        manager.setAppId("tv");
        manager.setTvInfo(new TVInfo("guid-1", "QV=1&PR=VIDEO", "Living room", 1, "skey"));
        manager.setCgiHost("http://cgi.example");
        manager.setLongPollHost("http://poll.example");

        restart();
        PostProtocolManager next = PostProtocolManager.getInstance();
        TVInfo info = next.getTvInfo();
        assertEquals("guid-1", info.tvGuid);
        assertEquals("Living room", info.tvName);
        assertEquals("skey", info.tvSkey);
        assertEquals("tv", next.getAppId());
        assertEquals("http://cgi.example/airplay/videopro/pro_logic_cgi?guid=guid-1&qua=QV=1&PR=VIDEO",
                next.getCgiUrl());
        assertEquals("http://poll.example/airplay/longpoll/connect", next.getLongPullUrl());
    }

    @Test
    public void commandIsPostedToTheCgiAndItsAnswerReachesTheTasksListener() throws Exception {
        PostProtocolManager manager = PostProtocolManager.getInstance();
        manager.setAppId("tv");
        manager.setTvInfo(new TVInfo("guid-2", "qua2", "", 0, ""));
        manager.setCgiHost(startCgi(0));

        HeartBeatRequest request = new HeartBeatRequest(3);
        Result result = send(41, request);

        assertEquals("guid=guid-2&qua=qua2", receivedQuery.get());
        RequestCommand command = received.get();
        assertEquals(ProtocolPackage.getCmdId(request), command.head.cmdId);
        assertEquals(41, command.head.requestId);
        assertEquals("tv", command.head.appId);
        assertEquals("guid-2", command.head.stTVInfo.tvGuid);
        HeartBeatRequest sent = new HeartBeatRequest();
        sent.readFrom(new JceInputStream(command.body));
        assertEquals(3, sent.version);

        assertEquals(1, result.calls);
        assertEquals(41, result.requestId);
        assertEquals(0, result.errCode);
        assertEquals("ok", ((HeartBeatResponse) result.response).msg);
        assertTrue(manager.getRequestMap().isEmpty());
    }

    @Test
    public void aServerErrorInTheAnswersHeadIsHandedOnWithNoBody() throws Exception {
        PostProtocolManager manager = PostProtocolManager.getInstance();
        manager.setTvInfo(new TVInfo("guid-3", "qua3", "", 0, ""));
        manager.setCgiHost(startCgi(1003));

        Result result = send(42, new HeartBeatRequest(1));

        assertEquals(42, result.requestId);
        assertEquals(1003, result.errCode);
        assertNull(result.response);
        assertTrue(manager.getRequestMap().isEmpty());
    }
}
