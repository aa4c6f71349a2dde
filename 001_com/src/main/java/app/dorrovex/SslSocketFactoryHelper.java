package app.dorrovex;

import com.lanvenex.utils.common.SSLUtils;

import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.SSLSocketFactory;

/**
 * The SSL socket factory of the player's requests that ask for the custom domain certificate
 * (header http_certificate=1): the app's own factory, which checks certificates against the
 * system's trusted roots.
 */
public class SslSocketFactoryHelper {

    /**
     * HTTPS responses (protocol 2) received on requests that used this factory.
     */
    private static final AtomicInteger sHttpsResponseCount = new AtomicInteger();

    public static SSLSocketFactory getSocketFactory() {
        return SSLUtils.getSslSocketFactory();
    }

    public static void onHttpsResponse() {
        sHttpsResponseCount.incrementAndGet();
    }
}
