/*
 * Applies the HTTPS_VERIFY_MODE config value to the network service and, in strict mode,
 * recognises SSL failures caused by certificate validity dates.
 */
package com.tencent.qqlivetv.utils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.config.ConfigManager;
import com.tencent.qqlivetv.infmgr.InterfaceTools;

import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLException;

public class HttpsStrictModeUtils {
    /**
     * Returns false unless the mode is exactly "1". Otherwise it walks the cause chain, starting
     * with the exception itself, for at most 8 links, and returns true at the first not-yet-valid
     * or expired certificate exception. The cap also ends the loop on a cyclic cause chain.
     */
    public static boolean isCertificateError(SSLException exception) {
        final String mode = ConfigManager.getInstance().getConfig("HTTPS_VERIFY_MODE", "");
        TVCommonLog.i("HttpsStrictModeUtils", "### HttpsStrictModeUtils mode: " + mode);
        if (!"1".equals(mode)) {
            return false;
        }

        Throwable cause = exception;
        int depth = 0;
        while ((cause != null) && (depth < 8)) {
            if (cause instanceof CertificateNotYetValidException || cause instanceof CertificateExpiredException) {
                return true;
            }
            cause = cause.getCause();
            depth++;
        }

        return false;
    }

    public static void applyHttpsVerifyMode() {
        String mode = "";
        mode = ConfigManager.getInstance().getConfig("HTTPS_VERIFY_MODE", "");
        TVCommonLog.i("HttpsStrictModeUtils", "### HttpsStrictModeUtils mode: " + mode);
        // Mode "1" turns strict checking on. Any other value, including an empty one, turns it off
        // and installs the platform default hostname verifier and SSL socket factory from
        // HttpsURLConnection.
        if ("1".equalsIgnoreCase(mode)) {
            InterfaceTools.netWorkService().setIsHttpsStrick(true);
        } else {
            InterfaceTools.netWorkService().setIsHttpsStrick(false);
            InterfaceTools.netWorkService().setHostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier());
            InterfaceTools.netWorkService().setSSLSocketFactory(HttpsURLConnection.getDefaultSSLSocketFactory());
        }
    }
}
