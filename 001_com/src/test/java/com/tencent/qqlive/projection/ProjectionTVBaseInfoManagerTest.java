package com.tencent.qqlive.projection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.qq.taf.jce.JceInputStream;
import com.tencent.qqlive.projection.http.FakeProjectionCgi;
import com.tencent.qqlive.projection.http.PostProtocolManager;
import com.tencent.qqlive.projection.manage.ProjectManager;
import com.tencent.qqlive.projection.videoprojection.jce.GetTVBaseInfoRequest;
import com.tencent.qqlive.projection.videoprojection.jce.GetTVBaseInfoResponse;
import com.tencent.qqlive.projection.videoprojection.jce.TVInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * The TV's casting QR code: fetched from the projection CGI (a server on 127.0.0.1 stands for it),
 * kept in the "projection" preferences and broadcast as projection_qrcode_data for the screen
 * that shows it; a failed fetch is tried again a bounded number of times.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.lanvenex.video.HostTestApplication.class)
public class ProjectionTVBaseInfoManagerTest {

    private FakeProjectionCgi cgi;

    private static void clearStatic(Class<?> owner, String name) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    @Before
    public void setUp() throws Exception {
        FakeProjectionCgi.restartManager();
        clearStatic(ProjectionTVBaseInfoManager.class, "mInstance");
        // As LongPullService does: the context, then the TV's identity and hosts.
        ProjectManager.setContext(RuntimeEnvironment.getApplication());
        PostProtocolManager.getInstance().setTvInfo(new TVInfo("guid-7", "qua7", "Living room", 1, ""));
    }

    @After
    public void tearDown() throws Exception {
        if (cgi != null) {
            cgi.stop();
        }
        FakeProjectionCgi.restartManager();
        clearStatic(ProjectionTVBaseInfoManager.class, "mInstance");
        clearStatic(ProjectManager.class, "mContext");
    }

    /** The CGI: answers each GetTVBaseInfo request with the given head error code. */
    private void startCgi(int headErrCode) throws Exception {
        startCgi(headErrCode, "https://qr.example/abc");
    }

    private void startCgi(int headErrCode, String qrCode) throws Exception {
        cgi = new FakeProjectionCgi(headErrCode,
                new GetTVBaseInfoResponse("guid-7", "sk", "qua7", "Server name", qrCode));
        PostProtocolManager.getInstance().setCgiHost(cgi.host());
    }

    private GetTVBaseInfoRequest request(int index) {
        GetTVBaseInfoRequest request = new GetTVBaseInfoRequest();
        request.readFrom(new JceInputStream(cgi.commands.get(index).body));
        return request;
    }

    private static List<Intent> qrBroadcasts() {
        List<Intent> all = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        List<Intent> qr = new CopyOnWriteArrayList<>();
        for (Intent intent : all.toArray(new Intent[0])) {
            if ("projection_qrcode_data".equals(intent.getAction())) {
                qr.add(intent);
            }
        }
        return qr;
    }

    private static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    private static boolean stored() {
        return RuntimeEnvironment.getApplication()
                .getSharedPreferences("projection", Context.MODE_PRIVATE).contains("tvBaseInfo");
    }

    @Test
    public void qrCodeIsFetchedBroadcastAndReadBackAfterARestart() throws Exception {
        startCgi(0);
        Application app = RuntimeEnvironment.getApplication();

        ProjectionTVBaseInfoManager.getInstance(app);
        // Before the answer the TV's own guid and name stand in.
        Intent local = qrBroadcasts().get(0);
        assertEquals("guid-7", local.getStringExtra("qr_string"));
        assertEquals("Living room", local.getStringExtra("qr_name"));
        assertEquals(app.getPackageName(), local.getPackage());

        waitFor("the fetched code", () -> qrBroadcasts().size() == 2);
        assertEquals("guid-7", request(0).tvGuid);
        assertEquals("qua7", request(0).tvQua);
        Intent fetched = qrBroadcasts().get(1);
        assertEquals("https://qr.example/abc", fetched.getStringExtra("qr_string"));
        assertEquals("Server name", fetched.getStringExtra("qr_name"));
        assertTrue(stored());

        // The next start shows the stored code at once, before asking the server again.
        clearStatic(ProjectionTVBaseInfoManager.class, "mInstance");
        ProjectionTVBaseInfoManager.getInstance(app);
        assertEquals("https://qr.example/abc", qrBroadcasts().get(2).getStringExtra("qr_string"));
        waitFor("the second fetch", () -> qrBroadcasts().size() == 4);
    }

    @Test
    public void anAnswerWithoutACodeKeepsTheStoredCode() throws Exception {
        startCgi(0);
        Application app = RuntimeEnvironment.getApplication();
        ProjectionTVBaseInfoManager.getInstance(app);
        waitFor("the fetched code", () -> qrBroadcasts().size() == 2);

        // After a restart the server answers without the QR code.
        cgi.stop();
        startCgi(0, null);
        clearStatic(ProjectionTVBaseInfoManager.class, "mInstance");
        ProjectionTVBaseInfoManager manager = ProjectionTVBaseInfoManager.getInstance(app);
        waitFor("the answer", () -> cgi.commands.size() == 1
                && PostProtocolManager.getInstance().getRequestMap().isEmpty());
        Thread.sleep(300);

        // The screen asks again and still gets the stored code, not the TV's guid.
        manager.sendQrcodeMsg();
        List<Intent> qr = qrBroadcasts();
        assertEquals("https://qr.example/abc", qr.get(qr.size() - 1).getStringExtra("qr_string"));
        waitFor("the next fetch", () -> cgi.commands.size() == 2
                && PostProtocolManager.getInstance().getRequestMap().isEmpty());
    }

    @Test
    public void aFailedFetchIsTriedFiveMoreTimesAndNothingIsStored() throws Exception {
        startCgi(1003);

        ProjectionTVBaseInfoManager.getInstance(RuntimeEnvironment.getApplication());

        waitFor("the retries", () -> cgi.commands.size() == 6
                && PostProtocolManager.getInstance().getRequestMap().isEmpty());
        Thread.sleep(300);
        assertEquals(6, cgi.commands.size());
        assertEquals(1, qrBroadcasts().size());
        assertFalse(stored());
    }
}
