package com.tencent.qqlive.projection.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceStruct;
import com.tencent.qqlive.projection.manage.ProjectManager;
import com.tencent.qqlive.projection.videoprojection.jce.HeartBeatRequest;
import com.tencent.qqlive.projection.videoprojection.jce.HeartBeatResponse;
import com.tencent.qqlive.projection.videoprojection.jce.RequestCommand;
import com.tencent.qqlive.projection.videoprojection.jce.TVInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The casting module's link to its server: the TV's identity and hosts kept in the "projection"
 * preferences across restarts, and a command posted to the CGI with its answer handed to the
 * listener of its task (a server on 127.0.0.1 stands for the CGI).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.lanvenex.video.HostTestApplication.class)
public class PostProtocolManagerTest {

    private FakeProjectionCgi cgi;

    @Before
    public void setUp() throws Exception {
        FakeProjectionCgi.restartManager();
        // As LongPullService and Projection do before they use the manager.
        ProjectManager.setContext(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() throws Exception {
        if (cgi != null) {
            cgi.stop();
        }
        FakeProjectionCgi.restartManager();
        Field context = ProjectManager.class.getDeclaredField("mContext");
        context.setAccessible(true);
        context.set(null, null);
    }

    /** The CGI: records the command it is sent and answers with the given head error code. */
    private String startCgi(int headErrCode) throws Exception {
        HeartBeatResponse answer = new HeartBeatResponse();
        answer.msg = "ok";
        cgi = new FakeProjectionCgi(headErrCode, answer);
        return cgi.host();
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

        FakeProjectionCgi.restartManager();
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

        assertEquals("guid=guid-2&qua=qua2", cgi.queries.get(0));
        RequestCommand command = cgi.commands.get(0);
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
