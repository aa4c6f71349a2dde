/*
 * Contract for classifying an SSLException by one yes-or-no test.
 */
package app.network2;

import javax.net.ssl.SSLException;

public interface SslErrorChecker {
    /**
     * 是否为ssl证书时间错误
     */
    boolean isSSLTimeError(SSLException error);
}
