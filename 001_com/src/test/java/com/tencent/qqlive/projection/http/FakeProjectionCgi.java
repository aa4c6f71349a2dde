package com.tencent.qqlive.projection.http;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceStruct;
import com.sun.net.httpserver.HttpServer;
import com.tencent.qqlive.projection.videoprojection.jce.RequestCommand;
import com.tencent.qqlive.projection.videoprojection.jce.ResponseCommand;
import com.tencent.qqlive.projection.videoprojection.jce.ResponseHead;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Test helper: a server on 127.0.0.1 that stands for the projection CGI. It records each command
 * PostProtocolManager posts (and the url's query) and answers with the given head error code and body.
 */
public final class FakeProjectionCgi {

    public final List<RequestCommand> commands = new CopyOnWriteArrayList<>();
    public final List<String> queries = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    public FakeProjectionCgi(final int headErrCode, final JceStruct answer) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/airplay/videopro/pro_logic_cgi", exchange -> {
            queries.add(exchange.getRequestURI().getRawQuery());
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
            commands.add(command);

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
    }

    /** The host to give PostProtocolManager.setCgiHost. */
    public String host() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** A new start of the process: the next getInstance builds the manager again. */
    public static void restartManager() throws Exception {
        Field instance = PostProtocolManager.class.getDeclaredField("_instance");
        instance.setAccessible(true);
        PostProtocolManager old = (PostProtocolManager) instance.get(null);
        if (old != null) {
            old.mExecutors.shutdownNow();
        }
        instance.set(null, null);
    }
}
