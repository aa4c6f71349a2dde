/*
 * Abstract base for a server that listens on a local port and reports connection events through
 * OnConnectListener. Subclasses supply sending, start/stop and address reporting. The base picks a
 * port by walking a fixed candidate list, skipping ports recorded through addBindExceptionPort and
 * probing the rest with isPortAvailable.
 */
package com.lanvenex.transmissionsdk.connect;

import com.lanvenex.icbase.log.ICLog;
import com.lanvenex.transmissionsdk.api.model.DeviceInfo;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class Connect {
    /**
     * Candidates are tried in this order; a subclass can override getPorts to supply a different
     * list.
     */
    private static final int[] ports = {11111, 11357, 11358, 11359, 13601, 13611};
    /**
     * Ports that earlier failed to bind. A copy-on-write list lets getAvailablePort iterate while
     * other threads add to it. Adding a port twice just stores it twice, which does not change the
     * lookup.
     */
    private final CopyOnWriteArrayList<Integer> mBindExceptionPorts = new CopyOnWriteArrayList<>();

    public abstract void sendMessage(String str);

    public abstract void sendMessage(ByteBuffer byteBuffer);

    public abstract void startServer(OnConnectListener onConnectListener);

    public abstract void stopServer();

    public interface OnConnectListener {
        void onConnected(DeviceInfo deviceInfo);

        void onDisconnected(DeviceInfo deviceInfo, int i, String str);

        void onMessage(DeviceInfo deviceInfo, String str);

        void onMessage(DeviceInfo deviceInfo, ByteBuffer byteBuffer);

        void onStart(int i, String str);
    }

    public void addBindExceptionPort(int i) {
        this.mBindExceptionPorts.add(Integer.valueOf(i));
    }

    /**
     * Returns the first candidate that is not in the bind-exception list and passes
     * isPortAvailable, or 0 when none qualifies or getPorts returns null. Example: if 11111 was
     * recorded as a bind failure and something answers on 11357, the result is 11358 provided
     * nothing answers there.
     */
    public int getAvailablePort() {
        ICLog.i("WebSocketConnect", "getAvailablePort");
        int[] candidatePorts = getPorts();
        int i2 = 0;
        while (candidatePorts != null && i2 < candidatePorts.length) {
            int port = candidatePorts[i2];
            Iterator<Integer> it = this.mBindExceptionPorts.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                Integer next = it.next();
                if (port == next.intValue()) {
                    ICLog.i("WebSocketConnect", "getAvailablePort is bindException," + port);
                    // -1 marks the port as skipped, so the availability probe below is not run for
                    // it.
                    port = -1;
                    break;
                }
            }
            if (port != -1 && isPortAvailable(port)) {
                return port;
            }
            i2++;
        }
        return 0;
    }

    public int[] getPorts() {
        return ports;
    }

    public abstract String getAddress();

    public abstract int getPort();

    // A port counts as available when nothing accepts a connection on it.
    public boolean isPortAvailable(int i) {
        Socket socket = null;
        try {
            ICLog.i("WebSocketConnect", "isPortAvailable, check port:" + i);
            // Connects to the local host's address; a successful connect means something already
            // listens on the port.
            socket = new Socket(InetAddress.getLocalHost(), i);
            ICLog.i("WebSocketConnect", "isPortAvailable,  port=" + i + " is unavailable");
            return false;
        } catch (Exception e) {
            ICLog.e("WebSocketConnect", "isPortAvailable, port=" + i + " is available, error: " + e);
            return true;
        } finally {
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException e3) {
                    e3.printStackTrace();
                }
            }
        }
    }
}
