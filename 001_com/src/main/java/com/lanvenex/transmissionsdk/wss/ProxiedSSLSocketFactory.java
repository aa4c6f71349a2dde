/*
 * Produces TLS sockets that reach a fixed host through a given proxy. The no-argument createSocket
 * opens a plain socket via the proxy, connects it to the host on port 443, and layers TLS from the
 * wrapped factory on top. Cipher suite queries go to that factory, and every other createSocket
 * overload throws UnsupportedOperationException.
 */
package com.lanvenex.transmissionsdk.wss;

import com.lanvenex.icbase.log.ICLog;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.Socket;

import javax.net.ssl.SSLSocketFactory;

public class ProxiedSSLSocketFactory extends SSLSocketFactory {
    private final SSLSocketFactory delegate;
    private final String hostname;
    private final Proxy proxy;

    public ProxiedSSLSocketFactory(String hostname, Proxy proxy, SSLSocketFactory sslSocketFactory) {
        this.hostname = hostname;
        this.proxy = proxy;
        this.delegate = sslSocketFactory;
    }

    @Override
    public Socket createSocket() throws IOException {
        Socket proxySocket = null;
        try {
            // 先经代理建立普通连接，再在其上包装SSL
            proxySocket = new Socket(proxy);
            InetSocketAddress socketAddres =
                    new InetSocketAddress(hostname, 443);
            // Port 443 is fixed here and the port of the URI being connected is not consulted;
            // connect is called without a timeout.
            proxySocket.connect(socketAddres);
            ICLog.i("ProxiedSSLSocketFactory", "createSocket proxy:" + proxy + " hostname:" + hostname);
            // Setting autoClose to true makes closing the TLS socket also close the proxy socket
            // beneath it.
            return delegate.createSocket(proxySocket, socketAddres.getHostName(),
                    socketAddres.getPort(), true);
        } catch (Throwable e) {
            if (proxySocket != null) {
                try {
                    // Any failure, including one from the TLS layer, closes the half-open proxy
                    // socket before the error is rethrown unchanged.
                    proxySocket.close();
                } catch (IOException closeError) {
                    ICLog.e("ProxiedSSLSocketFactory", "Error closing proxy socket:" + closeError);
                }
            }
            throw e;
        }
    }

    @Override
    public String[] getDefaultCipherSuites() {
        // Delegates so the advertised suites match those of the wrapped factory.
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(Socket socket, String s, int i, boolean b) throws IOException {
        // Should not be reached normally
        throw new UnsupportedOperationException("Proxied connections only");
    }

    @Override
    public Socket createSocket(String s, int i) throws IOException {
        throw new UnsupportedOperationException("Proxied connections only");
    }

    @Override
    public Socket createSocket(InetAddress inetAddress, int i) throws IOException {
        throw new UnsupportedOperationException("Proxied connections only");
    }

    @Override
    public Socket createSocket(String s, int i, InetAddress inetAddress, int i1)
            throws IOException {
        throw new UnsupportedOperationException("Proxied connections only");
    }

    @Override
    public Socket createSocket(InetAddress inetAddress, int i, InetAddress inetAddress1, int i1)
            throws IOException {
        throw new UnsupportedOperationException("Proxied connections only");
    }
}
