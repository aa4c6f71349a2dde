package com.lanvenex.tencent.network.okhttp3.internal.connection;

import java.io.IOException;
import java.net.InetSocketAddress;

import okhttp3.Connection;
import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Added as a network interceptor of one call: keeps the IP of the server that the call's
 * connection reached, so the stack can report it after the call, failed or not.
 */
public final class StreamAllocation implements Interceptor {
    private volatile String mIpAddress;

    @Override
    public Response intercept(Chain chain) throws IOException {
        Connection connection = chain.connection();
        if (connection != null) {
            InetSocketAddress address = connection.route().socketAddress();
            if (address != null && address.getAddress() != null) {
                mIpAddress = address.getAddress().getHostAddress();
            }
        }
        return chain.proceed(chain.request());
    }

    public String ipAddress() {
        return mIpAddress;
    }
}
