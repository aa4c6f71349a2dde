package com.tencent.qqlive.projection.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.qq.taf.jce.JceInputStream;
import com.tencent.qqlive.projection.videoprojection.jce.HeartBeatRequest;
import com.tencent.qqlive.projection.videoprojection.jce.HeartBeatResponse;
import com.tencent.qqlive.projection.videoprojection.jce.RequestCommand;
import com.tencent.qqlive.projection.videoprojection.jce.ResponseCommand;
import com.tencent.qqlive.projection.videoprojection.jce.ResponseHead;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A casting request packed for the projection server, and the server's answer unpacked into its response class. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.lanvenex.video.HostTestApplication.class)
public class ProtocolPackageTest {

    @Test
    public void requestIsPackedAndAnswerUnpacked() {
        HeartBeatRequest request = new HeartBeatRequest();
        request.version = 2;
        byte[] post = ProtocolPackage.buildPostData(ProtocolPackage.packageRequest(
                ProtocolPackage.getCmdId(request), 9, request, "tv", null, null, null));

        RequestCommand received = new RequestCommand();
        JceInputStream in = new JceInputStream(post);
        in.setServerEncoding(ProtocolPackage.ServerEncoding);
        received.readFrom(in);
        assertEquals(4103, received.head.cmdId);
        assertEquals(9, received.head.requestId);
        HeartBeatRequest sent = new HeartBeatRequest();
        sent.readFrom(new JceInputStream(received.body));
        assertEquals(2, sent.version);

        HeartBeatResponse answer = new HeartBeatResponse();
        answer.errCode = 5;
        answer.msg = "设备忙";
        ResponseCommand reply = new ResponseCommand();
        reply.head = new ResponseHead();
        reply.body = ProtocolPackage.jceStructToUTF8Byte(answer);
        ResponseCommand got = ProtocolPackage.unpackageResponse(ProtocolPackage.jceStructToUTF8Byte(reply));
        HeartBeatResponse body = (HeartBeatResponse) ProtocolPackage.unpageageJceResponse(request, got.body, null);
        assertEquals("设备忙", body.msg);
        assertEquals(5, ProtocolPackage.getErrCodeFromObject(body));
        assertNull(ProtocolPackage.unpackageResponse(new byte[2]));
    }
}
